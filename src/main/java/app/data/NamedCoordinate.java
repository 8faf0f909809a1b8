/*
 * Holds one latitude and longitude pair with a nameUg and a nameZh, and turns them into a
 * MapPoint.
 */
package app.data;

import app.map2.MapPoint;

// A coordinate point carrying two localized names.
public class NamedCoordinate {
    public double lat;
    public double lon;
    public String nameUg;
    public String nameZh;

    public NamedCoordinate(double lat, double lon, String nameUg, String nameZh) {
        this.lat = lat;
        this.lon = lon;
        this.nameUg = nameUg;
        this.nameZh = nameZh;
    }

    /**
     * Both PointData get the same lat and lon; nameZh fills the first and nameUg the second.
     */
    public MapPoint toMapPoint() {
        return new MapPoint(new MapPoint.PointData(this.nameZh, this.lat, this.lon), new MapPoint.PointData(this.nameUg, this.lat, this.lon));
    }
}
