// Stand-in for the Baidu navigation SDK's BNMapController (a navigation engine, not rebuilt here):
// the engine's route-drawing control. The stand-in draws no route on its plain map, so there is no
// step to highlight.
package com.baidu.navisdk.comapi.mapcontrol;

public final class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setRouteDetailIndex(int index) {
    }

    public void resetRouteDetailIndex() {
    }
}
