package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.map2.MapPoint;

/**
 * Remembers the car navigation in progress (its ends and kind) until the guide ends, so other
 * screens can tell that navigation is active.
 */
public final class NavigationStateStore {
    private static final String PREFS = "navigation_state";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_REAL = "real";
    private static final String KEY_VIDEO = "video";

    private NavigationStateStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveNavigationState(Context context, MapPoint from, MapPoint to, boolean realNavi, boolean isVideo) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putBoolean(KEY_ACTIVE, true)
                .putBoolean(KEY_REAL, realNavi)
                .putBoolean(KEY_VIDEO, isVideo);
        putPoint(editor, "from", from);
        putPoint(editor, "to", to);
        editor.apply();
    }

    private static void putPoint(SharedPreferences.Editor editor, String prefix, MapPoint point) {
        editor.putString(prefix + ".name", point.getName())
                .putLong(prefix + ".lat", Double.doubleToRawLongBits(point.getLat()))
                .putLong(prefix + ".lon", Double.doubleToRawLongBits(point.getLon()));
    }

    public static void clearNavigationState(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static boolean hasActiveNavigation(Context context) {
        return context != null && prefs(context).getBoolean(KEY_ACTIVE, false);
    }
}
