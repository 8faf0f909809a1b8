/*
 * A bike route guidance listener whose callbacks all have empty bodies, so it can be handed to the
 * bike navigation SDK wherever a listener is required while ignoring every event. The class and
 * its methods are public and non-final, so a subclass can override just the callbacks it needs and
 * inherit no-ops for the rest.
 */
package com.jalroza.rawanyol.ui.navi;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

public class SimpleBikeRouteGuidanceListener implements IBRouteGuidanceListener {
    public void onNaviLocationUpdate() {
    }

    @Override
    public void onGetRouteDetailInfo(BikeRouteDetailInfo bikeRouteDetailInfo) {
    }

    @Override
    public void onRouteFarAway(CharSequence charSequence, Drawable drawable) {
    }

    @Override
    public void onRoutePlanYawing(CharSequence charSequence, Drawable drawable) {
    }

    @Override
    public void onReRouteComplete() {
    }

    @Override
    public void onArriveDest() {
    }

    @Override
    public void onVibrate() {
    }

    @Override
    public void onGpsStatusChange(CharSequence charSequence, Drawable drawable) {
    }

    @Override
    public void onRouteGuideKind(RouteGuideKind routeGuideKind) {
    }

    @Override
    public void onRoadGuideTextUpdate(CharSequence charSequence, CharSequence charSequence1) {
    }

    @Override
    public void onRemainDistanceUpdate(CharSequence charSequence) {
    }

    @Override
    public void onRemainTimeUpdate(CharSequence charSequence) {
    }

    @Override
    public void onRouteGuideIconInfoUpdate(IBRouteIconInfo iBRouteIconInfo) {
    }

    @Override
    public void onRouteGuideIconUpdate(Drawable drawable) {

    }
}
