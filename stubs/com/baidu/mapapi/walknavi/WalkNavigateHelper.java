// Stand-in for the Baidu walk navigation SDK's WalkNavigateHelper (a navigation engine, not rebuilt
// here): plans a walk straight from the launch parameters' start to their end and guides along it
// from the device's position (FollowingGuide), telling the app's guidance listener of the guidance
// text, what is left and the arrival (shown in its view too) and its speech player of the start and end.
package com.baidu.mapapi.walknavi;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.navcore.NaviRoute;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.baidu.platform.comapi.wnplatform.model.datastruct.WLocData;

import java.util.Arrays;

public class WalkNavigateHelper extends FollowingGuide {
    /** Metres per second (4.5 km/h). */
    private static final double WALK_SPEED = 4.5 / 3.6;
    private static final WalkNavigateHelper INSTANCE = new WalkNavigateHelper();

    private IWRouteGuidanceListener guidanceListener;
    private IWNaviStatusListener statusListener;
    private IWTTSPlayer ttsPlayer;

    public static WalkNavigateHelper getInstance() {
        return INSTANCE;
    }

    /** The stand-in engine needs no loading, so it is ready at once. */
    public void initNaviEngine(Activity activity, IWEngineInitListener listener) {
        listener.engineInitSuccess();
    }

    public void routePlanWithRouteNode(WalkNaviLaunchParam param, IWRoutePlanListener listener) {
        listener.onRoutePlanStart();
        LatLng start = param.start();
        LatLng end = param.end();
        if (start == null || end == null) {
            listener.onRoutePlanFail(WalkRoutePlanError.MISSING_POINT);
            return;
        }
        setRoute(new NaviRoute(Arrays.asList(start, end), WALK_SPEED, null));
        listener.onRoutePlanSuccess();
    }

    public void setRouteGuidanceListener(Activity activity, IWRouteGuidanceListener listener) {
        guidanceListener = listener;
    }

    public void setWalkNaviStatusListener(IWNaviStatusListener listener) {
        statusListener = listener;
    }

    public void setTTsPlayer(IWTTSPlayer player) {
        ttsPlayer = player;
    }

    public void startWalkNavi(Activity activity) {
        startFollowing(activity);
    }

    public void triggerLocation(WLocData location) {
        moveTo(new LatLng(location.latitude, location.longitude));
    }

    /** The stand-in guides in one mode only, so there is nothing to switch to. */
    public void switchWalkNaviMode(Activity activity, int mode, WalkNaviModeSwitchListener listener) {
    }

    /** Guidance follows the device in the background too, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Ends the trip; the status listener hears of it once, then all listeners are let go. */
    public void quit() {
        stopFollowing();
        if (statusListener != null) {
            statusListener.onNaviExit();
        }
        guidanceListener = null;
        statusListener = null;
        ttsPlayer = null;
    }

    @Override
    protected void speak(String text) {
        if (ttsPlayer != null) {
            ttsPlayer.playTTSText(text, false);
        }
    }

    @Override
    protected void remain(double metres, int seconds) {
        super.remain(metres, seconds);
        if (guidanceListener != null) {
            guidanceListener.onRoadGuideTextUpdate(STRAIGHT_ON, "");
            guidanceListener.onRemainDistanceUpdate(NaviRoute.distanceText(metres));
            guidanceListener.onRemainTimeUpdate(NaviRoute.timeText(seconds));
        }
    }

    @Override
    protected void arrived() {
        super.arrived();
        if (guidanceListener != null) {
            guidanceListener.onRoadGuideTextUpdate(ARRIVED, "");
            guidanceListener.onArriveDest();
        }
    }
}
