// Stand-in for the Baidu bike navigation SDK's BikeNavigateHelper (a navigation engine, not rebuilt
// here): plans a ride straight from the launch parameters' start to their end and guides along it,
// telling the app's guidance listener and speech player of the start, what is left and the arrival.
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBNaviStatusListener;
import com.baidu.mapapi.bikenavi.adapter.IBRouteGuidanceListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navcore.NaviRoute;
import com.baidu.navcore.RouteGuide;

import java.util.Arrays;

public class BikeNavigateHelper extends RouteGuide {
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

    /** The guidance view: a plain frame, since the stand-in draws no map. */
    public View onCreate(Activity activity) {
        return new FrameLayout(activity);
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
        startGuide();
    }

    /** Guidance moves only on reported positions, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Ends the ride; the status listener hears of it once, then all listeners are let go. */
    public void quit() {
        stopGuide();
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
        if (guidanceListener != null) {
            guidanceListener.onRemainDistanceUpdate(NaviRoute.distanceText(metres));
            guidanceListener.onRemainTimeUpdate(NaviRoute.timeText(seconds));
        }
    }

    @Override
    protected void arrived() {
        if (guidanceListener != null) {
            guidanceListener.onArriveDest();
        }
    }
}
