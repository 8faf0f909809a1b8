package app.map2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.MapActivity;

import app.core.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's map. It is the map2 MapFragment centred on the user's location (or the last
 * known one), plus what the main screen's helpers need: listeners told when a pan or zoom
 * finishes, the visible bounds and search radius, the overlay marker click, and saving and
 * restoring the camera around the POI panel.
 */
public class MapFragment2 extends MapFragment implements MapHost {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /** The screen that hides its bottom panel while the POI panel is open. */
    public interface BottomPanelHost {
        void hideBottomPanel();

        void showBottomPanel();
    }

    /** Told with the final map status each time a pan or zoom finishes. */
    public interface MapPanFinishListener {
        void onMapPanFinished(MapStatus status);
    }

    public String param1;
    public String param2;
    public MapPanFinishListener mapPanFinishListener;
    public final List<MapPanFinishListener> mapPanFinishListeners = new ArrayList<>();
    public MapStatus statusBeforePoiSelection;
    /** Feeds the shared location client's fixes to the app and the map. */
    public LocationUpdater locationUpdater;
    public float myDirection;
    public boolean located;

    /** Forwards every status change to the address tracker and tells the pan-finish listeners. */
    public final BaiduMap.OnMapStatusChangeListener statusRelay = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            if (mMapScreenCenter != null) mMapScreenCenter.onMapStatusChangeStart(mapStatus);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            if (mMapScreenCenter != null) mMapScreenCenter.onMapStatusChangeStart(mapStatus, reason);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            if (mMapScreenCenter != null) mMapScreenCenter.onMapStatusChange(mapStatus);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (mMapScreenCenter != null) mMapScreenCenter.onMapStatusChangeFinish(mapStatus);
            if (mapPanFinishListener != null) mapPanFinishListener.onMapPanFinished(mapStatus);
            for (MapPanFinishListener l : new ArrayList<>(mapPanFinishListeners)) {
                l.onMapPanFinished(mapStatus);
            }
        }
    };

    /**
     * The map opens on the user's location, else on the last saved one; the two strings are kept
     * for the host.
     */
    public static MapFragment2 newInstance(String param1, String param2) {
        MapFragment2 fragment = new MapFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        MapApplication app = MapApplication.getStatic();
        MapPoint here = app != null ? app.getMyLocation() : null;
        if (here == null) here = app != null ? MapPoint.getLastLocation(app) : MapPoint.newDaBaza();
        here.putInto(args, "myLocation");
        here.putInto(args, "currentTarget");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (baiduMap != null) {
            baiduMap.setOnMapStatusChangeListener(statusRelay);
        }
        return root;
    }

    @Override
    public void mapViewOnResume() {
        super.mapViewOnResume();
        if (baiduMap != null) {
            baiduMap.setOnMapStatusChangeListener(statusRelay);
            startMyLocation();
        }
    }

    /** Starts the app's shared location client (once the map SDK and the permission allow it) and shows the fixes. */
    public void startMyLocation() {
        MapApplication app = MapApplication.getStatic();
        if (app == null || getContext() == null || !PermissionHelper.isLocationGranted(getContext())) return;
        LocationClient client = app.getSharedLocationClient(getContext());
        if (client == null) return;
        if (locationUpdater == null) {
            locationUpdater = new LocationUpdater(this);
            client.registerLocationListener(locationUpdater);
        }
        baiduMap.setMyLocationEnabled(true);
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    @Override
    public void onDestroy() {
        LocationClient client = MapApplication.getStatic().getSharedLocationClient();
        if (client != null && locationUpdater != null) client.unRegisterLocationListener(locationUpdater);
        super.onDestroy();
    }

    @Override
    public android.content.Context getAppContext() {
        return getContext() != null ? getContext().getApplicationContext() : MapApplication.getStatic();
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void runOnUiThread(Runnable r) {
        if (getActivity() != null) getActivity().runOnUiThread(r);
    }

    /** The main map keeps its heading; only guidance turns it with the course. */
    @Override
    public boolean shouldUseGpsCourseHeading(float gpsSpeedKmh) {
        return false;
    }

    @Override
    public boolean shouldUseStrictCourseUpHeading(float gpsSpeedKmh) {
        return false;
    }

    @Override
    public int getDisplayRotationOrMinus1() {
        return -1;
    }

    @Override
    public MapPoint getCenterMapPoint() {
        return mMyLocation;
    }

    /**
     * A fix becomes the user's location, for the app and for this map; the first one also moves
     * the map there (unless another screen sent it to a point) and is where the location button
     * returns.
     */
    @Override
    public void updateCenterMapPoint(String who, double lat, double lon, String name2, String name, Address2 address, float direction, float curNaviDirection) {
        boolean first = !located;
        located = true;
        MapPoint here = new MapPoint(who == null ? "" : who, lat, lon, name2,
                address != null ? address.city : null, null, address != null ? address.area : null,
                address != null ? String.valueOf(address.cityCode) : null);
        mMyLocation = here;
        MapApplication.getStatic().setMyLocation(here);
        if (getContext() != null) MapPoint.saveLastLocation(getContext(), here);
        if (poiPanelPresenter != null) poiPanelPresenter.applyFromLocationForDistance(here);
        if (first && baiduMap != null && !(getActivity() instanceof MapActivity && ((MapActivity) getActivity()).externalPoint != null)) {
            initialPoint = MapPoint.cloneMapPoint(here);
            moveToTarget(PoiMapUtils.toLatLng(here));
        }
    }

    @Override
    public void setMyDirection(float direction) {
        myDirection = direction;
    }

    @Override
    public void setMyDirection(float direction, float centerOffset) {
        myDirection = direction;
    }

    @Override
    public float getMyDirection() {
        return myDirection;
    }

    @Override
    public boolean deferRawMyLocationDataToMapFollow() {
        return false;
    }

    @Override
    public boolean shouldApplyCompassToMapHeading() {
        return false;
    }

    @Override
    public void onAfterLocationUpdate() {
    }

    public void setMapPanFinishListener(MapPanFinishListener listener) {
        mapPanFinishListener = listener;
    }

    public void addMapPanFinishListener(MapPanFinishListener listener) {
        if (listener != null && !mapPanFinishListeners.contains(listener)) {
            mapPanFinishListeners.add(listener);
        }
    }

    public void removeMapPanFinishListener(MapPanFinishListener listener) {
        mapPanFinishListeners.remove(listener);
    }

    /** A null listener gives marker clicks back to the map's own handling. */
    public void setOverlayMarkerClickListener(BaiduMap.OnMarkerClickListener listener) {
        if (baiduMap != null) {
            baiduMap.setOnMarkerClickListener(listener);
        }
    }

    /** The visible part of the map, or null before the map exists. */
    public LatLngBounds getVisibleMapBounds() {
        if (baiduMap == null) return null;
        MapStatus status = baiduMap.getMapStatus();
        return status != null ? status.bound : null;
    }

    /** Half the diagonal of the visible map in metres, so a search around the centre covers the screen. */
    public int getVisibleMapSearchRadiusMeters() {
        LatLngBounds bounds = getVisibleMapBounds();
        if (bounds == null || bounds.northeast == null || bounds.southwest == null) return 0;
        return (int) Math.round(DistanceUtil.getDistance(bounds.northeast, bounds.southwest) / 2);
    }

    /** The point at the centre of the map, or null before the map exists. */
    public MapPoint getMapViewCenterPoint() {
        if (baiduMap == null) return null;
        MapStatus status = baiduMap.getMapStatus();
        if (status == null || status.target == null) return null;
        return new MapPoint("", status.target.latitude, status.target.longitude);
    }

    public void saveMapStatusBeforePoiSelection() {
        if (baiduMap != null) {
            statusBeforePoiSelection = baiduMap.getMapStatus();
        }
    }

    public void restoreMapStatusAfterPoiSelection() {
        if (baiduMap != null && statusBeforePoiSelection != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBeforePoiSelection));
        }
        statusBeforePoiSelection = null;
    }

    /** The map's own buttons step aside while the POI panel is open. */
    public void onPoiSelectionPanelShown() {
        setMapButtonsVisible(false);
    }

    public void onPoiSelectionPanelHidden() {
        setMapButtonsVisible(true);
    }

    public void closePoiSelectionIfOpen() {
        if (poiPanelPresenter != null && poiPanelPresenter.isPoiPanelShown()) {
            poiPanelPresenter.closePoiPanel();
        }
    }

    /** Type 0 turns every particle effect off. */
    public void applyParticleEffect(int type) {
        if (baiduMap == null) return;
        if (type == 0) {
            ParticleEffectUtil.closeAllParticleEffects(baiduMap);
        } else {
            ParticleEffectUtil.showParticleEffect(baiduMap, type);
        }
    }

    private void setMapButtonsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (poiLayerButton != null) poiLayerButton.setVisibility(v);
        if (locationModeButton != null) locationModeButton.setVisibility(v);
    }
}
