// Stand-in for the Baidu bike navigation SDK's BikeNavigateHelper (a navigation engine, not rebuilt
// here): plans a ride straight from the launch parameters' start to their end and guides along it
// from the device's position (FollowingGuide), telling the app's guidance listener of the guidance
// text, what is left and the arrival (shown in its view too) and its speech player of the start and end.
package com.baidu.mapapi.bikenavi;

import android.app.Activity;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBNaviStatusListener;
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.FollowingGuide;
import com.baidu.navcore.NaviRoute;

import java.util.Arrays;

public class BikeNavigateHelper extends FollowingGuide {
    /** Metres per second (15 km/h). */
    private static final double BIKE_SPEED = 15 / 3.6;
    private static final BikeNavigateHelper INSTANCE = new BikeNavigateHelper();

    private IBRouteGuidanceListener guidanceListener;
    private IBNaviStatusListener statusListener;
    private IBTTSPlayer ttsPlayer;

    public static BikeNavigateHelper getInstance() {
        return INSTANCE;
    }

    /** The stand-in engine needs no loading, so it is ready at once. */
    public void initNaviEngine(Activity activity, IBEngineInitListener listener) {
        listener.engineInitSuccess();
    }

    public void routePlanWithRouteNode(BikeNaviLaunchParam param, IBRoutePlanListener listener) {
        listener.onRoutePlanStart();
        LatLng start = param.start();
        LatLng end = param.end();
        if (start == null || end == null) {
            listener.onRoutePlanFail(BikeRoutePlanError.MISSING_POINT);
            return;
        }
        setRoute(new NaviRoute(Arrays.asList(start, end), BIKE_SPEED, null));
        listener.onRoutePlanSuccess();
    }

    public void setRouteGuidanceListener(Activity activity, IBRouteGuidanceListener listener) {
        guidanceListener = listener;
    }

    public void setBikeNaviStatusListener(IBNaviStatusListener listener) {
        statusListener = listener;
    }

    public void setTTsPlayer(IBTTSPlayer player) {
        ttsPlayer = player;
    }

    public void startBikeNavi(Activity activity) {
        startFollowing(activity);
    }

    /** Guidance follows the device in the background too, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Ends the ride; the status listener hears of it once, then all listeners are let go. */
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
