/*
 * Turns the data URI of an incoming intent into a destination point, and sometimes a start point,
 * then offers a dialog to act on it. The constructor does all the parsing. Opaque geo URIs and
 * URIs with lat/lon or position query parameters move a MapActivity's map and prompt after a
 * delay. Other hierarchical URIs may instead open a web page, open a video, fetch a stored share
 * by id, or read a start/end pair from a wechatnav link. The points end up in the to and from
 * fields, which handleAction reads when the dialog's action button is pressed. makeSurePointName
 * fills in names asynchronously by reverse geocoding and refreshes the dialog text when it is
 * visible.
 */
package com.jalroza.rawanyol.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.ui.HandleShareDialogFragment;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.VideoActivity;
import com.jalroza.rawanyol.ui.WebActivity;
import com.jalroza.rawanyol.util.server.Share;

import java.util.ArrayList;

/**
 * This instance is also the dialog's button listener, so the button acts on the points this same
 * object parsed.
 */
public class DeepLinkHandler implements HandleShareDialogFragment.ActionButtonListener {
    private static final String TAG = "DeepLinkHandler";
    /**
     * Host screen, used for posting to the UI thread, for looking up the dialog by tag and for
     * starting the follow-up screens.
     */
    private final BaseCompatActivity mActivity;

    /**
     * end point
     */
    private MapPoint to;
    /**
     * start point
     */
    private MapPoint from;

    /**
     * If the intent carries no data, the constructor returns with to and from still null, and
     * handleAction then does nothing.
     */
    public DeepLinkHandler(BaseCompatActivity a, Intent intent) {
        mActivity = a;
        if (intent == null || intent.getData() == null) return;
        Uri uri = intent.getData();
        // Opaque URIs have no query parameters, so only the geo scheme is handled here, and every
        // opaque URI returns at the end of this branch.
        if (!uri.isHierarchical()) {
            // geo:lat,lon or geo:0,0?q=lat,lon(label); falls back to the raw data string
            if ("geo".equalsIgnoreCase(uri.getScheme())) {
                String schemePart = uri.getSchemeSpecificPart();
                double[] latLon = parseGeoUri(schemePart);
                // When the scheme-specific part does not parse, the raw data string is tried again
                // after the "geo:" prefix is removed; the lowercase check also accepts "GEO:".
                if (latLon == null && intent.getDataString() != null) {
                    String raw = intent.getDataString().trim();
                    if (raw.toLowerCase().startsWith("geo:")) {
                        latLon = parseGeoUri(raw.substring(4).trim());
                    }
                }
                Log.i("RawanYol_Geo", "geo: ssp='" + schemePart + "' parsed=" + (latLon != null ? latLon[0] + "," + latLon[1] : "null"));
                // Only a MapActivity can move its map, so a geo link on any other host is ignored;
                // the point is labelled with its coordinates as text.
                if (latLon != null && a instanceof MapActivity) {
                    to = new MapPoint(latLon[0] + "," + latLon[1], latLon[0], latLon[1]);
                    from = null;
                    makeSurePointName(to);
                    // latLon may be reassigned above, so it is not effectively final; this copy
                    // lets the lambdas capture it.
                    double[] geoLatLon = latLon;
                    a.runOnUiThread(() -> {
                        // The prompt runs 1200 ms later on the main looper, and the
                        // finishing/destroyed check skips it if the activity has gone away in the
                        // meantime.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                                ((MapActivity) mActivity).moveToGeoLocation(geoLatLon[0], geoLatLon[1]);
                                promptHandleShare(to, from);
                            }
                        }, 1200);
                    });
                }
            }
            return;
        }

        // Amap-style URI with lat/lon or position query parameters
        double[] amapLatLon = parseAmapUri(uri);
        if (amapLatLon != null && a instanceof MapActivity) {
            Log.i("RawanYol_Geo", "amap: parsed=" + amapLatLon[0] + "," + amapLatLon[1]);
            to = new MapPoint(amapLatLon[0] + "," + amapLatLon[1], amapLatLon[0], amapLatLon[1]);
            from = null;
            makeSurePointName(to);
            a.runOnUiThread(() -> {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        ((MapActivity) mActivity).moveToGeoLocation(amapLatLon[0], amapLatLon[1]);
                        promptHandleShare(to, from);
                    }
                }, 1200);
            });
            return;
        }

        // si takes precedence; s is read only when si parses to zero or less.
        int si = Util.parseInt(uri.getQueryParameter("si"));
        if (si <= 0) {
            si = Util.parseInt(uri.getQueryParameter("s"));
        }
        int vid = Util.parseInt(uri.getQueryParameter("vid"));
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        // The branches are exclusive and tried in this order: web page (url and title both set and
        // url with one of two prefixes), video id, share id, wechatnav scheme. A URI that matches
        // none of them does nothing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) &&
                (url.startsWith("https://maps.example/")
                        || url.startsWith("https://www.company.example/")
                )) {
            WebActivity.start(a, url, title);
        }
        else if (vid > 0) {
            VideoActivity.start(a, vid);
        }
        else if (si > 0) {
            // The share arrives in a callback and the dialog is shown through runOnUiThread. A
            // share without a destination is ignored.
            ServerAPI.getShare(si, e -> {
                Share share = (Share) e.data;
                if (share != null && share.getTo() != null) {
                    to = share.getTo();
                    from = share.getFrom();

                    mActivity.runOnUiThread(() -> promptHandleShare(to, from));
                }
            });
        }
        // query start & end points
        else if (TextUtils.equals("wechatnav", uri.getScheme())) {
            String uriString = intent.getDataString();
            if(!uriString.contains("?")) {
                uriString = uriString.replace("//", "//?");
                uri = Uri.parse(uriString);
            }
            String fromCoord = uri.getQueryParameter("fromcoord");
            // parseLatLon yields {0,0} when a value is missing or does not have exactly two
            // comma-separated parts.
            double[] wgs1 = parseLatLon(fromCoord);
            double[] wgs2 = parseLatLon(uri.getQueryParameter("tocoord"));
            // A start point is created only when fromcoord is present, and it has no name yet.
            from = TextUtils.isEmpty(fromCoord) ? null : new MapPoint(null, wgs1[0], wgs1[1]);
            to = new MapPoint(uri.getQueryParameter("to"), wgs2[0], wgs2[1]);
            LatLng p1 = null != from ? BDConverter.toLatLng(from) : null;
            // With no start the distance is 0, so from stays null; a start within 5 m of the
            // destination is dropped, and the dialog then offers the destination alone.
            double distance = null != p1 ? DistanceUtil.getDistance(p1, BDConverter.toLatLng(to)) : 0;
            if(distance < 5) {//两点过近
                from = null;
            }
            else {
                makeSurePointName(from);
            }
            makeSurePointName(to);
            a.runOnUiThread(() -> {
                promptHandleShare(to, from);
            });
        }
    }

    /**
     * Reverse-geocodes the point within 500 m and updates the passed point in place when the
     * result arrives; each call uses its own geocoder.
     */
    private void makeSurePointName(MapPoint to) {
        if(null == to) return;
        GeoCoder mCoderSearch = GeoCoder.newInstance();
        mCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The geocoder is destroyed as soon as a reverse result arrives, whether or not it
                // succeeded; forward results are ignored.
                mCoderSearch.destroy();
                if(null != reverseGeoCodeResult && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    ArrayList<MapPoint.Data> results = BDConverter.toSortedDataList(reverseGeoCodeResult, 2);
                    MapPoint.Data mainGuess = results.get(0);
                    boolean newMark = false;//仅当多数信息出现新变化时才进行UI刷新
                    // If the first candidate has no name, the second one is used and a refresh is
                    // marked. With only one candidate, it is named "lat, lon" and no refresh is
                    // marked. A named first candidate always marks a refresh.
                    if(TextUtils.isEmpty(mainGuess.getName())) {
                        if(results.size() > 1) {
                            mainGuess = results.get(1);
                            newMark = true;
                        }
                        else{
                            mainGuess.setName(mainGuess.getLat() + ", " + mainGuess.getLon());
                        }
                    }
                    else
                        newMark = true;
                    // A non-empty name already on the point survives: it is written over the
                    // guess's name and the refresh is cancelled.
                    String orgName = to.getZh().getName();
                    to.setZh(mainGuess);
                    if(!TextUtils.isEmpty(orgName)) {
                        to.getZh().setName(orgName);
                        newMark = false;
                    }

                    to.fillUgFromZh();
                    // Only a dialog that is currently visible is asked to redraw its text.
                    if(newMark) {
                        HandleShareDialogFragment df = getDialogFragment();
                        if (null != df && df.isVisible()) {
                            df.updateText();
                        }
                    }
                }
            }
        });
        // The listener is attached above, before this request is sent.
        mCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(BDConverter.toLatLng(to)).newVersion(1).radius(500));
    }

    /**
     * Accepts "lat,lon", "lat,lon?..." and "0,0?q=lat,lon(label)". A pair before '?' is rejected
     * when both values are within 0.001 of zero, and q must then be the first parameter. Example:
     * "0,0?q=39.9,116.4(Park)" has '(' at index 10, so "39.9,116.4" is parsed to {39.9, 116.4}.
     */
    private double[] parseGeoUri(String uri) {
        if (TextUtils.isEmpty(uri)) return null;
        String part = uri.trim();
        if (part.contains("?")) {
            int i = part.indexOf('?');
            String before = part.substring(0, i).trim();
            double[] latLon = parseLatLonPair(before);
            if (latLon != null && !(Math.abs(latLon[0]) < 0.001 && Math.abs(latLon[1]) < 0.001)) {
                return latLon;
            }
            // q= contains label and often coordinates inside parentheses: q=lat,lon(名字)
            if(part.contains("?q=")) {
                part = part.substring(part.indexOf("?q=") + 3).trim();
                int paren = part.indexOf('(');
                return parseLatLonPair(paren > 0 ? part.substring(0, paren).trim() : part);
            }
            return null;
        }
        return parseLatLonPair(part);
    }

    /**
     * Reads the first two comma-separated fields as latitude and longitude and ignores any extra
     * fields; returns null for fewer than two fields or out-of-range values.
     */
    private double[] parseLatLonPair(String s) {
        if (TextUtils.isEmpty(s)) return null;
        String[] parts = s.split(",");
        if (parts.length < 2) return null;
        double a = Util.parseDouble(parts[0].trim());
        double b = Util.parseDouble(parts[1].trim());
        if (a >= -90 && a <= 90 && b >= -180 && b <= 180) {
            return new double[]{a, b};
        }
        return null;
    }

    /**
     * lat/lon parameters are tried first. position lists longitude first, so position=116.4,39.9
     * returns {39.9, 116.4}.
     */
    private double[] parseAmapUri(Uri uri) {
        if (uri == null || !uri.isHierarchical()) return null;
        String latStr = uri.getQueryParameter("lat");
        String lonStr = uri.getQueryParameter("lon");
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)) {
            double lat = Util.parseDouble(latStr);
            double lon = Util.parseDouble(lonStr);
            if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
                return new double[]{lat, lon};
            }
        }
        String position = uri.getQueryParameter("position");
        if (!TextUtils.isEmpty(position)) {
            // 高德 position 参数为 lon,lat，顺序需交换
            String[] parts = position.split(",");
            if (parts.length >= 2) {
                double lon = Util.parseDouble(parts[0].trim());
                double lat = Util.parseDouble(parts[1].trim());
                if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
                    return new double[]{lat, lon};
                }
            }
        }
        return null;
    }

    /**
     * Unlike parseLatLonPair, this never returns null, does no range check and needs exactly two
     * parts; otherwise it returns {0,0}.
     */
    private double[] parseLatLon(String str) {
        double[] result = new double[2];
        if(null != str) {
            String[] parts = str.split(",");
            if(parts.length == 2) {
                result[0] = Util.parseDouble(parts[0]);
                result[1] = Util.parseDouble(parts[1]);
            }
        }
        return result;
    }

    /**
     * Does nothing while navigation is active. A new dialog is shown only when none tagged
     * "HandleShare" is visible and not being removed, so repeated links do not stack dialogs; a
     * dialog already showing keeps its earlier data.
     */
    private void promptHandleShare(MapPoint to, MapPoint from) {
        if (app.core.NavigationStateStore.hasActiveNavigation(mActivity)) {
            return;
        }
        HandleShareDialogFragment df = getDialogFragment();
        if (df == null || !df.isVisible() || df.isRemoving()) {
            df = new HandleShareDialogFragment(this);
            df.setData(to, from);
            df.show(mActivity.getSupportFragmentManager(), "HandleShare");
        }
    }

    /**
     * The tag must match the one passed to show in promptHandleShare.
     */
    private HandleShareDialogFragment getDialogFragment() {
        return (HandleShareDialogFragment) (mActivity.getSupportFragmentManager().findFragmentByTag("HandleShare"));
    }

    private void closeDialog() {
        DialogFragment df = getDialogFragment();
        if (df != null) {
            df.dismiss();
        }
    }

    /**
     * Reads the fields rather than parameters, so it acts on the latest parsed points. With a
     * start it opens the route screen from start to destination; otherwise it opens point details
     * relative to the current location.
     */
    @Override
    public void handleAction() {
        if (to == null) {
            return;
        }
        closeDialog();
        if (from != null)
            LineActivity.startFor(mActivity, from, to);
        else {
            PoiDetailActivity.start(mActivity, MapApplication.getStatic().getMyLocation(), to);
        }
    }

    @Override
    public boolean cancelAction() {
        return false;
    }
}
