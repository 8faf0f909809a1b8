package com.jalroza.rawanyol.util.server;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import app.http.ApiUrls;
import app.map.ServerApi;

/**
 * The server helper of the OkGo code: the same access points, common parameters and signature as
 * {@link ServerApi}, with OkGo's parameter and callback types, plus the map web API look-ups.
 */
public class Api {
    private static final String BAIDU_API = "https://api.map.baidu.com/";

    /** For requests whose answer nobody reads, whatever their result type. */
    @SuppressWarnings("rawtypes")
    public static final AbsCallback emptyCallback = new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
        }
    };

    public static HttpParams commonParams() {
        return ServerApi.commonParams();
    }

    /** params plus their "s" signature, or null when signing fails. */
    public static HttpParams sign(HttpParams params) {
        return ServerApi.sign(params);
    }

    public static String getAccessPoint(String name) {
        return ServerApi.getAccessPoint(name);
    }

    public static void sendAp(String name, HttpParams params) {
        ServerApi.sendAp(name, params);
    }

    public static void sendPostAp(String name, HttpParams params) {
        ServerApi.sendPostAp(name, params);
    }

    public static String getShareUrl(int id) {
        return ServerApi.getShareUrl(id);
    }

    public static boolean hasShareUrl(String text) {
        return ServerApi.hasShareUrl(text);
    }

    public static String getBaiduApiKey() {
        return ServerApi.getBaiduApiKey();
    }

    // ---- the map web API: places around a point, their details, district boundaries ----

    private static void baidu(String path, HttpParams params, StringCallback callback) {
        params.put("output", "json");
        params.put("ak", getBaiduApiKey());
        OkGo.<String>get(ApiUrls.local(BAIDU_API + path)).params(params).execute(callback);
    }

    private static void around(String query, double lat, double lng, int radius, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("query", query);
        params.put("location", lat + "," + lng);
        params.put("radius", radius);
        params.put("scope", 2);
        params.put("page_size", 20);
        baidu("place/v2/search", params, callback);
    }

    private static void detail(String uid, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("scope", 2);
        baidu("place/v2/detail", params, callback);
    }

    public static void getParkingInfo(double lat, double lng, int radius, StringCallback callback) {
        around("停车场", lat, lng, radius, callback);
    }

    public static void getParkingPriceInfo(String parkingId, StringCallback callback) {
        detail(parkingId, callback);
    }

    public static void getParkingAvailability(String parkingId, StringCallback callback) {
        detail(parkingId, callback);
    }

    public static void getTransitPointInfo(double lat, double lng, int radius, StringCallback callback) {
        around("公交站", lat, lng, radius, callback);
    }

    public static void getTransitSchedule(String transitId, StringCallback callback) {
        detail(transitId, callback);
    }

    public static void getTransitStatus(String transitId, StringCallback callback) {
        detail(transitId, callback);
    }

    /** The district's outline: result[0].boundary as "lon,lat;lon,lat;…". */
    public static void getDistrictBoundary(String districtName, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("keyword", districtName);
        params.put("sub_admin", 0);
        params.put("boundary", 1);
        baidu("api_region_search/v1/", params, callback);
    }
}
