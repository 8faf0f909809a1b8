/*
 * Fetches a travel spot's detail JSON by id, and turns spot data or place coordinates into a
 * MapPoint for opening PoiDetailActivity. fetchTravelSpotById resolves a primary base URL and an
 * optional secondary one. fetchSpotWithFallback requests api/detail.php on the primary and retries
 * once on the secondary when the request fails or the body yields no spot. buildMapPoint merges
 * the two display names by current language and falls back to a coordinate string. Reading JSON
 * fields and handling galleries are left to SpotJsonParser.
 */
package app.core;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.bridge2.SpotJsonParser;
import app.bridge2.TravelDetailFetcher;
import app.http2.Response;
import app.http2.StringCallback;
import app.map.ServerApi;
import app.map2.MapPoint;

/**
 * 请求 {@code api/detail.php}、字段读取、{@link MapPoint} 构建与 {@link PoiDetailActivity} 启动。
 * JSON 解析委托 {@link SpotJsonParser}。
 */
public final class TravelSpotFetcher {

    public interface SpotCallback {
        void onSpot(JSONObject spot);
    }

    /**
     * Sets the same trimmed district on both language variants. Null or blank input leaves the
     * point unchanged.
     */
    public static void applyDistrict(MapPoint mp, String district) {
        if (mp == null || TextUtils.isEmpty(district)) {
            return;
        }
        String d = district.trim();
        if (d.isEmpty()) {
            return;
        }
        if (mp.getZh() != null) {
            mp.getZh().setDistrict(d);
        }
        if (mp.getUg() != null) {
            mp.getUg().setDistrict(d);
        }
    }

    public static void notifyNoSpot(SpotCallback listener) {
        listener.onSpot(null);
    }

    public static String withTrailingSlash(String baseUrl) {
        String u = baseUrl == null ? "" : baseUrl.trim();
        if (u.isEmpty()) {
            return "";
        }
        // Example: "  base/dir " becomes "base/dir/", and "base/" is returned as is. Null or blank
        // gives "", which callers treat as no base.
        return u.endsWith("/") ? u : u + "/";
    }

    public static MapPoint buildMapPoint(BaseActivity activity, String hintName, String nameFromJson, double lat,
            double lon) {
        String primaryNm = nameFromJson != null ? nameFromJson : "";
        String secondaryNm = hintName != null ? hintName : "";
        // The locale decides which argument wins. In ug/kk mode hintName is the preferred ug name;
        // otherwise nameFromJson is the preferred zh name. Each side borrows the other when it is
        // empty.
        boolean ug = LocaleManager.isUgOrKk(activity);
        String zhRaw, ugRaw;
        if (ug) {
            ugRaw = !secondaryNm.isEmpty() ? secondaryNm : primaryNm;
            zhRaw = primaryNm.isEmpty() ? ugRaw : primaryNm;
        } else {
            zhRaw = !primaryNm.isEmpty() ? primaryNm : secondaryNm;
            ugRaw = secondaryNm.isEmpty() ? zhRaw : secondaryNm;
        }
        // Example: with both names empty, lat 43.8 and lon 87.6 give "43.80000, 87.60000" for both
        // variants. Locale.US keeps a dot as the decimal separator.
        String zh = TextUtils.isEmpty(zhRaw)
                ? String.format(Locale.US, "%.5f, %.5f", lat, lon)
                : zhRaw;
        String ugName = TextUtils.isEmpty(ugRaw) ? zh : ugRaw;
        MapPoint.PointData zhPd = new MapPoint.PointData(zh, lat, lon);
        MapPoint.PointData ugPd = new MapPoint.PointData(ugName, lat, lon);
        return new MapPoint(zhPd, ugPd);
    }

    public static void fetchTravelSpotById(BaseActivity activity, String spotId, String primaryBaseUrl,
            SpotCallback listener) {
        // This early exit calls the listener synchronously on the caller's thread, whereas fetch
        // results are delivered through runOnUiThread.
        if (activity == null || TextUtils.isEmpty(spotId) || listener == null) {
            if (listener != null) {
                listener.onSpot(null);
            }
            return;
        }
        // A given primaryBaseUrl overrides the directory base; otherwise the directory base itself
        // is the primary.
        String base = !TextUtils.isEmpty(primaryBaseUrl)
                ? withTrailingSlash(primaryBaseUrl)
                : withTrailingSlash(ServerApi.getTravelWebDirectoryBase());
        String w = withTrailingSlash(ServerApi.getTravelWebDirectoryBase());
        String secondary = null;
        // A secondary is set only when it differs from the primary, so the same base is not
        // requested twice.
        if (!TextUtils.isEmpty(base) && !TextUtils.isEmpty(w) && !base.equals(w)) {
            secondary = w;
        }
        fetchSpotWithFallback(activity, spotId, base, secondary, listener);
    }

    public static String jsonTextField(JSONObject spot, String key) {
        return SpotJsonParser.jsonTextField(spot, key);
    }

    /**
     * 從景點 JSON + 列表預填座標構建 {@link MapPoint}（多語文名由 {@link #buildMapPoint} 依當前語言合併）。
     */
    public static MapPoint mapPointFromTravelSpotJson(BaseActivity activity, JSONObject spot, double fallbackLat,
            double fallbackLon) {
        if (spot == null) {
            return buildMapPoint(activity, "", "", fallbackLat, fallbackLon);
        }
        // name_zh falls back to name. name_ug is passed as the hint, so buildMapPoint treats it as
        // the ug name.
        String zh = jsonTextField(spot, "name_zh");
        if (TextUtils.isEmpty(zh)) {
            zh = jsonTextField(spot, "name");
        }
        String ug = jsonTextField(spot, "name_ug");
        // ll is read as latitude at index 0 and longitude at index 1, and the fallback coordinates
        // are handed to the parser.
        double[] ll = SpotJsonParser.readLatLon(spot, fallbackLat, fallbackLon);
        return buildMapPoint(activity, ug, zh, ll[0], ll[1]);
    }

    /** 按主/备 directory base 拉取詳請 JSON。 */
    public static void fetchSpotWithFallback(BaseActivity activity, String id, String primaryBase,
            String secondaryBase, SpotCallback listener) {
        // The recursive calls pass null as the next secondary, so each lookup makes at most two
        // requests.
        if (TextUtils.isEmpty(primaryBase)) {
            if (!TextUtils.isEmpty(secondaryBase)) {
                fetchSpotWithFallback(activity, id, secondaryBase, null, listener);
            } else {
                activity.runOnUiThread(() -> notifyNoSpot(listener));
            }
            return;
        }
        String url = primaryBase + "api/detail.php?id=" + id + "&lang=" + LocaleManager.getTravelH5LangForApp(activity);
        TravelDetailFetcher.fetchTravelDetail(url, primaryBase, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject spot = null;
                try {
                    // A parse error is treated like a missing spot and falls through to the
                    // secondary or a null result.
                    spot = SpotJsonParser.parseSpotFromDetailResponse(response.body());
                } catch (Throwable ignored) {
                }
                if (spot != null) {
                    // A final copy is needed for the lambda, because spot is reassigned above.
                    JSONObject finalSpot = spot;
                    activity.runOnUiThread(() -> listener.onSpot(finalSpot));
                } else if (!TextUtils.isEmpty(secondaryBase)) {
                    fetchSpotWithFallback(activity, id, secondaryBase, null, listener);
                } else {
                    activity.runOnUiThread(() -> notifyNoSpot(listener));
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (!TextUtils.isEmpty(secondaryBase)) {
                    fetchSpotWithFallback(activity, id, secondaryBase, null, listener);
                } else {
                    activity.runOnUiThread(() -> notifyNoSpot(listener));
                }
            }
        });
    }

    /** 构建目标点并启动 {@link PoiDetailActivity}；须在主线程调用。 */
    public static void openFromTravelPlaceOnUiThread(BaseActivity activity, String spotId,
            String nameFallback, double pmLat, double pmLon, String stationName, String districtName) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        MapPoint userMp;
        try {
            MapApplication kernel = MapApplication.getStatic();
            userMp = kernel == null ? null : kernel.getMyLocation();
        } catch (Throwable t) {
            userMp = null;
        }
        // The origin for the detail screen is chosen in order: the app's current location, then
        // the travel-web resolver, then a nameless point at the destination coordinates.
        if (userMp == null || userMp.getZh() == null) {
            userMp = ServerApi.resolveTravelMapPointForTravelWeb(activity, null);
        }
        if (userMp == null || userMp.getZh() == null) {
            MapPoint.PointData zhPd0 = new MapPoint.PointData("", pmLat, pmLon);
            userMp = new MapPoint(zhPd0, zhPd0);
        }
        // nameFallback is passed as the JSON name with an empty hint, so it becomes both names in
        // either locale unless it is empty.
        MapPoint mp = buildMapPoint(activity, "", nameFallback, pmLat, pmLon);
        applyDistrict(mp, districtName);
        PoiDetailActivity.start(activity, userMp, mp, null, null, stationName);
    }

    /** 委托 {@link SpotJsonParser} 将 gallery JSON 解析到两个列表 */
    public static void parseGalleryJsonIntoLists(String json, List<String> galleryMain, List<String> gallery) {
        SpotJsonParser.parseGalleryJsonIntoLists(json, galleryMain, gallery);
    }

    /** 由 POI 详情 JSON 生成 gallery JSON */
    public static String buildGalleryJsonFromSpot(JSONObject spot) {
        return SpotJsonParser.buildGalleryJsonFromSpot(spot);
    }
}
