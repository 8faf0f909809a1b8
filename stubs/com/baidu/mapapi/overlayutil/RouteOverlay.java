// Stand-in for the route overlay helpers (usually demo code copied into apps): draws a route line as polylines,
// with optional start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {
    private static final int LINE_WIDTH_PX = 10;
    RouteLine<?> line;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    // No icons of their own: an app that wants end markers supplies them here.
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    abstract int colorOf(RouteStep step);

    @Override
    List<OverlayOptions> overlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (line == null) return options;
        for (RouteStep step : line.getAllStep()) {
            if (step.getWayPoints().size() >= 2) {
                options.add(new PolylineOptions().points(step.getWayPoints()).color(colorOf(step)).width(LINE_WIDTH_PX));
            }
        }
        List<LatLng> extra = extraPoints();
        if (extra.size() >= 2) options.add(new PolylineOptions().points(extra).color(colorOf(null)).width(LINE_WIDTH_PX));
        addMarker(options, line.getStarting(), getStartMarker());
        addMarker(options, line.getTerminal(), getTerminalMarker());
        return options;
    }

    private static void addMarker(List<OverlayOptions> options, RouteNode node, BitmapDescriptor icon) {
        if (node != null && node.getLocation() != null && icon != null) {
            options.add(new MarkerOptions().position(node.getLocation()).icon(icon).zIndex(10));
        }
    }

    // Points drawn besides the steps (a driving line given only as way points).
    List<LatLng> extraPoints() {
        return Collections.emptyList();
    }

    @Override
    List<LatLng> points() {
        List<LatLng> all = new ArrayList<>();
        if (line == null) return all;
        for (RouteStep step : line.getAllStep()) all.addAll(step.getWayPoints());
        all.addAll(extraPoints());
        return all;
    }
}
