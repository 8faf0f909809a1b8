// Stand-in for the Baidu navigation SDK's BNaviInfo (a navigation engine, not rebuilt here):
// the guidance state sent on each update.
package com.baidu.navisdk.adapter.struct;

public class BNaviInfo {
    /** The stand-in route runs straight between points and has no road names: null. */
    public String getRoadName() {
        return null;
    }
}
