/*
 * Forwards the guide screen's back and settings clicks to the owning activity and leaves the
 * remaining callbacks empty.
 */
package app.i18n;

import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.jalroza.rawanyol.ui.navi.CarGuideActivity;

import app.map2.NaviViewAdapter;

/**
 * 导航引导界面的监听器，处理返回与设置点击。
 */
public class CarGuideListener extends NaviViewAdapter {

    public final CarGuideActivity mCarGuideActivity;

    public CarGuideListener(CarGuideActivity activity) {
        mCarGuideActivity = activity;
    }

    @Override
    public void onMainInfoPanCLick() {
    }

    @Override
    public void onNaviBackClick() {
        // 先交给 Activity 处理返回
        if (mCarGuideActivity.handleNavBackFromUi()) {
            return;
        }
        // Reached only when the activity did not consume the back press: a simulated run exits
        // without asking, while a real run asks for confirmation.
        if (!mCarGuideActivity.isRealNavi()) {
            // 模拟导航期间点击返回：静默退出
            mCarGuideActivity.exitAnalogNaviSilently();
        } else {
            // true navi: show exit confirmation dialog
            mCarGuideActivity.showExitConfirmDialog();
        }
    }

    @Override
    public void onNaviSettingClick() {
        // Only flags the settings UI as open; nothing else reacts to this click here.
        mCarGuideActivity.markNavSettingsUiOpen();
    }

    @Override
    public void onBottomBarClick(IBNaviViewListener.Action action) {}

    @Override
    public void onMapClicked(double x, double y) {}
}
