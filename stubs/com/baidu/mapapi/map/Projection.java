// Stand-in for the Baidu map SDK's Projection: Web-Mercator arithmetic between map points and view pixels
// (256 px world at zoom 0, a top-down view; rotation and tilt are not drawn).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final double[] centre;
    private final double zoom;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.zoom = status.zoom;
        this.centre = worldPixel(status.target, zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng p) {
        double[] w = worldPixel(p, zoom);
        return new Point((int) Math.round(w[0] - centre[0] + width / 2.0),
                (int) Math.round(w[1] - centre[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        return latLngOf(centre[0] + p.x - width / 2.0, centre[1] + p.y - height / 2.0, zoom);
    }

    static double[] worldPixel(LatLng p, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lat = Math.max(-85.05, Math.min(85.05, p.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (p.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng latLngOf(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
