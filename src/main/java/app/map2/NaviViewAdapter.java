/*
 * Implements every navigation-view listener callback with an empty body. An instance can be
 * registered wherever a listener is needed, and subclasses override only the callbacks they care
 * about.
 */
package app.map2;

import com.baidu.navisdk.adapter.IBNaviViewListener;

public class NaviViewAdapter implements IBNaviViewListener {
    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onFullViewButtonClick(boolean b) {

    }

    @Override
    public void onFullViewWindowClick(boolean b) {

    }

    @Override
    public void onZoomLevelChange(int i) {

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
