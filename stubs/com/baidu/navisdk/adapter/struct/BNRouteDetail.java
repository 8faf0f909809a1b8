// Stand-in for the Baidu navigation SDK's BNRouteDetail (a navigation engine, not rebuilt here):
// one step of a planned route.
package com.baidu.navisdk.adapter.struct;

public class BNRouteDetail {
    private final int index;
    private final String description;

    public BNRouteDetail(int index, String description) {
        this.index = index;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    /** The stand-in carries no turn icons: 0. */
    public int getIconId() {
        return 0;
    }
}
