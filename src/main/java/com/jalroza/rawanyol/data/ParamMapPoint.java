/*
 * Carries a map point as plain fields, one shared lat and lon plus nameUg and nameZh, and converts
 * to and from MapPoint.
 */
package com.jalroza.rawanyol.data;

import app.map2.MapPoint;

public class ParamMapPoint {

    public double lat;
    public double lon;
    public String nameUg;
    public String nameZh;

    public ParamMapPoint() {}

    public ParamMapPoint(double lat, double lon, String nameUg, String nameZh) {
        this.lat = lat;
        this.lon = lon;
        this.nameUg = nameUg;
        this.nameZh = nameZh;
    }

    /**
     * Coordinates come from the MapPoint itself; only the names are read from its getUg and getZh
     * data.
     */
    public static ParamMapPoint fromMapPoint(MapPoint mapPoint) {
        return new ParamMapPoint(
                mapPoint.getLat(),
                mapPoint.getLon(),
                mapPoint.getUg().getName(),
                mapPoint.getZh().getName()
        );
    }

    /**
     * Both PointData get the same lat and lon, with the nameZh entry passed first.
     */
    public MapPoint toMapPoint() {
        return new MapPoint(
            new MapPoint.PointData(this.nameZh, this.lat, this.lon),
            new MapPoint.PointData(this.nameUg, this.lat, this.lon)
        );
    }
}
