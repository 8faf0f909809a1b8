/*
 * Provides an empty implementation of the walking-navigation route guidance listener from the
 * Baidu map SDK. Every callback body does nothing, so a subclass overrides only the events it
 * handles and inherits silent no-ops for the rest.
 */
package com.jalroza.rawanyol.ui.navi;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.model.IWRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

public class SimpleWalkRouteGuidanceListener implements IWRouteGuidanceListener {
    @Override public void onRouteGuideIconUpdate(Drawable icon) {}
    public void onRemainDistanceUpdate(int distanceM) {}
    public void onRemainTimeUpdate(int timeS) {}
    @Override public void onGpsStatusChange(CharSequence msg, Drawable icon) {}
    @Override public void onRoutePlanYawing(CharSequence msg, Drawable icon) {}
    @Override public void onReRouteComplete() {}
    @Override public void onArriveDest() {}
    public void onNaviLocationUpdate() {}
    public void onSimpleMapInfoUpdate(Object simpleMap) {}
    @Override public void onVibrate() {}
    @Override public void onRouteFarAway(CharSequence msg, Drawable icon) {}
    @Override public void onRouteGuideIconInfoUpdate(IWRouteIconInfo iconInfo) {}
    @Override public void onRouteGuideKind(RouteGuideKind kind) {}
    @Override public void onRoadGuideTextUpdate(CharSequence msg1, CharSequence msg2) {}
    @Override public void onRemainDistanceUpdate(CharSequence distance) {}
    @Override public void onRemainTimeUpdate(CharSequence time) {}
    @Override public void onIndoorEnd(Message msg) {}
    @Override public void onFinalEnd(Message msg) {}
}
