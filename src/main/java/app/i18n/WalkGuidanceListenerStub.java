/*
 * Every callback of the walking route-guidance listener is implemented with an empty body, so all
 * guidance, status, icon and end-of-route events passed to it are ignored.
 */
package app.i18n;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.model.IWRouteIconInfo;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;

/**
 * 步行导航引导监听的空实现。
 */
public class WalkGuidanceListenerStub implements IWRouteGuidanceListener {
    @Override public void onRouteGuideKind(RouteGuideKind routeGuideKind) {}
    /**
     * Road guidance text arrives as two CharSequence parts; neither is read.
     */
    @Override public void onRoadGuideTextUpdate(CharSequence charSequence, CharSequence charSequence2) {}
    @Override public void onRemainDistanceUpdate(CharSequence charSequence) {}
    @Override public void onRemainTimeUpdate(CharSequence charSequence) {}
    @Override public void onGpsStatusChange(CharSequence charSequence, Drawable drawable) {}
    @Override public void onRouteFarAway(CharSequence charSequence, Drawable drawable) {}
    @Override public void onRoutePlanYawing(CharSequence charSequence, Drawable drawable) {}
    @Override public void onReRouteComplete() {}
    @Override public void onArriveDest() {}
    @Override public void onVibrate() {}
    @Override public void onRouteGuideIconUpdate(Drawable drawable) {}
    @Override public void onRouteGuideIconInfoUpdate(IWRouteIconInfo iWRouteIconInfo) {}
    /**
     * Unlike the bike listener, this interface has two end-of-route callbacks taking a Message;
     * both are ignored.
     */
    @Override public void onFinalEnd(Message message) {}
    @Override public void onIndoorEnd(Message binder) {}
}
