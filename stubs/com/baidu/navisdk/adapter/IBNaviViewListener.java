// Stand-in for the Baidu navigation SDK's IBNaviViewListener (a navigation engine, not rebuilt here):
// taps on the engine's guidance view. The stand-in's plain view has no controls, so none are sent.
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {
    enum Action {
    }

    void onNaviTurnClick();

    void onFullViewButtonClick(boolean show);

    void onFullViewWindowClick(boolean show);

    void onZoomLevelChange(int level);

    void onRefreshBtnClick();

    void onMapMoved();

    void onFloatViewClicked();

    default void onMainInfoPanCLick() {
    }

    default void onNaviBackClick() {
    }

    default void onNaviSettingClick() {
    }

    default void onBottomBarClick(Action action) {
    }

    default void onMapClicked(double x, double y) {
    }
}
