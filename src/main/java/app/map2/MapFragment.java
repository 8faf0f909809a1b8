/*
 * Shows a map centred on a target point passed in through the fragment arguments. It can also show
 * a red marker at the target, or, when waypoints are given, markers for my location, each waypoint
 * and the target, with the camera fitted around all of them. newInstance flattens the points into
 * a Bundle and onCreate reads them back. onCreateView binds the views and calls setupMap, which
 * builds the overlay manager and the status tracker and wires the click listeners according to the
 * hosting activity's type. The tracker reports the resolved screen-centre place through onUpdate,
 * while the lifecycle methods swap the map's status listener between the tracker and a no-op
 * listener.
 */
package app.map2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.PointActivity;

import app.translate.PoiNameTranslator;

import java.util.ArrayList;
import java.util.List;

import app.data.AppUtils;

import app.core.DensityUtils;
import app.core.FontManager;

/**
 * Acts as the map host for the overlay manager and status tracker, and as the tracker's listener,
 * so it receives the resolved centre place in onUpdate.
 */
public class MapFragment extends Fragment
        implements View.OnClickListener, MapHost2, MapStatusTracker.ScreenCenterListener2 {

    /**
     * Implemented by a host activity that wants waypoint taps; the index is the position in this
     * fragment's waypoints list, which matches waypointMarkers.
     */
    public interface WaypointClickListener {
        void onWaypointMarkerClicked(int index);
    }

    /**
     * Called on a host activity right after setupMap adds the target marker, and only when
     * drawMarker is set.
     */
    public interface InfoOverlayHost {
        void updateInfoOverlay();
    }

    /**
     * The zoom level is the position of M100 in MapScale, so reordering that enum changes the
     * default zoom.
     */
    public static final float defaultZoom = MapScale.M100.ordinal();
    public static final String TAG = MapFragment.class.getSimpleName();
    public ViewGroup poiPanel;
    public ViewGroup addPoiPanel;
    public View rootView;
    public MapView mapView;
    /**
     * Created in setupMap; stays null when the SDK isn't initialized and is set back to null in
     * onDestroy, which is why onPause checks it.
     */
    MapStatusTracker mMapScreenCenter;
    /**
     * True shows the SDK's own POI labels and hides the overlay manager's; setupMap and onClick
     * always set the two to opposite states.
     */
    public boolean ugMode = false;
    public boolean detailMode = false;
    public MapPoint mMyLocation;
    /**
     * A copy of the starting target that onUpdate never changes; outside detail screens the
     * location button animates back to it.
     */
    public MapPoint initialPoint;
    /**
     * The current map target; onUpdate rewrites its zh and ug data as the centre place resolves.
     */
    public MapPoint mScreenTarget;
    // No-op listener installed while the map is paused or being destroyed
    public static final BaiduMap.OnMapStatusChangeListener blankStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
        }
    };
    /**
     * Filled in onCreate in argument order; entries that read back as null are skipped, so indices
     * refer to this list and not the caller's.
     */
    public List<MapPoint> waypoints = new ArrayList<>();
    public boolean drawMarker;
    public BaiduMap baiduMap;
    public ImageView poiLayerButton;
    public ImageView addPoiToggle;
    public ImageView locationModeButton;
    public PoiOverlayManager mapDrawer;
    public boolean customStyleOn;
    public PoiPanelPresenter poiPanelPresenter;
    public MapClickRelay mapClickHandler;
    /**
     * The first moveToTarget draws overlays directly; later calls instead replay a status-change
     * finish through the tracker.
     */
    boolean drawn = false;
    public ImageView zoomFocusButton;
    public FocusAnimator zoomFocusController;
    /**
     * GPS dot and label markers used only in detail mode; clearOverlays removes both and nulls
     * them so the next update recreates them.
     */
    public Marker gpsMarker;
    public Marker gpsLabelMarker;
    /**
     * Holds waypoint markers in the same order as waypoints, so indexOf on a tapped marker yields
     * the waypoint index.
     */
    public List<Marker> waypointMarkers = new ArrayList<>();

    /**
     * Target supplier for the focus animator: a detail activity provides its own selected target,
     * otherwise the current screen target is used, or null when there is none.
     */
    private LatLng getTargetLatLng() {
        if (getActivity() instanceof PoiDetailActivity) {
            return ((PoiDetailActivity) getActivity()).getSelectedTargetLatLng();
        }
        return mScreenTarget != null ? PoiMapUtils.toLatLng(mScreenTarget) : null;
    }

    private void onZoomFocusClick(View v) {
        zoomFocusController.onFocusButtonClick();
    }

    private void refreshMyLocation() {
        if (getActivity() instanceof PoiDetailActivity) {
            ((PoiDetailActivity) getActivity()).refreshMyLocationAndShowDistance();
        }
    }

    private void showDragPickHint() {
        Toast.makeText(getContext(),
                com.jalroza.rawanyol.R.string.point_map_drag_pick_hint,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Adapts a Runnable to the long-click listener shape; the tapped position is not used.
     */
    public static void runIgnoringLatLng(Runnable hint, LatLng latLng) {
        hint.run();
    }

    /**
     * Passes null waypoints, so no waypoint keys are written and onCreate reads a count of 0.
     */
    public static MapFragment newInstance(MapPoint myLocation, MapPoint currentTarget, boolean f) {
        return newInstance(myLocation, currentTarget, null, f);
    }

    /**
     * myLocation and currentTarget must be non-null, since putInto is called on both. Two
     * waypoints, for example, write waypoints_count = 2 plus keys waypoint_0 and waypoint_1.
     */
    public static MapFragment newInstance(MapPoint myLocation, MapPoint currentTarget, List<MapPoint> waypoints, boolean f) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        myLocation.putInto(args, "myLocation");
        currentTarget.putInto(args, "currentTarget");
        args.putBoolean("drawMarker", f);
        // The count is left out for an empty list; onCreate then defaults it to 0.
        if (waypoints != null && !waypoints.isEmpty()) {
            args.putInt("waypoints_count", waypoints.size());
            for (int i = 0; i < waypoints.size(); i++) {
                waypoints.get(i).putInto(args, "waypoint_" + i);
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MapStatusTracker getScreenCenter() {
        return mMapScreenCenter;
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showToggleIcons() {
        if (poiLayerButton != null) {
            poiLayerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-op listener goes in first so the tracker hears nothing while the map view is paused.
     */
    public void mapViewOnPause() {
        if (mapView != null) {
            if (baiduMap != null) {
                baiduMap.setOnMapStatusChangeListener(blankStatusListener);
            }
            mapView.onPause();
        }
    }

    /**
     * Reinstalls the tracker as listener and resumes it. The focus button is realigned above the
     * built-in zoom only when it is visible in detail mode.
     */
    public void mapViewOnResume() {
        if (mapView != null) {
            if (baiduMap != null) {
                baiduMap.setOnMapStatusChangeListener(mMapScreenCenter);
            }
            mapView.onResume();
            mMapScreenCenter.resume();
            if (detailMode && zoomFocusButton != null && zoomFocusButton.getVisibility() == View.VISIBLE) {
                alignZoomFocus();
            }
        }
    }

    public final void alignZoomFocus() {
        ZoomControlAligner.alignAboveBuiltinZoom(zoomFocusButton, mapView, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMyLocation = MapPoint.get(getArguments(), "myLocation");
            mScreenTarget = MapPoint.get(getArguments(), "currentTarget");
            // Cloned so that later setZh calls on mScreenTarget leave the initial point unchanged.
            initialPoint = MapPoint.cloneMapPoint(mScreenTarget);
            drawMarker = getArguments().getBoolean("drawMarker");

            int count = getArguments().getInt("waypoints_count", 0);
            // Cleared first so a repeated onCreate does not append duplicates.
            waypoints.clear();
            for (int i = 0; i < count; i++) {
                MapPoint wp = MapPoint.get(getArguments(), "waypoint_" + i);
                if (wp != null) {
                    waypoints.add(wp);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, before onCreateView, so setupMap already knows it runs on a detail screen.
        if (getActivity() instanceof PoiDetailActivity) {
            detailMode = true;
        }
    }

    public void disableMapClickListener() {
        if (baiduMap != null) {
            baiduMap.setOnMapClickListener(null);
            baiduMap.setOnMapLongClickListener(null);
        }
    }

    /**
     * Used on the point screen: taps, POI taps and long presses all show a hint toast instead of
     * opening the POI panel.
     */
    public final void setupDragHint() {
        if (baiduMap == null || getContext() == null) return;
        Runnable hint = this::showDragPickHint;
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hint.run();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                hint.run();
            }
        });
        baiduMap.setOnMapLongClickListener(latLng -> runIgnoringLatLng(hint, latLng));
    }

    public void resetDetailZoomFocusToggle() {
        if (zoomFocusController != null) {
            zoomFocusController.resetFocusToggle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the SDK a black placeholder is returned, and bindViews and setupMap never run.
        // mapView, baiduMap and the tracker stay null, and the null checks in the lifecycle
        // methods rely on that.
        if (!MapApplication.getStatic().isBaiduSdkInitialized()) {
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(0xFF000000);
            return placeholder;
        }
        View root = inflater.inflate(com.jalroza.rawanyol.R.layout.fragment_map, container, false);
        rootView = root;
        bindViews(root);
        setupMap();
        return root;
    }

    @Override
    public void onDestroy() {
        // The tracker and animator are stopped first. GPS markers are removed while baiduMap still
        // exists, then the listener is swapped and the location layer turned off. The map view is
        // destroyed last.
        if (mMapScreenCenter != null) {
            mMapScreenCenter.release();
            mMapScreenCenter = null;
        }
        if (zoomFocusController != null) {
            zoomFocusController.cancel();
            zoomFocusController = null;
        }
        // Releases the POI card's geocoder when the presenter and geocoder were created.
        if (poiPanelPresenter != null && poiPanelPresenter.poiCard.geoCoder != null) {
            poiPanelPresenter.poiCard.geoCoder.destroy();
        }
        clearOverlays();
        if (baiduMap != null) {
            baiduMap.setOnMapStatusChangeListener(blankStatusListener);
            baiduMap.setMyLocationEnabled(false);
            baiduMap = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the app font to this fragment's views once the activity exists.
        FontManager.setFontRecursive(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tracker is paused before the map view stops delivering status changes. Without the
        // SDK there is no tracker (see onCreateView).
        if (mMapScreenCenter != null) mMapScreenCenter.pause();
        mapViewOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the fragment's bundle.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public boolean onBackPressed() {
        // Back closes the POI panel only when isDev() is on and the panel is shown; returning true
        // tells the caller the press was consumed.
        if (MapApplication.isDev() && poiPanelPresenter.isPoiPanelShown()) {
            poiPanelPresenter.closePoiPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onUpdate(MapPoint.PointData pointData) {
        // The centre name is normalized first. If PoiName.extract parses it, only its base part is
        // kept, otherwise the normalized name stands.
        String name = PoiNameTranslator.getInstance().normalizeCenterName(pointData.getName());
        PoiNameTranslator.PoiName po = PoiNameTranslator.PoiName.extract(name);
        pointData.setName(po == null ? name : po.base);
        // The target's zh data is replaced, and ug rebuilt from it, only when name, city or
        // district differs; the point activity is told about the target either way.
        if (!TextUtils.equals(mScreenTarget.getZh().getName(), pointData.getName())
                || !TextUtils.equals(mScreenTarget.getZh().getCity(), pointData.getCity())
                || !TextUtils.equals(mScreenTarget.getZh().getDistrict(), pointData.getDistrict())) {
            mScreenTarget.setZh(pointData);
            mScreenTarget.fillUgFromZh();
        }
        if (getActivity() instanceof PointActivity) {
            ((PointActivity) getActivity()).updateTarget(mScreenTarget);
        }
    }

    public MapPoint getGpsCenter() {
        return mMyLocation;
    }

    public final void bindViews(View root) {
        // Shows a short toast and binds nothing when the SDK isn't initialized.
        if (!MapApplication.getStatic().isBaiduSdkInitialized()) {
            Toast.makeText(getContext(), "\u062e\u06d5\u0631\u0649\u062a\u06d5 SDK \u062a\u06d5\u064a\u064a\u0627\u0631\u0644\u0627\u0646\u0645\u0627\u064a \u0642\u0627\u0644\u062f\u0649\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad", Toast.LENGTH_SHORT).show();
            return;
        }
        mapView = root.findViewById(com.jalroza.rawanyol.R.id.bmapView);
        poiLayerButton = root.findViewById(com.jalroza.rawanyol.R.id.poi_layer);
        if (poiLayerButton != null) {
            poiLayerButton.setOnClickListener(this);
        }

        View logoView = root.findViewById(com.jalroza.rawanyol.R.id.rawanyol_logo);
        if (logoView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) logoView.getLayoutParams();
            // Margins are given in dp and turned into pixels: 2 dp under the logo here, 50 dp
            // under the location button below.
            lp.bottomMargin = DensityUtils.dp2px(getActivity(), 2.0f);
            logoView.setLayoutParams(lp);
        }

        zoomFocusButton = root.findViewById(com.jalroza.rawanyol.R.id.map_zoom_focus);
        locationModeButton = root.findViewById(com.jalroza.rawanyol.R.id.location_mode);
        if (locationModeButton != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) locationModeButton.getLayoutParams();
            lp.bottomMargin = DensityUtils.dp2px(getContext(), 50.0f);
            locationModeButton.setLayoutParams(lp);
            locationModeButton.setOnClickListener(this);
        }

        View speedView = root.findViewById(com.jalroza.rawanyol.R.id.speed);
        if (speedView != null) {
            speedView.setVisibility(View.GONE);
        }

        poiPanel = root.findViewById(com.jalroza.rawanyol.R.id.poiPanel);

        // The add-POI toggle and panel are wired only when isDev() is true; otherwise addPoiToggle
        // and addPoiPanel stay null.
        if (MapApplication.isDev()) {
            addPoiToggle = root.findViewById(com.jalroza.rawanyol.R.id.add_poi_toggle);
            if (addPoiToggle != null) {
                updateAddPoiIcon();
                addPoiToggle.setVisibility(View.VISIBLE);
                addPoiToggle.setOnClickListener(this);
            }
            addPoiPanel = root.findViewById(com.jalroza.rawanyol.R.id.addPoiPanel);
            if (addPoiPanel != null) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) addPoiPanel.getLayoutParams();
                lp.topMargin = DensityUtils.dp2px(getContext(), 50.0f);
                addPoiPanel.setLayoutParams(lp);
            }
        }
    }

    public final void setupMap() {
        // Starts as the inverse of the app's isUg flag. drawMarker forces false, so the SDK POIs
        // are hidden and the overlay manager's labels shown, and refreshes the layer icon.
        ugMode = !MapApplication.getStatic().isUg();
        if (drawMarker) {
            ugMode = false;
            updatePoiLayerIcon();
        }
        // Relies on bindViews having found mapView, which is always true on the path from
        // onCreateView.
        baiduMap = mapView.getMap();
        baiduMap.showMapPoi(ugMode);
        LatLng targetLatLng = PoiMapUtils.toLatLng(mScreenTarget);
        // Jumps straight to the target at the default zoom before moveToTarget animates to the
        // same place with rotation 0.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(targetLatLng, defaultZoom));
        mapDrawer = new PoiOverlayManager(this);
        mapDrawer.setShow(!ugMode);
        // The tracker wraps the overlay manager, receives the map's status changes and calls back
        // into onUpdate through ScreenCenterListener2.
        mMapScreenCenter = new MapStatusTracker(mapDrawer);
        mMapScreenCenter.setTarget(targetLatLng);
        baiduMap.setOnMapStatusChangeListener(mMapScreenCenter);
        mMapScreenCenter.setScreenCenterUpdatedListener(this);
        moveToTarget(targetLatLng);

        if (drawMarker) {
            baiduMap.addOverlay(new MarkerOptions().visible(true)
                    .icon(BitmapDescriptorFactory.fromResource(com.jalroza.rawanyol.R.drawable.map_red_icons3))
                    .position(targetLatLng)
                    .yOffset(-10));
            if (getActivity() instanceof InfoOverlayHost) {
                ((InfoOverlayHost) getActivity()).updateInfoOverlay();
            }
        }

        // Markers go in the order my location, waypoints, target. Only waypoint markers are
        // recorded, so a tap on the other two gives index -1 and is not consumed.
        waypointMarkers.clear();
        if (!waypoints.isEmpty() && baiduMap != null) {
            LatLng myLocationLatLng = PoiMapUtils.toLatLng(mMyLocation);
            baiduMap.addOverlay(new MarkerOptions().visible(true)
                    .icon(BitmapDescriptorFactory.fromResource(com.jalroza.rawanyol.R.drawable.map_red_icons3))
                    .position(myLocationLatLng)
                    .yOffset(-10));

            for (MapPoint wp : waypoints) {
                LatLng wpLatLng = PoiMapUtils.toLatLng(wp);
                Marker wpMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().visible(true)
                        .icon(BitmapDescriptorFactory.fromResource(com.jalroza.rawanyol.R.drawable.map_red_icons3))
                        .position(wpLatLng)
                        .yOffset(-10));
                waypointMarkers.add(wpMarker);
            }

            LatLng targetPointLatLng = PoiMapUtils.toLatLng(mScreenTarget);
            baiduMap.addOverlay(new MarkerOptions().visible(true)
                    .icon(BitmapDescriptorFactory.fromResource(com.jalroza.rawanyol.R.drawable.map_red_icons3))
                    .position(targetPointLatLng)
                    .yOffset(-10));

            baiduMap.setOnMarkerClickListener(marker -> onWaypointMarkerClick(marker));

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(myLocationLatLng);
            boundsBuilder.include(targetPointLatLng);
            for (MapPoint wp : waypoints) {
                boundsBuilder.include(PoiMapUtils.toLatLng(wp));
            }

            // Fits the camera around my location, the target and every waypoint, with 80 px
            // padding on each side.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build(), 80, 80, 80, 80);
            baiduMap.setMapStatus(update);
        }

        poiPanelPresenter = new PoiPanelPresenter((BaseActivity) getActivity(), getGpsCenter(), baiduMap, poiPanel, addPoiPanel);
        // With the dev add-POI flag already on, the add-POI panel opens at the target straight
        // away.
        if (MapApplication.isDev() && MeActivity.Flag.SHOW_ADD_POI.isTrue) {
            poiPanelPresenter.onMapLongClick(targetLatLng);
            poiPanelPresenter.onTargetRetrieved(mScreenTarget);
        }
        mapClickHandler = new MapClickRelay(poiPanelPresenter);
        // The point screen gets the drag hint; other screens send taps to the click relay and long
        // presses to the POI panel presenter.
        if (getActivity() instanceof PointActivity) {
            setupDragHint();
        } else {
            baiduMap.setOnMapLongClickListener(poiPanelPresenter);
            baiduMap.setOnMapClickListener(mapClickHandler);
        }

        // Detail screens add the zoom-focus button and the GPS dot and label markers.
        if (detailMode && rootView != null) {
            setupZoomFocus(rootView);
        }

        if (detailMode && mMyLocation != null) {
            updateDetailMyLocationOverlay(mMyLocation);
        }
    }

    /**
     * Returns true to consume the tap only when the marker is a waypoint and the host listens;
     * otherwise the SDK's default handling goes on.
     */
    private boolean onWaypointMarkerClick(Marker marker) {
        int index = waypointMarkers.indexOf(marker);
        if (index >= 0 && getActivity() instanceof WaypointClickListener) {
            ((WaypointClickListener) getActivity()).onWaypointMarkerClicked(index);
            return true;
        }
        return false;
    }

    /**
     * Re-applies the POI layer setting and animates to the target at the default zoom with
     * rotation reset to 0.
     */
    public final void moveToTarget(LatLng latLngTarget) {
        baiduMap.showMapPoi(ugMode);
        MapStatus.Builder statusBuilder = new MapStatus.Builder();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.target(latLngTarget).rotate(0.0f).zoom(defaultZoom).build()));
        if (!drawn) {
            drawn = true;
            mapDrawer.drawForCurrent();
        } else {
            mMapScreenCenter.onMapStatusChangeFinish(baiduMap.getMapStatus());
        }
    }

    public final void updatePoiLayerIcon() {
        if (poiLayerButton != null) {
            // The icon mirrors ugMode, so it must be refreshed after each change to ugMode.
            poiLayerButton.setImageResource(ugMode ? com.jalroza.rawanyol.R.mipmap.ug_zh : com.jalroza.rawanyol.R.mipmap.zh_ug);
        }
    }

    public final void updateAddPoiIcon() {
        if (addPoiToggle != null) {
            addPoiToggle.setImageResource(MeActivity.Flag.SHOW_ADD_POI.isTrue ? com.jalroza.rawanyol.R.mipmap.me_orun_koxux : com.jalroza.rawanyol.R.mipmap.me_orun_koxux0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Flips both layers together, keeping the SDK POIs and the overlay labels opposite.
        if (id == com.jalroza.rawanyol.R.id.poi_layer) {
            ugMode = !ugMode;
            baiduMap.showMapPoi(ugMode);
            mapDrawer.setShow(!ugMode);
            updatePoiLayerIcon();

        } else if (id == com.jalroza.rawanyol.R.id.location_mode) {
            Log.i("LocationBtn", "location_mode clicked (MapPointFragment) isPoiDetail=" + (getActivity() instanceof PoiDetailActivity));
            // A detail screen centres on my location through its activity, and any Throwable there
            // is logged instead of thrown. Other screens return to initialPoint.
            if (getActivity() instanceof PoiDetailActivity) {
                try {
                    ((PoiDetailActivity) getActivity()).centerOnMyLocationAtM10();
                    Log.i("LocationBtn", "MapPointFragment: centerOnMyLocationAtM10 done");
                } catch (Throwable t) {
                    Log.e("LocationBtn", "MapPointFragment: centerOnMyLocationAtM10 ERROR", t);
                }
            } else {
                moveToTarget(PoiMapUtils.toLatLng(initialPoint));
            }

        } else if (id == com.jalroza.rawanyol.R.id.add_poi_toggle) {
            // Flips the global add-POI flag, opens or closes the panel in dev builds, and also
            // flips the custom map style on each press.
            MeActivity.Flag.SHOW_ADD_POI.toggle();
            updateAddPoiIcon();
            if (MapApplication.isDev()) {
                if (MeActivity.Flag.SHOW_ADD_POI.isTrue) {
                    poiPanelPresenter.onMapLongClick(PoiMapUtils.toLatLng(mScreenTarget));
                    poiPanelPresenter.onTargetRetrieved(mScreenTarget);
                } else {
                    poiPanelPresenter.closePoiPanel();
                }
            }
            if (customStyleOn) {
                disableCustomStyle();
            } else {
                enableCustomStyle();
            }
        }
    }

    public final void disableCustomStyle() {
        mapView.setMapCustomStyleEnable(false);
        customStyleOn = false;
    }

    public final void enableCustomStyle() {
        // Resolves the path of the custom_blacknight.sty style file through AppUtils before
        // enabling it on the map view.
        String customStyleFilePath = AppUtils.getInstance(getContext()).getCustomStyleFilePath(getContext(), "custom_blacknight.sty");
        mapView.setMapCustomStylePath(customStyleFilePath);
        mapView.setMapCustomStyleEnable(true);
        customStyleOn = true;
    }

    /**
     * Removes the detail-mode GPS dot and label; it is safe to call repeatedly, since null markers
     * are skipped.
     */
    public final void clearOverlays() {
        if (gpsMarker != null) {
            gpsMarker.remove();
            gpsMarker = null;
        }
        if (gpsLabelMarker != null) {
            gpsLabelMarker.remove();
            gpsLabelMarker = null;
        }
    }

    /**
     * Does nothing outside detail mode or before the map exists. A coordinate within 0.001 of zero
     * on either axis counts as no fix: latitude 0.0005, for example, clears the markers.
     */
    public void updateDetailMyLocationOverlay(MapPoint myLocation) {
        if (!detailMode || baiduMap == null) {
            return;
        }
        if (myLocation == null
                || Math.abs(myLocation.getLat()) < 0.001
                || Math.abs(myLocation.getLon()) < 0.001) {
            clearOverlays();
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        BitmapDescriptor dotIcon = MapMarkerIcons.dotDescriptor(ctx);
        BitmapDescriptor labelIcon = MapMarkerIcons.labelDescriptor(ctx);
        if (dotIcon == null || labelIcon == null) {
            return;
        }
        LatLng latLng = PoiMapUtils.toLatLng(myLocation);
        // Existing markers are moved and given fresh icons; new ones are added only when none is
        // held yet.
        int labelOffsetPx = MapMarkerIcons.labelYOffsetPx(ctx);

        if (gpsMarker == null) {
            // The dot is centred on the position, lies flat on the map, sits at z 50 and takes no
            // taps or drags.
            Overlay dotOverlay = baiduMap.addOverlay(new MarkerOptions()
                    .position(latLng)
                    .icon(dotIcon)
                    .anchor(0.5f, 0.5f)
                    .flat(true)
                    .zIndex(50)
                    .draggable(false)
                    .clickable(false));
            // addOverlay returns an Overlay; if it isn't a Marker the field stays null and the
            // next call adds again.
            if (dotOverlay instanceof Marker) {
                gpsMarker = (Marker) dotOverlay;
            }
        } else {
            gpsMarker.setPosition(latLng);
            gpsMarker.setIcon(dotIcon);
        }

        if (gpsLabelMarker == null) {
            // The label hangs from its top centre, pushed down by labelYOffsetPx, and draws at z
            // 51 so it sits above the dot.
            Overlay labelOverlay = baiduMap.addOverlay(new MarkerOptions()
                    .position(latLng)
                    .icon(labelIcon)
                    .flat(false)
                    .anchor(0.5f, 0f)
                    .yOffset(labelOffsetPx)
                    .zIndex(51)
                    .draggable(false)
                    .clickable(false));
            if (labelOverlay instanceof Marker) {
                gpsLabelMarker = (Marker) labelOverlay;
            }
        } else {
            gpsLabelMarker.setPosition(latLng);
            gpsLabelMarker.setIcon(labelIcon);
            gpsLabelMarker.setYOffset(labelOffsetPx);
        }
    }

    /**
     * Needs the map. The button is shown and aligned, and the animator gets the map, the location
     * refresh callback and the target supplier.
     */
    public final void setupZoomFocus(View root) {
        if (baiduMap == null) return;
        if (zoomFocusButton != null) {
            zoomFocusButton.setVisibility(View.VISIBLE);
            alignZoomFocus();
        }
        zoomFocusController = new FocusAnimator(baiduMap,
                this::refreshMyLocation,
                this::getTargetLatLng);
        if (zoomFocusButton != null) {
            zoomFocusButton.setOnClickListener(this::onZoomFocusClick);
        }
    }
}
