// Stand-in for the Baidu search SDK's BikingRouteLine: a planned bicycle ride.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class BikingRouteLine extends RouteLine<RouteStep> {
    BikingRouteLine(RouteNode starting, RouteNode terminal, List<RouteStep> legs) {
        set(starting, terminal, legs);
    }
}
