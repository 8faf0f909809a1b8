/*
 * Gives empty bodies to IBNaviListener callbacks so that a navigation screen can extend this class
 * and override only the callbacks it needs; every method here ignores its arguments and does
 * nothing.
 */
package com.jalroza.rawanyol.map;

import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNaviInfo;

/**
 * 类简介：作为导航回调类的基类，避免在其他导航主类中出现很多空实现的回调方法
 */
public class EmptyNaviListener extends IBNaviListener {

    /**********导航过程主要回调*********/
    @Override
    public void onNaviGuideEnd() {

    }

    @Override
    public void onGuideInfoUpdate(BNaviInfo guideInfo) {

    }

    @Override
    public void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {

    }

    @Override
    public void onRoadNameUpdate(String name) {

    }

    @Override
    public void onFastExitWayInfoUpdate(Action action, String key, int driveWay, String camera) {

    }

    @Override
    public void onNotificationShow(String title) {

    }

    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {

    }
}
