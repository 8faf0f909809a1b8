// Stand-in for the Baidu walk navigation SDK's IWNaviStatusListener (a navigation engine, not rebuilt here):
// told when walk guidance is left and when its view asks for another mode.
package com.baidu.mapapi.walknavi.adapter;

import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

public interface IWNaviStatusListener {
    void onNaviExit();

    void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener);
}
