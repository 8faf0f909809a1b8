/*
 * Plans a bike route between the start and end nodes held by a RoutePlanHost2 and shows the first
 * returned route line on its map. It can also hand the same two locations to the bike navigation
 * engine. planRoute sends a biking search through the host's search object, and
 * onGetBikingRouteResult draws a result it is given. startNavi stores the launch parameters in
 * naviParam and initializes the engine. Its success callback runs launchNaviAfterPlan, which opens
 * targetClass once the engine has planned the route.
 */
package app.map2;

import android.content.Intent;

import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.jalroza.rawanyol.ui.BaseActivity;

public class BikeRouteController {
    public final BaseActivity activity;
    public final RoutePlanHost2 planHolder;
    /**
     * Activity class that launchNaviAfterPlan starts after a successful navigation route plan; it
     * is not final, so it can be replaced after construction.
     */
    public Class<?> targetClass;

    /**
     * Created lazily on the first non-empty result and then reused, so it stays bound to the map
     * that was current at that moment.
     */
    public BikingRouteOverlay routeOverlay;
    public BikeNaviLaunchParam naviParam;

    public BikeRouteController(BaseActivity activity, RoutePlanHost2 planHolder, Class<?> targetClass) {
        this.activity = activity;
        this.planHolder = planHolder;
        this.targetClass = targetClass;
    }

    public void onGetBikingRouteResult(BikingRouteResult result){
        // A result with no route lines draws nothing and leaves any earlier overlay untouched.
        if (result.getRouteLines().size() > 0) {
            BaiduMap baiduMap = planHolder.getBaiduMap();
            // When the host has no map yet, the result is dropped without creating an overlay.
            if (baiduMap == null) return;

            if (routeOverlay == null)
                routeOverlay = new BikingRouteOverlay(baiduMap);

            // Only the first route line is shown; alternatives in the result are ignored.
            routeOverlay.setData(result.getRouteLines().get(0));
            routeOverlay.addToMap();

            // Frames both the start and the end location, using the four fixed pixel values passed
            // on to PoiMapUtils, so the whole ride stays in view.
            PoiMapUtils.fitLatLngsOnMap(baiduMap
                    ,planHolder.getStartPlanNode().getLocation()
                    ,planHolder.getEndPlanNode().getLocation()
                    ,80
                    ,120
                    ,80
                    ,220);
        }
    }

    public void planRoute(){
        BikingRoutePlanOption options = new BikingRoutePlanOption()
                .from(planHolder.getStartPlanNode())
                .to(planHolder.getEndPlanNode());
        // The riding type is passed through as the fixed value 0.
        options.ridingType(0);
        planHolder.getRoutePlanSearch().bikingSearch(options);
    }

    public void startNavi() {
        BikeRouteNodeInfo startNode = new BikeRouteNodeInfo();
        startNode.setLocation(planHolder.getStartPlanNode().getLocation());
        BikeRouteNodeInfo endNode = new BikeRouteNodeInfo();
        endNode.setLocation(planHolder.getEndPlanNode().getLocation());
        // Kept in a field rather than a local because launchNaviAfterPlan reads it later, from
        // inside the engine callback.
        naviParam = new BikeNaviLaunchParam()
                .vehicle(1)
                .startNodeInfo(startNode)
                .endNodeInfo(endNode);
        try {
            // Route planning waits for the success callback; an engine failure does nothing, so no
            // navigation starts and no error is shown.
            BikeNavigateHelper.getInstance().initNaviEngine(activity, new IBEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    launchNaviAfterPlan();
                }
                @Override
                public void engineInitFail() {
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting engine initialization is printed and swallowed,
            // so startNavi never throws.
            e.printStackTrace();
        }
    }

    /**
     * Requires naviParam to have been set by startNavi; called on its own before that, it passes a
     * null parameter to the planner.
     */
    public final void launchNaviAfterPlan() {
        BikeNavigateHelper.getInstance().routePlanWithRouteNode(naviParam, new IBRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
            }
            @Override
            public void onRoutePlanSuccess() {
                // Uses an explicit intent with no extras or flags, so the target screen gets no
                // route data through it.
                Intent intent = new Intent();
                intent.setClass(activity,targetClass);
                activity.startActivity(intent);
            }
            @Override
            public void onRoutePlanFail(BikeRoutePlanError bikeRoutePlanError) {
            }
        });
    }
}
