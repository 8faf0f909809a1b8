/*
 * Describes a box around a centre point. A radius is turned into latitude and longitude
 * half-widths through Poi.getDeltaLat and Poi.getDeltaLon. The min/max getters subtract these from
 * the centre or add them to it. The radius comes either from a zoom level via radiusForZoom or
 * directly from the second constructor.
 */
package app.data;

import com.jalroza.rawanyol.data.Poi;

import app.map2.MapScale;

public class ZoomBounds {

    public final int zoom;
    public final double lat;
    public final double lon;

    // 这两个属性是由 radius 计算的
    public double deltaLat;
    public double deltaLon;

    public int radius;

    public ZoomBounds(float zoom, double lat, double lon) {
        this.zoom = (int) zoom;
        this.lat = lat;
        this.lon = lon;

        setRadius(radiusForZoom(this.zoom));
    }

    /**
     * Clamps zoom into the MapScale index range first, so any zoom past the last index uses the
     * last entry and a negative zoom uses the first. It then returns ten times that entry's ratio.
     */
    public static int radiusForZoom(int zoom) {
        if (zoom >= MapScale.values().length) {
            zoom = MapScale.values().length - 1;
        } else if (zoom < 0) {
            zoom = 0;
        }
        return 10 * MapScale.values()[zoom].ratio;
    }

    public double getMaxLat() {
        return lat + deltaLat;
    }

    public double getMaxLon() {
        return lon + deltaLon;
    }

    public double getMinLat() {
        return lat - deltaLat;
    }

    public double getMinLon() {
        return lon - deltaLon;
    }

    /**
     * Use this rather than assigning radius directly, so deltaLat and deltaLon stay in step with
     * it.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        this.deltaLat = Poi.getDeltaLat(this.radius);
        this.deltaLon = Poi.getDeltaLon(this.radius);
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
                "}";
    }

    /**
     * zoom is -1 here because the box comes from an explicit radius, not a zoom level.
     */
    public ZoomBounds(double lat, double lon, int radius) {
        this.zoom = -1;
        this.lat = lat;
        this.lon = lon;
        setRadius(radius);
    }
}
