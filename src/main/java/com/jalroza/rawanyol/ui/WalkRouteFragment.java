/*
 * A walking-mode route screen built on RouteFragment. It delegates route planning and navigation
 * to a WalkRouteNavi that is created once the activity exists. Each resume requests a new plan,
 * and the walking result callback either reports the failure or shows the navigation button and
 * the first route's duration. The biking and transit callbacks are left empty, and startNavi
 * ignores its voice flag.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.WalkRouteNavi;

/**
 * 步行模式Fragment，实现路线规划、步行路线规划、步行导航等功能。
 */
public class WalkRouteFragment extends RouteFragment {
    private static final String TAG = "WalkRouteFragment";

    // 步行路线距离最大值，单位：米
    private static final int MAX_DISTANCE = 100000;

    /**
     * 负责步行导航的工具类
     */
    private WalkRouteNavi mWalkRouteNavi;

    // 显示路线用时的TextView
    private TextView mTimeTextView;

    /**
     * 创建一个WalkRouteFragment实例
     *
     * @return WalkRouteFragment
     */
    public static WalkRouteFragment newInstance() {
        Bundle args = new Bundle();

        WalkRouteFragment fragment = new WalkRouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 构造函数
     */
    public WalkRouteFragment() {
    }

    /**
     * 此处主要获取UI上的对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container,
                savedInstanceState);
        // The time view comes from the layout inflated by the superclass, so the id must exist
        // there.
        mTimeTextView = view.findViewById(R.id.time);
        return view;
    }

    /**
     * 此处主要构造对象
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onResume, so the helper exists by the time routePlan is
        // first called from onResume.
        mWalkRouteNavi = new WalkRouteNavi((BaseCompatActivity) getActivity(),
                this, WNaviGuideActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Planning runs on every resume, so the route is requested again each time the screen
        // comes back to the foreground.
        routePlan();
    }

    // 显示路线和起终点
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkRouteResult) {
        // 刷新地图
        recenterMap();

        // No route lines means planning failed. The navigation button is hidden so navigation
        // cannot start without a route.
        if (walkRouteResult.getRouteLines() == null) {
            hideNaviButton();

            String message = getString(R.string.no_plan);

            LatLng from = getStartPlanNode().getLocation();
            LatLng to = getEndPlanNode().getLocation();
            // 若距离超过100公里，提示距离太远无法步行
            if (DistanceUtil.getDistance(from, to) > MAX_DISTANCE) {
                message = getString(R.string.too_long_to_walk);
            }

            ((BaseCompatActivity) getActivity()).showToast(message);
        } else {
            showNaviButton();
            mWalkRouteNavi.onGetWalkingRouteResult(walkRouteResult);

            // Only the first route line's duration is shown, while the whole result is handed to
            // WalkRouteNavi.
            WalkingRouteLine route = walkRouteResult.getRouteLines().get(0);
            mTimeTextView.setText(Util.getTimeText(getActivity(), route.getDuration()));
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // 此项目无需实现
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        // 此项目无需实现
    }

    // 步行路线规划
    @Override
    public void routePlan() {
        mWalkRouteNavi.planRoute();
    }

    // 步行导航
    @Override
    public void startNavi(boolean useInnerVoice) {
        // useInnerVoice is not used; walking navigation always starts the same way.
        mWalkRouteNavi.startNavi();
    }
}
