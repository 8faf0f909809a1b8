/*
 * Implements every callback of the bike route-guidance listener with an empty body, so guidance
 * text, remaining distance and time, GPS status, off-route and yaw notices, reroute, arrival,
 * vibration and icon updates passed to it are all ignored.
 */
package app.i18n;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.model.BikeRouteDetailInfo;
import com.baidu.mapapi.bikenavi.model.IBRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

/**
 * 骑行导航引导监听的空实现。
 */
public class BikeGuidanceListenerStub implements IBRouteGuidanceListener {
    /**
     * The guide kind type comes from the walking navigation model package, shared with the walking
     * listener.
     */
    @Override public void onRouteGuideKind(RouteGuideKind routeGuideKind) {}
    @Override public void onRoadGuideTextUpdate(CharSequence charSequence, CharSequence charSequence2) {}
    @Override public void onRemainDistanceUpdate(CharSequence charSequence) {}
    @Override public void onRemainTimeUpdate(CharSequence charSequence) {}
    @Override public void onGpsStatusChange(CharSequence charSequence, Drawable drawable) {}
    @Override public void onRouteFarAway(CharSequence charSequence, Drawable drawable) {}
    @Override public void onRoutePlanYawing(CharSequence charSequence, Drawable drawable) {}
    @Override public void onReRouteComplete() {}
    @Override public void onArriveDest() {}
    @Override public void onVibrate() {}
    /**
     * Route detail info appears only in the bike listener; the walking counterpart has
     * end-of-route callbacks instead.
     */
    @Override public void onGetRouteDetailInfo(BikeRouteDetailInfo bikeRouteDetailInfo) {}
    @Override public void onRouteGuideIconUpdate(Drawable drawable) {}
    @Override public void onRouteGuideIconInfoUpdate(IBRouteIconInfo iBRouteIconInfo) {}
}
