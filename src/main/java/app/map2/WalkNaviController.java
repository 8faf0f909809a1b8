/*
 * Plans walking routes and launches Baidu walk navigation for the given activity. planRoute asks
 * the host's RoutePlanSearch for a walking route, and onGetWalkingRouteResult draws the first
 * returned line and fits both endpoints on the map. startNavi and startSegmentNavi fill
 * launchParam and call startEngine, which chains engine init, route planning and, on success, an
 * Intent to targetClass. Extras and the two callbacks are held in fields across those asynchronous
 * steps and cleared after either outcome, so a new start overwrites any pending ones.
 */
package app.map2;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;

import com.jalroza.rawanyol.ui.BaseActivity;

public class WalkNaviController {
    public final BaseActivity activity;
    public final RoutePlanHost2 mapHost;
    public Class<?> targetClass;
    public WalkingRouteOverlay routeOverlay;
    public WalkNaviLaunchParam launchParam;
    public Bundle extras;
    public Runnable onFailure;
    public Runnable onSuccess;

    public WalkNaviController(BaseActivity activity, RoutePlanHost2 mapHost, Class<?> targetClass) {
        this.activity = activity;
        this.mapHost = mapHost;
        this.targetClass = targetClass;
    }

    /**
     * Leaves mapHost null, so only startSegmentNavi works with this instance; planRoute, startNavi
     * and onGetWalkingRouteResult read the host.
     */
    public WalkNaviController(BaseActivity activity, Class<?> targetClass) {
        this.activity = activity;
        this.mapHost = null;
        this.targetClass = targetClass;
    }

    /**
     * Stores extras and callbacks first because the engine listener reports later; a synchronous
     * exception from init goes to onFailure like a reported failure.
     */
    public final void startEngine(Bundle extras, Runnable onFailure, Runnable onSuccess) {
        this.extras = extras;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
        try {
            WalkNavigateHelper.getInstance().initNaviEngine(activity, new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    startRoutePlan();
                }

                @Override
                public void engineInitFail() {
                    notifyFailure();
                }
            });
        } catch (Exception ignored) {
            notifyFailure();
        }
    }

    /**
     * Dropping the callbacks stops a finished attempt from running them again.
     */
    public final void clearCallbacks() {
        extras = null;
        onFailure = null;
        onSuccess = null;
    }

    public final void notifyFailure() {
        if (onFailure != null) {
            onFailure.run();
        }
        clearCallbacks();
    }

    /**
     * Plans with whatever launchParam currently holds, so it must be set before the engine starts.
     */
    public final void startRoutePlan() {
        WalkNavigateHelper.getInstance().routePlanWithRouteNode(launchParam, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
            }

            @Override
            public void onRoutePlanSuccess() {
                Intent intent = new Intent();
                intent.setClass(activity, targetClass);
                // Extras are optional, and onSuccess runs only after the activity start has been
                // requested.
                if (extras != null) {
                    intent.putExtras(extras);
                }
                activity.startActivity(intent);
                if (onSuccess != null) {
                    onSuccess.run();
                }
                clearCallbacks();
            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError walkRoutePlanError) {
                notifyFailure();
            }
        });
    }

    /**
     * Does nothing when no route lines came back. One overlay is created lazily and reused, and it
     * receives only the first route line each time; the map is then framed around the host's start
     * and end nodes with the given padding values.
     */
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (walkingRouteResult.getRouteLines().size() > 0) {
            BaiduMap baiduMap = mapHost.getBaiduMap();
            if (baiduMap == null) {
                return;
            }

            if (routeOverlay == null) {
                routeOverlay = new WalkingRouteOverlay(baiduMap);
            }

            routeOverlay.setData(walkingRouteResult.getRouteLines().get(0));
            routeOverlay.addToMap();
            PoiMapUtils.fitLatLngsOnMap(
                    baiduMap,
                    mapHost.getStartPlanNode().getLocation(),
                    mapHost.getEndPlanNode().getLocation(),
                    80,
                    120,
                    80,
                    220
            );
        }
    }

    public void planRoute() {
        WalkingRoutePlanOption option = new WalkingRoutePlanOption()
                .from(mapHost.getStartPlanNode())
                .to(mapHost.getEndPlanNode());
        mapHost.getRoutePlanSearch().walkingSearch(option);
    }

    /**
     * Uses each node's name as its building ID and passes no callbacks or extras, so success only
     * opens targetClass.
     */
    public void startNavi() {
        WalkRouteNodeInfo start = new WalkRouteNodeInfo();
        start.setLocation(mapHost.getStartPlanNode().getLocation());
        start.setBuildingID(mapHost.getStartPlanNode().getName());

        WalkRouteNodeInfo end = new WalkRouteNodeInfo();
        end.setLocation(mapHost.getEndPlanNode().getLocation());
        end.setBuildingID(mapHost.getEndPlanNode().getName());

        launchParam = new WalkNaviLaunchParam().startNodeInfo(start).endNodeInfo(end);
        startEngine(null, null, null);
    }

    public void startSegmentNavi(LatLng start, LatLng end, Bundle extras, Runnable onFailure, Runnable onSuccess) {
        WalkRouteNodeInfo startNode = new WalkRouteNodeInfo();
        startNode.setLocation(start);

        WalkRouteNodeInfo endNode = new WalkRouteNodeInfo();
        endNode.setLocation(end);

        // Besides the node infos, the segment variant also sets the raw start and end points.
        launchParam = new WalkNaviLaunchParam()
                .startNodeInfo(startNode)
                .endNodeInfo(endNode)
                .stPt(start)
                .endPt(end);
        startEngine(extras, onFailure, onSuccess);
    }
}
