package com.jalroza.rawanyol.map;

import com.baidu.navisdk.adapter.IBNaviViewListener;

/**
 * Navigation view listener that ignores every tap; subclasses override the ones they handle.
 */
public class BNDemoNaviViewListener implements IBNaviViewListener {
    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onFullViewButtonClick(boolean show) {
    }

    @Override
    public void onFullViewWindowClick(boolean show) {
    }

    @Override
    public void onZoomLevelChange(int level) {
    }

    @Override
    public void onRefreshBtnClick() {
    }

    @Override
    public void onMapMoved() {
    }

    @Override
    public void onFloatViewClicked() {
    }
}
