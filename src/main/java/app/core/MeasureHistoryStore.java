/*
 * Keeps a rolling list of Area measurements as one JSON array string under a single preferences
 * key. Every change is a read-modify-write: load parses and filters the stored array, append and
 * deleteAtStoreIndex change that list, and saveHistory writes back only the newest MAX_ITEMS
 * entries. Parse and write failures are swallowed, so callers see an empty or unchanged history
 * rather than an exception.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.Area;

/** 测量记录持久化（JSON 存于 SharedPreferences） */
public final class MeasureHistoryStore {

    private static final String KEY_HISTORY = "area.measure.history";
    /**
     * The cap is applied only at save time, and entries beyond it are dropped from the front, the
     * oldest first.
     */
    private static final int MAX_ITEMS = 20;

    public static List<Area> load(Context context) {
        List<Area> list = new ArrayList<>();
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The "[]" default makes a first run parse to an empty list instead of failing.
            String raw = sp.getString(KEY_HISTORY, "[]");
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                Area area = Area.fromJson(obj);
                // Entries that fail isValidForRestore are skipped here, and the next save rewrites
                // the array without them.
                if (area.isValidForRestore()) {
                    list.add(area);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static void append(Context context, Area area) {
        if (!area.isValidForRestore()) {
            return;
        }
        try {
            List<Area> list = load(context);
            list.add(area);
            saveHistory(context, list);
        } catch (Exception ignored) {
        }
    }

    /**
     * storeIndex counts positions in the list load returns, after invalid entries are filtered
     * out, not raw positions in the stored JSON; out-of-range values change nothing.
     */
    public static void deleteAtStoreIndex(Context context, int storeIndex) {
        try {
            List<Area> list = load(context);
            if (storeIndex < 0 || storeIndex >= list.size()) {
                return;
            }
            list.remove(storeIndex);
            saveHistory(context, list);
        } catch (Exception ignored) {
        }
    }

    public static void clearAll(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_HISTORY, "[]")
                .apply();
    }

    public static void saveHistory(Context context, List<Area> list) {
        try {
            // Keeps the tail of the list: with 23 items start is 3, so items 3 to 22 are written
            // and the three oldest are lost.
            int start = Math.max(0, list.size() - MAX_ITEMS);
            JSONArray out = new JSONArray();
            for (int i = start; i < list.size(); i++) {
                out.put(list.get(i).toJson());
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KEY_HISTORY, out.toString())
                    .apply();
        } catch (Exception ignored) {
        }
    }
}
