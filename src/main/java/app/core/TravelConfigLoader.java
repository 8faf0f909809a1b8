/*
 * Stores three server-driven visibility switches in one SharedPreferences file: the bottom travel
 * tab, the fuel price and the map travel overlay icon. fetchAsync allows one
 * ServerApi.fetchTravelSiteConfig call at a time. applyResponseBody writes each switch present in
 * the reply together with a "known" marker. The is… getters read those values back and return true
 * until the server has sent one.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.map.ServerApi;

import org.json.JSONObject;

import app.http2.Response;
import app.http2.StringCallback;

/**
 * Travel tab, fuel price and map overlay icon visibility from {@link ServerApi#fetchTravelSiteConfig}.
 */
public final class TravelConfigLoader {

    /**
     * Guards fetchInProgress so that checking it and setting it happen as one step across threads.
     */
    public static final Object lock = new Object();
    public static volatile boolean fetchInProgress;

    /** JSON 中 {@code map_bottom_tab_travel_visible}，支持布尔/数字/字符串 */
    public static boolean parseBottomTabTravelVisible(JSONObject data) {
        return readBooleanFlag(data, "map_bottom_tab_travel_visible");
    }

    /** JSON 中 {@code me_fuel_price_visible} */
    public static boolean parseMeFuelPriceVisible(JSONObject data) {
        return readBooleanFlag(data, "me_fuel_price_visible");
    }

    /** JSON 中 {@code map_travel_overlay_icon_visible} */
    public static boolean parseMapOverlayIconVisible(JSONObject data) {
        return readBooleanFlag(data, "map_travel_overlay_icon_visible");
    }

    /**
     * A missing field or null data means true. Booleans are taken as-is. Numbers use intValue, so
     * 0.5 truncates to 0 and gives false. Trimmed, lower-cased strings give false only for "0",
     * "false", "no", "off" and "hidden", and true for any other text, including blank. Other value
     * types fall through to optBoolean with default true.
     */
    public static boolean readBooleanFlag(JSONObject data, String fieldName) {
        if (data == null || !data.has(fieldName)) {
            return true;
        }
        try {
            Object value = data.get(fieldName);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            if (value instanceof String) {
                String s = ((String) value).trim().toLowerCase();
                if (s.isEmpty()) {
                    return true;
                }
                return !"0".equals(s) && !"false".equals(s) && !"no".equals(s) && !"off".equals(s) && !"hidden".equals(s);
            }
        } catch (Exception ignored) {
        }
        return data.optBoolean(fieldName, true);
    }

    public static boolean isBottomTabTravelVisible(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("travel_bottom_tab_remote_v1", Context.MODE_PRIVATE);
        // Without the known marker, the stored visible value is ignored and true is returned.
        if (!sp.getBoolean("server_known", false)) {
            return true;
        }
        return sp.getBoolean("server_visible", true);
    }

    public static boolean isMeFuelPriceVisibleByServer(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("travel_bottom_tab_remote_v1", Context.MODE_PRIVATE);
        if (!sp.getBoolean("me_fuel_server_known", false)) {
            return true;
        }
        return sp.getBoolean("me_fuel_server_visible", true);
    }

    /** 地图旅游图标是否展示；服务端未下发时默认 true */
    public static boolean isMapTravelOverlayIconVisible(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("travel_bottom_tab_remote_v1", Context.MODE_PRIVATE);
        if (!sp.getBoolean("map_travel_overlay_icon_known", false)) {
            return true;
        }
        return sp.getBoolean("map_travel_overlay_icon_visible", true);
    }

    /**
     * 从成功响应体写入本地；仅 code==0 且 {@code data} 含开关字段时更新。
     *
     * @return 是否已写入任一开关
     */
    public static boolean applyResponseBody(Context context, String body) throws Exception {
        // A body starting with "<" is treated as non-JSON and returns false. Malformed JSON makes
        // the JSONObject constructor throw to the caller.
        if (TextUtils.isEmpty(body) || body.trim().startsWith("<")) {
            return false;
        }
        JSONObject root = new JSONObject(body.trim());
        // A missing code reads as -1, so only an explicit 0 is accepted.
        if (root.optInt("code", -1) != 0) {
            return false;
        }
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return false;
        }
        boolean any = false;
        // Each key is checked before it is written, so switches absent from this reply keep their
        // stored values.
        if (data.has("map_bottom_tab_travel_visible")) {
            applyServerBoolean(context, parseBottomTabTravelVisible(data));
            any = true;
        }
        if (data.has("me_fuel_price_visible")) {
            applyMeFuelPriceServerBoolean(context, parseMeFuelPriceVisible(data));
            any = true;
        }
        if (data.has("map_travel_overlay_icon_visible")) {
            applyMapTravelOverlayIconServerBoolean(context, parseMapOverlayIconVisible(data));
            any = true;
        }
        return any;
    }

    public static void applyServerBoolean(Context context, boolean visible) {
        // apply() writes asynchronously, but the in-memory preferences update at once, so the
        // getters see the new value straight away.
        context.getSharedPreferences("travel_bottom_tab_remote_v1", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("server_known", true)
                .putBoolean("server_visible", visible)
                .apply();
    }

    public static void applyMeFuelPriceServerBoolean(Context context, boolean visible) {
        context.getSharedPreferences("travel_bottom_tab_remote_v1", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("me_fuel_server_known", true)
                .putBoolean("me_fuel_server_visible", visible)
                .apply();
    }

    public static void applyMapTravelOverlayIconServerBoolean(Context context, boolean visible) {
        context.getSharedPreferences("travel_bottom_tab_remote_v1", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("map_travel_overlay_icon_known", true)
                .putBoolean("map_travel_overlay_icon_visible", visible)
                .apply();
    }

    /**
     * Dedupes concurrent calls. Optional {@code onComplete} is posted to the main thread.
     */
    public static void fetchAsync(Context context, Runnable onComplete) {
        // The network callback holds only the application context.
        final Context appCtx = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        // Wraps onComplete so it always runs via a post to the main thread, whichever thread calls
        // it.
        final Runnable afterMain = onComplete != null ? () -> main.post(onComplete) : null;
        synchronized (lock) {
            // A call made while a fetch is running does not wait for it. Its onComplete is posted
            // at once and may run before that fetch updates the flags.
            if (fetchInProgress) {
                if (afterMain != null) {
                    afterMain.run();
                }
                return;
            }
            fetchInProgress = true;
        }
        final Runnable runAfter = afterMain;
        ServerApi.fetchTravelSiteConfig(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response != null ? response.body() : null;
                    // Parsing errors are swallowed. The finally block still clears the in-progress
                    // flag and posts the completion callback.
                    applyResponseBody(appCtx, body);
                } catch (Exception ignored) {
                } finally {
                    finishFetch(runAfter);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On error the stored switches are left unchanged, and the callback still runs.
                finishFetch(runAfter);
            }
        });
    }

    public static void finishFetch(Runnable afterMain) {
        synchronized (lock) {
            // Cleared under the lock before the callback is posted, so a fetch started from
            // onComplete is not rejected.
            fetchInProgress = false;
        }
        if (afterMain != null) {
            afterMain.run();
        }
    }
}
