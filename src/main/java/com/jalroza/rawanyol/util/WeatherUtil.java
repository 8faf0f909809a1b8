/*
 * Fetches current weather from the Baidu weather API for a latitude/longitude pair and caches a
 * short text summary for each rounded location. getWeatherForLocation first answers from a fresh
 * cache entry. Failing that, it joins a request already running for the same key, or registers a
 * new listener list and sends one HTTP request. The response handler parses the JSON into a
 * summary, stores it, and hands it to every queued callback. Any failure goes through
 * dispatchErrorWithFallback, which records the failure time and serves the last cached summary if
 * one exists. The three static maps are shared state guarded by WEATHER_LOCK.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.util.server.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据经纬度获取当前天气（百度地图天气 API）。
 * 支持内存缓存（相同/邻近经纬度复用）、请求合并（同一位置避免重复请求）、数量限制与最旧条目淘汰、失败退避。
 */
public final class WeatherUtil {

    private static final String TAG = "WeatherUtil";
    private static final String BAIDU_WEATHER_URL = app.http.ApiUrls.local("https://api.map.baidu.com/weather/v1/");

    /** 缓存 TTL：50 分钟，减少请求频率 */
    private static final long WEATHER_CACHE_TTL_MS = 3000000L;
    /** 缓存最大条数：超出时淘汰最旧条目，避免无限增长 */
    private static final int WEATHER_CACHE_MAX_SIZE = 200;
    /** 失败退避：同一 key 失败后该时长内有缓存则直接使用缓存 */
    private static final long WEATHER_FAIL_BACKOFF_MS = 30 * 1000L;

    public interface WeatherCallback {
        void onWeather(String weatherText);
        void onError(String reason);
    }

    /**
     * Guards WEATHER_CACHE, IN_FLIGHT_REQUESTS and LAST_FAIL_TIME; every read and write of those
     * maps happens inside a block synchronized on this object.
     */
    private static final Object WEATHER_LOCK = new Object();
    private static final Map<String, WeatherCacheItem> WEATHER_CACHE = new HashMap<>();
    /** 请求合并：同一 key 正在请求时，后续回调入队 */
    private static final Map<String, ArrayList<WeatherCallback>> IN_FLIGHT_REQUESTS = new HashMap<>();
    /** 失败记录：key -> 最后一次失败时间 */
    private static final Map<String, Long> LAST_FAIL_TIME = new HashMap<>();

    private static final class WeatherCacheItem {
        final String summary;
        final long tsMs;
        WeatherCacheItem(String summary, long tsMs) {
            this.summary = summary;
            this.tsMs = tsMs;
        }
    }

    private WeatherUtil() {}

    /**
     * 异步获取当前位置天气（百度实况）。
     * 同一位置（2 位小数）50 分钟内只请求一次；同一位置正在请求时新调用会合并回调；
     * 请求失败后 30 秒内该位置如有缓存则直接回退到上次缓存。
     */
    public static void getWeatherForLocation(Context context, double lat, double lon, WeatherCallback callback) {
        // Without a callback there is nobody to deliver to, so no request is made.
        if (callback == null) return;
        String ak = Api.getBaiduApiKey();
        if (ak == null || ak.isEmpty()) { callback.onError("no baidu ak"); return; }

        long now = System.currentTimeMillis();
        // Nearby coordinates share one key and therefore one cache entry and one in-flight
        // request.
        String cacheKey = buildCacheKey(lat, lon);
        synchronized (WEATHER_LOCK) {
            WeatherCacheItem cached = WEATHER_CACHE.get(cacheKey);
            if (cached != null && (now - cached.tsMs) <= WEATHER_CACHE_TTL_MS) {
                callback.onWeather(cached.summary);
                return;
            }
            // A non-null list means a request for this key is already running, so the callback
            // waits for that request's outcome instead of starting another.
            ArrayList<WeatherCallback> listeners = IN_FLIGHT_REQUESTS.get(cacheKey);
            if (listeners != null) {
                listeners.add(callback);
                return;
            }
            Long lastFail = LAST_FAIL_TIME.get(cacheKey);
            if (lastFail != null && (now - lastFail) < WEATHER_FAIL_BACKOFF_MS) {
                // Reaching here means any cached entry is older than the TTL, so during backoff a
                // stale summary is served rather than retrying.
                if (cached != null) {
                    callback.onWeather(cached.summary);
                    return;
                }
                // 无缓存则本次也发请求，不在此处直接 error，由请求回调统一处理
            }
            ArrayList<WeatherCallback> createList = new ArrayList<>();
            createList.add(callback);
            // Registering the list before leaving the lock makes concurrent callers for the same
            // key join it at the in-flight check above.
            IN_FLIGHT_REQUESTS.put(cacheKey, createList);
        }

        // The location is sent longitude first, with four decimals, which is finer than the
        // two-decimal cache key; lat 39.90423 and lon 116.40739 are sent as 116.4074,39.9042.
        String location = String.format(Locale.US, "%.4f,%.4f", lon, lat);
        OkGo.<String>get(BAIDU_WEATHER_URL)
                .params("location", location)
                .params("data_type", "now")
                .params("ak", ak)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject root = new JSONObject(response.body());
                            int status = root.optInt("status", -1);
                            // A non-zero status is treated as a failure even though HTTP
                            // succeeded, so it takes the same fallback path as network errors.
                            if (status != 0) {
                                String msg = root.optString("message", "status=" + status);
                                dispatchErrorWithFallback(cacheKey, msg);
                                return;
                            }
                            JSONObject result = root.optJSONObject("result");
                            if (result == null) { dispatchErrorWithFallback(cacheKey, "no result"); return; }
                            JSONObject nowObj = result.optJSONObject("now");
                            if (nowObj == null) { dispatchErrorWithFallback(cacheKey, "no now"); return; }
                            String textZh = nowObj.optString("text", "");
                            // The text is translated only when MapApplication reports isUg, so the
                            // cached summary holds whichever language was active when the response
                            // arrived.
                            if (MapApplication.getStatic() != null && MapApplication.getStatic().isUg()) textZh = translateWeatherToUg(textZh);
                            // 999999 marks a missing or non-numeric temp field.
                            int tempInt = nowObj.optInt("temp", 999999);
                            // A missing temperature is left out, so the summary then holds only
                            // the weather text.
                            String tempStr = tempInt == 999999 ? "" : String.valueOf(tempInt) + "°C";
                            // Text 晴 with temp 25 gives "晴 25°C"; an empty text with no
                            // temperature trims to an empty string and is replaced by "-".
                            String summary = (textZh + " " + tempStr).trim();
                            if (summary.isEmpty() || "°C".equals(summary.trim())) summary = "-";
                            ArrayList<WeatherCallback> listeners;
                            // Caching, clearing the failure mark and taking the listener list
                            // happen under one lock, so a new caller sees either the in-flight
                            // list or the fresh cache entry.
                            synchronized (WEATHER_LOCK) {
                                WEATHER_CACHE.put(cacheKey, new WeatherCacheItem(summary, System.currentTimeMillis()));
                                trimCacheIfNeededLocked();
                                LAST_FAIL_TIME.remove(cacheKey);
                                listeners = IN_FLIGHT_REQUESTS.remove(cacheKey);
                            }
                            // Listeners run after the lock is released, so slow callbacks do not
                            // hold up other threads using the cache.
                            dispatchWeather(listeners, summary);
                        } catch (Throwable e) {
                            // Parse errors and anything else thrown above still go through the
                            // fallback path, which also clears the in-flight entry.
                            dispatchErrorWithFallback(cacheKey, e != null ? e.getMessage() : "parse error");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        String errMsg = response != null && response.getException() != null
                                ? response.getException().getMessage() : "network error";
                        dispatchErrorWithFallback(cacheKey, errMsg);
                    }
                });
    }

    /**
     * Ends a failed request. It marks the failure time used for backoff and removes the in-flight
     * list so the next call can issue a new request. It then answers the waiting callbacks with
     * the cached summary, however old, or else with the reason.
     */
    private static void dispatchErrorWithFallback(String cacheKey, String reason) {
        ArrayList<WeatherCallback> listeners;
        String fallbackSummary = null;
        synchronized (WEATHER_LOCK) {
            LAST_FAIL_TIME.put(cacheKey, System.currentTimeMillis());
            listeners = IN_FLIGHT_REQUESTS.remove(cacheKey);
            WeatherCacheItem cached = WEATHER_CACHE.get(cacheKey);
            if (cached != null) {
                fallbackSummary = cached.summary;
            }
        }
        if (fallbackSummary != null) {
            dispatchWeather(listeners, fallbackSummary);
        } else {
            dispatchError(listeners, reason);
        }
    }

    /**
     * Each listener gets its own try/catch, so one throwing callback does not stop the rest from
     * being notified.
     */
    private static void dispatchWeather(ArrayList<WeatherCallback> listeners, String summary) {
        if (listeners == null || listeners.isEmpty()) return;
        for (WeatherCallback listener : listeners) {
            if (listener == null) continue;
            try { listener.onWeather(summary); } catch (Throwable ignored) { }
        }
    }

    /**
     * Error delivery uses the same per-listener isolation as dispatchWeather.
     */
    private static void dispatchError(ArrayList<WeatherCallback> listeners, String reason) {
        if (listeners == null || listeners.isEmpty()) return;
        for (WeatherCallback listener : listeners) {
            if (listener == null) continue;
            try { listener.onError(reason); } catch (Throwable ignored) { }
        }
    }

    private static String buildCacheKey(double lat, double lon) {
        // 2 位小数给常见“邻近位置”复用同一份天气结果
        double rLat = Math.round(lat * 100.0) / 100.0;
        double rLon = Math.round(lon * 100.0) / 100.0;
        // Lat 39.90423 and lon 116.40739 round to 39.9 and 116.41 and yield "39.90,116.41"; %.2f
        // restores the trailing zero, so equal rounded values always give equal keys.
        return String.format(Locale.US, "%.2f,%.2f", rLat, rLon);
    }

    /** 超过最大条数时淘汰写入时间最早的条目，避免 map 无限增长 */
    private static void trimCacheIfNeededLocked() {
        // Each successful response adds at most one new key, so removing a single oldest entry
        // brings the size from 201 back to 200; refreshing an existing key does not grow the map.
        if (WEATHER_CACHE.size() <= WEATHER_CACHE_MAX_SIZE) return;
        String oldestKey = null;
        long oldestTs = Long.MAX_VALUE;
        // A linear scan over all entries; on equal timestamps the first one met in HashMap
        // iteration order is evicted.
        for (Map.Entry<String, WeatherCacheItem> e : WEATHER_CACHE.entrySet()) {
            if (e.getValue() != null && e.getValue().tsMs < oldestTs) {
                oldestTs = e.getValue().tsMs;
                oldestKey = e.getKey();
            }
        }
        if (oldestKey != null) WEATHER_CACHE.remove(oldestKey);
    }

    // 百度实况天气“天气”字段中文 -> 维语。按插入顺序匹配，首个被包含的关键字生效。
    private static final Map<String, String> WEATHER_UG_MAP = new LinkedHashMap<String, String>() {{
        // Keys are tried in insertion order, so 晴 is checked first and a mixed text such as 多云转晴
        // maps to the 晴 entry.
        put("晴", "بۇ رايوندا ھاۋا ئوچۇق");
        put("多云", "بۇ رايوندا ھاۋا بۇلۇتلۇق");
        put("阴", "بۇ رايوندا ھاۋا بۇلۇتلۇق");
        put("雾", "بۇ رايوندا ھاۋا تۇمانلىق");
        put("霾", "بۇ رايوندا  ھاۋا تۇمانلىق");
        put("小雨", "بۇ رايوندا ئازراق يامغۇر ياغىدۇ");
        put("中雨", "بۇ رايوندا ئوتتۇرھال يامغۇر ياغىدۇ");
        put("大雨", "ئېغىر يامغۇر ياغىدۇ");
        put("暴雨", "كۈچلۈك ئېغىر يامغۇر ياغىدۇ");
        put("雷阵雨", "گۈلدۈرمامىلىق ئۆتكۈنچى يامغۇر");
        put("雨夹雪", "يامغۇر-قار ئارىلاش");
        put("小雪", "ئازراق قار ياغىدۇ");
        put("中雪", "ئوتتۇرھال قار ياغىدۇ");
        put("大雪", "قېلىن قار ياغىدۇ");
        put("暴雪", "كۈچلۈك قېلىن قار ياغىدۇ");
        put("浮尘", "بۇ رايوندا چاڭ-توزان بار");
        put("扬沙", "بۇ رايوندا چاڭ -توزان بار");
        put("沙尘暴", "بۇ رايوندا قۇم بوران بار ");
        put("冰雹", "مۆلدۈر ياغىدۇ");
        put("冻雨", "توڭ يامغۇر ياغىدۇ");
    }};

    /** 将百度实况天气中文描述翻译为维语。 */
    public static String translateWeatherToUg(String textZh) {
        if (textZh == null || textZh.isEmpty()) return textZh;
        // Matching uses the trimmed text, but an unmatched input is returned untrimmed; null and
        // empty input pass through unchanged.
        String t = textZh.trim();
        for (Map.Entry<String, String> e : WEATHER_UG_MAP.entrySet()) {
            if (t.contains(e.getKey())) return e.getValue();
        }
        return textZh;
    }
}
