/*
 * Declares what a route screen must supply for planning and navigation: the search object, start
 * and end plan nodes, waypoints, policy option, traffic flag, map, bottom panel and activity, plus
 * methods to start navigation, handle a plan and recenter.
 */
package com.jalroza.rawanyol.map;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.List;

public interface RouteActivityInterface {
    public void startNavi(boolean gpsOnly);

    public RoutePlanSearch getRoutePlanSearch();

    public PlanNode getStartPlanNode();

    public PlanNode getEndPlanNode();

    public List<MapPoint> getWaypoints();

    public int getPolicyOption();

    public boolean shouldTrafficShown();

    public BaiduMap getBaiduMap();

    public View getBottomPanel();

    public void onRoutePlan();

    public MapPoint getFrom();

    public MapPoint getTo();

    public void recenterMap();

    Activity getActivity();
}
