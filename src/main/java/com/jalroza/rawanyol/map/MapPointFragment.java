/*
 * Shows a Baidu map centred on a target point taken from the fragment arguments, and can mark that
 * point with a pin. onCreate reads the arguments, and onCreateView then builds the views and the
 * map in that order. Each finished camera move goes to a MapScreenCenter, whose reverse-geocoded
 * results come back through onUpdate. onUpdate rewrites the shared mScreenTarget and forwards it
 * to a PointActivity host. Pause and resume detach and reattach that status listener, so no
 * lookups run while the fragment is hidden. Taps and long presses are handled by MapClickListener
 * and MapLongClickListener, which the host can switch off and on.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.PointActivity;
import com.jalroza.rawanyol.util.BitmapUtil;
import app.core.FontManager;
import com.jalroza.rawanyol.util.QuickLatLon;
import com.jalroza.rawanyol.util.translator.PoiTranslator;

public class MapPointFragment extends Fragment implements View.OnClickListener, MapUi, MapScreenCenter.ScreenCenterUpdatedListener {
    public static final String TAG = "MapPointFragment";
    /**
     * The zoom level is the position of M100 within the Zoom enum, so reordering that enum changes
     * the default zoom.
     */
    private static final float DEFAULT_ZOOM = Zoom.M100.ordinal();
    public static final String ARG_DRAW_MARKER = "drawMarker";
    public static final String ARG_MY_LOCATION = "myLocation";
    public static final String ARG_CURRENT_TARGET = "currentTarget";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private boolean mDrawMarker;
    private boolean mIsPoiDetailActivity = false;
    /**
     * True while Baidu's own POI labels are shown; initData and the layer button always give
     * PoiPainter the opposite value, so one label source is active at a time.
     */
    private boolean mIsPoiShown = false;
    public MapPoint mMyLocation;
    /**
     * onUpdate edits this point in place as the map centre moves; mOriginalTarget keeps the point
     * the fragment opened with.
     */
    public MapPoint mScreenTarget;
    private MapPoint mOriginalTarget;
    private PoiPainter mPoiPainter;
    MapScreenCenter mMapScreenCenter;
    private MapLongClickListener mMapLongClickListener;
    private MapClickListener mMapClickListener;
    private ViewGroup mPoiPanel;
    private ImageView mLocationModeButton;

    private ImageView mPoiLayerButton;
    private ViewGroup mAddPoiPanel;
    private ImageView mAddPoiToggle;
    private boolean mIsInNightMode;


    public interface InfoOverlayActivity {
        void updateInfoOverlay();
    }

    /**
     * Both points and the marker flag go into the argument bundle so they survive recreation;
     * neither point may be null, since putInto is called on each directly.
     */
    public static MapPointFragment newInstance(MapPoint myLocation, final MapPoint currentTarget, boolean drawMarker) {
        MapPointFragment fragment = new MapPointFragment();
        Bundle args = new Bundle();
        myLocation.putInto(args, ARG_MY_LOCATION);
        currentTarget.putInto(args, ARG_CURRENT_TARGET);
        args.putBoolean(ARG_DRAW_MARKER, drawMarker);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMyLocation = MapPoint.get(getArguments(), ARG_MY_LOCATION);
            mScreenTarget = MapPoint.get(getArguments(), ARG_CURRENT_TARGET);
            // Kept apart from mScreenTarget so the location button can recentre on the starting
            // point after onUpdate has changed mScreenTarget.
            mOriginalTarget = MapPoint.cloneMapPoint(mScreenTarget);
            mDrawMarker = getArguments().getBoolean(ARG_DRAW_MARKER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without an initialised Baidu SDK no map is built: a plain black view is returned and
        // mMapView stays null, which the lifecycle methods below check for.
        if (!MapApplication.getStatic().isBaiduSdkInitialized()) {
            View view = new View(getContext());
            view.setBackgroundColor(Color.BLACK);
            return view;
        }
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // initView must run first, because initData calls mMapView.getMap() and mMapView is looked
        // up in initView.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mMapView != null) {
            // Lets the MapView save its own state into the same bundle.
            mMapView.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending geocode task and blocks new ones before the status listener is
        // detached.
        if (mMapScreenCenter != null) {
            mMapScreenCenter.pause();
        }
        mapViewOnPause();
    }

    public void mapViewOnPause() {
        if (mMapView != null) {
            if (mBaiduMap != null) {
                // Detached so camera moves made while paused don't reach MapScreenCenter.
                mBaiduMap.setOnMapStatusChangeListener(null);
            }
            mMapView.onPause();
        }
    }

    public void mapViewOnResume() {
        if (mMapView != null) {
            if (mBaiduMap != null) {
                mBaiduMap.setOnMapStatusChangeListener(mMapScreenCenter);
            }
            mMapView.onResume();
            // Clears the cancelled flag that pause set; initData creates mMapScreenCenter right
            // after mMapView is found.
            mMapScreenCenter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The fields are nulled so later calls such as disableMapClickListener or
        // onSaveInstanceState find null and do nothing.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the app font to the fragment's views once the host activity exists.
        FontManager.setFontRecursive(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof PoiDetailActivity) {
            mIsPoiDetailActivity = true;
        }
    }

    /**
     * Init view
     */
    private void initView(View view) {
        // When the SDK isn't ready, a short toast is shown and every view field stays null.
        if (!MapApplication.getStatic().isBaiduSdkInitialized()) {
            Toast.makeText(getContext(), "\u062e\u06d5\u0631\u0649\u062a\u06d5 SDK \u062a\u06d5\u064a\u064a\u0627\u0631\u0644\u0627\u0646\u0645\u0627\u064a \u0642\u0627\u0644\u062f\u0649\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad", Toast.LENGTH_SHORT).show();
            return;
        }
        mMapView = view.findViewById(R.id.bmapView);
        mPoiLayerButton = view.findViewById(R.id.poi_layer);
        if (mPoiLayerButton != null) {
            mPoiLayerButton.setOnClickListener(this);
        }

        View bdLogo = view.findViewById(R.id.rawanyol_logo);
        if (bdLogo != null) {
            // The cast requires the logo's parent to be a ConstraintLayout; the logo sits 2 dp
            // above the bottom edge.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bdLogo.getLayoutParams();
            params.bottomMargin = BitmapUtil.dp2px(getActivity(), 2);
            bdLogo.setLayoutParams(params);
        }

        mLocationModeButton = view.findViewById(R.id.location_mode);
        if (mLocationModeButton != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLocationModeButton.getLayoutParams();
            // Lifts the location button 50 dp from the bottom of its ConstraintLayout.
            params.bottomMargin = BitmapUtil.dp2px(getContext(), 50);
            mLocationModeButton.setLayoutParams(params);
            mLocationModeButton.setOnClickListener(this);
        }
        View speedView = view.findViewById(R.id.speed);
        if (speedView != null) {
            speedView.setVisibility(View.GONE);
        }

        mPoiPanel = view.findViewById(R.id.poiPanel);

        // The add-POI toggle and panel are wired up only in dev builds; in other builds
        // mAddPoiPanel stays null, and that null is what MapLongClickListener receives.
        if (MapApplication.isDev()) {
            mAddPoiToggle = view.findViewById(R.id.add_poi_toggle);
            if (mAddPoiToggle != null) {
                setToggleAddLook();
                mAddPoiToggle.setVisibility(View.VISIBLE);
                mAddPoiToggle.setOnClickListener(this);
            }

            mAddPoiPanel = view.findViewById(R.id.addPoiPanel);
            if (mAddPoiPanel != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAddPoiPanel.getLayoutParams();
                params.topMargin = BitmapUtil.dp2px(getContext(), 50);
                mAddPoiPanel.setLayoutParams(params);
            }
        }
    }

    private void enableNightMode() {
        // Looks up the custom style file by name through Util and switches the map to that style.
        String filePath = Util.getInstance(getContext()).getCustomStyleFilePath(getContext(), "custom_blacknight.sty");
        mMapView.setMapCustomStylePath(filePath);
        mMapView.setMapCustomStyleEnable(true);
        mIsInNightMode = true;
    }

    private void closeNightMode() {
        mMapView.setMapCustomStyleEnable(false);
        mIsInNightMode = false;
    }

    private boolean isNight() {
        return Util.isNightHour(isInXinjiang() ? 2 : 0);
    }

    /**
     * Init data
     */
    private void initData() {
        // Baidu's labels start on unless MapApplication reports isUg; a fragment that draws a
        // marker always starts with them off and sets the layer icon to match.
        mIsPoiShown = !MapApplication.getStatic().isUg();
        if (mDrawMarker) {
            mIsPoiShown = false;
            setPoiLayerButtonLook();
        }
        mBaiduMap = mMapView.getMap();
        mBaiduMap.showMapPoi(mIsPoiShown);

        LatLng baiduLocation = BDConverter.toLatLng(mScreenTarget);
        // Jumps straight to the target without animation so the map starts there; centerTo below
        // then animates to the same point with rotation reset.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(baiduLocation, DEFAULT_ZOOM));

        mPoiPainter = new PoiPainter(this);
        mPoiPainter.setShow(!mIsPoiShown);
        mMapScreenCenter = new MapScreenCenter(mPoiPainter);
        // Seeds the tracker's previous centre so the first distance check in update has a starting
        // point.
        mMapScreenCenter.setTarget(baiduLocation);
        mBaiduMap.setOnMapStatusChangeListener(mMapScreenCenter);
        // Reverse-geocoded results for the screen centre arrive in onUpdate.
        mMapScreenCenter.setScreenCenterUpdatedListener(this);

        // On this first call drawn is false, so PoiPainter draws at once instead of waiting for a
        // status change.
        centerTo(baiduLocation);

        if (mDrawMarker) {
            //绘制 Marker
            mBaiduMap.addOverlay(new MarkerOptions().visible(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_red_icons3))
                    .position(baiduLocation)
                    .yOffset(-10));


            // A host implementing InfoOverlayActivity refreshes its overlay once the marker has
            // been added.
            if (getActivity() instanceof InfoOverlayActivity) {
                ((InfoOverlayActivity) getActivity()).updateInfoOverlay();
            }
        }


        // The cast requires the host to be a BaseCompatActivity; getGpsCenter supplies mMyLocation
        // as read from the arguments.
        mMapLongClickListener = new MapLongClickListener((BaseCompatActivity) getActivity(), getGpsCenter(), mBaiduMap, mPoiPanel, mAddPoiPanel);
        mMapClickListener = new MapClickListener(mMapLongClickListener);

        mBaiduMap.setOnMapLongClickListener(mMapLongClickListener);
        mBaiduMap.setOnMapClickListener(mMapClickListener);
        // If the dev flag is already on, the add-POI panel opens at the starting target as though
        // that point had been long-pressed, and then receives the full target.
        if (MapApplication.isDev() && MeActivity.Flag.SHOW_ADD_POI.isTrue) {
            mMapLongClickListener.onMapLongClick(baiduLocation);
            mMapLongClickListener.onTargetRetrieved(mScreenTarget);
        }
    }

    private boolean isInXinjiang() {
        MapPoint mapPoint = MapApplication.getStatic().getMyLocation();
        if (mapPoint == null) {
            return false;
        }
        return QuickLatLon.isXjLatLon(mapPoint.getLat(), mapPoint.getLon());
    }

    /**
     * Removes both listeners; enableMapClickListener restores them from the saved instances.
     */
    public void disableMapClickListener() {
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapClickListener(null);
            mBaiduMap.setOnMapLongClickListener(null);
        }
    }

    public void enableMapClickListener() {
        // Does nothing before initData has created both listeners or after onDestroy.
        if (mBaiduMap != null && mMapClickListener != null && mMapLongClickListener != null) {
            mBaiduMap.setOnMapClickListener(mMapClickListener);
            mBaiduMap.setOnMapLongClickListener(mMapLongClickListener);
        }
    }

    /**
     * Re-enables long-click POI selection on the map.
     */
    public void enableMapPoiSelection() {
        // Restores only the long-press listener and leaves the single-tap listener as it is.
        if (mBaiduMap != null && mMapLongClickListener != null) {
            mBaiduMap.setOnMapLongClickListener(mMapLongClickListener);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.poi_layer) {
            // The map, the painter and the icon are switched together so that they stay in step.
            mIsPoiShown = !mIsPoiShown;
            mBaiduMap.showMapPoi(mIsPoiShown);
            mPoiPainter.setShow(!mIsPoiShown);
            setPoiLayerButtonLook();
        } else if (id == R.id.location_mode) {
            // In a PoiDetailActivity the host refreshes the user's location and distance;
            // elsewhere the map returns to the point it opened with, not to wherever onUpdate has
            // since moved mScreenTarget.
            if (getActivity() instanceof PoiDetailActivity) {
                ((PoiDetailActivity) getActivity()).refreshMyLocationAndShowDistance();
            } else {
                LatLng latLng = BDConverter.toLatLng(mOriginalTarget);
                centerTo(latLng);
            }
        } else if (id == R.id.add_poi_toggle) {
            // In dev builds, turning the flag on opens the add-POI panel at the current screen
            // target, and turning it off closes the panel.
            MeActivity.Flag.SHOW_ADD_POI.toggle();
            setToggleAddLook();
            if (MapApplication.isDev()) {
                if (MeActivity.Flag.SHOW_ADD_POI.isTrue) {
                    mMapLongClickListener.onMapLongClick(BDConverter.toLatLng(mScreenTarget));
                    mMapLongClickListener.onTargetRetrieved(mScreenTarget);
                } else {
                    mMapLongClickListener.closePoiPanel();
                }
            }

            if (mIsInNightMode) {
                closeNightMode();
            } else {
                enableNightMode();
            }

        }


    }

    /**
     * Returns true only when it consumed the press by closing an open add-POI panel, which can
     * happen only in dev builds; otherwise the host handles back itself.
     */
    public boolean onBackPressed() {
        if (MapApplication.isDev()) {
            if (mMapLongClickListener.isPoiPanelShown()) {
                mMapLongClickListener.closePoiPanel();
                return true;
            }
        }
        return false;
    }

    private void setToggleAddLook() {
        if (mAddPoiToggle != null) {
            mAddPoiToggle.setImageResource(MeActivity.Flag.SHOW_ADD_POI.isTrue ? R.mipmap.me_orun_koxux : R.mipmap.me_orun_koxux0);
        }
    }

    private void setPoiLayerButtonLook() {
        if (mPoiLayerButton != null) {
            mPoiLayerButton.setImageResource(mIsPoiShown ? R.mipmap.ug_zh : R.mipmap.zh_ug);
        }
    }


    /**
     * False until centerTo has run once; it decides whether POIs are drawn directly or a status
     * change is fed through MapScreenCenter.
     */
    boolean drawn = false;

    private void centerTo(LatLng latLng) {
        mBaiduMap.showMapPoi(mIsPoiShown);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Resets rotation to 0 and zoom to DEFAULT_ZOOM in one animated step.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.target(latLng).rotate(0).zoom(DEFAULT_ZOOM).build()));
        //After centered, zoom has changed, need manually trigger update.
        if (!drawn) {
            drawn = true;
            mPoiPainter.drawForCurrent();
        } else {
            // Later calls pass the current status through the normal finish handler, so a lookup
            // is scheduled as if the user had moved the map.
            mMapScreenCenter.onMapStatusChangeFinish(mBaiduMap.getMapStatus());
        }
    }

    @Override
    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    @Override
    public MapPoint getGpsCenter() {
        return mMyLocation;
    }

    @Override
    public MapScreenCenter getScreenCenter() {
        return mMapScreenCenter;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Requires the fragment to be attached, because getActivity returns null once it is
        // detached.
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onUpdate(MapPoint.Data data) {

        // Normalises the geocoded name; when PoiName.extract recognises the result, only its base
        // part is kept, and otherwise the normalised string is used as it is.
        String json = PoiTranslator.getInstance().normalizeCenterName(data.getName());
        PoiTranslator.PoiName poiName = PoiTranslator.PoiName.extract(json);

        data.setName(poiName == null ? json : poiName.base);

        // The Chinese data, and the fields fillUgFromZh derives from it, are rewritten only when
        // name, city or district differ, so a repeated result for the same place leaves the target
        // untouched.
        if (!TextUtils.equals(mScreenTarget.getZh().getName(), data.getName()) ||
                !TextUtils.equals(mScreenTarget.getZh().getCity(), data.getCity()) ||
                !TextUtils.equals(mScreenTarget.getZh().getDistrict(), data.getDistrict())) {
            mScreenTarget.setZh(data);
            mScreenTarget.fillUgFromZh();
        }
        // A PointActivity host receives the target on every result, even when nothing changed.
        if (getActivity() instanceof PointActivity) {
            ((PointActivity) getActivity()).updateTarget(mScreenTarget);
        }
    }

    public void hideToggleIcons() {
        // Requires initView to have found the button; it is still null when the SDK was not
        // initialised.
        mPoiLayerButton.setVisibility(View.GONE);
    }
}
