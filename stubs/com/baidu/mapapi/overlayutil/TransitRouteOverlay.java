// Stand-in for the transit route overlay helper (usually demo code copied into apps): rides in blue, walks in green.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay {
    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        this.line = line;
    }

    @Override
    int colorOf(RouteStep step) {
        boolean walk = step instanceof TransitRouteLine.TransitStep && ((TransitRouteLine.TransitStep) step).getStepType()
                == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
        return walk ? 0xFF2FA84F : 0xFF3A7BE0;
    }
}
