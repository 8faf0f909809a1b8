// Stand-in for the Baidu navigation SDKs' guidance engine (a navigation engine, not rebuilt here):
// follows the traveller along a NaviRoute, reports what is left after every position and tells of
// the start and the arrival. The car, walk and bike stand-ins pass these events to the app.
package com.baidu.navcore;

import com.baidu.mapapi.model.LatLng;

public abstract class RouteGuide {
    /** Closer than this to the end of the route counts as arrived. */
    private static final double ARRIVE_RADIUS_M = 20;

    protected NaviRoute route;
    private LatLng position;
    private boolean guiding;

    protected abstract void speak(String text);

    protected abstract void remain(double metres, int seconds);

    protected abstract void arrived();

    /** A new route starts without a position until one is reported or guidance starts. */
    protected final void setRoute(NaviRoute newRoute) {
        route = newRoute;
        position = null;
        guiding = false;
    }

    /** Guidance starts where the traveller was last seen, else at the route's first point. */
    protected final void startGuide() {
        if (route == null) {
            return;
        }
        if (position == null) {
            position = route.points.get(0);
        }
        guiding = true;
        speak(route.startSpeech());
        update();
    }

    /** Takes up guidance again on the same route, e.g. after it was ended early. */
    protected final void resumeGuide() {
        if (route != null && position != null && !guiding) {
            guiding = true;
            update();
        }
    }

    protected final void moveTo(LatLng newPosition) {
        position = newPosition;
        if (guiding) {
            update();
        }
    }

    protected final boolean isGuiding() {
        return guiding;
    }

    protected final void stopGuide() {
        guiding = false;
    }

    private void update() {
        double left = route.remainingFrom(position);
        remain(left, route.seconds(left));
        if (left <= ARRIVE_RADIUS_M) {
            guiding = false;
            speak(route.arriveSpeech());
            arrived();
        }
    }
}
