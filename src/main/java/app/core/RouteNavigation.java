package app.core;

import com.jalroza.rawanyol.MapApplication;

/**
 * Steps taken when a screen hands off to the route screen.
 */
public final class RouteNavigation {

    private RouteNavigation() {
    }

    /**
     * Marks a route start, so that map hosts left in the background release their maps
     * (MapApplication.shouldReleaseBackgroundMapHost) until the route screen clears the mark.
     */
    public static void beforeRouteActivity() {
        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            app.notifyRouteNavigationStarting();
        }
    }
}
