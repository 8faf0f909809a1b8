// Stand-in for the cycling route overlay helper (usually demo code copied into apps): draws a ride in teal.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.BikingRouteLine;

public class BikingRouteOverlay extends RouteOverlay {
    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        this.line = line;
    }

    @Override
    int colorOf(RouteStep step) {
        return 0xFF1F9AA8;
    }
}
