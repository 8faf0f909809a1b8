package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.databinding.ActivityRouteBinding;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.map2.BusRouteController;
import app.map2.MapPoint;
import app.map2.PoiMapUtils;
import app.map2.RoutePlanHost;
import app.ui.BikingRouteFragment;
import app.ui.BusRouteFragment;
import app.ui.WalkingNaviFragment;

/**
 * Route result screen: one tab per travel mode (car, bus, walk, bike), each a route fragment in
 * main_container planning between the same two points. Back hands the waypoints to the caller.
 */
public class RouteActivity extends BaseActivity implements RoutePlanHost {
    public static final String EXTRA_MODE = "com.jalroza.rawanyol-route-mode";
    public static final String EXTRA_AUTO_NAVIGATE = "com.jalroza.rawanyol-route-auto-navigate";
    public static final String EXTRA_VIDEO = "com.jalroza.rawanyol-route-video";
    public static final String EXTRA_FREE_ROUTE = "com.jalroza.rawanyol-route-free";
    private static final String TAG_PREFIX = "route-";
    /** Auto navigation waits at most this long for the first car plan. */
    private static final long AUTO_NAVIGATE_TIMEOUT_MS = 30000L;
    private static final long AUTO_NAVIGATE_POLL_MS = 500L;

    public ActivityRouteBinding binding;
    public MapPoint from;
    public MapPoint to;
    public List<MapPoint> waypoints = new ArrayList<>();
    public LineActivity.TravelMode travelMode;
    public boolean autoNavigate;
    public boolean video;
    public boolean freeRoute;
    public final Map<LineActivity.TravelMode, AwesomeTextView> modeButtons = new EnumMap<>(LineActivity.TravelMode.class);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoNavigateDeadline;

    public static void startForResult(Activity activity, MapPoint from, MapPoint to, List<MapPoint> waypoints,
                                      LineActivity.TravelMode mode, int requestCode) {
        activity.startActivityForResult(newIntent(activity, from, to, waypoints, mode), requestCode);
    }

    /**
     * Route to a video's place.
     */
    public static void startForResult(Activity activity, MapPoint from, MapPoint to,
                                      LineActivity.TravelMode mode, int requestCode) {
        if (from == null || to == null) {
            return;
        }
        Intent intent = newIntent(activity, from, to, null, mode);
        intent.putExtra(EXTRA_VIDEO, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startForResult, then starts car navigation on the first plan.
     */
    public static void startForResultAutoNavigate(Activity activity, MapPoint from, MapPoint to, ArrayList<MapPoint> waypoints,
                                                  LineActivity.TravelMode mode, int requestCode) {
        Intent intent = newIntent(activity, from, to, waypoints, mode);
        intent.putExtra(EXTRA_AUTO_NAVIGATE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent newIntent(Activity activity, MapPoint from, MapPoint to, List<MapPoint> waypoints,
                                    LineActivity.TravelMode mode) {
        Intent intent = new Intent(activity, RouteActivity.class);
        from.putInto(intent, "-from");
        to.putInto(intent, "-to");
        putWaypoints(intent, waypoints);
        intent.putExtra(EXTRA_MODE, (mode == null ? LineActivity.TravelMode.CAR : mode).name());
        return intent;
    }

    private static void putWaypoints(Intent intent, List<MapPoint> waypoints) {
        int count = waypoints == null ? 0 : waypoints.size();
        intent.putExtra("waypoints", count);
        for (int i = 0; i < count; i++) {
            waypoints.get(i).putInto(intent, "waypoint_" + i);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_route;
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    /** Like LineActivity, which opens it: plans need no login; real car navigation checks VIP. */
    @Override
    public boolean shouldLogin() {
        return false;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        from = MapPoint.get(intent, "-from");
        to = MapPoint.get(intent, "-to");
        waypoints.clear();
        int count = intent.getIntExtra("waypoints", 0);
        for (int i = 0; i < count; i++) {
            MapPoint waypoint = MapPoint.get(intent, "waypoint_" + i);
            if (waypoint != null) {
                waypoints.add(waypoint);
            }
        }
        String mode = intent.getStringExtra(EXTRA_MODE);
        travelMode = mode == null ? LineActivity.TravelMode.CAR : LineActivity.TravelMode.valueOf(mode);
        autoNavigate = intent.getBooleanExtra(EXTRA_AUTO_NAVIGATE, false);
        video = intent.getBooleanExtra(EXTRA_VIDEO, false);
        freeRoute = intent.getBooleanExtra(EXTRA_FREE_ROUTE, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        if (from == null || to == null) {
            finish();
            return;
        }
        binding = ActivityRouteBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        modeButtons.put(LineActivity.TravelMode.CAR, binding.byCar);
        modeButtons.put(LineActivity.TravelMode.BUS, binding.byBus);
        modeButtons.put(LineActivity.TravelMode.WALK, binding.byWalk);
        modeButtons.put(LineActivity.TravelMode.BICYCLE, binding.byBicycle);
        for (Map.Entry<LineActivity.TravelMode, AwesomeTextView> entry : modeButtons.entrySet()) {
            final LineActivity.TravelMode mode = entry.getKey();
            entry.getValue().setOnClickListener(v -> showMode(mode, false));
        }
        hideLoading();
        showMode(travelMode, savedInstanceState != null);
    }

    /**
     * Shows the fragment of the mode. A fragment restored by the system is kept.
     */
    public final void showMode(LineActivity.TravelMode mode, boolean keepExisting) {
        for (Map.Entry<LineActivity.TravelMode, AwesomeTextView> entry : modeButtons.entrySet()) {
            boolean selected = entry.getKey() == mode;
            entry.getValue().setBootstrapBrand(selected ? DefaultBootstrapBrand.PRIMARY : DefaultBootstrapBrand.SECONDARY);
            entry.getValue().setSelected(selected);
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (current != null && (keepExisting || (mode == travelMode && current.getTag() != null
                && current.getTag().equals(TAG_PREFIX + mode.name())))) {
            travelMode = mode;
            return;
        }
        travelMode = mode;
        hideLoading();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, newFragment(mode), TAG_PREFIX + mode.name())
                .commitNowAllowingStateLoss();
    }

    private Fragment newFragment(LineActivity.TravelMode mode) {
        switch (mode) {
            case BUS:
                return BusRouteFragment.newInstance();
            case WALK:
                return WalkingNaviFragment.newInstance();
            case BICYCLE:
                return BikingRouteFragment.newInstance();
            case CAR:
            default:
                return CarRouteFragment.newInstance(from, to, waypoints);
        }
    }

    public final CarRouteFragment getCarRouteFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        return current instanceof CarRouteFragment ? (CarRouteFragment) current : null;
    }

    @Override
    public MapPoint getFrom() {
        return from;
    }

    @Override
    public MapPoint getTo() {
        return to;
    }

    @Override
    public PlanNode getStartPlanNode() {
        return PlanNode.withLocation(PoiMapUtils.toLatLng(from));
    }

    @Override
    public PlanNode getEndPlanNode() {
        return PlanNode.withLocation(PoiMapUtils.toLatLng(to));
    }

    /**
     * A car plan is starting. With auto navigation, the guide starts once its routes are ready.
     */
    @Override
    public void onRoutePlan() {
        if (!autoNavigate) {
            return;
        }
        autoNavigateDeadline = System.currentTimeMillis() + AUTO_NAVIGATE_TIMEOUT_MS;
        handler.removeCallbacks(autoNavigateCheck);
        handler.postDelayed(autoNavigateCheck, AUTO_NAVIGATE_POLL_MS);
    }

    private final Runnable autoNavigateCheck = new Runnable() {
        @Override
        public void run() {
            CarRouteFragment fragment = getCarRouteFragment();
            if (!autoNavigate || fragment == null || isFinishing()) {
                return;
            }
            if (fragment.canAutoStartCarNavi()) {
                // Only the first plan navigates by itself.
                autoNavigate = false;
                fragment.performAutoStartCarNavi();
            } else if (System.currentTimeMillis() < autoNavigateDeadline) {
                handler.postDelayed(this, AUTO_NAVIGATE_POLL_MS);
            }
        }
    };

    /**
     * Real car navigation needs VIP, or a route the caller marked free.
     */
    public boolean canStartRealCarNavi() {
        return MapApplication.getStatic().isVip() || isFreeRoute();
    }

    public boolean isFreeRoute() {
        return freeRoute;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * The car fragment moved its start to the current position; later tabs plan from there too.
     */
    public void syncFromPointForRoute(MapPoint anchored) {
        if (anchored != null) {
            from = anchored;
        }
    }

    public void resumeCarRouteAfterNavReturnNow() {
        CarRouteFragment fragment = getCarRouteFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment.resumeNaviAfterGuideReturn();
        }
    }

    public void recreateCarRouteFragmentWhenNaviReady() {
        CarRouteFragment current = getCarRouteFragment();
        // A fragment that got past the engine check (its map container found) failed otherwise.
        if (isFinishing() || current == null || current.mapContainer != null) {
            return;
        }
        // Waypoints edited on the car page are kept.
        if (current.waypointsList != null) {
            waypoints = new ArrayList<>(current.waypointsList);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, newFragment(LineActivity.TravelMode.CAR), TAG_PREFIX + LineActivity.TravelMode.CAR.name())
                .commitAllowingStateLoss();
    }

    /**
     * A transit guide asked for a walking leg (BusGuideActivity): its ends become the route ends.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BusRouteController.WalkSegment2 segment = BusRouteController.takePendingWalkSegment();
        if (segment == null || segment.end == null) {
            return;
        }
        LatLng start = segment.start;
        MapPoint myLocation = MapApplication.getStatic().getMyLocation();
        if ((!segment.useFixedStart || start == null) && myLocation != null) {
            start = PoiMapUtils.toLatLng(myLocation);
        }
        if (start == null) {
            return;
        }
        from = new MapPoint(from == null ? "" : from.getName(), start.latitude, start.longitude);
        to = new MapPoint(to == null ? "" : to.getName(), segment.end.latitude, segment.end.longitude);
        travelMode = null;
        showMode(LineActivity.TravelMode.WALK, false);
    }

    @Override
    public void onBackPressed() {
        CarRouteFragment fragment = getCarRouteFragment();
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        Intent result = new Intent();
        putWaypoints(result, fragment != null ? fragment.waypointsList : waypoints);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
