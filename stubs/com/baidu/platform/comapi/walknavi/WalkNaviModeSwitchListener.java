// Stand-in for the Baidu walking-navigation SDK's WalkNaviModeSwitchListener: the app only hands it on to
// WalkNavigateHelper.switchWalkNaviMode, and nothing reports through it.
package com.baidu.platform.comapi.walknavi;

public interface WalkNaviModeSwitchListener {
}
