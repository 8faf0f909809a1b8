/*
 * Models a point of interest with two names, coordinates, a zoom range and display styling, and
 * looks up its area and city records in the app database. equals treats two POIs as the same place
 * when they lie inside a 50-metre box of each other and share either name, using the
 * metre-to-degree helpers. getArea and getCity cache their results in the public area and city
 * fields, and getArea can also fill city as a side effect.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.MapApplication;

import java.util.Objects;

public class Poi {
    public int id;
    public int pcasId;
    public String nameZh;
    public String nameUg;
    public int cityCode;
    public double lat;
    public double lon;
    public int minZoom;
    public int maxZoom;
    public String color;
    public int size;
    public int icon;
    public int rotate;
    public int isMark;
    public int kindId;
    public int isRecommend;

    /**
     * Caches for getArea and getCity; null means not yet looked up, and a failed lookup stores a
     * placeholder rather than leaving null.
     */
    public Pcas area;
    public Pcas city;

    public Poi() {
        super();
    }

    // Converts a distance in metres to an approximate latitude delta
    public static double getDeltaLat(int accuracy) {
        // Example: 50 metres gives 50 * 8.976660682226211e-06, about 0.000449 degrees of latitude.
        return accuracy * 8.976660682226211e-06;
    }

    // Converts a distance in metres to an approximate longitude delta
    public static double getDeltaLon(int accuracy) {
        // Example: 50 metres gives about 0.000622 degrees of longitude, a larger delta than for
        // latitude at the same distance.
        return accuracy * 1.2437810945273631e-05;
    }

    /**
     * Tests a rectangle, not a circle: the latitude and longitude offsets must each be within
     * their own delta. A point near a corner of the box passes at up to about 1.41 times the
     * radius, and the absolute values make the argument order irrelevant.
     */
    public static boolean isCloserThan(double lat1, double lon1, double lat2, double lon2, int radiusMeters) {
        double deltaLat = getDeltaLat(radiusMeters);
        double deltaLon = getDeltaLon(radiusMeters);
        return Math.abs(lat1 - lat2) <= deltaLat && Math.abs(lon1 - lon2) <= deltaLon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Poi that = (Poi) obj;
        // Objects.equals counts two nulls as equal, so POIs that both lack a Uyghur name match on
        // that side whenever they are within the 50-metre box.
        return isCloserThan(that.lat, that.lon, lat, lon, 50)
                && (Objects.equals(nameUg, that.nameUg) || Objects.equals(nameZh, that.nameZh));
    }

    /**
     * Equality is approximate on position and accepts either name, so no field can feed the hash
     * consistently; every POI shares the same hash code.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public Pcas getArea() {
        // Looks up by pcasId only once. A missing record is replaced by a placeholder whose names
        // are "-", so later calls return it without another query.
        if (area == null) {
            area = MapApplication.database().pcasDao().findById(pcasId);
            if (area == null) {
                area = new Pcas();
                area.nameUg = "-";
                area.nameZh = "-";
                area.pcas = 2;
            } else if (city == null) {
                city = area.getParent();
            }
        }
        return area;
    }

    public String getAreaNameUg() {
        return getArea().nameUg;
    }

    public String getAreaNameZh() {
        return getArea().nameZh;
    }

    public Pcas getCity() {
        if (city == null) {
            city = MapApplication.database().pcasDao().findCityByCityCode(cityCode);
            // The placeholder keeps this POI's cityCode, so callers that read it still get the
            // original code.
            if (city == null) {
                city = new Pcas();
                city.nameUg = "-";
                city.nameZh = "-";
                city.pcas = 1;
                city.cityCode = cityCode;
            }
        }
        return city;
    }

    public String getCityNameUg() {
        return getCity().nameUg;
    }

    public String getCityNameZh() {
        return getCity().nameZh;
    }

    @Override
    public String toString() {
        return "Poi{" +
                "id=" + id +
                ", pcasId=" + pcasId +
                ", nameZh='" + nameZh + '\'' +
                ", nameUg='" + nameUg + '\'' +
                ", cityCode=" + cityCode +
                ", lat=" + lat +
                ", lon=" + lon +
                ", minZoom=" + minZoom +
                ", maxZoom=" + maxZoom +
                ", color='" + color + '\'' +
                ", size=" + size +
                ", icon=" + icon +
                ", rotate=" + rotate +
                ", isMark=" + isMark +
                ", kindId=" + kindId +
                '}';
    }
}
