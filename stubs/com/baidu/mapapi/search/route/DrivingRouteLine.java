// Stand-in for the Baidu search SDK's DrivingRouteLine: a planned drive, or a line the app builds from points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine extends RouteLine<RouteStep> {
    private final List<RouteNode> wayPoints = new ArrayList<>();

    public DrivingRouteLine() {
    }

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<RouteStep> legs) {
        set(starting, terminal, legs);
    }

    public void setWayPoints(List<RouteNode> nodes) {
        wayPoints.clear();
        if (nodes != null) wayPoints.addAll(nodes);
    }

    public List<RouteNode> getWayPoints() {
        return wayPoints;
    }

    // The stand-in has no road data, so it knows of no traffic lights on the way.
    public int getLightNum() {
        return 0;
    }
}
