/*
 * Handles walking routes along two separate paths. planRoute sends a walking search built from the
 * start and end plan nodes, and onGetWalkingRouteResult draws the first returned line as an
 * overlay that removeOverlay takes off the map. startNavi instead builds launch parameters and
 * starts the walk navigation engine. Once the engine is ready, it plans by route node and opens
 * the guide activity class given to the constructor.
 */
package com.jalroza.rawanyol.map;

import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.jalroza.rawanyol.ui.BaseCompatActivity;

public class WalkRouteNavi {

    private static final String TAG = WalkRouteNavi.class.getSimpleName();
    /**
     * Set by startNavi and read by routePlanAndNavi, which runs only after the engine reports
     * success, so it is filled by then.
     */
    private WalkNaviLaunchParam mParam;
    private final RoutePlanInterface mRoutePlanInterface;
    private WalkingRouteOverlay mWalkingOverlay;
    private final BaseCompatActivity mActivity;
    /**
     * Activity class started by an Intent once navigation route planning succeeds.
     */
    private Class<?> mWNaviGuideActivityClazz;

    public WalkRouteNavi(BaseCompatActivity activity,
                         RoutePlanInterface routePlanInterface, Class<?> WNaviGuideActivityClazz) {
        mActivity = activity;
        this.mRoutePlanInterface = routePlanInterface;

        this.mWNaviGuideActivityClazz = WNaviGuideActivityClazz;
    }

    /**
     * Only starts the search; the result arrives elsewhere and can be passed to
     * onGetWalkingRouteResult for drawing.
     */
    public void planRoute() {
        PlanNode startPlanNode = mRoutePlanInterface.getStartPlanNode();
        PlanNode endNodeInfo = mRoutePlanInterface.getEndPlanNode();
        WalkingRoutePlanOption option = new WalkingRoutePlanOption().from(startPlanNode).to(endNodeInfo);
        mRoutePlanInterface.getRoutePlanSearch().walkingSearch(option);
    }

    public void startNavi() {
        WalkRouteNodeInfo startNodeInfo = new WalkRouteNodeInfo();
        startNodeInfo.setLocation(mRoutePlanInterface.getStartPlanNode().getLocation());
        // Each plan node's name is passed as the building ID of its end point.
        startNodeInfo.setBuildingID(mRoutePlanInterface.getStartPlanNode().getName());

        WalkRouteNodeInfo endNodeInfo = new WalkRouteNodeInfo();
        endNodeInfo.setLocation(mRoutePlanInterface.getEndPlanNode().getLocation());
        endNodeInfo.setBuildingID(mRoutePlanInterface.getEndPlanNode().getName());

        // 构造导航起终点参数对象
        mParam = new WalkNaviLaunchParam().startNodeInfo(startNodeInfo).endNodeInfo(endNodeInfo);

        // An engine init failure is ignored and any exception is only logged, so navigation simply
        // does not start and the caller is not told.
        try {
            WalkNavigateHelper.getInstance().initNaviEngine(mActivity,
                    new IWEngineInitListener() {
                        @Override
                        public void engineInitSuccess() {
                            routePlanAndNavi();
                        }

                        @Override
                        public void engineInitFail() {

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "initNaviEngine failed", e);
        }
    }

    private void routePlanAndNavi() {

        // Only a successful plan has an effect; the start and failure callbacks do nothing.
        WalkNavigateHelper.getInstance().routePlanWithRouteNode(mParam, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                // "算路开始"

            }

            @Override
            public void onRoutePlanSuccess() {

                Intent intent = new Intent();
                // The Intent is started from the activity given to the constructor.
                intent.setClass(mActivity, mWNaviGuideActivityClazz);
                mActivity.startActivity(intent);
            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError walkRoutePlanError) {
                // "算路失败"

            }
        });


    }

    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // Only draw when at least one route line was found
        if (walkingRouteResult.getRouteLines().size() > 0) {
            BaiduMap baiduMap = mRoutePlanInterface.getBaiduMap();
            if (baiduMap == null) {
                return;
            }

            // One overlay is created lazily and reused for later results until removeOverlay
            // clears it.
            if (mWalkingOverlay == null) {
                mWalkingOverlay = new WalkingRouteOverlay(baiduMap);
            }
            // Only the first route line is drawn, even when the search returns several.
            mWalkingOverlay.setData(walkingRouteResult.getRouteLines().get(0));
            mWalkingOverlay.addToMap();
        }
    }

    public void removeOverlay() {
        if (mWalkingOverlay != null) {
            mWalkingOverlay.removeFromMap();
            // Nulling the field makes the next result build a fresh overlay.
            mWalkingOverlay = null;
        }
    }
}
