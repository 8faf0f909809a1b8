/*
 * Models a shared location or route as start and end points, each in a zh and a ug Data variant,
 * and turns them into MapPoint objects, titles, descriptions and a share URL. Titles pick the
 * variant for the app's current language, fall back to coordinates when no name exists, and cap
 * names at 20 characters. sign derives a number from an id by digit and modulo arithmetic.
 */
package com.jalroza.rawanyol.util.server;

import android.app.Activity;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.data.Visited;
import app.map2.MapPoint;

public class Share {
    public int id;
    public String type;

    public Data fromZh;
    public Data fromUg;
    public Data toZh;
    public Data toUg;

    public MapPoint getTo() {
        // A MapPoint is built only when both language variants exist; otherwise the result is
        // null.
        return toUg != null && toZh != null ? Data.toMapPoint(toZh, toUg) : null;
    }

    public MapPoint getFrom() {
        return fromUg != null && fromZh != null ? Data.toMapPoint(fromZh, fromUg) : null;
    }

    public String getUrl() {
        return Api.getShareUrl(id);
    }

    public String getTitle() {
        return getShortTitleFor(toUg, toZh);
    }

    private static String getShortTitleFor(Data ug, Data zh) {
        Data result = MapApplication.getStatic().isUg() ? ug : zh;
        // Falls back to zh only when the chosen variant is null; a ug variant with an empty name
        // goes to coordinates instead of the zh name.
        if (result == null) result = zh;
        String title;
        if (result == null || TextUtils.isEmpty(result.name)) {
            title = getLatLonStr(ug, zh);
        } else {
            title = app.core.AppUtils.safeSubString(result.name, 0, 20);
            // For example, a 25-character name becomes its first 20 characters followed by " ...".
            if (result.name.length() > 20) title += " ...";
        }
        return title;
    }

    public static String getLatLonStr(Data ug, Data zh) {
        String description;
        // lat > 0 stands for "has coordinates", so the ug pair wins when set, and a zero or
        // negative latitude falls through to zh or to "-".
        if (ug != null && ug.lat > 0)
            description = getLLStr(ug.lat) + "," + getLLStr(ug.lon);
        else if (zh != null && zh.lat > 0)
            description = getLLStr(zh.lat) + "," + getLLStr(zh.lon);
        else description = "-";
        return description;
    }

    private static String getLLStr(double d) {
        // Keeps the first 7 characters of the decimal text; for example, 43.8256789 gives 43.8256.
        return app.core.AppUtils.safeSubString(String.valueOf(d), 0 ,7);
    }

    public String getDescription(Activity a) {
        String description = a.getResources().getString(
                isLine() ? R.string.line : R.string.location
        );
        if (isLine()) {
            description += "\n" + getShortTitleFor(fromUg, fromZh) + "\n";
        }
        return description;
    }

    private boolean isLine() {
        return Visited.VisitType.LINE.name().equals(type);
    }

    public static class Data {
        public String name;
        public double lat;
        public double lon;
        public String address;
        public String city;
        public String district;
        public int cityCode;


        public static MapPoint toMapPoint(Data sZh, Data sUg) {
            return new MapPoint(toMapPointData(sZh), toMapPointData(sUg));
        }

        public static MapPoint.PointData toMapPointData(Data sData) {
            // The sixth MapPoint.PointData argument has no Share field and is passed as null.
            return new MapPoint.PointData(sData.name, sData.lat, sData.lon,
                    sData.address, sData.city, null, sData.district, sData.cityCode);
        }

        public static Data from(MapPoint.PointData data) {
            Data result = new Data();
            result.name = data.getName();
            result.lat = data.getLat();
            result.lon = data.getLon();
            // Empty or null addresses become "-".
            result.address = TextUtils.isEmpty(data.getAddress()) ?
                    "-" : data.getAddress();
            result.city = data.getCity();
            result.district = data.getDistrict();
            result.cityCode = data.getCityCode();
            return result;
        }
    }

    public static int sign(int id) {
        // Worked example for id 25: three=1, nineteen=6 (even, so kept), the tens digit 2 becomes
        // 9-2=7, and 25-3+6*19=136, so the result is 7136.
        int three = (id % 3);
        int nineteen = (id % 19);
        if ((nineteen % 2) != 0) // odd
            nineteen = 19 - nineteen;
        if (nineteen == 0) nineteen = 19;

        String idStr = String.valueOf(id);
        int len = idStr.length();
        int endReplacement = 7;
        if (len >= 2)
            endReplacement = Util.parseInt(idStr.substring(len - 2, len - 1));
        if (three != 0) // not divisible by 3
            endReplacement = 9 - endReplacement;

        String signStr = "" + endReplacement
                + (id - 3 + (nineteen* 19));
        return Util.parseInt(signStr);
    }
}
