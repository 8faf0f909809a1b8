package com.jalroza.rawanyol.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.jalroza.rawanyol.ui.BusRouteFragment;

/**
 * What a route planner takes from its route page: both ends, the search, the map and the bus page.
 */
public interface RoutePlanInterface {
    PlanNode getStartPlanNode();

    PlanNode getEndPlanNode();

    RoutePlanSearch getRoutePlanSearch();

    BaiduMap getBaiduMap();

    BusRouteFragment getBusRouteFragment();
}
