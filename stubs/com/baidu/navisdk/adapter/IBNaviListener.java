// Stand-in for the Baidu navigation SDK's IBNaviListener (a navigation engine, not rebuilt here):
// the car guidance events. Every event does nothing unless the app overrides it; the stand-in
// engine sends guide info, positions, speed, what is left and the end of guidance.
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

public abstract class IBNaviListener {
    public enum Action {
        SHOW,
        HIDE
    }

    public void onGuideInfoUpdate(BNaviInfo info) {
    }

    public void onLocationChange(BNaviLocation location) {
    }

    public void onSpeedUpdate(int speedKmh, int limitKmh) {
    }

    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
    }

    public void onNaviGuideEnd() {
    }

    public void onRoadNameUpdate(String roadName) {
    }

    public void onEnlargeMapUpdate(Action action, View view, String remainDistance, int progress,
                                   String roadName, Bitmap turnIcon) {
    }

    public void onHighWayInfoUpdate(Action action, BNHighwayInfo info) {
    }

    public void onFastExitWayInfoUpdate(Action action, String guideInfo, int type, String roadInfo) {
    }

    public void onMainSideBridgeUpdate(int type) {
    }

    public void onNotificationShow(String message) {
    }

    public void onStartYawing(String reason) {
    }

    public void onYawingSuccess() {
    }
}
