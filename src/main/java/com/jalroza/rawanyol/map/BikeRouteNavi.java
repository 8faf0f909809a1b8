/*
 * Plans a bike route with the Baidu route search and draws the first returned line on the map, and
 * separately launches Baidu bike navigation. planRoute sends the start and end nodes from
 * RoutePlanInterface to its RoutePlanSearch. onGetBikingRouteResult takes the search result and
 * draws it on the interface's BaiduMap through one reused overlay, which removeOverlay discards.
 * startNavi stores launch parameters in mParam and initializes the navigation engine. Only after
 * the engine is ready does routePlanAndNavi plan with mParam, and only after that plan succeeds
 * does it start the guide activity class given to the constructor.
 */
package com.jalroza.rawanyol.map;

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
import com.jalroza.rawanyol.ui.BaseCompatActivity;

/**
 * 导航模块<br>
 * 配置起终点信息，算路以及启动导航
 */

public class BikeRouteNavi {
    private static final String TAG = "BikeRouteNavi";
    private final BaseCompatActivity mActivity;
    private final RoutePlanInterface mRoutePlanInterface;

    /**
     * Written by startNavi before engine init starts and read later by routePlanAndNavi; each
     * startNavi call replaces it.
     */
    private BikeNaviLaunchParam mParam;
    /**
     * Created by the first non-empty route result and reused until removeOverlay sets it back to
     * null.
     */
    private BikingRouteOverlay mBikingOverlay;
    /**
     * Activity class started once a navigation route has been planned.
     */
    private Class<?> mBNaviGuideActivityClazz;

    public BikeRouteNavi(BaseCompatActivity activity, RoutePlanInterface routePlanInterface,
                         Class<?> BNaviGuideActivityClazz) {
        mActivity = activity;
        mRoutePlanInterface = routePlanInterface;
        mBNaviGuideActivityClazz = BNaviGuideActivityClazz;
    }

    /**
     * This call only starts the search; the routes arrive later, and onGetBikingRouteResult is the
     * method that draws them.
     */
    public void planRoute() {
        BikingRoutePlanOption option = new BikingRoutePlanOption()
                .from(mRoutePlanInterface.getStartPlanNode())
                .to(mRoutePlanInterface.getEndPlanNode());
        /**
         *  设置线路类型
         *  0 推荐常规路线
         *  1 推荐最短时间
         */
        option.ridingType(0);
        mRoutePlanInterface.getRoutePlanSearch().bikingSearch(option);
    }

    public void startNavi() {
        // Only the location of each plan node is copied into the navigation nodes.
        BikeRouteNodeInfo startNodeInfo = new BikeRouteNodeInfo();
        startNodeInfo.setLocation(mRoutePlanInterface.getStartPlanNode().getLocation());
        BikeRouteNodeInfo endNodeInfo = new BikeRouteNodeInfo();
        endNodeInfo.setLocation(mRoutePlanInterface.getEndPlanNode().getLocation());

        mParam = new BikeNaviLaunchParam()
                .vehicle(1)
                .startNodeInfo(startNodeInfo)
                .endNodeInfo(endNodeInfo);
        try {
            // routePlanAndNavi runs only from the success callback, so navigation route planning
            // never starts before the engine is ready.
            BikeNavigateHelper.getInstance().initNaviEngine(mActivity, new IBEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    routePlanAndNavi();
                }

                @Override
                public void engineInitFail() {
                }
            });
        } catch (Exception e) {
            // An exception from init is printed and startNavi returns normally without planning or
            // navigating.
            e.printStackTrace();
        }
    }

    private void routePlanAndNavi() {
        BikeNavigateHelper.getInstance().routePlanWithRouteNode(mParam, new IBRoutePlanListener() {

            @Override
            public void onRoutePlanStart() {
            }

            @Override
            public void onRoutePlanSuccess() {
                Intent intent = new Intent();

                // The guide activity is launched only after the navigation route plan succeeds.
                intent.setClass(mActivity, mBNaviGuideActivityClazz);
                mActivity.startActivity(intent);
            }

            @Override
            public void onRoutePlanFail(BikeRoutePlanError error) {
            }
        });
    }

    /**
     * 骑步行线路规划结果回调，用于得到骑步行路线数据结果
     * @param bikingRouteResult 骑步行路线规划结果
     */
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // A null or empty route list leaves the map unchanged; otherwise only the first route
        // line, index 0, is drawn.
        if (bikingRouteResult.getRouteLines() != null && bikingRouteResult.getRouteLines().size() > 0) {
            BaiduMap baiduMap = mRoutePlanInterface.getBaiduMap();
            // Without a map nothing is drawn and no overlay is created.
            if (baiduMap == null) {
                return;
            }
            if (mBikingOverlay == null) {
                mBikingOverlay = new BikingRouteOverlay(baiduMap);
            }
            mBikingOverlay.setData(bikingRouteResult.getRouteLines().get(0));
            mBikingOverlay.addToMap();
        }
    }

    /**
     * 移除overlay
     */
    public void removeOverlay() {
        // Nulling the field makes the next result build a new overlay instead of reusing the
        // removed one.
        if (mBikingOverlay != null) {
            mBikingOverlay.removeFromMap();
            mBikingOverlay = null;
        }
    }
}
