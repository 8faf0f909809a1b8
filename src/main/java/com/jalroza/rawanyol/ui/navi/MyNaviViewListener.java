/*
 * Handles navigation view button callbacks for the guide activity. Only the back button acts: it
 * clears the stored route activity, starts the map activity and finishes the guide activity, while
 * the other overrides are empty.
 */
package com.jalroza.rawanyol.ui.navi;

import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.jalroza.rawanyol.map.BNDemoNaviViewListener;
import com.jalroza.rawanyol.ui.MapActivity;

public class MyNaviViewListener extends BNDemoNaviViewListener {
    private static final String TAG = "MyNaviViewListener";
    public final CarGuideActivity mCarGuideActivity;

    public MyNaviViewListener(CarGuideActivity carGuideActivity) {
        mCarGuideActivity = carGuideActivity;
    }

    private void showToast(String text) {
        mCarGuideActivity.showToast(text);
    }

    @Override
    public void onBottomBarClick(IBNaviViewListener.Action action) {
    }

    @Override
    public void onMainInfoPanCLick() {
    }

    @Override
    public void onMapClicked(double x, double y) {
    }

    @Override
    public void onNaviBackClick() {
        // Unlike onNaviGuideEnd, the route activity reference is only dropped here, not finished.
        CarGuideActivity.sRouteActivity = null;
        MapActivity.start(mCarGuideActivity);
        mCarGuideActivity.finish();
    }

    @Override
    public void onNaviSettingClick() {

    }

    public void log(String s) {
    }
}
