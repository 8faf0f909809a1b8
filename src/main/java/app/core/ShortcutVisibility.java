package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.ui.PoiShortcutKeys;

/**
 * Shortcut buttons added by an app update start out visible: every shortcut key not seen in an
 * earlier run gets its "shortcut_visibility_<key>" switch turned on once. Keys seen before keep
 * the user's choice.
 */
public final class ShortcutVisibility {
    private static final String PREFS = "shortcut_prefs";
    private static final String KNOWN_KEYS = "shortcut_known_keys";

    private ShortcutVisibility() {
    }

    public static void ensureNewShortcutsVisible(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> known = new HashSet<>(prefs.getStringSet(KNOWN_KEYS, new HashSet<>()));
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        for (String key : PoiShortcutKeys.BUTTON_KEYS_BY_SHORTCUT_KEYS.keySet()) {
            if (known.add(key)) {
                editor.putBoolean("shortcut_visibility_" + key, true);
                changed = true;
            }
        }
        if (changed) {
            editor.putStringSet(KNOWN_KEYS, known).apply();
        }
    }
}
