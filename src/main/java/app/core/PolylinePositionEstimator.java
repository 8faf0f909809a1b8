package app.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

/**
 * Estimates where the car is on its route from the distance the guide says is left.
 */
public final class PolylinePositionEstimator {
    private PolylinePositionEstimator() {
    }

    /**
     * The point remainM metres before the end of the route; null without a route.
     */
    public static LatLng estimate(List<LatLng> route, double remainM) {
        double total = length(route);
        if (total <= 0) {
            return null;
        }
        return pointAt(route, clamp(total - remainM, 0, total));
    }

    /**
     * The point at the share of the route already driven, taken as 1 - remainM / initialRemainM;
     * null without a route or an initial distance.
     */
    public static LatLng estimateByRemainRatio(List<LatLng> route, double remainM, double initialRemainM) {
        double total = length(route);
        if (total <= 0 || initialRemainM <= 0) {
            return null;
        }
        double driven = clamp(1.0 - remainM / initialRemainM, 0, 1);
        return pointAt(route, driven * total);
    }

    private static double length(List<LatLng> route) {
        if (route == null || route.size() < 2) {
            return 0;
        }
        double total = 0;
        for (int i = 1; i < route.size(); i++) {
            total += DistanceUtil.getDistance(route.get(i - 1), route.get(i));
        }
        return total;
    }

    private static LatLng pointAt(List<LatLng> route, double along) {
        double walked = 0;
        for (int i = 1; i < route.size(); i++) {
            LatLng a = route.get(i - 1);
            LatLng b = route.get(i);
            double seg = DistanceUtil.getDistance(a, b);
            if (walked + seg >= along && seg > 0) {
                double t = (along - walked) / seg;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
            walked += seg;
        }
        return route.get(route.size() - 1);
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
