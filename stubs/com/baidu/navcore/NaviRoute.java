// Stand-in for the Baidu navigation SDKs' route engine (a navigation engine, not rebuilt here):
// a route that runs straight from point to point. Its length comes from the haversine formula and
// its times from one travel speed; it also words the texts the engine speaks.
package com.baidu.navcore;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NaviRoute {
    private static final double EARTH_RADIUS_M = 6371008.8;

    public final List<LatLng> points;
    /** Metres from the first point to the last. */
    public final double length;
    /** Metres per second. */
    private final double speed;
    /** Name of the destination, or null. */
    private final String destination;

    public NaviRoute(List<LatLng> points, double speed, String destination) {
        this.points = new ArrayList<>(points);
        this.speed = speed;
        this.destination = destination;
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            sum += distance(points.get(i - 1), points.get(i));
        }
        length = sum;
    }

    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The point the given metres along the route from its first point (the last point past the end). */
    public LatLng pointAt(double metres) {
        for (int i = 1; i < points.size(); i++) {
            double leg = distance(points.get(i - 1), points.get(i));
            if (metres <= leg && leg > 0) {
                LatLng a = points.get(i - 1), b = points.get(i);
                double t = metres / leg;
                return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            }
            metres -= leg;
        }
        return points.get(points.size() - 1);
    }

    /** Metres travelled in the given seconds at the route's speed. */
    public double metres(int seconds) {
        return seconds * speed;
    }

    /** Seconds needed for the given metres at the route's speed. */
    public int seconds(double metres) {
        return (int) Math.round(metres / speed);
    }

    /** Metres left from position: to the end of the nearest leg, then along the rest of the route. */
    public double remainingFrom(LatLng position) {
        int leg = 0;
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.size(); i++) {
            double d = offLeg(position, points.get(i), points.get(i + 1));
            if (d < nearest) {
                nearest = d;
                leg = i;
            }
        }
        int next = Math.min(leg + 1, points.size() - 1);
        double left = distance(position, points.get(next));
        for (int i = next; i + 1 < points.size(); i++) {
            left += distance(points.get(i), points.get(i + 1));
        }
        return left;
    }

    /** How far p lies from the leg a-b, in degrees on a flat projection around p (for comparing only). */
    private static double offLeg(LatLng p, LatLng a, LatLng b) {
        double k = Math.cos(Math.toRadians(p.latitude));
        double ax = (a.longitude - p.longitude) * k;
        double ay = a.latitude - p.latitude;
        double dx = (b.longitude - p.longitude) * k - ax;
        double dy = b.latitude - p.latitude - ay;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
        return Math.hypot(ax + t * dx, ay + t * dy);
    }

    public static String distanceText(double metres) {
        long rounded = Math.round(metres);
        return rounded < 1000 ? rounded + "米" : String.format(Locale.US, "%.1f公里", metres / 1000);
    }

    public static String timeText(int seconds) {
        int minutes = Math.max(1, (seconds + 59) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
    }

    public String startSpeech() {
        return "开始导航" + (destination == null || destination.isEmpty() ? "" : "，前往" + destination)
                + "，全程" + distanceText(length) + "，预计需要" + timeText(seconds(length));
    }

    public String arriveSpeech() {
        return "已到达目的地，全程" + distanceText(length) + "，本次导航结束";
    }
}
