/*
 * Turns a center point and a radius into a bounding box. The radius is given directly or derived
 * from a zoom level. Poi.getDeltaLat and getDeltaLon convert it into half-widths, and the getMin
 * and getMax methods subtract them from or add them to the center.
 */
package com.jalroza.rawanyol.data;

import app.map2.MapScale;

public class RadiusParam {

    private static final String TAG = "RadiusParam";

    public final int zoom;
    public final double lat;
    public final double lon;

    private double deltaLat;
    private double deltaLon;

    public int radius;

    public RadiusParam(float zoom, double lat, double lon) {
        // The float is truncated, so a zoom of 14.7 becomes 14.
        this.zoom = (int) zoom;
        this.lat = lat;
        this.lon = lon;
        setRadius(getRadiusFor(this.zoom));
    }

    public RadiusParam(double lat, double lon, int radius) {
        this.lat = lat;
        this.lon = lon;
        // No zoom is supplied with this constructor, so -1 is stored.
        this.zoom = -1;
        setRadius(radius);
    }

    void setRadius(int radius) {
        this.radius = radius;
        this.deltaLat = Poi.getDeltaLat(radius);
        this.deltaLon = Poi.getDeltaLon(radius);
    }

    private static int getRadiusFor(int zoom) {
        MapScale[] zooms = MapScale.values();
        // Clamps zoom into the array's index range, so -3 uses entry 0 and an index past the end
        // uses the last entry. The radius is that entry's ratio times 10.
        zoom = zoom >= zooms.length ? zooms.length - 1 : (zoom < 0 ? 0 : zoom);
        return zooms[zoom].ratio * 10;
    }

    public double getMinLat() {
        return lat - deltaLat;
    }

    public double getMaxLat() {
        return lat + deltaLat;
    }

    public double getMinLon() {
        return lon - deltaLon;
    }

    public double getMaxLon() {
        return lon + deltaLon;
    }

    @Override
    public String toString() {
        return "RadiusParam{" +
                "zoom=" + zoom +
                ", lat=" + lat +
                ", lon=" + lon +
                ", deltaLat=" + deltaLat +
                ", deltaLon=" + deltaLon +
                ", radius=" + radius +
                '}';
    }
}
