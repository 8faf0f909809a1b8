/*
 * Gives route-planning code the start and end nodes, the search object, the map and the bus-route
 * fragment.
 */
package app.map2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import app.ui.BusRouteFragment;

public interface RoutePlanHost2 {
    PlanNode getStartPlanNode();
    PlanNode getEndPlanNode();
    RoutePlanSearch getRoutePlanSearch();
    BaiduMap getBaiduMap();
    BusRouteFragment getBusRouteFragment();
}
