/*
 * Models a saved location or route and turns its endpoints into display labels, map points and a
 * share link. Each endpoint is stored twice, as a Chinese and a Uyghur Place; labels pick the side
 * matching the app language, fall back to the other side, then to coordinates. Place converts to
 * and from MapPoint data.
 */
package app.map;

import android.app.Activity;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Visited;

import app.core.AppUtils;


import app.map2.MapPoint;

public class RouteItem {
    public int id;
    public String type;
    public Place fromZh, fromUg, toZh, toUg;

    /**
     * Cuts the decimal text to seven characters, e.g. 39.9042123 becomes 39.9042.
     */
    public static String formatCoord(double value) {
        return AppUtils.safeSubString(String.valueOf(value), 0, 7);
    }

    public static String placeLabel(Place ug, Place  zh) {
        MapApplication application = MapApplication.getStatic();
        // With no application instance the Chinese side is preferred.
        boolean isUg = application != null && application.isUg();
        Place place = isUg ? ug : zh;
        if (place == null) place = zh == null ? ug : zh;
        if (place == null || TextUtils.isEmpty(place.name)) return getLatLonStr(ug, zh);
        String label = AppUtils.safeSubString(place.name, 0, 20);
        // Names over 20 characters are cut to 20 and marked with " ...", so a 25-character name
        // shows only its first 20.
        if (place.name.length() > 20) label += " ...";
        return label;
    }

    public static String getLatLonStr(Place ug, Place zh) {
        // Only a positive latitude counts as a set coordinate; the Uyghur side is tried first and
        // "-" is returned when neither qualifies.
        if (ug != null && ug.lat > 0)
            return formatCoord(ug.lat) + "," + formatCoord(ug.lon);
        if (zh != null && zh.lat > 0)
            return formatCoord(zh.lat) + "," + formatCoord(zh.lon);
        return "-";
    }

    public final boolean isLine() {
        return Visited.VisitType.LINE.name().equals(type);
    }

    public String getDescription(Activity activity) {
        String title = activity.getResources().getString(isLine() ? R.string.line : R.string.location);
        // A plain location shows just its title; a line also shows its starting place.
        if (!isLine()) return title;
        return title + "\n" + placeLabel(fromUg, fromZh) + "\n";
    }

    public MapPoint getFrom() {
        // Both language versions are needed to build a MapPoint; with either missing there is no
        // point.
        if (fromUg == null || fromZh == null) return null;
        return Place.toMapPoint(fromZh, fromUg);
    }

    public String getTitle() {
        return placeLabel(toUg, toZh);
    }

    public MapPoint getTo() {
        if (toUg == null || toZh == null) return null;
        return Place.toMapPoint(toZh, toUg);
    }

    public Integer getTravelPlaceId() {
        // Only a positive id counts, checked on the Chinese side first.
        if (toZh != null && toZh.travelPlaceId != null && toZh.travelPlaceId > 0)
            return toZh.travelPlaceId;
        if (toUg != null && toUg.travelPlaceId != null && toUg.travelPlaceId > 0)
            return toUg.travelPlaceId;
        return null;
    }

    public String getUrl() {
        return ServerApi.getShareUrl(id);
    }

    public static class Place {
        public String name;
        public String address;
        public String city;
        public String district;
        public double lat, lon;
        public int cityCode;
        public Integer travelPlaceId;

        public static Place from(MapPoint.PointData point) {
            Place place = new Place();
            place.name = point.getName();
            place.lat = point.getLat();
            place.lon = point.getLon();
            // An empty address is stored as "-".
            place.address = TextUtils.isEmpty(point.getAddress()) ? "-" : point.getAddress();
            place.city = point.getCity();
            place.district = point.getDistrict();
            place.cityCode = point.getCityCode();
            return place;
        }

        public static MapPoint toMapPoint(Place zh, Place ug) {
            // The Chinese place goes first in the MapPoint constructor, the Uyghur one second.
            return new MapPoint(toMapPointData(zh), toMapPointData(ug));
        }

        public static MapPoint.PointData toMapPointData(Place place) {
            return new MapPoint.PointData(
                    place.name,
                    place.lat,
                    place.lon,
                    place.address,
                    place.city,
                    null,
                    place.district,
                    place.cityCode
            );
        }
    }

    // Derives a check number from the id's remainder mod 19 and its second-to-last digit.
    public static int sign(int id) {
        // For id 123: 123 % 19 is 9, odd, so last becomes 10; digit 2 stays since 123 is divisible
        // by 3; the tail is 123 - 3 + 190 = 310, giving 2310. A single-digit id uses 7 as its
        // digit.
        int last = id % 19;
        if (last % 2 != 0) last = 19 - last;
        if (last == 0) last = 19;
        String slast = String.valueOf(id);
        int z7 = slast.length() >= 2 ? app.data.AppUtils.parseInt(slast.substring(slast.length() - 2, slast.length() - 1)) : 7;
        if (id % 3 != 0) z7 = 9 - z7;
        return app.data.AppUtils.parseInt("" + z7 + String.valueOf((id - 3 + last * 19)));
    }
}
