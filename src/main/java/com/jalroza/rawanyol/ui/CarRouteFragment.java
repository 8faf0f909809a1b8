/*
 * Plans driving routes from a start through optional waypoints to an end using the navigation SDK.
 * It shows the alternatives as tabs over the SDK map embedded in this layout, lists the
 * turn-by-turn steps of the chosen route and hands off to the guidance activity. Planning is
 * debounced and tagged with a request id; the SDK posts its result to the main-thread handler,
 * which drops results whose id no longer matches and otherwise loads tabs, per-route points and
 * step details into shared fields. Selection, step highlighting and navigation start all read
 * selectedRoute, routePlanItems, routePointsBundle and routeDetails. Lifecycle callbacks pause,
 * resume, detach and reattach the SDK's shared map view, and they skip that work while mapReady is
 * false or the guidance SDK lifecycle is active.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteResultManager;
import com.baidu.navisdk.adapter.struct.BNRouteDetail;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.navi.CarGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.BaseListAdapter;
import app.core.DeviceMode;
import app.core.FontManager;
import app.core.FontSizePrefs;
import app.core.LocaleManager;
import app.core.NavExitLogger;
import app.core.NavKeywords;
import app.core.RemoteApi;
import app.core.RoutePointsLoader;
import app.core.UiDelayer;
import app.data.AppUtils;
import app.data.QrInvite;
import app.map2.MapHost2;
import app.map2.MapPoint;
import app.map2.MapStatusTracker;
import app.map2.PoiMapUtils;
import app.map2.PoiOverlayManager;
import app.map2.RoutePlanHost;
import app.route.detail.RouteDetailAdapter;
import app.route.detail.RouteStepText;
import app.ui.QrResultListener;
import app.ui.QrScanDialog;

/**
 * 汽车路线规划/导航界面
 */
public class CarRouteFragment extends Fragment implements View.OnClickListener, QrResultListener, MapHost2 {

    /**
     * Process-wide flag that is set once the SDK route result manager's onCreate succeeds and
     * cleared by destroyRouteResultManagerForActivity. It keeps onCreate from running again for
     * every fragment instance that builds a view.
     */
    public static boolean routeManagerReady;

    public TextView startNaviButton;
    public TextView routeDetailButton;
    public View stepsPanel;
    public View bottomPanel;
    public TextView stepsTitleView;
    public RecyclerView detailList;
    public RouteDetailAdapter stepsAdapter;
    /**
     * True while the steps panel replaces the bottom panel. Only in this state does selectRoute
     * refresh the step details, and onBackPressed consumes back to return to the tab list.
     */
    public boolean stepsShowing;
    /**
     * Markers for the start and end of the highlighted step segment. removeSegmentMarkers removes
     * them and nulls both fields before each redraw.
     */
    public Marker startMarker;
    public Marker endMarker;
    public View capsuleView;
    public TextView capsuleRoadText;
    public TextView capsuleDistText;
    public FrameLayout mapContainer;
    public ImageView poiLayerIcon;
    public PoiOverlayManager overlayController;
    public MapStatusTracker mapStatusHelper;
    /**
     * Segment whose capsule label is on the map. A non-null value means drawSegment's own status
     * listener is installed, so resumeMapViews leaves that listener in place instead of restoring
     * the tracker.
     */
    public RouteStepText.StepSegment highlightSegment;
    public RecyclerView routePlansList;
    public MapPoint startPoint;
    public MapPoint endPoint;
    public RoutePlanHost routeHost;
    /**
     * Route tabs from the last accepted plan result, or null after a result without a bundle.
     * hasRoutes, the clamping of selectedRoute and the navigation start all read it.
     */
    public ArrayList<BNRoutePlanItem> routePlanItems;
    public DrivingRouteOverlay drivingOverlay;
    /**
     * Debounced planning task posted by routePlan. A non-null value means a plan is about to run,
     * which tryStartNavi treats as not yet ready to launch.
     */
    public Runnable planRunnable;
    /**
     * Set from the moment nodes are handed to the SDK until a result or failure message arrives.
     * While it is set, selections are parked in pendingRoute and hasRoutes reports false.
     */
    public volatile boolean planning;
    /**
     * Guards startNavi against re-entry until the launch, a failure or the polling timeout
     * releases it.
     */
    public volatile boolean navStarting;
    public Runnable navStartRunnable;
    /**
     * Index of the chosen route tab. Code that indexes lists with it clamps out-of-range values to
     * 0 rather than trusting it.
     */
    public int selectedRoute;
    /**
     * Time of the last applied selection. It drives the 550 ms gap that drops repeated clicks on
     * the same tab and delays clicks on other tabs.
     */
    public long lastSelectTime;
    public Runnable selectRunnable;
    public Runnable mapRefreshRunnable;
    //用来放置每个路线的偏好数值
    public HashMap<Integer, Integer> prefIdToValue;
    //用来放置可选的优先级类型的TextView
    public HashMap<Integer, TextView> prefViews;
    /**
     * Adapter position of the highlighted step, or -1 for none. It is reapplied to the steps
     * adapter whenever the details list is refreshed.
     */
    public int highlightedStep = -1;
    /**
     * Whether the base map's own POI labels are on. The custom POI overlay is shown exactly when
     * this is false.
     */
    public boolean poiShown = false;
    public List<MapPoint> waypointsList = new ArrayList<>();
    /**
     * 路线详情列表：[路线索引][步骤索引]
     */
    public ArrayList<ArrayList<BNRouteDetail>> routeDetails = new ArrayList<>();
    /**
     * Route point lists keyed by the route index as a string ("0", "1", ...). applyRouteResult
     * replaces this with the bundle from the SDK result.
     */
    public Bundle routePointsBundle = new Bundle();
    public RouteTabAdapter tabAdapter = new RouteTabAdapter();
    public boolean mapReady = false;
    /**
     * Incremented for every new plan request and every cancel. The handler accepts a result only
     * when pendingPlanId, the id recorded when the request went to the SDK (-1 when none), still
     * equals it.
     */
    public int planRequestId = 0;
    public int pendingPlanId = -1;
    /**
     * A route index requested while planning or while detached, or -1 for none.
     * reselectPendingRoute consumes it after the next result.
     */
    public int pendingRoute = -1;
    /**
     * Example: a second click on tab 1, 200 ms after tab 1 was applied, is dropped by selectRoute.
     * A click on tab 2 at the same moment is posted 350 ms later by selectRouteIndex.
     */
    private static final int ROUTE_SELECT_MIN_GAP_MS = 550;
    /**
     * Debounce for routePlan: only the last request inside a 700 ms window reaches the SDK.
     */
    private static final int PLAN_DEBOUNCE_MS = 700;

    /**
     * Receives the SDK's route-plan messages on the main thread, because it is passed to routePlan
     * as the callback target. It also runs this fragment's delayed tasks, so
     * removeCallbacksAndMessages in onDestroy drops both kinds.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the fragment is detached; no view is touched then.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Message 1002 leads to loading the result. It is dropped when a newer request or
                // a cancel has moved planRequestId past the id recorded at submit, so a slow older
                // plan cannot overwrite the tabs.
                case 1002:
                    if (!isAdded() || pendingPlanId != planRequestId) {
                        return;
                    }
                    planning = false;
                    pendingPlanId = -1;
                    // Order matters here. applyRouteResult fills the tabs and posts the pending
                    // reselection first, and then the refresh re-hides the SDK's own route widgets
                    // that the new result may have brought up.
                    applyRouteResult();
                    scheduleMapRefresh();
                    if (MapApplication.isTablet()) {
                        recenterMap();
                    }
                    getRouteListener();
                    break;
                // Message 1003 ends planning without a result. pendingPlanId is cleared only when
                // it belongs to the current request, so a newer in-flight request keeps its id.
                case 1003:
                    planning = false;
                    if (pendingPlanId == planRequestId) {
                        pendingPlanId = -1;
                    }
                    if (getActivity() != null) {
                        // The string resource is split on its line break. In Ug mode the second
                        // line is shown when present; otherwise the first line is shown.
                        String[] lines = getString(R.string.route_plan_fail_offline_hint).split("\n");
                        String toastText = (MapApplication.getStatic().isUg() && lines.length > 1
                                ? lines[1] : lines[0]).trim();
                        Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //用来区分选中的那一个优先项id
    public int selectedPrefId = -1;

    /**
     * Builds the capsule label. Example: "Road A" with 1500 m gives "Road A · " followed by
     * AppUtils' distance text. A blank name gives only the distance, a length of 0 or less gives
     * only the name, and both missing give "".
     */
    public static String formatRouteSummary(String roadName, double lengthMeters) {
        String name = roadName != null ? roadName.trim() : "";
        String dist = lengthMeters > 0 ? AppUtils.getDistanceText(lengthMeters) : "";
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(dist)) {
            return name + " · " + dist;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return dist;
    }

    /**
     * Prefers the step's own non-negative index for the SDK route-detail highlight. It falls back
     * to the list position when the step is null, reports a negative index or its getter throws.
     */
    public static int indexOrDefault(BNRouteDetail step, int pos) {
        if (step != null) {
            try {
                int index = step.getIndex();
                if (index >= 0) {
                    return index;
                }
            } catch (Throwable ignored) {
            }
        }
        return pos;
    }

    /**
     * 初始化百度导航 RouteResultManager，失败时抛出 Throwable（含 Error）
     */
    public static void initRouteResultManager(Context context) {
        // Guarded by the static flag. If onCreate throws, the flag stays false and the Throwable
        // reaches the caller; in onCreateView that caller falls back to the retry view.
        if (routeManagerReady) {
            return;
        }
        BaiduNaviManagerFactory.getRouteResultManager().onCreate(context);
        routeManagerReady = true;
    }

    /**
     * getRouteInfo is looked up by reflection. A missing method, a throwing call or a non-Bundle
     * value all give null, which applyRouteResult treats as having no result.
     */
    public static Bundle getRouteInfoBundle(IBNRouteResultManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            Object value = manager.getClass().getMethod("getRouteInfo").invoke(manager);
            return value instanceof Bundle ? (Bundle) value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Picks the middle point of the path as the capsule anchor. Example: 5 points give index 2,
     * and 4 points also give index 2. With fewer than two points the segment start is used, which
     * may itself be null.
     */
    public static LatLng midpointOf(RouteStepText.StepSegment segment) {
        if (segment == null) {
            return null;
        }
        if (segment.path != null && segment.path.size() >= 2) {
            return segment.path.get(segment.path.size() / 2);
        }
        return segment.start;
    }

    public static void setPrefLabel(Context ctx, View root, int id, String zh, String ug, String kk) {
        TextView view = root.findViewById(id);
        if (view != null) {
            view.setText(LocaleManager.uiText(ctx, zh, ug, kk));
        }
    }

    /**
     * Reserves map space under the route for the panels. Example: before layout both heights read
     * 0, so on a phone the bottom margin is 220 + 72 + 24 = 316. The left, top and right margins
     * are always 80.
     */
    public static void updateMapPadding(View bottomPanel, View guidePanel) {
        try {
            int panelH = bottomPanel != null ? bottomPanel.getHeight() : 0;
            int guideH = guidePanel != null ? guidePanel.getHeight() : 0;
            if (panelH <= 0) {
                panelH = MapApplication.isTablet() ? 280 : 220;
            }
            if (guideH <= 0) {
                guideH = 72;
            }
            int bottom = panelH + guideH + 24;
            BaiduNaviManagerFactory.getRouteResultSettingManager()
                    .setRouteMargin(80, 80, 80, bottom);
        } catch (Throwable ignored) {
        }
    }

    private CarRouteListener getRouteListener() {
        return null;
    }

    /**
     * Shows a progress toast, forces the SDK to reinitialise, and rebuilds the fragment once the
     * SDK reports ready.
     */
    private void onRetryClicked(boolean ug, View view) {
        if (getContext() != null && getParentFragmentManager() != null) {
            Toast.makeText(getContext(),
                    ug
                            ? "\u0642\u0627\u064a\u062a\u0627 \u064a\u06c8\u0643\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7\u2026"
                            : "\u6b63\u5728\u5237\u65b0\u2026",
                    Toast.LENGTH_SHORT).show();
            MapApplication.getStatic().forceRetryBaiduNaviInit(() -> recreateWhenNaviReady());
        }
    }

    private void showNotReadyToast() {
        String msg = MapApplication.getStatic().isUg()
                ? "\u064a\u0648\u0644 \u0633\u0649\u0633\u062a\u06d0\u0645\u0649\u0633\u0649 \u062a\u06d0\u062e\u0649 \u062a\u06d5\u064a\u064a\u0627\u0631 \u0626\u06d5\u0645\u06d5\u0633\u060c \u0626\u06d5\u067e\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0626\u06d0\u0686\u0649\u067e \u0633\u0649\u0646\u0627\u06ad.\nNavigation not ready. Please restart app from home."
                : "\u8def\u7ebf\u7cfb\u7edf\u672a\u5c31\u7eea\uff0c\u8bf7\u4ece\u9996\u9875\u91cd\u65b0\u6253\u5f00\u5e94\u7528\u3002\nNavigation not ready. Please restart app from home.";
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    private void showRoutePlanError() {
        // Only the first supported ABI is reported in the message.
        String abi = Build.SUPPORTED_ABIS[0];
        String msg;
        if (MapApplication.getStatic().isUg()) {
            msg = "\u064a\u0648\u0644 \u067e\u0649\u0644\u0627\u0646\u0649 \u0645\u06d5\u0633\u0649\u0644\u0649\u0633\u0649 / Route plan error\n\n"
                    + "Baidu SDK native library \u064a\u0648\u0642\nCPU: " + abi;
        } else {
            msg = "\u8def\u7ebf\u89c4\u5212\u9519\u8bef / Route plan error\n\n"
                    + "Baidu SDK native library \u7f3a\u5931\nCPU: " + abi;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Counterpart of initRouteResultManager. It calls onDestroy only when the flag says onCreate
     * ran, swallows SDK errors, and always clears the flag so the next view creation runs onCreate
     * again.
     */
    public static void destroyRouteResultManagerForActivity() {
        if (!routeManagerReady) {
            return;
        }
        try {
            IBNRouteResultManager routeResultManager = BaiduNaviManagerFactory.getRouteResultManager();
            if (routeResultManager != null) {
                routeResultManager.onDestroy();
            }
        } catch (Throwable ignored) {
        }
        routeManagerReady = false;
    }

    private void showRoutePlanException(Exception e) {
        String msg = MapApplication.getStatic().isUg()
                ? "\u064a\u0648\u0644 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0634 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649: " + e.getMessage()
                : "\u8def\u7ebf\u89c4\u5212\u9519\u8bef: " + e.getMessage();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Posted from applyRouteResult; the fragment may already be detached by the time it runs.
     */
    private void reselectPendingRouteIfAdded() {
        if (!isAdded()) {
            return;
        }
        reselectPendingRoute();
    }

    /**
     * Centres the capsule horizontally on the anchor and raises it gap pixels above it, then
     * clamps it 8 px inside the map container. Example: anchor (500, 400), capsule 200×60 and gap
     * 88 give (400, 252); in a container 480 wide, x becomes max(8, min(400, 272)) = 272.
     */
    private void positionCapsule(Point point, int gap) {
        if (!isAdded() || capsuleView == null) {
            return;
        }
        int w = capsuleView.getWidth();
        int h = capsuleView.getHeight();
        // Before its first layout the capsule reports zero size, so it is measured unconstrained
        // to obtain its natural size.
        if (w <= 0 || h <= 0) {
            capsuleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = capsuleView.getMeasuredWidth();
            h = capsuleView.getMeasuredHeight();
        }
        float x = point.x - w / 2f;
        float y = point.y - h - gap;
        if (mapContainer != null) {
            // Because max is applied after min, a capsule wider than the container is pinned to
            // the 8 px left edge.
            float maxX = Math.max(8, Math.min(x, mapContainer.getWidth() - w - 8));
            float maxY = Math.max(8, Math.min(y, mapContainer.getHeight() - h - 8));
            x = maxX;
            y = maxY;
        }
        capsuleView.setX(x);
        capsuleView.setY(y);
    }

    /** 将地图缩放到包含起点、途经点和终点 */
    private void fitRouteBounds() {
        if (!isAdded()) {
            return;
        }
        BaiduMap map = getBaiduMap();
        if (map == null || startPoint == null || endPoint == null) {
            return;
        }
        // With waypoints, the bounding box of start, every waypoint and end is fitted through two
        // corner points that carry only coordinates. Example: start (40, 80), waypoint (42, 79)
        // and end (41, 81) give corners (40, 79) and (42, 81). Without waypoints, start and end
        // are fitted directly.
        if (waypointsList != null && !waypointsList.isEmpty()) {
            double minLat = startPoint.getLat();
            double maxLat = startPoint.getLat();
            double minLon = startPoint.getLon();
            double maxLon = startPoint.getLon();
            for (MapPoint wp : waypointsList) {
                minLat = Math.min(minLat, wp.getLat());
                maxLat = Math.max(maxLat, wp.getLat());
                minLon = Math.min(minLon, wp.getLon());
                maxLon = Math.max(maxLon, wp.getLon());
            }
            minLat = Math.min(minLat, endPoint.getLat());
            maxLat = Math.max(maxLat, endPoint.getLat());
            minLon = Math.min(minLon, endPoint.getLon());
            maxLon = Math.max(maxLon, endPoint.getLon());
            PoiMapUtils.centerAndFit(map, new MapPoint("", minLat, minLon, "", "", null, "", ""),
                    new MapPoint("", maxLat, maxLon, "", "", null, "", ""));
        } else {
            PoiMapUtils.centerAndFit(map, startPoint, endPoint);
        }
    }

    /**
     * Each retry increments the attempt counter, which attachMapWithRetry compares against 10.
     */
    private void scheduleAttachRetry(int attempt) {
        attachMapWithRetry(attempt + 1);
    }

    private void scheduleAttachRetryPortrait(int attempt) {
        attachMapWithRetry(attempt + 1);
    }

    private void showRouteDisplayedToast() {
        String msg = MapApplication.getStatic().isUg()
                ? "\u062a\u0627\u062e\u062a\u0627 \u0626\u06c8\u0633\u0643\u06c8\u0646\u0649\u062f\u06d5 \u064a\u0648\u0644 \u062e\u06d5\u0631\u0649\u062a\u0649\u062f\u06d5 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0644\u062f\u0649\nRoute displayed on map\n\n\u26a0\ufe0f \u062a\u0627\u062e\u062a\u0649\u062f\u0627 \u0626\u06d5\u0645\u06d5\u0644\u0649 \u064a\u0648\u0644 \u064a\u06d0\u062a\u06d5\u0643\u0686\u0649 \u0642\u0648\u0644\u0644\u0627\u0646\u0645\u0627\u064a\u062f\u06c7"
                : "\u8def\u7ebf\u5df2\u5728\u5e73\u677f\u8bbe\u5907\u5730\u56fe\u4e0a\u663e\u793a\nRoute displayed on map\n\n\u26a0\ufe0f \u5e73\u677f\u8bbe\u5907\u4e0d\u652f\u6301\u5b9e\u65f6\u5bfc\u822a";
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the debounced plan only if no newer routePlan call or cancel has bumped planRequestId
     * since this task was posted.
     */
    private void runPlanIfCurrent(int requestId) {
        planRunnable = null;
        if (!isAdded() || requestId != planRequestId) {
            return;
        }
        executeRoutePlan(requestId);
    }

    /**
     * Clearing the field records that no refresh is pending. Each run re-hides the SDK's route
     * widgets.
     */
    private void runMapRefresh() {
        mapRefreshRunnable = null;
        hideMapChrome();
    }

    /**
     * Packs both language variants of each point into the arguments; onCreate rebuilds the
     * MapPoints from these exact keys. The waypoint count is written only when waypoints exist, so
     * otherwise onCreate's default of 0 applies.
     */
    public static CarRouteFragment newInstance(MapPoint startPoint, MapPoint endPoint, List<MapPoint> waypoints) {
        CarRouteFragment fragment = new CarRouteFragment();
        Bundle args = new Bundle();
        args.putParcelable("fromUg", startPoint.getUg());
        args.putParcelable("fromZh", startPoint.getZh());
        args.putParcelable("toUg", endPoint.getUg());
        args.putParcelable("toZh", endPoint.getZh());

        if (waypoints != null && !waypoints.isEmpty()) {
            args.putInt("waypoints", waypoints.size());
            for (int i = 0; i < waypoints.size(); i++) {
                args.putParcelable("waypoint_ug_" + i, waypoints.get(i).getUg());
                args.putParcelable("waypoint_zh_" + i, waypoints.get(i).getZh());
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Polls SDK readiness with a doubling delay. Starting from buildInitFailureView's 8000 ms,
     * checks run about 8, 24 and 56 seconds in; the next request of 64000 ms exceeds
     * scheduleReadyCheck's 60000 ms cap and polling stops. An error from the readiness query
     * counts as not ready.
     */
    private void checkNaviReady(int delay) {
        if (isAdded() && getParentFragmentManager() != null) {
            try {
                if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                    recreateWhenNaviReady();
                    return;
                }
            } catch (Throwable ignored) {
            }
            scheduleReadyCheck(delay * 2);
        }
    }

    /**
     * Called from delayed posts, so the attachment, the adapter, the panel visibility and the
     * database state are all rechecked before notifying.
     */
    private void refreshStepsList() {
        if (isAdded() && stepsAdapter != null && stepsPanel != null
                && stepsPanel.getVisibility() == View.VISIBLE
                && MapApplication.getStatic().isDbReady()) {
            stepsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the field first, so a later selectRouteIndex does not try to cancel a task that has
     * already run.
     */
    private void selectRouteIfCurrent(int index, boolean fromClick) {
        selectRunnable = null;
        selectRoute(index, fromClick);
    }

    /**
     * A non-empty result from the server counts as success; a null or empty result is reported as
     * failure.
     */
    private void onRouteSendResult(String result) {
        if (result != null && !result.isEmpty()) {
            showToast(MapApplication.getStatic().isUg()
                    ? "\u0644\u0649\u0646\u064a\u06d5 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0634 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u0645\u06c7\u06cb\u06d5\u067e\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u064a\u06c6\u062a\u0643\u06d5\u0644\u062f\u0649"
                    : "\u8def\u7ebf\u89c4\u5212\u4fe1\u606f\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT);
        } else {
            showToast(MapApplication.getStatic().isUg()
                    ? "\u0644\u0649\u0646\u064a\u06d5 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0634 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u064a\u06c6\u062a\u0643\u06d5\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e"
                    : "\u53d1\u9001\u8def\u7ebf\u89c4\u5212\u5931\u8d25", Toast.LENGTH_SHORT);
        }
    }

    private void drawCapsuleSafe(BaiduMap map, RouteStepText.StepSegment segment) {
        positionCapsuleForSegment(map, segment);
    }

    /**
     * Fires 2.5 s after startNavi, and only if the start is still in progress.
     */
    private void showPreparingToast() {
        if (!navStarting || !isAdded() || getActivity() == null) {
            return;
        }
        showToast(LocaleManager.uiText(getActivity(),
                "Preparing navigation\u2026",
                "\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u062a\u06d5\u064a\u064a\u0627\u0631\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7\u2026",
                "\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u062f\u0627\u064a\u0649\u0646\u062f\u0627\u0644\u06cb\u062f\u0627\u2026"), Toast.LENGTH_SHORT);
    }

    /**
     * For real navigation the start point may first be moved to the current location fix. That
     * queues a new plan, and tryStartNavi then waits for it.
     */
    private void startNaviWhenReady(boolean isRealCarNavi) {
        if (!isAdded() || getActivity() == null) {
            navStarting = false;
            cancelNaviStart();
            return;
        }
        if (isRealCarNavi) {
            reanchorStartToLocation();
        }
        tryStartNavi(isRealCarNavi, 0);
    }

    /**
     * Failure path of ensureBaiduNaviReady: it releases the navStarting guard so the user can try
     * again.
     */
    private void showNaviNotReady() {
        navStarting = false;
        cancelNaviStart();
        if (isAdded() && getActivity() != null) {
            showToast(LocaleManager.uiText(getActivity(),
                    "Navigation system not ready. Please restart the app.",
                    "\u064a\u0648\u0644 \u0628\u0627\u0634l\u0627\u0634 \u0633\u0649\u0633\u062a\u06d0\u0645\u0649\u0633\u0649 \u062a\u06d5\u064a\u064a\u0627\u0631 \u0626\u06d5\u0645\u06d5\u0633\u060c \u0626\u06d5\u067e\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0648\u0632\u063a\u0649\u062a\u0649\u067e \u0633\u0649\u0646\u0627\u06ad.",
                    "\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0633\u064a\u0633\u062a\u06d5\u0645\u0627\u0633\u0649 \u062f\u0627\u064a\u0649\u0646 \u06d5\u0645\u06d5\u0633\u060c \u0628\u0627\u0639\u062f\u0627\u0631\u0644\u0627\u0645\u0627\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0648\u0632\u063a\u0649\u062a\u0649\u067e \u0633\u0649\u0646\u0627\u06ad."),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Each retry adds 200 ms to the elapsed counter, matching the 200 ms post delay, so the 15000
     * ms limit in tryStartNavi tracks wall time roughly.
     */
    private void retryStartNavi(boolean isRealCarNavi, int elapsedMs) {
        tryStartNavi(isRealCarNavi, elapsedMs + 200);
    }

    /**
     * Applies a selection that arrived during planning, or keeps the current one. Example:
     * pendingRoute 2 with only two routes in the new result falls back to route 0, and
     * pendingRoute -1 reuses selectedRoute. Nothing is selected when the result has no tabs.
     */
    public final void reselectPendingRoute() {
        int index = pendingRoute >= 0 ? pendingRoute : selectedRoute;
        pendingRoute = -1;
        if (routePlanItems != null && !routePlanItems.isEmpty()) {
            if (index >= 0 && index < routePlanItems.size()) {
                selectedRoute = index;
            } else {
                selectedRoute = 0;
            }
            selectRoute(selectedRoute, false);
        }
    }

    /**
     * Resolves the map segment for the tapped step from the selected route's details and point
     * list. It then closes the steps panel so the map is visible and draws the segment. Without
     * usable geometry the highlight is left unchanged and a toast is shown.
     */
    public final void onStepClicked(BNRouteDetail step, int pos) {
        if (!isAdded()) {
            return;
        }
        ArrayList<BNRouteDetail> arrayList = currentRouteDetails();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        ArrayList<LatLng> points = currentRoutePoints();
        RouteStepText.StepSegment segment = RouteStepText.resolveStepSegment(
                step, pos, arrayList.size(), startPoint, endPoint, points, arrayList);
        if (segment != null && !segment.path.isEmpty()) {
            highlightedStep = pos;
            if (stepsAdapter != null) {
                stepsAdapter.setHighlightPosition(pos);
            }
            showRouteList();
            drawSegment(step, pos, segment);
            return;
        }
        showToast(LocaleManager.uiText(getActivity(), "Location not available for this step",
                "\u0628\u06c7 \u0642\u06d5\u062f\u06d5\u0645\u0646\u0649\u06ad \u0626\u0648\u0631\u0646\u0649 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649",
                "\u0628\u06c7 \u0642adam\u0646\u0649\u06ad \u0648\u0631\u0646\u0649 \u062a\u0627\u0628\u0649\u0644\u0645\u0627\u062f\u0649"),
                Toast.LENGTH_SHORT);
    }

    /**
     * Rebuilt on each configuration change. The horizontal manager forces each tab to a third of
     * the list width, so a 1080 px list gives 360 px tabs. Reverse layout places the first tab at
     * the far end.
     */
    public final void updateLayoutManager() {
        if (routePlansList == null || getActivity() == null) {
            return;
        }
        LinearLayoutManager layoutManager;
        if (useHorizontalLayout()) {
            layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                    // 横向：每个路线选项占总宽度的 1/3
                    lp.width = getWidth() / 3;
                    return true;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        layoutManager.setReverseLayout(true);
        routePlansList.setLayoutManager(layoutManager);
    }

    public final void pauseMapStatusHelper() {
        if (mapStatusHelper != null) {
            mapStatusHelper.pause();
        }
    }

    /**
     * Panel heights are zero before layout, so the margin is computed after the first layout pass
     * and again 300 ms later. Without a bottom panel it runs at once using updateMapPadding's
     * fallback heights.
     */
    public final void schedulePanelMargin(View view) {
        View bottomPanel = view.findViewById(R.id.car_route_bottom_panel);
        View guidePanel = view.findViewById(R.id.guideButtonPanel);
        Runnable margin = () -> updateMapPadding(bottomPanel, guidePanel);
        if (bottomPanel != null) {
            bottomPanel.post(margin);
            bottomPanel.postDelayed(margin, 300);
        } else {
            margin.run();
        }
    }

    /**
     * Runs only while the capsule is visible. The map projection turns the segment midpoint into
     * screen pixels, and the capsule is positioned 44 dp above that point on the next UI pass.
     */
    public final void positionCapsuleForSegment(BaiduMap map, RouteStepText.StepSegment segment) {
        if (!isAdded() || capsuleView == null || map == null || segment == null) {
            return;
        }
        if (capsuleView.getVisibility() != View.VISIBLE) {
            return;
        }
        LatLng mid = midpointOf(segment);
        if (mid == null) {
            return;
        }
        Projection projection = map.getProjection();
        if (projection == null) {
            return;
        }
        Point point = projection.toScreenLocation(mid);
        int gap = (int) (getResources().getDisplayMetrics().density * 44);
        capsuleView.post(() -> positionCapsule(point, gap));
    }

    /**
     * Tells the SDK to show the route detail for this step. SDK errors are ignored so that a
     * failing highlight does not stop marker drawing.
     */
    public final void applyRouteDetailView(BNRouteDetail step, int pos) {
        try {
            BNRouteGuider.getInstance().setViewSegmentStatus(true);
            BNMapController.getInstance().setRouteDetailIndex(indexOrDefault(step, pos));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The default 1 is the value mapped to the smart preference button in onCreateView, so a fresh
     * install selects that button.
     */
    public final int readRoutePref() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        return pref.getInt("routePref", 1);
    }

    /**
     * While planning or detached, the index is only parked in pendingRoute and applied later by
     * reselectPendingRoute. A repeated click on the same tab within 550 ms is dropped.
     */
    public final void selectRoute(int index, boolean fromClick) {
        if (!isAdded() || planning) {
            pendingRoute = index;
            return;
        }
        if (fromClick && index == selectedRoute && System.currentTimeMillis() - lastSelectTime < ROUTE_SELECT_MIN_GAP_MS) {
            return;
        }
        try {
            // The SDK highlights the route first, and then the tab colours, the shared route
            // points and the drawn overlay are updated to match. Any SDK failure leaves
            // selectedRoute and lastSelectTime unchanged.
            BaiduNaviManagerFactory.getRouteResultManager().selectRoute(index);
            try {
                BaiduNaviManagerFactory.getRouteResultManager().fullView();
            } catch (Throwable ignored) {
            }
            selectedRoute = index;
            lastSelectTime = System.currentTimeMillis();
            if (tabAdapter != null) {
                tabAdapter.setActive(index);
            }
            // RoutePointsLoader receives both the index and the bundle before
            // applyToMapApplication, so the published points belong to the chosen route.
            RoutePointsLoader.setSelectedRouteIndex(index);
            RoutePointsLoader.setRoutePointsBundle(routePointsBundle);
            RoutePointsLoader.applyToMapApplication();
            drawRouteOverlay(index);
            if (stepsShowing) {
                refreshRouteDetails();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Detaching and attaching the fragment reruns onCreateView. This is how a fragment that showed
     * the retry view gets a real map once the SDK is ready.
     */
    public final void reattachFragment() {
        if (getParentFragmentManager() == null) {
            return;
        }
        getParentFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commitAllowingStateLoss();
    }

    /**
     * Prefers letting RouteActivity rebuild the fragment; in other hosts it falls back to the same
     * detach/attach cycle as reattachFragment. It returns early when detached, since the readiness
     * callbacks can fire late.
     */
    public final void recreateWhenNaviReady() {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity instanceof RouteActivity) {
            activity.runOnUiThread(((RouteActivity) activity)::recreateCarRouteFragmentWhenNaviReady);
            return;
        }
        if (getParentFragmentManager() != null) {
            getParentFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commitAllowingStateLoss();
        }
    }

    /** 导航 SDK 未就绪时显示的提示与重试界面 */
    public final View buildInitFailureView(Context context) {
        // Built in code, without inflating a layout. Building it also starts two recovery paths:
        // an SDK readiness callback and the doubling readiness poll that begins at 8 s.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.setGravity(Gravity.CENTER);
        boolean ug = MapApplication.getStatic().isUg();
        TextView messageView = new TextView(context);
        messageView.setText(ug
                ? "\u064a\u0648\u0644 \u0633\u0649\u0633\u062a\u06d0\u0645\u0649\u0633\u0649 \u0642\u0648\u0632\u063a\u0649\u062a\u0649\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7\nNavigation initializing..."
                : "\u8def\u7ebf\u7cfb\u7edf\u542f\u52a8\u4e2d\nNavigation initializing...");
        messageView.setPadding(0, 0, 0, 12);
        layout.addView(messageView);
        TextView hintView = new TextView(context);
        hintView.setTextSize(12f);
        hintView.setTextColor(0xFF666666);
        hintView.setPadding(0, 0, 0, 24);
        hintView.setText(ug
                ? "\u0626\u06d5\u06af\u06d5\u0631 \u0643\u06c6\u067e \u0642\u06d0\u062a\u0649\u0645 \u00ab\u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u00bb \u0628\u0627\u0633\u0642\u0627\u0646\u062f\u0649\u0646 \u0643\u06d0\u064a\u0649\u0646\u0645\u06c7 \u0628\u06c7 \u0643\u06c6\u0631\u06c8\u0646\u0649\u06cb\u0627\u062a\u0642\u0627\u0646 \u0628\u0648\u0644\u0633\u0627\u060c \u0626\u06d5\u067e\u0646\u0649 \u062a\u0627\u0642\u0649\u067e \u0642\u0627\u064a\u062a\u0627 \u0626\u06d0\u0686\u0649\u06ad."
                : "\u82e5\u591a\u6b21\u70b9\u51fb\u300c\u91cd\u8bd5\u300d\u540e\u4ecd\u89c1\u6b64\u63d0\u793a\uff0c\u8bf7\u5173\u95ed\u5e94\u7528\u540e\u91cd\u65b0\u6253\u5f00\u3002");
        layout.addView(hintView);
        TextView retryButton = new TextView(context);
        retryButton.setText(ug ? "\u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627 / Retry" : "\u91cd\u8bd5 / Retry");
        retryButton.setPadding(32, 16, 32, 16);
        retryButton.setBackgroundColor(0xFF2196F3);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setOnClickListener(v -> onRetryClicked(ug, v));
        layout.addView(retryButton);
        layout.setMinimumHeight(200);
        // Either path may end in recreateWhenNaviReady once the SDK reports ready.
        MapApplication.getStatic().ensureBaiduNaviReady(() -> recreateWhenNaviReady());
        scheduleReadyCheck(8000);
        return layout;
    }

    /**
     * Sets the steps title to the selected route's distance and travel time, with the index
     * clamped to 0. It then creates the adapter on first use, or feeds it the current steps,
     * endpoints and highlight. Nothing happens while no step details are loaded.
     */
    public final void refreshRouteDetails() {
        if (!isAdded() || detailList == null) {
            return;
        }
        ArrayList<BNRouteDetail> arrayList = currentRouteDetails();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        if (stepsTitleView != null && routePlanItems != null && !routePlanItems.isEmpty()) {
            int idx = selectedRoute >= 0 && selectedRoute < routePlanItems.size() ? selectedRoute : 0;
            BNRoutePlanItem item = routePlanItems.get(idx);
            stepsTitleView.setText(AppUtils.getDistanceText(item.getLength())
                    + "  ·  "
                    + AppUtils.getTimeText(getActivity(), (int) item.getPassTime()));
        }
        if (stepsAdapter == null) {
            stepsAdapter = new RouteDetailAdapter(getActivity(), arrayList);
            stepsAdapter.setEndpoints(startPoint, endPoint);
            stepsAdapter.setOnStepClickListener((step, index) -> onStepClicked(step, index));
            detailList.setAdapter(stepsAdapter);
        } else {
            stepsAdapter.setEndpoints(startPoint, endPoint);
            stepsAdapter.updateItems(arrayList);
            stepsAdapter.setHighlightPosition(highlightedStep);
        }
        // Follow-up notifications at 400, 1200 and 2800 ms redraw the rows once the app database
        // reports ready.
        scheduleListRefresh();
    }

    /**
     * 真实导航需 VIP 或免费路线
     */
    public final boolean canStartRealNavi() {
        // When RouteActivity is the host it decides; otherwise VIP status or a free-route host
        // allows real navigation.
        FragmentActivity activity = getActivity();
        if (activity instanceof RouteActivity) {
            return ((RouteActivity) activity).canStartRealCarNavi();
        }
        return MapApplication.getStatic().isVip() || isFreeRouteActivity();
    }

    /**
     * The status listener is removed first, so no map callback reaches the helper or the overlay
     * after they are released.
     */
    public final void releaseMapResources() {
        BaiduMap map = getBaiduMap();
        if (map != null) {
            try {
                map.setOnMapStatusChangeListener(null);
            } catch (Throwable ignored) {
            }
        }
        if (mapStatusHelper != null) {
            mapStatusHelper.release();
            mapStatusHelper = null;
        }
        if (overlayController != null) {
            overlayController.clear();
            overlayController = null;
        }
        poiLayerIcon = null;
    }

    /**
     * Removes the pending preparing toast task. It is called on every exit from the navigation
     * start flow.
     */
    public final void cancelNaviStart() {
        if (navStartRunnable != null) {
            handler.removeCallbacks(navStartRunnable);
            navStartRunnable = null;
        }
    }

    public final void removeSegmentMarkers() {
        if (startMarker != null) {
            try {
                startMarker.remove();
            } catch (Throwable ignored) {
            }
            startMarker = null;
        }
        if (endMarker != null) {
            try {
                endMarker.remove();
            } catch (Throwable ignored) {
            }
            endMarker = null;
        }
    }

    /**
     * Undoes everything drawSegment adds: the markers, the capsule, the SDK route-detail highlight
     * and the list highlight. hideCapsule also restores the tracker as status listener.
     */
    public final void resetSegmentHighlight() {
        removeSegmentMarkers();
        hideCapsule(getBaiduMap());
        clearRouteDetailIndex();
        highlightedStep = -1;
        if (stepsAdapter != null) {
            stepsAdapter.setHighlightPosition(-1);
        }
    }

    public final void clearRouteDetailIndex() {
        try {
            BNMapController.getInstance().resetRouteDetailIndex();
            BNRouteGuider.getInstance().setViewSegmentStatus(false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Puts the SDK map back into this fragment's container. For up to 10 attempts it waits in
     * short steps while the guidance screen still owns the SDK lifecycle, or while a phone is
     * still in landscape. With the guidance lifecycle still active after that, it gives up. A
     * fragment without a map is rebuilt instead.
     */
    public final void attachMapWithRetry(int attempt) {
        if (!isAdded() || getContext() == null) {
            return;
        }
        if (CarGuideActivity.isGuideSdkLifecycleActive()) {
            if (attempt < 10) {
                View v = getView();
                if (v != null) {
                    v.postDelayed(() -> scheduleAttachRetry(attempt), MapApplication.isTablet() ? 220 : 130);
                }
            }
            return;
        }
        if (!MapApplication.isTablet()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && attempt < 10) {
            View v = getView();
            if (v != null) {
                NavExitLogger.w("fragment_wait_portrait", "attempt=" + attempt);
                v.postDelayed(() -> scheduleAttachRetryPortrait(attempt), 180);
                return;
            }
        }
        if (DeviceMode.skipBaiduNativeNavi(requireContext())) return;
        if (!mapReady) {
            reattachFragment();
            return;
        }
        View root = getView();
        if (root == null) return;
        View holderView = root.findViewById(R.id.map_container);
        if (!(holderView instanceof ViewGroup)) return;
        ViewGroup holder = (ViewGroup) holderView;
        try {
            NavExitLogger.i("map_attach_start",
                    "orient=" + NavExitLogger.orientLabel(getResources().getConfiguration().orientation)
                            + " attempt=" + attempt);
            // The route result manager is created before resuming. The map view is removed from
            // any previous parent before being attached to this holder, because a view can have
            // only one parent.
            initRouteResultManager(requireContext());
            detachMapView();
            BaiduNaviManagerFactory.getMapManager().attach(holder);
            BaiduNaviManagerFactory.getMapManager().onResume();
            BaiduNaviManagerFactory.getRouteResultManager().onResume();
            holder.setVisibility(View.VISIBLE);
            holder.requestLayout();
            // Reapplies the saved selection, clamped to 0 when the tab list has shrunk. With no
            // tabs it shows the full route view instead. POI overlay setup follows after 300 ms.
            int sel = selectedRoute >= 0 ? selectedRoute : 0;
            if (tabAdapter != null && tabAdapter.getItemCount() > 0) {
                selectRoute(sel >= tabAdapter.getItemCount() ? 0 : sel, false);
            } else {
                try {
                    BaiduNaviManagerFactory.getRouteResultManager().fullView();
                } catch (Throwable ignored) {
                }
            }
            View v = getView();
            if (v != null) {
                v.postDelayed(() -> ensureMapOverlay(), 300);
            }
        } catch (Throwable t) {
            NavExitLogger.e("map_attach_failed", t);
            reattachFragment();
        }
    }

    /** 分离 SDK MapView */
    public final void detachMapView() {
        // SDK errors are swallowed so that teardown and reattachment can continue.
        try {
            View mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
            if (mapView != null && mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * After a resume, the tracker is re-registered as status listener unless a highlighted
     * segment's own listener is active. POIs for the current view are then redrawn. If the tracker
     * was never created, the overlay is built instead.
     */
    public final void resumeMapViews() {
        if (!mapReady || !isAdded()) {
            return;
        }
        if (mapStatusHelper != null) {
            BaiduMap map = getBaiduMap();
            if (map != null && highlightSegment == null) {
                attachStatusListener(map);
            }
            mapStatusHelper.resume();
            if (overlayController != null) {
                overlayController.drawForCurrent();
            }
        } else {
            ensureMapOverlay();
        }
    }

    /**
     * Re-hides the SDK's route widgets at 0, 350 and 1000 ms by posting one task three times. A
     * new call first removes every pending post of the previous task.
     */
    public final void scheduleMapRefresh() {
        if (!mapReady || !isAdded()) {
            return;
        }
        if (mapRefreshRunnable != null) {
            handler.removeCallbacks(mapRefreshRunnable);
        }
        mapRefreshRunnable = () -> runMapRefresh();
        handler.post(mapRefreshRunnable);
        handler.postDelayed(mapRefreshRunnable, 350);
        handler.postDelayed(mapRefreshRunnable, 1000);
    }

    /**
     * @param requestId {@link #planRequestId} at scheduling time; SDK callback checks {@link #pendingPlanId}.
     */
    public final void executeRoutePlan(int requestId) {
        // Nodes go to the SDK in the order start, waypoints, end, with the plan type taken from
        // the selected preference button. The host is told a plan is starting before the readiness
        // check.
        int routePlanType = prefIdToValue.get(selectedPrefId);
        routeHost.onRoutePlan();
        List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
        nodes.add(PoiMapUtils.toBNRoutePlanNode(startPoint));
        if (waypointsList != null) {
            for (MapPoint wp : waypointsList) {
                nodes.add(PoiMapUtils.toBNRoutePlanNode(wp));
            }
        }
        nodes.add(PoiMapUtils.toBNRoutePlanNode(endPoint));
        try {
            boolean inited;
            try {
                inited = BaiduNaviManagerFactory.getBaiduNaviManager().isInited();
            } catch (Exception e) {
                inited = false;
            }
            // An uninitialised SDK leaves planning false and pendingPlanId unchanged, so no result
            // is awaited.
            if (!inited) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showNotReadyToast());
                }
                return;
            }
            // A running cruise session and the location controller are stopped before planning.
            if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
                BaiduNaviManagerFactory.getCruiserManager().stopCruise();
                LocationController.getInstance().stopLocation();
            }
            // Both fields are set before routePlan, so the handler's id check matches the message
            // this call produces.
            planning = true;
            pendingPlanId = requestId;
            BaiduNaviManagerFactory.getRoutePlanManager().routePlan(nodes, routePlanType, null, handler);
        } catch (UnsatisfiedLinkError e) {
            planning = false;
            pendingPlanId = -1;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showRoutePlanError());
            }
        } catch (Exception e) {
            planning = false;
            pendingPlanId = -1;
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showRoutePlanException(e));
            }
        }
    }

    /** 延迟检查导航 SDK 是否就绪，间隔每次翻倍 */
    public final void scheduleReadyCheck(int delay) {
        // Caps the doubling: delays above 60000 ms are not scheduled, and a detached fragment also
        // ends the chain.
        if (delay <= 60000 && isAdded()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> checkNaviReady(delay), delay);
        }
    }

    /**
     * Returns the step list for the selected route, falling back to route 0 when the index is out
     * of range, or null before any details are loaded.
     */
    public final ArrayList<BNRouteDetail> currentRouteDetails() {
        if (routeDetails.isEmpty()) {
            return null;
        }
        int index = selectedRoute >= 0 && selectedRoute < routeDetails.size() ? selectedRoute : 0;
        return routeDetails.get(index);
    }

    /** 延迟多次刷新步骤列表 */
    public final void scheduleListRefresh() {
        if (!isAdded() || stepsAdapter == null || getActivity() == null) {
            return;
        }
        // Posts go to a new handler on the activity's main looper, so the fragment handler's
        // cleanup in onDestroy does not remove them; refreshStepsList rechecks isAdded instead.
        Handler h = getActivity().getMainLooper() != null ? new Handler(getActivity().getMainLooper()) : null;
        if (h == null) {
            return;
        }
        long[] delays = {400, 1200, 2800};
        for (long d : delays) {
            h.postDelayed(() -> refreshStepsList(), d);
        }
    }

    /**
     * Points for the selected route, clamped like currentRouteDetails but against routePlanItems.
     * Returns null when there is no result or the list cannot be read.
     */
    public final ArrayList<LatLng> currentRoutePoints() {
        if (routePointsBundle == null || routePlanItems == null || routePlanItems.isEmpty()) {
            return null;
        }
        int index = selectedRoute >= 0 && selectedRoute < routePlanItems.size() ? selectedRoute : 0;
        try {
            return routePointsBundle.getParcelableArrayList(String.valueOf(index));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Entry point for tab clicks, SDK route clicks and voice ordinals. selectedRoute is set at
     * once. While planning, only the tab colour changes and the index waits in pendingRoute.
     * Otherwise the selection is posted after a delay that keeps it 550 ms after the previous one.
     * Example: 200 ms since the last selection gives a 350 ms delay, and a non-click selection
     * runs at once.
     */
    public final void selectRouteIndex(int index, boolean fromClick) {
        if (!isAdded() || index < 0) {
            return;
        }
        selectedRoute = index;
        if (planning) {
            pendingRoute = index;
            if (fromClick && tabAdapter != null) {
                tabAdapter.setActive(index);
            }
            return;
        }
        if (selectRunnable != null) {
            handler.removeCallbacks(selectRunnable);
        }
        selectRunnable = () -> selectRouteIfCurrent(index, fromClick);
        long delay = 0;
        long elapsed = System.currentTimeMillis() - lastSelectTime;
        if (fromClick && elapsed < ROUTE_SELECT_MIN_GAP_MS) {
            delay = ROUTE_SELECT_MIN_GAP_MS - elapsed;
        }
        handler.postDelayed(selectRunnable, delay);
    }

    /**
     * Clearing highlightSegment records that no segment is shown, and re-registering the tracker
     * replaces drawSegment's listener.
     */
    public final void hideCapsule(BaiduMap map) {
        highlightSegment = null;
        if (capsuleView != null) {
            capsuleView.setVisibility(View.GONE);
        }
        if (map != null) {
            attachStatusListener(map);
        }
    }

    /** 通过扫码将当前路线发送给对方 */
    public final void shareRouteByQr(String code) {
        // Sends the current start and end to the device behind a scanned invite. Nothing is sent
        // without both endpoints, and every failure shows a toast.
        try {
            QrInvite invite = QrInvite.parse(code);
            if (invite == null) {
                showToast(MapApplication.getStatic().isUg()
                        ? "QR \u0643\u0648\u062f \u0641\u0648\u0631\u0645\u0627\u062a\u0649 \u062e\u0627\u062a\u0627"
                        : "\u4e8c\u7ef4\u7801\u683c\u5f0f\u9519\u8bef", Toast.LENGTH_SHORT);
                return;
            }
            // When ago() exceeds 913, a warning toast is shown, but sending still continues.
            if (invite.ago() > 913) {
                showToast(MapApplication.getStatic().isUg()
                        ? invite.ago()
                        + " \u0633\u06d0\u0643\u06c7\u0646\u062a \u0626\u0649\u0646\u0627\u06cb\u06d5\u062a\u0633\u0649\u0632\u060c \u0644\u06d0\u0643\u0649\u0646 \u0626\u06c7\u0686\u06c7\u0631 \u064a\u06c6\u062a\u0643\u0649\u0644\u0649\u062f\u06c7"
                        : invite.ago() + " \u79d2\u5df2\u8fc7\u671f\uff0c\u4f46\u7ee7\u7eed\u53d1\u9001", Toast.LENGTH_SHORT);
            }
            if (startPoint != null && endPoint != null) {
                RemoteApi.shareByScan(startPoint, endPoint, invite, result -> onRouteSendResult(result));
                return;
            }
            showToast(MapApplication.getStatic().isUg()
                    ? "\u0626\u0648\u0631\u06c7\u0646 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649\u060c \u0644\u0649\u0646\u064a\u06d5 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0634 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u064a\u06c6\u062a\u0643\u06d5\u0644\u0645\u06d5\u064a\u062f\u06c7"
                    : "\u4f4d\u7f6e\u4fe1\u606f\u7f3a\u5931\uff0c\u65e0\u6cd5\u53d1\u9001\u8def\u7ebf\u89c4\u5212", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            showToast(MapApplication.getStatic().isUg()
                    ? "\u0644\u0649\u0646\u064a\u06d5 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0634 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u064a\u06c6\u062a\u0643\u06d5\u0634 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649: "
                    + e.getMessage() : "\u53d1\u9001\u8def\u7ebf\u89c4\u5212\u5931\u8d25: " + e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the tab panel and hides the steps. It is also called before each plan, so steps from
     * an older plan are not left on screen.
     */
    public final void showRouteList() {
        if (stepsPanel != null) {
            stepsPanel.setVisibility(View.GONE);
        }
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        stepsShowing = false;
        updateStepsButton();
    }

    public final void attachStatusListener(BaiduMap map) {
        if (map != null && mapStatusHelper != null) {
            map.setOnMapStatusChangeListener(mapStatusHelper);
        }
    }

    /**
     * Recursive: each matching view is hidden, and the walk still descends into it, so nested
     * matches are hidden too.
     */
    public final void hideTabViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isRouteTabView(child)) {
                child.setVisibility(View.GONE);
            }
            if (child instanceof ViewGroup) {
                hideTabViews((ViewGroup) child);
            }
        }
    }

    /**
     * Runs only with an attached map. It hides every view inside the SDK map view whose resource
     * name matches isRouteTabView.
     */
    public final void hideMapChrome() {
        if (!mapReady || !isAdded()) {
            return;
        }
        MapView mapView;
        try {
            mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        } catch (Throwable t) {
            return;
        }
        if (!(mapView instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) mapView;
        hideTabViews(root);
    }

    /**
     * 取消上一个按钮的高亮，并高亮现在选中的按钮
     *
     * @param lastSelectedId 上一个按钮的id
     * @param selectedId     当前选中的id
     */
    public final void highlightPrefButton(int lastSelectedId, int selectedId) {
        // -1 means there is no previous button, as on the first call from onActivityCreated.
        if (lastSelectedId > -1) {
            TextView lastView = prefViews.get(lastSelectedId);
            if (lastView != null) {
                lastView.setBackground(getResources().getDrawable(R.drawable.rounded));
                lastView.setTextColor(Color.BLACK);
            }
        }
        TextView prefView = prefViews.get(selectedId);
        if (prefView != null) {
            prefView.setBackground(getResources().getDrawable(R.drawable.rounded_blue));
            prefView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Loads a new plan from the SDK bundle: tab items, per-route points and per-route step
     * details. Route 0's points are published, the tab list is refilled, and reselection of the
     * pending or current route is posted for after the list updates.
     */
    public final void applyRouteResult() {
        if (!isAdded()) {
            return;
        }
        BaiduNaviManagerFactory.getCommonSettingManager().setViaPointCount(16);
        ArrayList<BNRoutePlanItem> planItemsList = new ArrayList<>();
        Bundle bundle = getRouteInfoBundle(BaiduNaviManagerFactory.getRouteResultManager());
        // With no result bundle the tab list and stored routes are emptied, so no routes from an
        // older plan stay selectable.
        if (bundle == null) {
            routePlanItems = null;
            routeDetails.clear();
            tabAdapter.updateItemList(planItemsList);
            return;
        }
        // "info_tab" holds the tab items, and "info_route_point" holds the per-route points keyed
        // by index string.
        routePlanItems = bundle.getParcelableArrayList("info_tab");
        routePointsBundle = bundle.getBundle("info_route_point");
        loadRouteDetails(bundle);
        RoutePointsLoader.setRoutePointsBundle(routePointsBundle);
        RoutePointsLoader.setSelectedRouteIndex(0);
        RoutePointsLoader.applyToMapApplication();
        if (routePlanItems != null) {
            planItemsList.addAll(routePlanItems);
        }
        tabAdapter.updateItemList(planItemsList);
        // Posted, so the reselection runs after the list has taken the new items.
        routePlansList.post(() -> reselectPendingRouteIfAdded());
    }

    /**
     * Created once per map. The base POI labels are on except in Ug mode, the custom overlay shows
     * when they are off, and the status tracker that feeds the overlay is registered. While the
     * SDK map is not yet available, it retries every 200 ms.
     */
    public final void ensureMapOverlay() {
        if (!mapReady || !isAdded()) {
            return;
        }
        BaiduMap map = getBaiduMap();
        if (map == null) {
            View v = getView();
            if (v != null) {
                v.postDelayed(() -> ensureMapOverlay(), 200);
            }
            return;
        }
        if (overlayController == null) {
            map.showMapPoi(poiShown = !MapApplication.getStatic().isUg());
            overlayController = new PoiOverlayManager(this);
            overlayController.setShow(!poiShown);
            mapStatusHelper = new MapStatusTracker(overlayController);
            attachStatusListener(map);
            mapStatusHelper.resume();
            updatePoiIcon();
        }
    }

    /**
     * Registers a listener for recalculation by via point whose three callbacks take no action.
     */
    public final void setCalcRouteListener() {
        BaiduNaviManagerFactory.getRouteResultManager()
                .setCalcRouteByViaListener(new IBNRouteResultManager.ICalcRouteByViaListener() {
                    @Override
                    public void onFailed(int errorCode) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    public final boolean isGuideSdkActive() {
        return CarGuideActivity.isGuideSdkLifecycleActive();
    }

    public final boolean isFreeRouteActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof RouteActivity && ((RouteActivity) activity).isFreeRoute();
    }

    /**
     * Views without an id, or whose id has no resource entry name, never match.
     */
    public final boolean isRouteTabView(View view) {
        if (view.getId() == View.NO_ID) {
            return false;
        }
        try {
            String name = view.getResources().getResourceEntryName(view.getId());
            return name.contains("route_tab") || name.contains("route_tabs")
                    || name.contains("route_sort") || name.contains("route_result_page_bottom")
                    || name.contains("route_result_route");
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * Routes count only when no plan is running, so tabs from the previous plan are not used while
     * a new one runs.
     */
    public final boolean hasRoutes() {
        return !planning && routePlanItems != null && !routePlanItems.isEmpty();
    }

    public final boolean useHorizontalLayout() {
        return true;
    }

    public final boolean isVideoRoute() {
        FragmentActivity activity = getActivity();
        return activity instanceof RouteActivity && ((RouteActivity) activity).isVideo();
    }

    /**
     * 是否为平板横屏模式
     */
    public final boolean isTabletLandscape() {
        // Also chooses the tab item layout in RouteTabAdapter.getItemViewType.
        return MapApplication.isTablet()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Clears any step highlight, then redraws the polyline for the given route from
     * routePointsBundle, turning each point into a route node. A copy of the points is published
     * to MapApplication. The overlay object is reused, so removeFromMap drops the previous route
     * first.
     */
    public final void drawRouteOverlay(int index) {
        if (!isAdded()) {
            return;
        }
        resetSegmentHighlight();
        BaiduMap map = getBaiduMap();
        if (map == null) {
            return;
        }
        if (drivingOverlay == null) {
            drivingOverlay = new DrivingRouteOverlay(map);
        }
        drivingOverlay.removeFromMap();
        if (routePointsBundle == null) {
            return;
        }
        ArrayList<LatLng> points = routePointsBundle.getParcelableArrayList(String.valueOf(index));
        DrivingRouteLine routeLine = new DrivingRouteLine();
        ArrayList<RouteNode> nodes = new ArrayList<RouteNode>();
        for (LatLng point : points) {
            RouteNode node = new RouteNode();
            node.setLocation(point);
            nodes.add(node);
        }
        routeLine.setWayPoints(nodes);
        drivingOverlay.setData(routeLine);
        drivingOverlay.addToMap();
        // 将路线点同步到 MapApplication
        MapApplication.getStatic().setCurrentRoutePoints(new ArrayList<>(points));
    }

    /**
     * The label is the road name plus the segment length; when neither yields text, the capsule is
     * hidden instead. The distance view is hidden because the length is already in the label.
     * highlightSegment is set before positioning, since the status listener repositions from that
     * field.
     */
    public final void showCapsule(BaiduMap map, BNRouteDetail step, int index, RouteStepText.StepSegment segment) {
        if (!isAdded() || capsuleView == null || capsuleRoadText == null || step == null
                || segment == null) {
            return;
        }
        ArrayList<BNRouteDetail> arrayList = currentRouteDetails();
        if (arrayList == null || arrayList.isEmpty()) {
            hideCapsule(map);
            return;
        }
        String name = RouteStepText.buildMapCapsuleRoadName(
                step, index, arrayList.size(), startPoint, endPoint, arrayList);
        if (name != null) {
            name = name.trim();
        } else {
            name = "";
        }
        String label = formatRouteSummary(name, segment.lengthMeters);
        if (TextUtils.isEmpty(label)) {
            hideCapsule(map);
            return;
        }
        capsuleRoadText.setText(label);
        capsuleRoadText.setVisibility(View.VISIBLE);
        if (capsuleDistText != null) {
            capsuleDistText.setVisibility(View.GONE);
        }
        highlightSegment = segment;
        capsuleView.setVisibility(View.VISIBLE);
        positionCapsuleForSegment(map, segment);
    }

    /**
     * Opens the steps panel only when routes and step details for the selected route both exist;
     * otherwise a toast reports the empty list.
     */
    public final void showRouteSteps() {
        if (!isAdded() || stepsPanel == null) {
            return;
        }
        if (routePlanItems == null || routePlanItems.isEmpty()) {
            showToast(getString(R.string.car_route_detail_empty), Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<BNRouteDetail> arrayList = currentRouteDetails();
        if (arrayList == null || arrayList.isEmpty()) {
            showToast(getString(R.string.car_route_detail_empty), Toast.LENGTH_SHORT);
            return;
        }
        refreshRouteDetails();
        stepsPanel.setVisibility(View.VISIBLE);
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.GONE);
        }
        stepsShowing = true;
        updateStepsButton();
    }

    /**
     * Auto start needs the map built, the SDK initialised and a finished plan with at least one
     * route.
     */
    public boolean canAutoStartCarNavi() {
        return isNaviUiReady()
                && MapApplication.getStatic().isBaiduNaviInited()
                && hasRoutes();
    }

    /**
     * Invalidates any in-flight or queued plan by bumping planRequestId, so a late 1002 message is
     * ignored. It also drops a parked selection and any queued select task.
     */
    public void cancelPendingRoutePlan() {
        planRequestId++;
        pendingPlanId = -1;
        planning = false;
        pendingRoute = -1;
        if (planRunnable != null) {
            handler.removeCallbacks(planRunnable);
            planRunnable = null;
        }
        if (selectRunnable != null) {
            handler.removeCallbacks(selectRunnable);
            selectRunnable = null;
        }
    }

    /**
     * 展现弹框提示用户需要选择哪种路线规划策略
     * 运行于UI线程
     *
     * @param viewId 当前选中的view
     */
    public final void showPreferenceDialog(int viewId) {
        // Explains the tapped preference in Ug or Kk text. The Chinese UI gets no dialog, and ids
        // without a message show nothing.
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        // 中文界面不弹框
        if (LocaleManager.isZh(act)) {
            return;
        }
        String message = "";
        String notice = "";
        boolean kk = LocaleManager.isKk(act);
        if (viewId == R.id.route_pref_0_smart) {
            if (kk) {
                message = "\u0628\u0627\u064a\u062f\u06c7 \u06c7\u0633\u0649\u0646\u0639\u0627\u0646 \u062c\u0648\u0644 \u062a\u0627\u0644\u0644\u0627\u0646\u062f\u0649. \u0627\u0631\u0646\u0627\u064a\u0649 \u062c\u0627\u0639\u062f\u0627\u064a \u0628\u0648\u0644\u0645\u0627\u0633\u0627 \u0628\u06c7 \u06d5\u06ad \u062c\u0627\u0642\u0633\u0649 \u062a\u0627\u0646\u062f\u0627\u0648. \u062d\u0627\u0632\u0649\u0631\u0639\u0649 \u0646\u0627\u0642\u062a\u0649 \u0642\u0627\u062a\u0649\u0646\u0627\u0633 \u062c\u0627\u0639\u062f\u0627\u064a\u0649 \u0628\u0648\u064a\u0649\u0646\u0634\u0627 \u062c\u0648\u0644 \u062c\u0648\u0633\u067e\u0627\u0631\u0644\u0627\u0646\u0627\u062f\u0649\u061b \u0649\u0633\u062a\u06d5\u0643\u0649\u06ad\u0649\u0632\u06af\u06d5 \u062c\u0627\u0631\u0627\u0633\u0649\u0645\u062f\u0649 \u062c\u0648\u0644\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad\u0649\u0632.";
            } else {
                message = "\u0628\u06d5\u064a\u062f\u06c7 \u062a\u06d5\u06cb\u0633\u0649\u064a\u06d5 \u0644\u0649\u0646\u064a\u06d5\u0633\u0649 \u062a\u0627\u0644\u0644\u0627\u0646\u062f\u0649\u060c \u0626\u0627\u0644\u0627\u06be\u0649\u062f\u06d5 \u0626\u06d5\u06be\u06cb\u0627\u0644 \u0628\u0648\u0644\u0645\u0649\u0633\u0627 \u0628\u06c7 \u0626\u06d5\u06ad \u064a\u0627\u062e\u0634\u0649 \u062a\u0627\u0644\u0644\u0627\u0634\u060c \u0686\u06c8\u0646\u0643\u0649 \u06be\u0627\u0632\u0649\u0631\u0642\u0649 \u0626\u06d5\u0645\u06d5\u0644\u0649 \u064a\u0648\u0644 \u0626\u06d5\u06be\u06cb\u0627\u0644\u0649 \u0626\u06c7\u0686\u06c7\u0631\u0649\u063a\u0627 \u0626\u0649\u0631\u0649\u0634\u0643\u06d5\u0646\u062f\u0649\u0646 \u0643\u0649\u064a\u0649\u0646 \u0644\u0649\u0646\u064a\u06d5 \u067e\u0649\u0644\u0627\u0646\u0644\u0649\u0646\u0649\u062f\u06c7\u060c \u0626\u06c6\u0632\u0649\u06ad\u0649\u0632\u06af\u06d5 \u0645\u0627\u0633 \u0644\u0627\u064a\u0649\u06be\u06d5\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad.";
            }
            notice = "\ud83c\udfaf";
        } else if (viewId == R.id.route_pref_1_nojam) {
            if (kk) {
                message = "\u0642\u0649\u0633\u062a\u0627\u067e\u062a\u0649\u0642\u062a\u0627\u0646 \u0633\u0627\u0642\u062a\u0627\u0646\u0639\u0627\u0646 \u062c\u0648\u0644\u062f\u0649 \u0642\u0627\u0644\u0627\u0633\u0649\u06ad\u0649\u0632 \u0628\u06c7\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad\u0649\u0632\u061b \u0628\u0649\u0631\u0627\u0642 \u0643\u0649\u0644\u0648\u0645\u06d5\u062a\u0649\u0631 \u0633\u0627\u0646\u0649 \u0645\u06d5\u0646\u06d5\u0646 \u0649\u062a\u0649\u067e \u062c\u0627\u062a\u0642\u0627\u0646 \u06cb\u0627\u0642\u0649\u062a \u062c\u0627\u0642\u062a\u0649\u062f\u0627\u0646 \u0649\u0646\u062a\u0627\u064a\u0649\u0646 \u067e\u0627\u064a\u062f\u0627 \u0643\u0648\u0631\u0645\u06d5\u0633\u0649\u06ad\u0649\u0632 \u0645\u06c7\u0645\u0643\u0649\u0646.";
            } else {
                message = "\u0642\u0627\u062a\u0646\u0627\u0634 \u062a\u0648\u0633\u0627\u0644\u063a\u06c7\u0633\u0649 \u0626\u0627\u0632 \u064a\u0648\u0644\u062f\u0649\u0646 \u0645\u0627\u06ad\u0645\u0627\u0642\u0686\u0649 \u0628\u0648\u0644\u0633\u0649\u06ad\u0649\u0632 \u0628\u06c7\u0646\u0649 \u062a\u0627\u0644\u0644\u0649\u0633\u0649\u06ad\u0649\u0632 \u0628\u0648\u0644\u0649\u062f\u06c7\u060c \u0644\u0649\u0643\u0649\u0646 \u064a\u0648\u0644\u0646\u0649\u06ad \u0643\u0649\u0644\u0648\u0645\u0649\u062a\u0649\u0631 \u0633\u0627\u0646\u0649 \u0628\u0649\u0644\u06d5\u0646 \u0643\u0649\u062a\u0649\u062f\u0649\u063a\u0627\u0646 \u06cb\u0627\u0642\u0649\u062a\u062a\u0627 \u0626\u06d5\u06cb\u0632\u06d5\u0644\u0644\u0649\u0643\u0643\u06d5 \u0626\u0649\u0631\u0649\u0634\u06d5\u0644\u0645\u06d5\u0633\u0644\u0649\u0643\u0649\u06ad\u0649\u0632 \u0645\u06c7\u0645\u0643\u0649\u0646.";
            }
            notice = "\ud83d\ude97";
        } else if (viewId == R.id.route_pref_2_fast) {
            if (kk) {
                message = "\u062a\u06d5\u0632 \u062c\u0648\u0644\u062f\u0649 \u062a\u0627\u0644\u0644\u0649\u0633\u0627\u06ad\u0649\u0632 \u0643\u0649\u0644\u0648\u0645\u06d5\u062a\u0649\u0631 \u0646\u06d5\u0645\u06d5\u0633\u06d5 \u062c\u0648\u0644 \u0627\u0642\u0649\u0633\u0649\u0646 \u0647\u06d5\u0633\u0627\u0628\u0644\u0649\u0645\u0627\u064a\u060c \u06d5\u06ad \u0642\u0649\u0633\u0642\u0627 \u06cb\u0627\u0642\u0649\u062a\u062a\u0627 \u062c\u06d5\u062a\u0643\u0649\u0632\u0649\u062f\u0649\u0639\u0649\u0646 \u062c\u0648\u0644\u062f\u0649 \u0643\u0648\u0631\u0633\u06d5\u062a\u0649\u062f\u0649.";
            } else {
                message = "\u062a\u06d0\u0632 \u0644\u0649\u0646\u064a\u06d5\u0646\u0649 \u062a\u0627\u0644\u0644\u0649\u0633\u0649\u06ad\u0649\u0632 \u0643\u0649\u0644\u0648\u0645\u06d0\u062a\u0649\u0631 \u064a\u0627\u0643\u0649 \u064a\u0648\u0644 \u06be\u06d5\u0642\u0642\u0649 \u0628\u0649\u0644\u06d5\u0646 \u06be\u0649\u0633\u0627\u067e\u0644\u0627\u0634\u0645\u0627\u064a\u060c \u0633\u0649\u0632\u06af\u06d5 \u0626\u06d5\u06ad \u0642\u0649\u0633\u0642\u0627 \u06cb\u0627\u0642\u0649\u062a\u062a\u0627 \u064a\u0649\u062a\u0649\u067e \u0628\u0627\u0631\u0649\u062f\u0649\u063a\u0627\u0646 \u0644\u0649\u0646\u064a\u06d5\u0646\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u062f\u06c7.";
            }
            notice = "\u26a1";
        } else if (viewId == R.id.route_pref_3_notoll) {
            if (kk) {
                message = "\u0628\u06c7 \u062c\u0648\u0644 \u062a\u0627\u0644\u062f\u0627\u06cb\u062f\u0627 \u062c\u0648\u0644\u062f\u0649\u06ad \u0642\u0627\u0646\u062f\u0627\u0642\u0644\u0649\u0639\u0649 \u0645\u06d5\u0646\u06d5\u0646 \u06cb\u0627\u0642\u0649\u062a \u06c7\u0632\u0649\u0646\u062f\u0649\u0639\u0649\u0646 \u0647\u06d5\u0633\u0627\u0628\u0644\u0649\u0645\u0627\u064a\u060c \u062c\u0648\u0644 \u0627\u0642\u0649\u0633\u0649\u0646 \u0627\u0632 \u062a\u06c6\u0644\u06d5\u064a\u062a\u0649\u0646 \u062c\u0648\u0644\u062f\u0649 \u062c\u0648\u0633\u067e\u0627\u0631\u0644\u0627\u064a\u062f\u0649. \u062c\u0648\u0644 \u0633\u064a\u0649\u0632\u0649\u0639\u0649\u0646\u0627 \u0646\u0627\u0632\u0627\u0631 \u0627\u06cb\u062f\u0627\u0631\u0649\u06ad\u0649\u0632\u061b \u0627\u0632 \u062a\u06c6\u0644\u06d5\u067e \u0627\u0631\u0639\u0649 \u0627\u064a\u0644\u0627\u0646\u0649\u067e \u0642\u0627\u0644\u06cb\u0649\u06ad\u0649\u0632 \u0645\u06c7\u0645\u0643\u0649\u0646.";
            } else {
                message = "\u0628\u06c7 \u0644\u0649\u0646\u064a\u06d5\u0646\u0649 \u062a\u0627\u0644\u0644\u0649\u0633\u0649\u06ad\u0649\u0632 \u064a\u0648\u0644\u0646\u0649\u06ad \u0642\u0627\u0646\u062f\u0627\u0642\u0644\u0649\u0642\u0649\u060c \u064a\u0627\u0643\u0649 \u0643\u0649\u062a\u0649\u062f\u0649\u063a\u0627\u0646 \u06cb\u0627\u0642\u0649\u062a\u0646\u0649\u06ad \u0626\u06c7\u0632\u06c7\u0646 \u0642\u0649\u0633\u0642\u0649\u0644\u0649\u0642\u0649 \u0628\u0649\u0644\u06d5\u0646 \u06be\u0649\u0633\u0627\u067e\u0644\u0627\u0634\u0645\u0627\u064a \u0633\u0649\u0632\u06af\u06d5 \u064a\u0648\u0644 \u06be\u06d5\u0642\u0642\u0649\u0646\u0649 \u0626\u0627\u0632 \u062a\u06c6\u0644\u06d5\u064a\u062f\u0649\u063a\u0627\u0646 \u0644\u0649\u0646\u064a\u06d5 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u067e \u0628\u0649\u0631\u0649\u062f\u06c7\u060c \u0644\u0649\u0646\u064a\u06d5 \u0633\u0649\u0632\u0649\u0642\u0649\u063a\u0627 \u064a\u0627\u062e\u0634\u0649 \u062f\u0649\u0642\u0642\u06d5\u062a \u0642\u0649\u0644\u0649\u06ad\u060c \u064a\u0648\u0644 \u06be\u06d5\u0642\u0642\u0649\u0646\u0649 \u0626\u0627\u0632 \u062a\u06c6\u0644\u06d5\u067e \u0626\u06d5\u0645\u06d5\u0644\u0649 \u064a\u0648\u0644\u0646\u0649 \u062c\u0649\u0642 \u0626\u0627\u064a\u0644\u0649\u0646\u0649\u067e \u0645\u06d0\u06ad\u0649\u067e \u0642\u06d0\u0644\u0649\u0634\u0649\u06ad\u0649\u0632 \u0645\u06c7\u0645\u0643\u0649\u0646\u060c";
            }
            notice = "\ud83d\udcb0";
        } else if (viewId == R.id.route_pref_4_nohighway) {
            if (kk) {
                message = "\u0628\u06c7 \u062a\u0627\u0644\u062f\u0627\u06cb \u0634\u0648\u067e\u0649\u0631\u0644\u0627\u0631\u0639\u0627 \u0642\u0648\u0644\u0627\u064a\u0644\u0649\u061b \u0628\u0649\u0631\u0627\u0642 \u062c\u0648\u0642\u0627\u0631\u0649 \u062a\u06d5\u0632\u0644\u0649\u0643\u062a\u0649\u0643 \u062c\u0648\u0644\u0639\u0627 \u0634\u0649\u0642\u062a\u0649\u0645\u0627\u064a\u0645\u0649\u0646 \u062f\u06d5\u06af\u06d5\u0646 \u062c\u0648\u0644\u062f\u0627\u0631\u062f\u0627 \u062f\u0627 \u0634\u0649\u0639\u0649\u067e \u0642\u0627\u0644\u0649\u0634\u0649\u06ad\u0649\u0632 \u0646\u06d5\u0645\u06d5\u0633\u06d5 \u0627\u0631\u0649\u0642 \u0627\u064a\u0644\u0627\u0646\u062f\u0649\u0631\u0649\u067e \u0645\u06d5\u0646\u0632\u0649\u0644\u06af\u06d5 \u062c\u06d5\u062a\u0643\u0649\u0632\u0649\u0634\u0649 \u0645\u06c7\u0645\u0643\u0649\u0646. \u062c\u0648\u0633\u067e\u0627\u0631\u0644\u0627\u0646\u0639\u0627\u0646 \u062c\u0648\u0644\u062f\u0649\u06ad \u06c7\u0632\u0649\u0646\u062f\u0649\u0639\u0649\u0646\u0627 \u0648\u0631\u0649\u0646\u062f\u0649\u0642 \u0642\u0627\u0631\u0627\u06ad\u0649\u0632.";
            } else {
                message = "\u0628\u06c7 \u062a\u0627\u0644\u0644\u0627\u0634 \u067e\u0649\u0631\u0627\u0643\u062a\u0649\u0643\u0627 \u0634\u0648\u067e\u06c7\u0631\u0644\u0627\u0631\u063a\u0627 \u0645\u0627\u0633 \u0643\u0649\u0644\u0649\u062f\u06c7\u060c \u0644\u0649\u0643\u0649\u0646 \u06af\u0627\u06cb\u0633\u06c7\u063a\u0627 \u0686\u0649\u0642\u0645\u0649\u0633\u0627 \u0628\u0648\u0644\u0645\u0627\u064a\u062f\u0649\u063a\u0627\u0646 \u0644\u0649\u0646\u064a\u06d5\u062f\u06d5 \u064a\u06d5\u0646\u0649\u0644\u0627 \u06af\u0627\u06cb\u0633\u06c7\u063a\u0627 \u0686\u0649\u0642\u0649\u067e \u0642\u06d0\u0644\u0649\u0634\u0649\u06ad\u0649\u0632 \u0645\u06c7\u0645\u0643\u0649\u060c \u064a\u0627\u0643\u0649 \u0633\u0649\u0632\u0646\u0649 \u06be\u06d5\u062f\u062f\u0649\u062f\u0649\u0646 \u0632\u0649\u064a\u0627\u062f\u06d5 \u0626\u0627\u064a\u0644\u0627\u0646\u062f\u06c7\u0631\u06c7\u067e \u0645\u06d5\u0646\u0632\u0649\u0644\u06af\u06d5 \u064a\u06d5\u062a\u0643\u06c8\u0632\u0649\u0634\u0649 \u0645\u06c7\u0645\u0643\u0649\u0646\u060c \u0686\u0648\u0642\u06c7\u0645 \u067e\u0649\u0644\u0627\u0646\u0644\u0649\u063a\u0627\u0646 \u064a\u0648\u0644\u0646\u0649\u06ad \u0626\u06c7\u0632\u06c7\u0646\u0644\u0649\u0642\u0649\u063a\u0627 \u0626\u0627\u0644\u0627\u06be\u0649\u062f\u06d5 \u062f\u0649\u0642\u0642\u06d5\u062a \u0642\u0649\u0644\u0649\u06ad.";
            }
            notice = "\ud83d\udee3\ufe0f";
        } else if (viewId == R.id.route_pref_5_highway) {
            if (kk) {
                message = "\u0628\u06c7 \u062a\u0627\u0644\u062f\u0627\u06cb\u062f\u0627 \u0646\u06d5\u06af\u0649\u0632\u0649\u0646\u06d5\u0646 \u062c\u0648\u0642\u0627\u0631\u0649 \u062a\u06d5\u0632\u0644\u0649\u0643\u062a\u0649\u0643 \u062c\u0648\u0644 \u0628\u0627\u0631\u0627\u062f\u0649\u061b \u0627\u062f\u06d5\u062a\u062a\u06d5 \u0627\u0631\u0649\u0644\u0649\u0642 \u06c7\u0632\u0627\u0631\u062a\u0649\u0644\u0627\u062f\u0649 \u062c\u0627\u0646\u06d5 \u062c\u0648\u0644 \u0627\u0642\u0649\u0633\u0649 \u0643\u0648\u0628\u06d5\u064a\u0649\u062f\u0649. \u0633\u0649\u0633\u062a\u06d0\u0645\u0627 \u0643\u0648\u0631\u0633\u06d5\u062a\u0643\u06d5\u0646 \u0633\u064a\u0649\u0632\u0649\u0642\u0642\u0627 \u0646\u0627\u0632\u0627\u0631 \u0627\u06cb\u062f\u0627\u0631\u0649\u06ad\u0649\u0632.";
            } else {
                message = "\u0628\u06c7 \u062a\u0627\u0644\u0644\u0627\u0634 \u06af\u0627\u06cb\u0633\u06c7\u062f\u0627 \u0645\u06d0\u06ad\u0649\u0634\u0646\u0649 \u0626\u0627\u0633\u0627\u0633 \u0642\u0649\u0644\u0649\u062f\u06c7\u060c \u06af\u0627\u06cb\u0633\u06c7\u062f\u0627 \u0645\u06d0\u06ad\u0649\u0634 \u0626\u0627\u0631\u0642\u0649\u0644\u0649\u0642 \u0628\u0627\u0631\u0649\u062f\u0649\u063a\u0627\u0646 \u0646\u0649\u0634\u0627\u0646 \u0626\u0627\u0631\u0644\u0649\u0642\u0649 \u064a\u0649\u0631\u0627\u0642\u0644\u0627\u067e \u0643\u0649\u062a\u0649\u0634\u0649\u060c \u06be\u06d5\u0645\u062f\u06d5 \u064a\u0648\u0644 \u06be\u06d5\u0642\u0642\u0649 \u0632\u0649\u064a\u0627\u062f\u06d5 \u0686\u0649\u0642\u0649\u0634\u0649 \u0645\u06c7\u0645\u0643\u0649\u0646\u060c \u0633\u0649\u0633\u062a\u06d0\u0645\u0627 \u0643\u06c6\u0631\u0633\u06d5\u062a\u0643\u06d5\u0646 \u0644\u0649\u0646\u064a\u06d5 \u0633\u0649\u0632\u0649\u0642\u0649\u063a\u0627 \u0626\u0627\u0644\u0627\u06be\u0649\u062f\u06d5 \u062f\u0649\u0642\u0642\u06d5\u062a \u0642\u0649\u0644\u0649\u06ad.";
            }
            notice = "\ud83c\udfce\ufe0f";
        }

        // The dialog uses a custom layout, centred horizontally 150 px below the top, with a
        // transparent window background so only the layout's own drawable shows.
        if (!message.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_route_preference_message, null);

            TextView iconText = dialogView.findViewById(R.id.dialog_icon);
            TextView messageText = dialogView.findViewById(R.id.dialog_message);
            View okButton = dialogView.findViewById(R.id.dialog_ok_button);

            iconText.setText(notice);
            messageText.setText(message);
            if (okButton instanceof TextView) {
                ((TextView) okButton).setText(
                        LocaleManager.uiText(act, "\u77e5\u9053\u4e86",
                                "\u0686\u06c8\u0634\u06d5\u0646\u062f\u0649\u0645",
                                "\u062a\u0649\u0633\u0627\u0646\u062f\u0649\u0645"));
            }

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.y = 150;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Highlights one step. It puts start and end markers on the segment, zooms to its path with
     * extra bottom padding, and shows the road capsule. It then installs a status listener that
     * repositions the capsule after each camera move and forwards the event to the tracker.
     */
    public final void drawSegment(BNRouteDetail step, int index, RouteStepText.StepSegment segment) {
        BaiduMap map = getBaiduMap();
        if (map == null || segment == null || segment.path.isEmpty()) {
            return;
        }
        removeSegmentMarkers();
        try {
            applyRouteDetailView(step, index);
            startMarker = (Marker) map.addOverlay(new MarkerOptions()
                    .position(segment.start)
                    .anchor(0.5f, 0.9f)
                    .zIndex(30)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_detail_start)));
            // The end marker is skipped when it lies within 5 m of the start, so a very short step
            // shows a single marker.
            if (segment.end != null
                    && (segment.start == null || DistanceUtil.getDistance(segment.start, segment.end) > 5)) {
                endMarker = (Marker) map.addOverlay(new MarkerOptions()
                        .position(segment.end)
                        .anchor(0.5f, 0.9f)
                        .zIndex(30)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_detail_end)));
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : segment.path) {
                builder.include(point);
            }
            // Padding is 120 px on three sides and 280 px at the bottom, animated over 400 ms.
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                    builder.build(), 120, 120, 120, 280), 400);
            showCapsule(map, step, index, segment);
            map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus status) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus status, int reason) {
                }

                @Override
                public void onMapStatusChange(MapStatus status) {
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus status) {
                    positionCapsuleForSegment(map, highlightSegment);
                    if (mapStatusHelper != null) {
                        mapStatusHelper.onMapStatusChangeFinish(status);
                    }
                }
            });
            // Repositions once more at 450 ms, after the 400 ms camera animation has ended.
            handler.postDelayed(() -> drawCapsuleSafe(map, segment), 450);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Routes toasts through the host activity's showToast; nothing is shown while detached.
     */
    public final void showToast(String message, int duration) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showToast(message, duration);
        }
    }

    /**
     * Starts real or simulated navigation once; navStarting blocks re-entry. A preparing toast is
     * scheduled for 2.5 s. The launch continues now when the SDK is initialised, or later when
     * ensureBaiduNaviReady reports ready or failed.
     */
    public final void startNavi(boolean isRealCarNavi) {
        if (navStarting || !isAdded() || getActivity() == null) {
            return;
        }
        navStarting = true;
        cancelNaviStart();
        navStartRunnable = () -> showPreparingToast();
        handler.postDelayed(navStartRunnable, 2500);
        Runnable onReady = () -> startNaviWhenReady(isRealCarNavi);
        Runnable onFailed = () -> showNaviNotReady();
        MapApplication app = MapApplication.getStatic();
        if (app.isBaiduNaviInited()) {
            onReady.run();
        } else {
            app.ensureBaiduNaviReady(onReady, onFailed);
        }
    }

    /**
     * Returns null until onCreateView has attached the map, and while detached. SDK errors also
     * give null, so every caller checks the result.
     */
    @Override
    public BaiduMap getBaiduMap() {
        if (!mapReady || !isAdded()) {
            return null;
        }
        try {
            if (BaiduNaviManagerFactory.getMapManager().getMapView() == null) {
                return null;
            }
            return BaiduNaviManagerFactory.getMapManager().getMapView().getMap();
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public MapStatusTracker getScreenCenter() {
        return mapStatusHelper;
    }

    public final void showQrScanDialog() {
        new QrScanDialog().show(getChildFragmentManager(), "qr_dialog");
    }

    /**
     * Handles recognised voice phrases in a fixed order: route preference, list ordinal, simulated
     * start, real start. Buttons are triggered through performClick, so they go through the same
     * checks as a tap, including the VIP gate. Returns false when nothing matched or the map is
     * not ready.
     */
    public boolean handleVoiceUiCommand(String text) {
        if (TextUtils.isEmpty(text) || !mapReady) {
            return false;
        }
        View root = getView();
        if (root == null) {
            return false;
        }
        String trimmed = text.trim();
        String normalized = trimmed.toLowerCase(Locale.ROOT);

        Integer prefViewId = NavKeywords.matchRoutePreferenceButtonId(normalized, trimmed);
        if (prefViewId != null) {
            TextView btn = prefViews != null ? prefViews.get(prefViewId) : null;
            if (btn != null && btn.getVisibility() == View.VISIBLE) {
                btn.performClick();
                return true;
            }
        }

        Integer ordinal = NavKeywords.parseListOrdinalIndex(trimmed);
        // Only non-negative ordinals below the route count select a tab; the tab adapter's count
        // is the fallback when routePlanItems is empty. An ordinal of 1 with two routes selects
        // the second tab.
        if (ordinal != null && ordinal >= 0) {
            int count = routePlanItems != null ? routePlanItems.size() : 0;
            if (count <= 0 && tabAdapter != null) {
                count = tabAdapter.getItemCount();
            }
            if (count > 0 && ordinal < count) {
                selectRouteIndex(ordinal, true);
                return true;
            }
        }

        if (NavKeywords.isStartAnalogNavPhrase(normalized, trimmed)) {
            View analog = root.findViewById(R.id.startAnalogNavi);
            if (analog != null) {
                analog.performClick();
                return true;
            }
        }
        if (NavKeywords.isStartRealNavPhrase(normalized, trimmed)) {
            if (startNaviButton != null) {
                startNaviButton.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Flips poiShown. In Ug mode this switches between the base-map POI labels and the custom
     * overlay. In other modes only a switch to showing reaches the map; a switch to hidden only
     * changes the flag.
     */
    public final void togglePoiLayer() {
        BaiduMap map = getBaiduMap();
        if (map == null || overlayController == null) {
            return;
        }
        poiShown = !poiShown;
        if (!MapApplication.getStatic().isUg()) {
            if (!poiShown) {
                return;
            }
        }
        map.showMapPoi(poiShown);
        overlayController.setShow(!poiShown);
        updatePoiIcon();
    }

    /**
     * True once onCreateView has attached the map and found the start button.
     */
    public boolean isNaviUiReady() {
        return mapReady && startNaviButton != null;
    }

    public final void updatePoiIcon() {
        if (poiLayerIcon != null) {
            // The icon reflects which POI source is currently active.
            poiLayerIcon.setImageResource(poiShown ? R.mipmap.ug_zh : R.mipmap.zh_ug);
        }
    }

    /**
     * The details button is drawn active while the steps panel is open.
     */
    public final void updateStepsButton() {
        if (routeDetailButton == null || !isAdded()) {
            return;
        }
        if (stepsShowing) {
            routeDetailButton.setBackgroundResource(R.drawable.car_route_btn_secondary_active);
            routeDetailButton.setTextColor(0xFFFFFFFF);
        } else {
            routeDetailButton.setBackgroundResource(R.drawable.car_route_btn_secondary);
            routeDetailButton.setTextColor(getResources().getColor(R.color.text_color_black));
        }
    }

    /**
     * Relabels the title and six preference buttons in LocaleManager's current UI language. It is
     * called from onCreateView and on every resume.
     */
    public final void bindPrefLabels(View view) {
        if (view == null) {
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        TextView title = view.findViewById(R.id.route_pref_title);
        if (title != null) {
            title.setText(LocaleManager.uiText(
                    ctx,
                    "\u6839\u636e\u60a8\u7684\u9700\u6c42\u9009\u62e9\u8def\u7ebf (\u4e0d\u77e5\u9053\u5c31\u9009\u62e9\u63a8\u8350)",
                    "\u0644\u0649\u0646\u0649\u064a\u06d5\u0646\u0649 \u0626\u06d0\u06be\u062a\u0649\u064a\u0627\u062c\u0649\u06ad\u0649\u0632\u063a\u0627 \u0642\u0627\u0631\u0627\u067e \u062a\u0627\u0644\u0644\u0627\u06ad\u060c \u0686\u06c8\u0634\u06d5\u0646\u0645\u0649\u0633\u0649\u06ad\u0649\u0632 (\u062a\u06d5\u06cb\u0633\u0649\u064a\u06d5 \u0644\u0649\u0646\u0649\u064a\u06d5) \u062a\u0627\u0644\u0644\u0627\u06ad.",
                    "\u062c\u0648\u0644\u062f\u0649 \u0649\u0633\u062a\u06d5\u0643\u0649\u06ad\u0649\u0632 \u0628\u0648\u064a\u0649\u0646\u0634\u0627 \u062a\u0627\u0644\u0644\u0627\u06ad\u0649\u0632 (\u0628\u0649\u0644\u0645\u06d5\u0633\u06d5\u06ad\u0649\u0632 \u06c7\u0633\u0649\u0646\u0639\u0627\u0646 \u062c\u0648\u0644\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad\u0649\u0632)"));
        }
        setPrefLabel(ctx, view, R.id.route_pref_0_smart, "\u667a\u80fd\u63a8\u8350",
                "\u062a\u06d5\u06cb\u0633\u0649\u064a\u06d5 \u0644\u0649\u0646\u0649\u064a\u06d5",
                "\u06c7\u0633\u0649\u0646\u0639\u0627\u0646 \u062c\u0648\u0644");
        setPrefLabel(ctx, view, R.id.route_pref_1_nojam, "\u8eb2\u907f\u62e5\u5835",
                "\u0631\u0627\u06cb\u0627\u0646 \u0644\u0649\u0646\u0649\u064a\u06d5",
                "\u0631\u0627\u06cb\u0627\u0646 \u062c\u0648\u0644");
        setPrefLabel(ctx, view, R.id.route_pref_2_fast, "\u65f6\u95f4\u4f18\u5148",
                "\u062a\u06d0\u0632 \u0644\u0649\u0646\u0649\u064a\u06d5", "\u062a\u06d5\u0632 \u062c\u0648\u0644");
        setPrefLabel(ctx, view, R.id.route_pref_3_notoll, "\u5c11\u6536\u8d39",
                "\u062a\u06d0\u062c\u06d5\u0634\u0644\u0649\u0643 \u0644\u0649\u0646\u0649\u064a\u06d5",
                "\u062a\u0648\u0644\u0649\u0642 \u062a\u06c6\u0644\u06d5\u0645 \u0627\u0632");
        setPrefLabel(ctx, view, R.id.route_pref_4_nohighway, "\u4e0d\u8d70\u9ad8\u901f",
                "\u0626\u0627\u062f\u06d5\u062a\u062a\u0649\u0643\u0649 \u064a\u0648\u0644",
                "\u062c\u0648\u0642\u0627\u0631\u0649 \u062a\u06d5\u0632\u0644\u0649\u0643\u062a\u0649\u0643\u0633\u0649\u0632");
        setPrefLabel(ctx, view, R.id.route_pref_5_highway, "\u9ad8\u901f\u4f18\u5148",
                "\u064a\u06c7\u0642\u0649\u0631\u0649 \u0633\u06c8\u0631\u0626\u06d5\u062a\u0644\u0649\u0643 \u064a\u0648\u0644",
                "\u062c\u0648\u0642\u0627\u0631\u0649 \u062a\u06d5\u0632\u0644\u0649\u0643 \u062c\u0648\u0644");
    }

    /**
     * One polling step of the navigation start. It launches as soon as a finished plan exists and
     * no debounced plan is queued, and requests a plan if none exists. After 15000 ms it gives up
     * with a timeout toast; otherwise it checks again in 200 ms.
     */
    public final void tryStartNavi(boolean isRealCarNavi, int elapsedMs) {
        if (!isAdded() || getActivity() == null) {
            navStarting = false;
            cancelNaviStart();
            return;
        }
        if (hasRoutes() && planRunnable == null) {
            launchCarGuide(isRealCarNavi);
            return;
        }
        // A plan is requested only when nothing is running or queued, so polling does not restart
        // planning every 200 ms.
        if (!planning && planRunnable == null && (routePlanItems == null || routePlanItems.isEmpty())) {
            routePlan();
        }
        if (elapsedMs >= 15000) {
            navStarting = false;
            cancelNaviStart();
            showToast(LocaleManager.uiText(getActivity(),
                    "Route planning timed out. Please try again.",
                    "\u064a\u0648\u0644 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0634 \u06cb\u0627\u0642\u062a\u0649 \u0626\u0627\u0634\u0649\u067e \u0643\u06d5\u062a\u062a\u0649\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad.",
                    "\u062c\u0648\u0644 \u062c\u0648\u0633\u067e\u0627\u0631\u0644\u0627\u0634 \u06cb\u0627\u0642\u0649\u062a\u0649 \u0627\u0633\u0649\u067e \u0643\u06d5\u062a\u062a\u0649\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad."),
                    Toast.LENGTH_LONG);
            return;
        }
        handler.postDelayed(() -> retryStartNavi(isRealCarNavi, elapsedMs), 200);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is set up when onCreateView returned the retry view.
        if (!mapReady) return;
        FontManager.setFontRecursive(this);
        routeHost = (RoutePlanHost) getActivity();
        int pref = readRoutePref();
        // Finds the button whose plan value equals the stored preference. A stored value not in
        // the map leaves selectedPrefId at -1, which falls back to smart and saves that value.
        for (Map.Entry<Integer, Integer> entry : prefIdToValue.entrySet()) {
            //校验出已存储的routepref的对应id
            if (pref == entry.getValue()) {
                selectedPrefId = entry.getKey();
                break;
            }
        }
        if (selectedPrefId == -1) {
            //取默认值
            selectedPrefId = R.id.route_pref_0_smart;
            //保存默认值到SharedPreferences
            saveRoutePref(prefIdToValue.get(R.id.route_pref_0_smart));
        }
        //高亮显示选中的启动偏好
        highlightPrefButton(-1, selectedPrefId);
        //初始化第一次启动时路线规划
        if (tabAdapter.getItemCount() == 0) {
            // Plans only when there are no tabs yet; a recreated view that still has tabs keeps
            // the earlier result.
            routePlan();
        }
    }

    /**
     * Returns true when it handled back by closing the steps panel.
     */
    public boolean onBackPressed() {
        if (stepsShowing) {
            showRouteList();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Real navigation is gated first. Without VIP or a free route, an AppCompatActivity host
        // shows the VIP dialog, and other hosts show a toast and open the VIP screen; either way
        // the click ends there.
        final int id = v.getId();

        // VIP 监听
        if (id == R.id.startCarNavi && !canStartRealNavi()) {
            if (getActivity() instanceof AppCompatActivity) {
                VipServiceDialog
                        .show((AppCompatActivity) getActivity())
                        .setVipServiceListener(new VipServiceDialog.VipServiceListener() {
                            @Override
                            public void onAgreementLink() {
                                try {
                                    WebActivity.start(
                                            getActivity(),
                                            app.http.ApiUrls.local("https://app.example/terms/vip.html"),
                                            MapApplication.getStatic().isUg()
                                                    ? "VIP \u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u0643\u06d0\u0644\u0649\u0634\u0649\u0645\u0649"
                                                    : "\u4f1a\u5458\u670d\u52a1\u534f\u8bae"
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                MapApplication.getStatic().isUg()
                                                        ? "\u062a\u0648\u0631 \u0628\u06d5\u062a \u0626\u06d0\u0686\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649"
                                                        : "\u6253\u5f00\u7f51\u9875\u5931\u8d25",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onBecomeMember() {
                                VipActivity.start(getActivity());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                showToast(
                        MapApplication.getStatic().isUg()
                                ? "\u0626\u06d5\u0645\u06d5\u0644\u0649 \u064a\u0648\u0644\u0628\u0627\u0634\u0644\u0627\u0634 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0649 VIP \u0626\u06d5\u0632\u0627\u0644\u0627\u0631\u063a\u0649\u0644\u0627 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0644\u0649\u062f\u06c7\n\u5b9e\u65f6\u5bfc\u822a\u529f\u80fd\u4ec5\u9650VIP\u4f1a\u5458\u4f7f\u7528"
                                : "\u5b9e\u65f6\u5bfc\u822a\u529f\u80fd\u4ec5\u9650VIP\u4f1a\u5458\u4f7f\u7528",
                        Toast.LENGTH_LONG
                );

                VipActivity.start(getActivity());
            }
            return;
        }

        if (id == R.id.poi_layer) {
            togglePoiLayer();
        } else if (id == R.id.startCarNavi) {
            startNavi(true);
        } else if (id == R.id.startAnalogNavi) {
            startNavi(false);
        } else if (id == R.id.btnRouteDetail) {
            showRouteSteps();
        } else {
            // Any other id is looked up as a preference button. Only a change of button saves the
            // new value, shows its explanation and replans.
            Integer pref = prefIdToValue.get(id);
            if (pref != null) {
                int lastId = selectedPrefId;
                if (id != lastId) {
                    selectedPrefId = id;
                    highlightPrefButton(lastId, id);
                    saveRoutePref(pref);
                    showPreferenceDialog(id);
                    routePlan();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the tab layout manager and rebinds the tabs, since the item layout depends on
        // tablet landscape. It then recomputes the map margins and re-hides the SDK widgets.
        if (!mapReady || routePlansList == null) return;
        updateLayoutManager();
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
        View view = getView();
        if (view != null) {
            schedulePanelMargin(view);
            scheduleMapRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilds the points from the keys newInstance wrote; the MapPoint constructor takes the
        // Zh value first, then the Ug value.
        if (getArguments() != null) {
            this.startPoint = new MapPoint(getArguments().getParcelable("fromZh"), getArguments().getParcelable("fromUg"));
            this.endPoint = new MapPoint(getArguments().getParcelable("toZh"), getArguments().getParcelable("toUg"));
            int waypSize = getArguments().getInt("waypoints", 0);
            waypointsList.clear();
            for (int i = 0; i < waypSize; i++) {
                MapPoint waypoint = new MapPoint(getArguments().getParcelable("waypoint_zh_" + i), getArguments().getParcelable("waypoint_ug_" + i));
                waypointsList.add(waypoint);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context, a 1-pixel placeholder view is returned.
        Context context = getContext();
        if (context == null) {
            View empty = new View(container != null ? container.getContext() : inflater.getContext());
            empty.setMinimumHeight(1);
            return empty;
        }
        boolean naviReady = false;
        try {
            naviReady = BaiduNaviManagerFactory.getBaiduNaviManager().isInited();
        } catch (Throwable ignored) {
        }
        // Until the SDK reports initialised, or if any step below throws, the retry view is
        // returned and mapReady stays false. That makes the later lifecycle callbacks return
        // early.
        if (!naviReady) {
            return buildInitFailureView(context);
        }
        try {
            initRouteResultManager(context);
            View view = inflater.inflate(R.layout.fragment_car_route, container, false);

            mapContainer = view.findViewById(R.id.map_container);
            // The SDK's map view goes into map_container, and mapReady is set only after attach
            // succeeds.
            BaiduNaviManagerFactory.getMapManager().attach(mapContainer);
            mapReady = true;

            startNaviButton = view.findViewById(R.id.startCarNavi);
            TextView startAnalogButton = view.findViewById(R.id.startAnalogNavi);
            routeDetailButton = view.findViewById(R.id.btnRouteDetail);
            stepsPanel = view.findViewById(R.id.car_route_steps);
            bottomPanel = view.findViewById(R.id.car_route_bottom_panel);
            stepsTitleView = view.findViewById(R.id.car_route_steps_title);
            detailList = view.findViewById(R.id.car_route_detail_list);
            View closeStepsButton = view.findViewById(R.id.close_car_route_steps);
            TextView backTitleView = view.findViewById(R.id.car_route_back_title);
            startAnalogButton.setOnClickListener(this);
            startNaviButton.setOnClickListener(this);
            if (routeDetailButton != null) {
                routeDetailButton.setOnClickListener(this);
                updateStepsButton();
            }
            if (closeStepsButton != null) {
                closeStepsButton.setOnClickListener(v -> showRouteList());
            }
            if (detailList != null) {
                detailList.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            // The capsule is inflated into the map container and hidden. Its road text is set to
            // right-to-left direction on a single ellipsized line.
            if (mapContainer != null) {
                capsuleView = inflater.inflate(R.layout.route_detail_map_capsule, mapContainer, false);
                capsuleRoadText = capsuleView.findViewById(R.id.route_detail_capsule_road);
                capsuleDistText = capsuleView.findViewById(R.id.route_detail_capsule_dist);
                if (capsuleRoadText != null) {
                    capsuleRoadText.setTextDirection(View.TEXT_DIRECTION_RTL);
                    capsuleRoadText.setMaxLines(1);
                    capsuleRoadText.setEllipsize(TextUtils.TruncateAt.END);
                }
                capsuleView.setVisibility(View.GONE);
                mapContainer.addView(capsuleView);
            }
            Context labelContext = getActivity() != null ? getActivity() : context;
            startNaviButton.setText(LocaleManager.uiText(labelContext, "\u5bfc\u822a",
                    "\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634",
                    "\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634"));
            startAnalogButton.setText(LocaleManager.uiText(labelContext, "\u6a21\u62df\u5f00\u59cb",
                    "\u062a\u06d5\u0642\u0644\u0649\u062f\u0649 \u0628\u0627\u0634\u0644\u0627\u0634",
                    "\u062a\u0627\u0642\u0644\u0627\u0628\u0649 \u0628\u0627\u0634\u0644\u0627\u0634"));
            if (backTitleView != null) {
                Context labelCtx = getActivity() != null ? getActivity() : context;
                backTitleView.setText(LocaleManager.uiText(labelCtx, "\u8def\u7ebf\u89c4\u5212",
                        labelCtx.getString(R.string.car_route_plan_back_title),
                        "\u062c\u0648\u0644 \u062c\u0648\u0633\u067e\u0627\u0631la\u06cb"));
            }
            schedulePanelMargin(view);

            // Taps on a route drawn on the SDK map go through the same delayed selection as tab
            // clicks.
            BaiduNaviManagerFactory.getRouteResultManager().setRouteClickedListener(new IBNRouteResultManager.IRouteClickedListener() {
                @Override
                public void routeClicked(int index) {
                    selectRouteIndex(index, true);
                }
            });
            routePlansList = view.findViewById(R.id.routePlans);

            tabAdapter.setFontSizeManager(FontSizePrefs.getInstance(getActivity()));
            routePlansList.setAdapter(tabAdapter);
            updateLayoutManager();
            scheduleMapRefresh();

            //填充不同选项对应的参数
            prefIdToValue = new HashMap<Integer, Integer>();
            // Plan type passed to routePlan for each preference button; readRoutePref and
            // saveRoutePref store these values, not view ids. The buttons are also collected into
            // prefViews for highlighting and voice clicks.
            prefIdToValue.put(R.id.route_pref_0_smart, 1);
            prefIdToValue.put(R.id.route_pref_1_nojam, 16);
            prefIdToValue.put(R.id.route_pref_2_fast, 256);
            prefIdToValue.put(R.id.route_pref_3_notoll, 8);
            prefIdToValue.put(R.id.route_pref_4_nohighway, 4);
            prefIdToValue.put(R.id.route_pref_5_highway, 512);

            prefViews = new HashMap<>();
            for (Integer key : prefIdToValue.keySet()) {
                TextView v = view.findViewById(key);
                prefViews.put(key, v);
                v.setOnClickListener(this);
            }

            bindPrefLabels(view);

            // The POI toggle is offered only in Ug mode and hidden otherwise.
            poiLayerIcon = view.findViewById(R.id.poi_layer);
            if (poiLayerIcon != null) {
                if (!MapApplication.getStatic().isUg()) {
                    poiLayerIcon.setVisibility(View.GONE);
                } else {
                    poiLayerIcon.setOnClickListener(this);
                }
            }
            setCalcRouteListener();
            // POI overlay setup waits 300 ms, and ensureMapOverlay keeps retrying until the SDK
            // map is available.
            view.postDelayed(() -> ensureMapOverlay(), 300);
            return view;
        } catch (Throwable t) {
            return buildInitFailureView(context);
        }
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) also drops queued plan results and every delayed task
        // posted to this handler.
        if (selectRunnable != null) {
            handler.removeCallbacks(selectRunnable);
            selectRunnable = null;
        }
        handler.removeCallbacksAndMessages(null);
        planRunnable = null;
        cancelNaviStart();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Order: the listeners and overlay are released first, then the markers and capsule, then
        // the SDK is paused and its map view detached from this layout.
        releaseMapResources();
        resetSegmentHighlight();
        releaseNaviMapForModeSwitch();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding pauses the SDK and cancels pending plans. Showing resumes the SDK unless the
        // guidance screen holds its lifecycle.
        super.onHiddenChanged(hidden);
        if (!mapReady || !isAdded()) return;
        if (DeviceMode.skipBaiduNativeNavi(requireContext())) return;
        if (hidden) {
            pauseNaviForTabSwitch();
        } else if (!isGuideSdkActive()) {
            try {
                BaiduNaviManagerFactory.getMapManager().onResume();
                BaiduNaviManagerFactory.getRouteResultManager().onResume();
            } catch (Throwable ignored) {
            }
            resumeMapViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mapReady) return;
        if (DeviceMode.skipBaiduNativeNavi(requireContext())) return;
        // While the guidance SDK lifecycle is active, the shared map is not paused from here.
        if (isGuideSdkActive()) return;
        try {
            BaiduNaviManagerFactory.getMapManager().onPause();
            BaiduNaviManagerFactory.getRouteResultManager().onPause();
        } catch (NoClassDefFoundError | UnsatisfiedLinkError e) {
        }
        pauseMapStatusHelper();
    }

    @Override
    public void onQrFail(String message) {
        showToast(MapApplication.getStatic().isUg()
                ? "QR \u0643\u0648\u062f \u0633\u0643\u0627\u0646 \u0645\u06d5\u063a\u0644\u06c7\u067e: " + message
                : "\u626b\u63cf\u4e8c\u7ef4\u7801\u5931\u8d25: " + message, Toast.LENGTH_SHORT);
    }

    /**
     * Validates the scanned code before sharing. Empty, unparsable and stale codes each get their
     * own toast, and stale codes are still shared.
     */
    @Override
    public void onQrOk(String code) {
        try {
            if (code != null) {
                code = code.trim();
            }
            if (code != null && !code.isEmpty()) {
                QrInvite invite = QrInvite.parse(code);
                if (invite == null) {
                    showToast(LocaleManager.uiText(getContext(), "Invalid route QR code:\n" + code,
                            "\u0626\u0649\u0646\u0627\u06cb\u06d5\u062a\u0633\u0649\u0632 \u0644\u0649\u0646\u064a\u06d5 QR:\n" + code,
                            "\u062c\u0627\u0631\u0627\u0645\u0633\u0649\u0632 \u062c\u0648\u0644 QR:\n" + code), Toast.LENGTH_SHORT);
                    return;
                }
                // When ago() exceeds 913, the code is reported as stale but still passed on to
                // shareRouteByQr.
                if (invite.ago() > 913) {
                    showToast(MapApplication.getStatic().isUg()
                            ? invite.ago()
                            + " \u0633\u06d0\u0643\u06c7\u0646\u062a \u0626\u0649\u0646\u0627\u06cb\u06d5\u062a\u0633\u0649\u0632:\n" + code
                            : invite.ago() + " \u79d2 \u4e8c\u7ef4\u7801\u5df2\u8fc7\u671f:\n" + code, Toast.LENGTH_SHORT);
                }
                shareRouteByQr(code);
            } else {
                showToast(MapApplication.getStatic().isUg()
                        ? "QR \u0643\u0648\u062f\u062f\u0627 \u0626\u06c7\u0686\u06c7\u0631 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649"
                        : "\u4e8c\u7ef4\u7801\u65e0\u5185\u5bb9", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            showToast(MapApplication.getStatic().isUg()
                    ? "QR \u0643\u0648\u062f \u0626\u0649\u0634\u0644\u06d5\u0634 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649: " + e.getMessage()
                    : "\u5904\u7406\u4e8c\u7ef4\u7801\u5931\u8d25: " + e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Mirrors onPause: the resume is deferred while guidance is active, and the preference labels
     * are rebound afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mapReady) return;
        if (DeviceMode.skipBaiduNativeNavi(requireContext())) return;
        if (isGuideSdkActive()) {
            NavExitLogger.i("defer_map_resume", "guideSdkActive=true");
            return;
        }
        try {
            BaiduNaviManagerFactory.getMapManager().onResume();
            BaiduNaviManagerFactory.getRouteResultManager().onResume();
        } catch (NoClassDefFoundError | UnsatisfiedLinkError e) {
        }
        resumeMapViews();
        if (getView() != null) {
            bindPrefLabels(getView());
        }
    }

    /**
     * Cancels pending planning even without a map, then removes the drawn route and pauses the SDK
     * map and result manager.
     */
    public void pauseNaviForTabSwitch() {
        cancelPendingRoutePlan();
        if (!mapReady) return;
        if (DeviceMode.skipBaiduNativeNavi(requireContext())) return;
        try {
            if (drivingOverlay != null) {
                try {
                    drivingOverlay.removeFromMap();
                } catch (Throwable ignored) {
                }
            }
            BaiduNaviManagerFactory.getMapManager().onPause();
            BaiduNaviManagerFactory.getRouteResultManager().onPause();
        } catch (Throwable ignored) {
        }
        pauseMapStatusHelper();
    }

    /**
     * Starts real navigation only when canAutoStartCarNavi holds.
     */
    public void performAutoStartCarNavi() {
        if (!canAutoStartCarNavi()) {
            return;
        }
        startNavi(true);
    }

    /**
     * Fits the route bounds after a 500 ms delay on the UI thread. The handler calls it on tablets
     * after each accepted result.
     */
    public final void recenterMap() {
        if (isAdded() && getActivity() != null) {
            UiDelayer.delayOnUiTread(getActivity(), () -> fitRouteBounds(), 500L);
        }
    }

    /**
     * Pauses like a tab switch, then, when a map was attached, removes the SDK map view from its
     * parent.
     */
    public void releaseNaviMapForModeSwitch() {
        pauseNaviForTabSwitch();
        if (!mapReady) {
            return;
        }
        detachMapView();
    }

    /**
     * Starts at attempt 0, so the full 10-step wait applies.
     */
    public void resumeNaviAfterGuideReturn() {
        attachMapWithRetry(0);
    }

    /**
     * 延迟发起路线规划，连续调用时只执行最后一次
     */
    public final void routePlan() {
        // Debounced planning entry point. Example: three calls within 700 ms get ids 5, 6 and 7;
        // each call removes the previous task, so only the task for 7 runs and one SDK plan is
        // made. In the non-native device mode no plan is made; the host is notified and a toast is
        // shown.
        if (!isAdded()) {
            return;
        }
        if (DeviceMode.skipBaiduNativeNavi(requireContext())) {
            routeHost.onRoutePlan();
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showRouteDisplayedToast());
            }
            return;
        }
        final int requestId = ++planRequestId;
        showRouteList();
        if (planRunnable != null) {
            handler.removeCallbacks(planRunnable);
        }
        planRunnable = () -> runPlanIfCurrent(requestId);
        handler.postDelayed(planRunnable, PLAN_DEBOUNCE_MS);
    }

    /**
     * Stored under routePref, the key that readRoutePref reads.
     */
    public void saveRoutePref(int pref) {
        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edit = pref1.edit();
        edit.putInt("routePref", pref);
        edit.commit();
    }

    @Override
    public void showQrDialog() {
        showQrScanDialog();
    }

    /** 启动导航界面 */
    public final void launchCarGuide(boolean isRealCarNavi) {
        // navStarting is released and the preparing toast cancelled before anything else, so a
        // failed launch can be retried.
        navStarting = false;
        cancelNaviStart();
        if (!isAdded() || getActivity() == null) {
            return;
        }
        try {
            // Clamps to 0 when the selection is past the tab list and tells the SDK which route to
            // guide. It then pauses and detaches the map before opening the guidance activity.
            int index = selectedRoute >= 0 ? selectedRoute : 0;
            if (routePlanItems != null && index >= routePlanItems.size()) {
                index = 0;
            }
            BaiduNaviManagerFactory.getRouteResultManager().selectRoute(index);
            selectedRoute = index;
            pauseNaviForTabSwitch();
            detachMapView();
            CarGuideActivity.start(getActivity(), startPoint, endPoint, isRealCarNavi, isVideoRoute());
        } catch (Exception e) {
            showToast(LocaleManager.uiText(getActivity(),
                    "Failed to start navigation: " + e.getMessage(),
                    "\u064a\u0648\u0644 \u0628\u0627\u0634l\u0627\u0634 \u0645\u06d5\u063al\u06c7\u067e \u0628\u0648\u0644\u062f\u0649: " + e.getMessage(),
                    "\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0633\u06d5\u06cb\u06d5\u0628\u0649\u0646\u06d5\u0646 \u0645\u06c7\u06cb\u0627\u067e\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0633\u0649\u0632: " + e.getMessage()),
                    Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    /**
     * Prefers the SDK's plan info for per-route steps and falls back to the bundle's
     * info_route_detail list. The list is cleared first, so with neither source the steps are
     * empty.
     */
    @SuppressWarnings("unchecked")
    public final void loadRouteDetails(Bundle bundle) {
        routeDetails.clear();
        try {
            BNRoutePlanInfos infos = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
            if (infos != null && infos.getRouteDetailLists() != null) {
                routeDetails.addAll(infos.getRouteDetailLists());
                return;
            }
        } catch (Throwable ignored) {
        }
        if (bundle == null) {
            return;
        }
        try {
            Object value = bundle.get("info_route_detail");
            if (value instanceof ArrayList) {
                routeDetails.addAll((ArrayList<ArrayList<BNRouteDetail>>) value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 当前定位与规划起点相距 80 米以上时，将起点移到当前定位并重新规划。
     */
    public final void reanchorStartToLocation() {
        // Example: a location fix 120 m from the planned start moves both language variants of a
        // cloned start to the fix, informs RouteActivity, logs the distance and replans. Under 80
        // m nothing changes.
        MapPoint myLocation = MapApplication.getStatic().getMyLocation();
        if (myLocation == null) {
            return;
        }
        if (startPoint == null || endPoint == null) {
            return;
        }
        double distance = DistanceUtil.getDistance(PoiMapUtils.toLatLng(startPoint), PoiMapUtils.toLatLng(myLocation));
        if (distance < 80.0) {
            return;
        }
        // A clone is edited so that the previous start object is left unchanged.
        MapPoint anchored = MapPoint.cloneMapPoint(startPoint);
        if (anchored.getZh() != null) {
            anchored.getZh().setLat(myLocation.getLat());
            anchored.getZh().setLon(myLocation.getLon());
        }
        if (anchored.getUg() != null) {
            anchored.getUg().setLat(myLocation.getLat());
            anchored.getUg().setLon(myLocation.getLon());
        }
        startPoint = anchored;
        FragmentActivity activity = getActivity();
        if (activity instanceof RouteActivity) {
            ((RouteActivity) activity).syncFromPointForRoute(anchored);
        }
        NavExitLogger.yawInfo("start_reanchor_gps",
                "distM=" + (int) distance + " gps=" + myLocation.getLat() + "," + myLocation.getLon());
        routePlan();
    }

    public interface CarRouteListener {
    }

    /**
     * Tab list for the plan alternatives; clicks go through selectRouteIndex.
     */
    public class RouteTabAdapter extends BaseListAdapter<BNRoutePlanItem> {

        public RouteTabAdapter() {
        }

        private void onTabClicked(int index, View itemView) {
            selectRouteIndex(index, true);
        }

        /**
         * Position 0 becomes "1-" followed by the plan_ string.
         */
        public final String tabLabel(int pos) {
            return (pos + 1) + "-" + getString(R.string.plan_);
        }

        public final void tintTextView(BaseListAdapter.ItemViewHolder holder, int viewId, int color) {
            View v = holder.getView(viewId);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return viewType == 1
                    ? R.layout.item_route_result_tab_tablet_land
                    : R.layout.item_route_result_tab;
        }

        /**
         * Type 1 selects the tablet-landscape tab layout.
         */
        @Override
        public int getItemViewType(int position) {
            return isTabletLandscape() ? 1 : 0;
        }

        /**
         * Colours the active tab's texts with the brand colour and the others grey; only view
         * holders currently attached to the list are tinted.
         */
        public void setActive(int index) {
            for (int i = 0; i < getItemCount(); i++) {
                int color = i == index
                        ? getResources().getColor(R.color.bootstrap_brand_primary)
                        : Color.GRAY;
                // 用 routePlansList.findViewHolderForAdapterPosition 获取当前可见 ViewHolder
                BaseListAdapter.ItemViewHolder holder =
                        (BaseListAdapter.ItemViewHolder) routePlansList.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    tintTextView(holder, R.id.prefer, color);
                    tintTextView(holder, R.id.time, color);
                    tintTextView(holder, R.id.distance, color);
                    tintTextView(holder, R.id.traffic_light, color);
                }
            }
        }

        /**
         * Fills in time, distance and traffic-light count. The toll text and view appear only for
         * a positive toll.
         */
        @Override
        public void convert(BaseListAdapter.ItemViewHolder holder, final BNRoutePlanItem item, final int pos) {
            holder.setText(R.id.prefer, tabLabel(pos));

            holder.setText(R.id.time, AppUtils.getTimeText(getActivity(), (int) item.getPassTime()));
            holder.setText(R.id.distance, AppUtils.getDistanceText(item.getLength()));
            holder.setText(R.id.traffic_light, String.valueOf(item.getLights()));

            View tollView = holder.getView(R.id.toll);
            if (item.getToll() > 0) {
                holder.setText(R.id.toll, "¥" + item.getToll());
                if (tollView != null) tollView.setVisibility(View.VISIBLE);
            } else {
                holder.setText(R.id.toll, "");
                if (tollView != null) tollView.setVisibility(View.GONE);
            }

            holder.getConvertView().setOnClickListener(v -> onTabClicked(pos, v));
        }
    }
}
