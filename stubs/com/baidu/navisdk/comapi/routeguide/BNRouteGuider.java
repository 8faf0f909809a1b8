// Stand-in for the Baidu navigation SDK's BNRouteGuider (a navigation engine, not rebuilt here):
// view control of the engine's own guidance renderer, which the stand-in does not have.
package com.baidu.navisdk.comapi.routeguide;

public final class BNRouteGuider {
    private static final BNRouteGuider INSTANCE = new BNRouteGuider();

    public static BNRouteGuider getInstance() {
        return INSTANCE;
    }

    public void setViewSegmentStatus(boolean segmentView) {
    }

    public void setUserMapScale(int scale) {
    }
}
