// Stand-in for the driving route overlay helper (usually demo code copied into apps): draws a drive in blue.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    @Override
    int colorOf(RouteStep step) {
        return 0xFF3A7BE0;
    }

    @Override
    List<LatLng> extraPoints() {
        List<LatLng> points = new ArrayList<>();
        if (line instanceof DrivingRouteLine) {
            for (RouteNode n : ((DrivingRouteLine) line).getWayPoints()) {
                if (n.getLocation() != null) points.add(n.getLocation());
            }
        }
        return points;
    }
}
