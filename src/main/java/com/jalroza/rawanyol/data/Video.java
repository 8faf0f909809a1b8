/*
 * Describes a short video linked to an optional POI, and turns its counts, title, share link and
 * location into display values. The POI is looked up in the database on first use and cached in
 * the baidupoi field.
 */
package com.jalroza.rawanyol.data;

import android.text.TextUtils;

import app.map.ServerApi;

import com.jalroza.rawanyol.MapApplication;

import app.map2.MapPoint;

public class Video {
    public int id;
    public String name;
    public String title;
    public String picture;
    public String video;
    public Double lat;
    public Double lon;
    public int weight;
    public int like;
    public int play;
    public int share;
    public int poiId;
    public int isLiked;

    public Baidupoi baidupoi;

    public Video() {
    }

    public static String intText(int number) {
        if (number <= 0) {
            return " ";
        }
        if (number < 1000) {
            return String.valueOf(number);
        }
        if (number < 100000) {
            // Integer division happens before rounding: 1234 / 100 = 12, then 12 / 10.0 gives
            // "1.2k".
            return Math.round(number / 100) / 10.0 + "k";
        }
        if (number < 1000 * 1000) {
            // Example: 250000 / 1000 gives "250k".
            return Math.round(number / 1000) + "k";
        }
        if (number < 1000 * 1000) {
            return Math.round(number / (100 * 1000)) / 10.0 + "M";
        }
        // Example: 3400000 / 1000000 gives "3M", with no decimal place.
        return Math.round(number / (1000 * 1000)) + "M";
    }

    public Baidupoi getBaidupoi() {
        // A null result is not cached, so each later call queries again.
        if (baidupoi == null) {
            baidupoi = MapApplication.database().baidupoiDao().findById(poiId);
        }
        return baidupoi;
    }

    public String getLikeText() {
        return intText(like);
    }

    public MapPoint getMappoint() {
        if (getBaidupoi() != null) {
            return MapPoint.fromBaidupoi(baidupoi);
        }
        // Without a linked POI, both map entries use the video's own coordinates, one labelled
        // with name and one with title.
        return new MapPoint(new MapPoint.PointData(name, lat, lon), new MapPoint.PointData(title, lat, lon));
    }

    public String getPlayText() {
        return intText(play);
    }

    public String getShareText() {
        return intText(share);
    }

    public String getShareUrl() {
        return ServerApi.getShareUrlPrefix() + "?vid=" + id;
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // Title order: own title, then the linked POI's Uyghur or Chinese name by app language,
        // then a fixed fallback.
        if (poiId > 0 && getBaidupoi() != null) {
            return MapApplication.getStatic().isUg() ? getBaidupoi().nameUg : getBaidupoi().name;
        }
        return "RawanYol ۋىدىئو";
    }

    public boolean isNaviable() {
        // Needs both coordinates, and their sum must be positive.
        return lat != null && lon != null && lat + lon > 0;
    }
}
