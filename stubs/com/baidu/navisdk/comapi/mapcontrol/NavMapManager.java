// Stand-in for the Baidu navigation SDK's NavMapManager (a navigation engine, not rebuilt here):
// gesture control of the engine's own renderer, which the stand-in does not have.
package com.baidu.navisdk.comapi.mapcontrol;

public final class NavMapManager {
    private static final NavMapManager INSTANCE = new NavMapManager();

    public static NavMapManager getInstance() {
        return INSTANCE;
    }

    public void set3DGestureEnable(boolean enable) {
    }

    public void setOverlookGestureEnable(boolean enable) {
    }
}
