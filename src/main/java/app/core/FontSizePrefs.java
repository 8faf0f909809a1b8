/*
 * Stores the user's chosen text size in a private preferences file, reads it back, and maps a size
 * to one of three labels, all through one shared instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class FontSizePrefs {
    public static FontSizePrefs instance;
    public SharedPreferences prefs;

    public FontSizePrefs(Context context) {
        prefs = context.getSharedPreferences("font_size_prefs", Context.MODE_PRIVATE);
    }

    public static FontSizePrefs getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the shared instance does not hold an
            // activity.
            instance = new FontSizePrefs(context.getApplicationContext());
        }
        return instance;
    }

    public int getFontSize() {
        // 默认值为14
        return prefs.getInt("font_size", 14);
    }

    public int getDirectFontSize() {
        return getFontSize();
    }

    public String getFontSizeName(int fontSize) {
        // A size of 16 or less gets the first label and 30 or more the second; 17 to 29 gets the
        // third. For example, the default 14 gets the first label and 20 the third.
        if (fontSize <= 16) return "كىچىك";
        if (fontSize >= 30) return "چوڭ";
        return "ئوتتۇرا";                  // 介于16和30之间
    }

    public void saveFontSize(int fontSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("font_size", fontSize);
        editor.apply();
    }
}
