package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.map.ServerApi;
import app.ui.PoiShortcutKeys;

/**
 * The server's settings for the map's shortcut search buttons: per button (keyed by button key)
 * the search keyword, labels, category and whether the server allows it; the category list; and
 * a global switch. The last answer is kept on disk. Until the server has answered once, nothing
 * is vetoed and the local defaults are used.
 *
 * Expected answer of the "shortcut_search_config" access point:
 * {"data":{"global_visible":true,"buttons":[{"key","keyword","label_zh","label_ug","category",
 * "visible","icon_url"}],"categories":[{"key","label_zh","label_ug","sort","icon_url"}]}}
 */
public final class ShortcutSearchConfig {
    public static final String ACCESS_POINT = "shortcut_search_config";
    private static final String PREFS = "shortcut_search_config";
    private static final String KEY_JSON = "json";

    public static final class ButtonEntry {
        public String key, keyword, labelZh, labelUg, category, iconUrl;
        public boolean visible = true;
    }

    public static final class CategoryEntry {
        public String key, labelZh, labelUg, iconUrl;
        public int sort;
    }

    private static volatile boolean loaded;
    private static volatile boolean known;
    private static volatile Boolean globalVisible;
    private static volatile Map<String, ButtonEntry> buttons = Collections.emptyMap();
    private static volatile List<CategoryEntry> categories = Collections.emptyList();

    private ShortcutSearchConfig() {
    }

    /** Loads the last stored answer once per process. */
    public static void ensureLoadedFromDisk(Context context) {
        if (loaded || context == null) return;
        loaded = true;
        String json = prefs(context).getString(KEY_JSON, null);
        if (!TextUtils.isEmpty(json)) apply(json);
    }

    /**
     * Asks the server for the current settings; a good answer is stored and applied. The callback
     * runs once either way.
     */
    public static void fetchAsync(Context context, Runnable onFinished) {
        HttpParams params = ServerApi.sign(ServerApi.commonParams());
        if (context == null || params == null) {
            if (onFinished != null) onFinished.run();
            return;
        }
        final Context app = context.getApplicationContext();
        OkGo.<String>get(ServerApi.getAccessPoint(ACCESS_POINT)).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                if (!TextUtils.isEmpty(body) && apply(body)) {
                    prefs(app).edit().putString(KEY_JSON, body).apply();
                }
                if (onFinished != null) onFinished.run();
            }

            @Override
            public void onError(Response<String> response) {
                if (onFinished != null) onFinished.run();
            }
        });
    }

    /** Whether the server has answered at least once (now or in an earlier run). */
    public static boolean isServerKnown(Context context) {
        ensureLoadedFromDisk(context);
        return known;
    }

    /** The server's global switch, or null when it has not decided. */
    public static Boolean isGlobalVisible(Context context) {
        ensureLoadedFromDisk(context);
        return globalVisible;
    }

    /** False only when the server lists the button and hides it. */
    public static boolean isServerAllowedByShortcutKey(Context context, String shortcutKey) {
        String buttonKey = PoiShortcutKeys.buttonKeyForShortcutKey(shortcutKey);
        ButtonEntry entry = entry(context, buttonKey != null ? buttonKey : shortcutKey);
        return entry == null || entry.visible;
    }

    /** The server's search keyword for a button, or null. */
    public static String getKeywordByKey(Context context, String key) {
        ButtonEntry entry = entry(context, key);
        return entry == null || TextUtils.isEmpty(entry.keyword) ? null : entry.keyword;
    }

    public static String getLabelZh(Context context, String key, String fallback) {
        ButtonEntry entry = entry(context, key);
        return entry == null || TextUtils.isEmpty(entry.labelZh) ? fallback : entry.labelZh;
    }

    public static String getLabelUg(Context context, String key, String fallback) {
        ButtonEntry entry = entry(context, key);
        return entry == null || TextUtils.isEmpty(entry.labelUg) ? fallback : entry.labelUg;
    }

    /** The server's category for a button, or null. */
    public static String getCategoryForButton(Context context, String buttonKey) {
        ButtonEntry entry = entry(context, buttonKey);
        return entry == null ? null : entry.category;
    }

    /** The categories in the server's order (by sort, then as listed). */
    public static List<CategoryEntry> getCategoriesSorted(Context context) {
        ensureLoadedFromDisk(context);
        return categories;
    }

    static String getIconUrl(Context context, String buttonKey) {
        ButtonEntry entry = entry(context, buttonKey);
        return entry == null ? null : entry.iconUrl;
    }

    static String getCategoryIconUrl(Context context, String categoryKey) {
        for (CategoryEntry c : getCategoriesSorted(context)) {
            if (TextUtils.equals(c.key, categoryKey)) return c.iconUrl;
        }
        return null;
    }

    private static ButtonEntry entry(Context context, String key) {
        ensureLoadedFromDisk(context);
        return key == null ? null : buttons.get(key);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Parses an answer; returns false (and changes nothing) when it is not a settings object. */
    private static synchronized boolean apply(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (data == null) return false;
            Map<String, ButtonEntry> newButtons = new HashMap<>();
            JSONArray arr = data.optJSONArray("buttons");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null || TextUtils.isEmpty(o.optString("key"))) continue;
                ButtonEntry e = new ButtonEntry();
                e.key = o.optString("key");
                e.keyword = o.optString("keyword", null);
                e.labelZh = o.optString("label_zh", null);
                e.labelUg = o.optString("label_ug", null);
                e.category = o.optString("category", null);
                e.iconUrl = o.optString("icon_url", null);
                e.visible = o.optBoolean("visible", true);
                newButtons.put(e.key, e);
            }
            List<CategoryEntry> newCategories = new ArrayList<>();
            JSONArray cats = data.optJSONArray("categories");
            for (int i = 0; cats != null && i < cats.length(); i++) {
                JSONObject o = cats.optJSONObject(i);
                if (o == null || TextUtils.isEmpty(o.optString("key"))) continue;
                CategoryEntry c = new CategoryEntry();
                c.key = o.optString("key");
                c.labelZh = o.optString("label_zh", null);
                c.labelUg = o.optString("label_ug", null);
                c.iconUrl = o.optString("icon_url", null);
                c.sort = o.optInt("sort", i);
                newCategories.add(c);
            }
            newCategories.sort((a, b) -> Integer.compare(a.sort, b.sort));
            buttons = newButtons;
            categories = Collections.unmodifiableList(newCategories);
            globalVisible = data.has("global_visible") ? data.optBoolean("global_visible") : null;
            known = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
