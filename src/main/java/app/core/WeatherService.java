/*
 * Fetches a current-weather summary for a coordinate from a web weather endpoint and caches it per
 * rounded coordinate and language. getWeatherForLocation serves a fresh cache entry, joins a
 * lookup already in flight for the same key, or starts one. All three shared maps are read and
 * written only while holding LOCK. A successful response is parsed, localized, stored and sent to
 * every waiting callback. Every failure goes through finishLookup, which records the failure time
 * and falls back to any stale entry.
 */
package app.core;

import android.content.Context;

import app.map.ServerApi;
import app.bridge2.HttpBridge;
import app.http2.Response;
import app.http2.StringCallback;

import com.jalroza.rawanyol.MapApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class WeatherService {

    // 3000 * 1000 => 3_000_000 ms
    private static final long CACHE_TTL_MS = 3000L * 1000L;
    /**
     * When a put pushes the size past this cap, evictOldestEntry drops one entry.
     */
    private static final int MAX_CACHE_SIZE = 200;

    /**
     * After a failed lookup, calls within this window get the stale entry instead of a new
     * request; with no entry they still trigger a request.
     */
    private static final long REQ_INTERVAL_MS = 30L * 1000L;

    /**
     * Guards cache, pendingCallbacks and requestTimes, none of which are synchronized maps
     * themselves.
     */
    public static final Object LOCK = new Object();
    /**
     * Expired entries are not removed on read; they stay as a stale fallback until evicted or
     * replaced.
     */
    public static final Map<String, CacheEntry> cache = new HashMap<String, CacheEntry>();
    /**
     * A key is present only while a lookup is in flight; its list collects every caller to notify
     * once.
     */
    public static final Map<String, ArrayList<WeatherCallback>> pendingCallbacks =
            new HashMap<String, ArrayList<WeatherCallback>>();
    /**
     * Wall-clock time of the last failed lookup per key; cleared when a lookup succeeds.
     */
    public static final Map<String, Long> requestTimes = new HashMap<String, Long>();

    public interface WeatherCallback {
        void onWeather(String summary);
        void onError(String err);
    }

    /**
     * tsMs is the wall-clock time the summary was stored, used for both the TTL check and eviction
     * order.
     */
    public static final class CacheEntry {
        final String summary;
        final long tsMs;

        public CacheEntry(String summary, long tsMs) {
            this.summary = summary;
            this.tsMs = tsMs;
        }
    }

    /**
     * A null callback makes this a no-op, and a missing API key reports an error without touching
     * the cache or network.
     */
    public static void getWeatherForLocation(
            Context ctx,
            double lon,
            double lat,
            WeatherCallback callback
    ) {
        if (callback == null) {
            return;
        }

        String baiduAk = ServerApi.getBaiduApiKey();
        if (baiduAk == null || baiduAk.isEmpty()) {
            callback.onError("no baidu ak");
            return;
        }

        long now = System.currentTimeMillis();
        String lang = getLanguageCode(ctx);
        String cacheKey = buildCacheKey(lon, lat, lang);

        synchronized (LOCK) {
            CacheEntry entry = cache.get(cacheKey);

            // An entry exactly TTL old still counts as fresh; the callback then runs on the
            // caller's thread while LOCK is held.
            if (entry != null && (now - entry.tsMs) <= CACHE_TTL_MS) {
                callback.onWeather(entry.summary);
                return;
            }

            // A second caller for the same key joins the in-flight list and gets the same result
            // instead of sending another request.
            ArrayList<WeatherCallback> pending = pendingCallbacks.get(cacheKey);
            if (pending != null) {
                pending.add(callback);
                return;
            }

            // A lookup for this key failed a moment ago: serve the stale entry instead of asking again
            Long lastReq = requestTimes.get(cacheKey);
            if (lastReq != null
                    && (now - lastReq) < REQ_INTERVAL_MS
                    && entry != null) {
                callback.onWeather(entry.summary);
                return;
            }

            // Registering the pending list before releasing LOCK makes concurrent callers for this
            // key join it.
            ArrayList<WeatherCallback> cbs = new ArrayList<WeatherCallback>();
            cbs.add(callback);
            pendingCallbacks.put(cacheKey, cbs);
        }

        // The request sends lat first with four decimals while the key is lon first with two, e.g.
        // lon 87.61738, lat 43.82456 gives location "43.8246,87.6174"; every caller sharing the
        // key gets the first caller's point's weather.
        String watchLocation = String.format(Locale.US, "%.4f,%.4f", lat, lon);

        Map<String, String> q = new LinkedHashMap<String, String>();
        q.put("location", watchLocation);
        q.put("data_type", "now");
        q.put("ak", baiduAk);

        HttpBridge.getRaw(
                app.http.ApiUrls.local("https://api.map.baidu.com/weather/v1/"),
                q,
                Collections.<String, String>emptyMap(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            // A missing status reads as -1 and fails like any non-zero status,
                            // with the message or "status=N" as the error.
                            int status = obj.optInt("status", -1);

                            if (status != 0) {
                                String msg = obj.optString("message", "status=" + status);
                                finishLookup(cacheKey, msg);
                                return;
                            }

                            JSONObject result = obj.optJSONObject("result");
                            if (result == null) {
                                finishLookup(cacheKey, "no result");
                                return;
                            }

                            JSONObject nowObj = result.optJSONObject("now");
                            if (nowObj == null) {
                                finishLookup(cacheKey, "no now");
                                return;
                            }

                            // Translation follows the application-wide locale at response time,
                            // not the ctx used for the key; with no application or neither locale
                            // the text is kept.
                            String text = nowObj.optString("text", "");
                            MapApplication app = MapApplication.getStatic();
                            if (app != null) {
                                if (LocaleManager.isKk(app)) {
                                    text = translateWeatherToKk(text);
                                } else if (LocaleManager.isUg(app)) {
                                    text = translateWeatherToUg(text);
                                }
                            }

                            // 999999 marks a missing temperature, which is then left out.
                            int temp = nowObj.optInt("temp", 999999);

                            // For example, text "X" with temp 21 gives "X 21°C", and text "X"
                            // without a temperature gives "X".
                            String summary = (text + " " + (temp == 999999 ? "" : temp + "°C")).trim();
                            if (summary.isEmpty() || "°C".equals(summary.trim())) {
                                summary = "-";
                            }

                            ArrayList<WeatherCallback> cbs;

                            // Storing, clearing the failure time and taking the pending list in
                            // one locked step means later callers find the fresh entry rather than
                            // an emptied list.
                            synchronized (LOCK) {
                                cache.put(
                                        cacheKey,
                                        new CacheEntry(summary, System.currentTimeMillis())
                                );

                                // Each put adds at most one entry, so one eviction restores the
                                // cap; the new entry has the latest timestamp and is not the one
                                // removed.
                                evictOldestEntry();
                                requestTimes.remove(cacheKey);
                                cbs = pendingCallbacks.remove(cacheKey);
                            }

                            notifyWeather(cbs, summary);

                        } catch (Throwable t) {
                            // Any parse error ends the lookup like a failed request; the message
                            // may be null.
                            finishLookup(cacheKey, t.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Falls back to "network error" when the response or its exception is
                        // absent.
                        String err =
                                (response != null && response.getException() != null)
                                        ? response.getException().getMessage()
                                        : "network error";
                        finishLookup(cacheKey, err);
                    }
                }
        );
    }

    /**
     * Callers waiting on the failed lookup receive the cached summary, even an expired one, via
     * onWeather; only when no entry exists do they get onError with errMsg.
     */
    public static void finishLookup(String key, String errMsg) {
        ArrayList<WeatherCallback> cbs;
        CacheEntry entry;
        String old = null;

        synchronized (LOCK) {
            requestTimes.put(key, System.currentTimeMillis());
            cbs = pendingCallbacks.remove(key);
            entry = cache.get(key);
            if (entry != null) {
                old = entry.summary;
            }
        }

        if (old != null) {
            notifyWeather(cbs, old);
        } else {
            notifyError(cbs, errMsg);
        }
    }

    /**
     * Null callbacks are skipped and an exception from one callback is swallowed, so the rest are
     * still notified.
     */
    public static void notifyWeather(ArrayList<WeatherCallback> cbs, String summary) {
        if (cbs == null || cbs.isEmpty()) {
            return;
        }
        for (int i = 0; i < cbs.size(); i++) {
            WeatherCallback cb = cbs.get(i);
            if (cb != null) {
                try {
                    cb.onWeather(summary);
                } catch (Throwable igIgnored) {
                }
            }
        }
    }

    /**
     * Same delivery rules as notifyWeather, calling onError instead.
     */
    public static void notifyError(ArrayList<WeatherCallback> cbs, String errMsg) {
        if (cbs == null || cbs.isEmpty()) {
            return;
        }
        for (int i = 0; i < cbs.size(); i++) {
            WeatherCallback cb = cbs.get(i);
            if (cb != null) {
                try {
                    cb.onError(errMsg);
                } catch (Throwable igIgnored) {
                }
            }
        }
    }

    /**
     * Linear scan that removes the single entry with the smallest tsMs; among equal timestamps the
     * first met in HashMap iteration order goes.
     */
    public static void evictOldestEntry() {
        if (cache.size() <= MAX_CACHE_SIZE) {
            return;
        }

        String oldestKey = null;
        long oldestTs = Long.MAX_VALUE;

        for (Map.Entry<String, CacheEntry> e : cache.entrySet()) {
            CacheEntry item = e.getValue();
            if (item == null) {
                continue;
            }
            if (item.tsMs < oldestTs) {
                oldestTs = item.tsMs;
                oldestKey = e.getKey();
            }
        }

        if (oldestKey != null) {
            cache.remove(oldestKey);
        }
    }

    /**
     * kk is checked before ug; a null ctx or neither locale gives "zh".
     */
    public static String getLanguageCode(Context ctx) {
        if (ctx == null) {
            return "zh";
        }
        if (LocaleManager.isKk(ctx)) {
            return "kk";
        }
        if (LocaleManager.isUg(ctx)) {
            return "ug";
        }
        return "zh";
    }

    /**
     * Rounds to two decimals, e.g. lon 87.61738, lat 43.82456 and "zh" give "87.62,43.82_zh"; a
     * null lang becomes "zh".
     */
    public static String buildCacheKey(double lon, double lat, String lang) {
        double ln = Math.round(lon * 100.0) / 100.0;
        double lt = Math.round(lat * 100.0) / 100.0;
        if (lang == null) {
            lang = "zh";
        }
        return String.format(Locale.US, "%.2f,%.2f_%s", ln, lt, lang);
    }

    /**
     * Insertion order sets match priority in translateWeatherToUg, since the first key found in
     * the text wins.
     */
    public static final Map<String, String> ugWeatherTexts = new LinkedHashMap<String, String>() {{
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

    /**
     * Returns the mapped text for the first key, in insertion order, contained in the trimmed
     * input; null, empty or unmatched input comes back unchanged and untrimmed.
     */
    public static String translateWeatherToUg(String zhText) {
        if (zhText == null || zhText.isEmpty()) {
            return zhText;
        }

        String s = zhText.trim();
        for (Map.Entry<String, String> e : ugWeatherTexts.entrySet()) {
            if (s.contains(e.getKey())) {
                return e.getValue();
            }
        }

        return zhText;
    }

    /**
     * Insertion order sets match priority in translateWeatherToKk, as for the ug table.
     */
    public static final Map<String, String> kkWeatherTexts = new LinkedHashMap<String, String>() {{
        put("晴", "بۇ ايماقتا اۋا اشىق");
        put("多云", "بۇ ايماقتا بۇلتتى اۋا");
        put("阴", "بۇ ايماقتا بۇلتتى اۋا");
        put("雾", "بۇ ايماقتا تۇمانلى اۋا");
        put("霾", "بۇ ايماقتا تۇمانلى اۋا");
        put("小雨", "بۇ ايماقتا از جامىر جاۋادى");
        put("中雨", "بۇ ايماقتا ورتالى جامىر جاۋادى");
        put("大雨", "بۇ ايماقتا قۇيىن جامىر جاۋادى");
        put("暴雨", "بۇ ايماقتا ناپتى جامىر جاۋادى");
        put("雷阵雨", "بۇ ايماقتا نار سوقتى جامىر");
        put("雨夹雪", "جامىر مەن قار ارالاس");
        put("小雪", "بۇ ايماقتا از قار جاۋادى");
        put("中雪", "بۇ ايماقتا ورتالى قار جاۋادى");
        put("大雪", "بۇ ايماقتا قۇيىن قار جاۋادى");
        put("暴雪", "بۇ ايماقتا ناپتى قار جاۋادى");
        put("浮尘", "بۇ ايماقتا شوڭ-تۇزان");
        put("扬沙", "بۇ ايماقتا شوڭ-تۇزان");
        put("沙尘暴", "بۇ ايماقتا قۇم بوران");
        put("冰雹", "مولدىر جاۋادى");
        put("冻雨", "موسۇم جامىر جاۋادى");
    }};

    /**
     * Matches the same way as translateWeatherToUg, using the kk table.
     */
    public static String translateWeatherToKk(String zhText) {
        if (zhText == null || zhText.isEmpty()) {
            return zhText;
        }

        String s = zhText.trim();
        for (Map.Entry<String, String> e : kkWeatherTexts.entrySet()) {
            if (s.contains(e.getKey())) {
                return e.getValue();
            }
        }

        return zhText;
    }
}
