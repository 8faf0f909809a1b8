package app.map;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiUrls;
import app.http.RequestSigner;
import app.http2.RequestParams;
import app.http2.Response;
import app.http2.StringCallback;
import app.map2.MapPoint;
import app.remote.ShareSigner;

/**
 * Java entry point to the app's server. URLs come from {@link ApiUrls}, the common parameters and
 * the "s" signature from {@link RequestSigner}; requests go through OkGo.
 */
public class ServerApi {
    /** The travel web site; its pages and its api/places.php, api/detail.php lie under it. */
    private static final String TRAVEL_WEB_PRODUCTION_URL = "https://mapsite.example/travel/";
    private static final String SHARE_URL_PREFIX = "https://share.example/";
    private static final String MEDIA_URL = "https://www.server.example/app-server/admin_poi_images.php";
    private static final String UPLOAD_IMAGE_URL = "https://www.server.example/app-server/upload_image.php";
    private static final String BAIDU_PLACE_URL = "https://api.map.baidu.com/place/";

    /** The common device/session parameters that every request carries. */
    public static HttpParams commonParams() {
        HttpParams params = new HttpParams();
        params.put(RequestSigner.INSTANCE.commonParams(Collections.emptyMap()));
        return params;
    }

    /** params plus their "s" signature, or null when signing fails (then nothing may be sent). */
    public static HttpParams sign(RequestParams params) {
        Map<String, String> signed = RequestSigner.INSTANCE.sign(toMap(params));
        if (signed == null) {
            return null;
        }
        HttpParams out = new HttpParams();
        out.put(signed);
        if (params instanceof HttpParams) {
            out.fileParamsMap.putAll(((HttpParams) params).fileParamsMap);
        }
        return out;
    }

    static Map<String, String> toMap(RequestParams params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                map.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
        }
        return map;
    }

    public static String getAccessPoint(String name) {
        return ApiUrls.INSTANCE.accessPoint(name);
    }

    /** A web page of the server (static/agreement, me/index …) with the signed common parameters. */
    public static String getUrl(String route) {
        StringBuilder url = new StringBuilder(ApiUrls.local(ApiUrls.INSTANCE.yiiUrl(route)));
        try {
            HttpParams signed = sign(commonParams());
            if (signed != null) {
                for (Map.Entry<String, String> e : toMap(signed).entrySet()) {
                    url.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
                }
            }
        } catch (RuntimeException ignored) {
            // Without a device context the page opens without the user's parameters.
        }
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Fire-and-forget signed GET to an access point. */
    public static void sendAp(String name, RequestParams params) {
        send(false, name, params);
    }

    /** Fire-and-forget signed POST to an access point. */
    public static void sendPostAp(String name, RequestParams params) {
        send(true, name, params);
    }

    private static void send(boolean post, String name, RequestParams params) {
        HttpParams signed = sign(params);
        if (signed == null) {
            return;
        }
        String url = getAccessPoint(name);
        BaseRequest<String, ?> request = post ? OkGo.<String>post(url) : OkGo.<String>get(url);
        request.params(signed).execute(new Callback(null));
    }

    private static void signedGet(String url, RequestParams extra, StringCallback callback) {
        HttpParams params = commonParams();
        params.put(toMap(extra));
        HttpParams signed = sign(params);
        if (signed == null) {
            fail(callback, new IllegalStateException("sign failed"));
            return;
        }
        OkGo.<String>get(url).params(signed).execute(new Callback(callback));
    }

    private static void signedPost(String url, HttpParams extra, StringCallback callback) {
        HttpParams params = commonParams();
        params.put(toMap(extra));
        params.fileParamsMap.putAll(extra.fileParamsMap);
        HttpParams signed = sign(params);
        if (signed == null) {
            fail(callback, new IllegalStateException("sign failed"));
            return;
        }
        OkGo.<String>post(url).params(signed).execute(new Callback(callback));
    }

    private static void fail(StringCallback callback, Throwable e) {
        if (callback != null) {
            callback.onError(Response.error(false, null, null, e));
        }
    }

    /** Hands an OkGo result on to the project's StringCallback. */
    private static final class Callback extends AbsCallback<String> {
        private final StringCallback callback;

        Callback(StringCallback callback) {
            this.callback = callback;
        }

        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            try {
                return response.body() == null ? null : response.body().string();
            } finally {
                response.close();
            }
        }

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }

        @Override
        public void onError(com.lzy.okgo.model.Response<String> response) {
            if (callback != null) {
                callback.onError(response);
            }
        }
    }

    // ---- bundles, reports, site config ----

    public static void fetchTranslationEngineBundle(long since, StringCallback callback) {
        signedGet(getAccessPoint("translation_engine_bundle"), new RequestParams("since", String.valueOf(since)), callback);
    }

    public static void fetchPelroNoApprovedBundle(long rev, StringCallback callback) {
        signedGet(getAccessPoint("nav_voice_approved_bundle"), new RequestParams("rev", String.valueOf(rev)), callback);
    }

    /** Reports a navigation voice text with the translation the app made for it. */
    public static void reportPelroNo(String baseText, String ug, String kk) {
        RequestParams params = commonParams();
        params.put("baseText", baseText);
        if (ug != null) params.put("ug", ug);
        if (kk != null) params.put("kk", kk);
        sendPostAp("report_nav_voice", params);
    }

    public static void fetchTravelSiteConfig(StringCallback callback) {
        signedGet(getAccessPoint("travel_site_config"), new RequestParams(), callback);
    }

    /** The channel the build was made for (manifest meta-data "CNL"). */
    public static String getCNL() {
        String cnl = manifestMeta("CNL");
        return cnl == null ? "" : cnl;
    }

    public static String getBaiduApiKey() {
        String ak = manifestMeta("com.baidu.lbsapi.API_KEY");
        return ak == null ? "" : ak;
    }

    private static String manifestMeta(String key) {
        Context context = MapApplication.getStatic();
        if (context == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object v = info.metaData == null ? null : info.metaData.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- share ----

    public static String getShareUrlPrefix() {
        return ApiUrls.local(SHARE_URL_PREFIX);
    }

    public static String getShareUrl(int id) {
        return ApiUrls.local(ShareSigner.INSTANCE.shareUrl(id));
    }

    /** Whether text holds a link of the share site. */
    public static boolean hasShareUrl(String text) {
        if (TextUtils.isEmpty(text)) return false;
        return text.contains(SHARE_URL_PREFIX) || text.contains(getShareUrlPrefix());
    }

    // ---- POI pages, images and videos ----

    public static String getDetailUrl(int baiduPoiId, String name, String address) {
        return getUrl("static/poidetail") + "&id=" + baiduPoiId + "&name=" + encode(name) + "&address=" + encode(address);
    }

    public static String getPoiImagesUrl(int poiId, String name, String address) {
        return getUrl("static/poiimages") + "&id=" + poiId + "&name=" + encode(name) + "&address=" + encode(address);
    }

    public static String getStreetViewUrl(double lat, double lon, String heading) {
        return ApiUrls.local("https://map.baidu.com/") + "?panotype=street&l=21&heading=" + encode(heading)
                + "&pitch=0&latlng=" + lat + "," + lon;
    }

    public static void uploadImageToServer(File file, StringCallback callback) {
        HttpParams p = new HttpParams();
        p.put("action", "upload_image");
        p.put("image", file);
        signedPost(ApiUrls.local(UPLOAD_IMAGE_URL), p, callback);
    }

    public static void uploadVideoToServer(File file, StringCallback callback) {
        HttpParams p = new HttpParams();
        p.put("action", "upload_video");
        p.put("video", file);
        signedPost(ApiUrls.local(MEDIA_URL), p, callback);
    }

    public static void savePoiImagesToServer(String poiName, String poiId, List<String> imageUrls, boolean disable,
                                             boolean putCustomFirst, String ac, StringCallback callback) {
        HttpParams p = poiParams("save_images", poiName, poiId);
        p.put("image_urls", new JSONArray(imageUrls).toString());
        p.put("disable_baidu", disable);
        p.put("put_custom_first", putCustomFirst);
        if (ac != null) p.put("ac", ac);
        signedPost(ApiUrls.local(MEDIA_URL), p, callback);
    }

    public static void savePoiVideosToServer(String poiName, String poiId, List<String> videoUrls, StringCallback callback) {
        HttpParams p = poiParams("save_videos", poiName, poiId);
        p.put("video_urls", new JSONArray(videoUrls).toString());
        signedPost(ApiUrls.local(MEDIA_URL), p, callback);
    }

    /** Every POI's own images, as data[] of {poi_name, poi_id, image_urls, disable_baidu}. */
    public static void getAllPoiImagesFromServer(StringCallback callback) {
        signedPost(ApiUrls.local(MEDIA_URL), poiParams("get_images", null, null), callback);
    }

    /** Every POI's own videos, as data[] of {poi_name, poi_id, video_urls}. */
    public static void getAllPoiVideosFromServer(StringCallback callback) {
        signedPost(ApiUrls.local(MEDIA_URL), poiParams("get_videos", null, null), callback);
    }

    private static HttpParams poiParams(String action, String poiName, String poiId) {
        HttpParams p = new HttpParams();
        p.put("action", action);
        if (poiName != null) p.put("poi_name", poiName);
        if (poiId != null) p.put("poi_id", poiId);
        return p;
    }

    // ---- the map web API's place service ----

    private static void place(String path, RequestParams params, StringCallback callback) {
        params.put("output", "json");
        params.put("scope", "2");
        params.put("photo_show", "true");
        params.put("ak", getBaiduApiKey());
        OkGo.<String>get(ApiUrls.local(BAIDU_PLACE_URL + path)).params(toHttpParams(params)).execute(new Callback(callback));
    }

    private static HttpParams toHttpParams(RequestParams params) {
        HttpParams p = new HttpParams();
        p.put(toMap(params));
        return p;
    }

    public static void getBaiduPlacePhotosByName(String name, double lat, double lon, StringCallback callback) {
        RequestParams p = new RequestParams("query", name);
        p.put("location", lat + "," + lon);
        p.put("radius", 1000);
        place("v2/search", p, callback);
    }

    public static void getBaiduPlacePhotosByNameOnly(String name, String region, StringCallback callback) {
        RequestParams p = new RequestParams("query", name);
        p.put("region", region);
        place("v2/search", p, callback);
    }

    public static void getBaiduPlaceDetailByUid(String uid, StringCallback callback) {
        place("v2/detail", new RequestParams("uid", uid), callback);
    }

    public static void getBaiduPlaceV3PhotosByAround(String name, double lat, double lon, int radius, StringCallback callback) {
        RequestParams p = new RequestParams("query", name);
        p.put("location", lat + "," + lon);
        p.put("radius", radius);
        place("v3/around", p, callback);
    }

    public static void getBaiduPlaceV3PhotosByRegion(String name, String region, StringCallback callback) {
        RequestParams p = new RequestParams("query", name);
        p.put("region", region);
        place("v3/region", p, callback);
    }

    public static void getBaiduPlaceV3DetailByUid(String uid, StringCallback callback) {
        place("v3/detail", new RequestParams("uid", uid), callback);
    }

    // ---- travel web ----

    public static String getTravelWebProductionUrl() {
        return TRAVEL_WEB_PRODUCTION_URL;
    }

    public static String getTravelWebUrl() {
        return ApiUrls.local(TRAVEL_WEB_PRODUCTION_URL);
    }

    /** The folder of the travel web, with a trailing slash; its api/*.php lie under it. */
    public static String getTravelWebDirectoryBase() {
        return getTravelWebUrl();
    }

    public static boolean isTravelWebPageUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith(getTravelWebUrl()) || url.startsWith(TRAVEL_WEB_PRODUCTION_URL);
    }

    public static String getTravelWebUrlWithAppLocation(Context context) {
        return appendTravelAppLocationQuery(context, getTravelWebUrl(), resolveTravelMapPointForTravelWeb(context, null));
    }

    public static String getTravelWebWarmupPrefetchUrl(Context context) {
        return getTravelWebUrlWithAppLocation(context);
    }

    /** The point the travel web centres on: the user's location, else the injected point, else fallback. */
    public static MapPoint resolveTravelMapPointForTravelWeb(Context context, MapPoint fallback) {
        MapApplication app = MapApplication.getStatic();
        MapPoint mp = app == null ? null : app.getMyLocation();
        if (mp == null || mp.getZh() == null) mp = MapApplication.getTravelWebInjectPoint();
        if (mp == null || mp.getZh() == null) mp = fallback;
        return mp;
    }

    /** url with the app's point as app_lat/app_lon (when known) so the page can centre on it. */
    public static String appendTravelAppLocationQuery(Context context, String url, MapPoint point) {
        if (TextUtils.isEmpty(url)) return url;
        if (point == null || point.getZh() == null) point = resolveTravelMapPointForTravelWeb(context, null);
        if (point == null || point.getZh() == null) return url;
        MapPoint.PointData zh = point.getZh();
        if (zh.lat == 0 && zh.lon == 0) return url;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("app_lat", String.valueOf(zh.lat))
                .appendQueryParameter("app_lon", String.valueOf(zh.lon))
                .build().toString();
    }

    /** The picked place as the JSON that the place-add page takes, or "{}" when there is none. */
    public static String buildPlaceAddPickJsonFromMapPoint(MapPoint point) {
        if (point == null || point.getZh() == null) return "{}";
        MapPoint.PointData zh = point.getZh();
        if (zh.lat == 0 && zh.lon == 0) return "{}";
        String label = !TextUtils.isEmpty(zh.name) ? zh.name : zh.address;
        return pickJson(zh.lat, zh.lon, label, zh.address);
    }

    public static String buildPlaceAddPickJsonFromCoordinates(double lat, double lng, String label) {
        return pickJson(lat, lng, label, null);
    }

    private static String pickJson(double lat, double lng, String label, String address) {
        try {
            JSONObject o = new JSONObject();
            o.put("lat", lat);
            o.put("lng", lng);
            o.put("name", label == null ? "" : label);
            o.put("address", address == null ? "" : address);
            return o.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
