/*
 * Plans and runs car routes for a route screen reached through RouteActivityInterface, which
 * supplies the map, the route search object, the start and end nodes, the waypoints and the host
 * activity. planRoute starts an asynchronous driving search; its result must come back through
 * onGetDrivingRouteResult, which stores it and builds the bottom panel fragment. After that,
 * showResult draws a chosen route line and removeOverlay clears it. startNavi takes a separate
 * path through the navigation SDK: it builds start, waypoint and end nodes, stops any running
 * cruise, requests a route plan, and opens the guide activity class given to the constructor when
 * the plan handler receives message 8000.
 */
package com.jalroza.rawanyol.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.ui.BottomPanelCarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handle driving route navi
 */
public class DrivingRouteNavi implements RouteNavi {
    private static final String TAG = DrivingRouteNavi.class.getSimpleName();

    /**
     * Start, end, waypoints and activity are read from this interface each time they are needed,
     * so changes made on the screen between calls are picked up.
     */
    private final RouteActivityInterface mRouteActivityInterface;
    private DrivingRouteOverlay mDrivingOverlay;
    /**
     * This is set only by onGetDrivingRouteResult; until then, showResult only clears the overlay
     * and draws nothing.
     */
    private DrivingRouteResult mDrivingRouteResult;

    /**
     * This is recorded by startNavi and read later inside the route-plan handler, where it is put
     * into the intent that opens the guide activity.
     */
    private boolean mIsRealNavi;
    private Class<?> mCarGuideActivityClazz;

    /**
     * Constructor
     *
     * @param routeActivityInterface interface
     */
    @SuppressWarnings("ConstantConditions")
    public DrivingRouteNavi(RouteActivityInterface routeActivityInterface, Class<?> CarGuideActivityClazz) {
        mRouteActivityInterface = routeActivityInterface;
        mCarGuideActivityClazz = CarGuideActivityClazz;
        initBottomPanelViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void initBottomPanelViews() {
        mRouteActivityInterface.getBottomPanel();
    }

    public void planRoute() {
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        retrieveTrafficOption(drivingRoutePlanOption);
        retrievePreferenceOption(drivingRoutePlanOption);

        // The search result is not returned here; whoever listens on the RoutePlanSearch has to
        // pass it to onGetDrivingRouteResult before showResult can draw it.
        mRouteActivityInterface
                .getRoutePlanSearch()
                .drivingSearch(
                        drivingRoutePlanOption.from(mRouteActivityInterface.getStartPlanNode())
                                .to(mRouteActivityInterface.getEndPlanNode()));
    }

    private void retrieveTrafficOption(DrivingRoutePlanOption drivingRoutePlanOption) {
        // With traffic shown, the request asks for route paths together with traffic data;
        // otherwise it asks for paths alone.
        if (mRouteActivityInterface.shouldTrafficShown()) {
            drivingRoutePlanOption.trafficPolicy(
                    DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
        } else {
            drivingRoutePlanOption.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH);
        }
    }

    /**
     * Reads the user selected preference routing option; it is not applied to the plan option
     *
     * @param drivingRoutePlanOption
     */
    @SuppressWarnings("ConstantConditions")
    public void retrievePreferenceOption(DrivingRoutePlanOption drivingRoutePlanOption) {
        mRouteActivityInterface.getPolicyOption();
    }

    public void startNavi(boolean isRealNavi) {
        mIsRealNavi = isRealNavi;
        String tag = "startNavi";
        // Navigation starts only once the navigation SDK reports it is initialised; otherwise the
        // call just logs "startNavi not inited yet", although mIsRealNavi has already been
        // updated.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            routePlanAndNavi();
        } else {
            tag = tag + " not inited yet";
        }
        Log.d(TAG, tag);
    }

    private void routePlanAndNavi() {
        // The start and end node getters are each called three times here and must return nodes
        // with a location, or a NullPointerException ends the call.
        BNRoutePlanNode sNode =
                new BNRoutePlanNode.Builder()
                        .latitude(mRouteActivityInterface.getStartPlanNode().getLocation().latitude)
                        .longitude(mRouteActivityInterface.getStartPlanNode().getLocation().longitude)
                        .name(mRouteActivityInterface.getStartPlanNode().getName())
                        .build();
        BNRoutePlanNode eNode =
                new BNRoutePlanNode.Builder()
                        .latitude(mRouteActivityInterface.getEndPlanNode().getLocation().latitude)
                        .longitude(mRouteActivityInterface.getEndPlanNode().getLocation().longitude)
                        .name(mRouteActivityInterface.getEndPlanNode().getName())
                        .build();

        // The plan depends on list order: start first, then the waypoints in their given order,
        // then the end, so two waypoints give a four-node list.
        List<BNRoutePlanNode> list = new ArrayList<>();
        // 起点
        list.add(sNode);
        // 途经点
        List<MapPoint> wp = mRouteActivityInterface.getWaypoints();
        if (wp != null && !wp.isEmpty()) {
            for (MapPoint mapPoint : wp) {
                // Each waypoint's display name comes from getZh().getName(), so every MapPoint
                // must have that object set.
                BNRoutePlanNode planNode =
                        new BNRoutePlanNode.Builder()
                                .latitude(mapPoint.getLat())
                                .longitude(mapPoint.getLon())
                                .name(mapPoint.getZh().getName())
                                .build();
                list.add(planNode);
            }
        }
        // 终点
        list.add(eNode);

        // A running cruise is stopped, together with the app's location updates from
        // LocationController, before the route is planned.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
            LocationController.getInstance().stopLocation();
        }
        // The handler is bound to the main looper so the toasts and startActivity in handleMessage
        // run on the UI thread.
        BaiduNaviManagerFactory.getRoutePlanManager()
                .routePlan(list, 256,
                        null, new Handler(Looper.getMainLooper()){
                            /**
                             * 算路过程回调
                             */
                            @Override
                            public void handleMessage(Message msg) {
                                // Messages 1000, 1002 and 1003 only show toasts, and 1002 also
                                // logs any traffic_limit_info string in the Bundle. Message 8000
                                // is the only case that opens the guide activity, passing
                                // mIsRealNavi under the key "com.jalroza.rawanyol-is-real-navi";
                                // other codes are ignored.
                                switch (msg.what) {
                                    case 1000:
                                        Toast.makeText(mRouteActivityInterface.getActivity(),
                                                "算路开始", Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case 1002:
                                        Toast.makeText(mRouteActivityInterface.getActivity(),
                                                "算路成功", Toast.LENGTH_SHORT).show();
                                        Bundle bundle = (Bundle) msg.obj;
                                        if (bundle != null) {
                                            String info = bundle.getString("traffic_limit_info");
                                            Log.e("OnSdkDemo", "info = " + info);
                                        }
                                        break;
                                    case 1003:
                                        Toast.makeText(mRouteActivityInterface.getActivity().getApplicationContext(),
                                                "算路失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 8000:
                                        Toast.makeText(mRouteActivityInterface.getActivity().getApplicationContext(),
                                                "算路成功准备进入导航", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(mRouteActivityInterface.getActivity(), mCarGuideActivityClazz);
                                        intent.putExtra("com.jalroza.rawanyol-is-real-navi", mIsRealNavi);
                                        mRouteActivityInterface.getActivity().startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
    }

    /**
     * Handle driving route planning result
     *
     * @param drivingRouteResult driving route planning result
     * @return fragment instance
     */
    public Fragment onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // The result is kept so that later showResult calls can pick any of its route lines by
        // index.
        mDrivingRouteResult = drivingRouteResult;
        return BottomPanelCarFragment.newInstance(mDrivingRouteResult);
    }

    /**
     * Show plan result on the map
     *
     * @param index candidate index
     */
    @Override
    public void showResult(int index) {
        // The overlay is created on first use and reused afterwards, and the previous route is
        // removed before drawing so only one route is ever on the map. If no result is stored, or
        // the index is past the last route line (for example index 2 with two lines), the map is
        // left with no route.
        if (mDrivingOverlay == null) {
            mDrivingOverlay = new DrivingRouteOverlay(mRouteActivityInterface.getBaiduMap());
        }
        mDrivingOverlay.removeFromMap();
        if (mDrivingRouteResult != null && mDrivingRouteResult.getRouteLines().size() > index) {
            mDrivingOverlay.setData(mDrivingRouteResult.getRouteLines().get(index));
            mDrivingOverlay.addToMap();
        }
    }

    /**
     * Remove overlay on the map
     */
    public void removeOverlay() {
        // Does nothing before showResult has created the overlay.
        if (mDrivingOverlay != null) {
            mDrivingOverlay.removeFromMap();
        }
    }
}
