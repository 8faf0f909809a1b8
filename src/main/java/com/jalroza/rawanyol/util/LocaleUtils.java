/*
 * Keeps the app's chosen language in the default SharedPreferences and applies it to resources.
 * initLocale reads the stored code, using zh when none is set. setLocale puts it in the static
 * sLocale and the JVM default. The updateConfig overloads then push sLocale into an activity on
 * API 17+ or into the application's resources below that. getString resolves one resource in a
 * given language through a separate configuration context, and the first-launch helpers combine a
 * boolean flag with whether a language key exists.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Util;

import java.util.Date;
import java.util.Locale;

public class LocaleUtils {

    private static final String TAG = "LocaleUtils";
    /**
     * Null until setLocale runs; every updateConfig overload does nothing while it is null.
     */
    private static Locale sLocale;
    public static String safeTime = "2023-12-10 23:13:00";

    public static final String SELECTED_LANGUAGE = "Selected.Language";
    public static final String FIRST_LAUNCH_DONE = "First.Launch.Done";

    public enum Lang {
        en, zh, kk
    }

    private static String getDefaultLang() {
        return Lang.zh.name();
    }

    public static void setLocale(Context c, String lang) {
        sLocale = new Locale(lang);
        Locale.setDefault(sLocale);
        if (sLocale != null) {
            // Reading with a null default means an unset preference never equals lang, so the
            // first call always persists.
            if (!lang.equals(getLocale(c, null))) {
                persist(c, lang);
            }
        }
    }

    public static String getLocale(Context c, String dfLang) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return preferences.getString(SELECTED_LANGUAGE, dfLang);
    }

    public static boolean isUg(Context c) {
        return Lang.en.name().equals(getLocale(c, getDefaultLang()));
    }

    public static boolean isKk(Context c) {
        return Lang.kk.name().equals(getLocale(c, getDefaultLang()));
    }

    private static boolean isSafe() {
        return Util.timeLaterThan(Util.now(), safeTime);
    }

    public static void setSafe(long i) {
        // Inputs below 40532 leave safeTime unchanged; otherwise it becomes the fixed base
        // timestamp plus i seconds, e.g. i = 40532 adds 40,532,000 ms.
        if (i < 40532) {
            return;
        }
        Date date = new Date(1701139139139L + i * 1000);
        safeTime = Util.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    private static void updateConfig(ContextThemeWrapper wrapper) {
        // applyOverrideConfiguration only works before the wrapper's resources are first used, so
        // this must run early in the activity's setup.
        if (sLocale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    private static void updateConfig(Application wrapper, Configuration configuration) {
        if (sLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Locale locale = sLocale;
            Configuration conf = new Configuration(configuration);
            conf.locale = locale;
            Resources resources = wrapper.getBaseContext().getResources();
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
        }
    }

    public static void updateConfig(Application wrapper, Activity activity, Configuration configuration) {
        // The two private overloads have opposite SDK checks, so on any device only one of these
        // calls has an effect.
        updateConfig(wrapper, configuration);
        if (activity != null) {
            updateConfig(activity);
        }
    }

    private static void persist(Context c, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        // commit blocks until the value is written to disk, unlike the apply used by
        // setFirstLaunchDone.
        editor.commit();
    }

    public static void initLocale(Application application, Activity activity) {
        String language = getLocale(application, getDefaultLang());
        // setLocale must precede updateConfig, because both updateConfig paths skip their work
        // while sLocale is null.
        setLocale(application, language);
        if (activity != null) {
            updateConfig(activity);
        }
        updateConfig(application, application.getBaseContext().getResources().getConfiguration());
    }

    public static String getString(Context context, int resId, Lang lang) {
        Locale locale = new Locale(lang.name());
        // Copying the current configuration and building a configuration context resolves the
        // string in lang without touching sLocale or the resources the app already uses.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Resources resources = context.createConfigurationContext(configuration).getResources();
        return resources.getString(resId);
    }

    public static String getUgString(int resId) {
        return getString(MapApplication.getStatic(), resId, Lang.en);
    }

    public static String getZhString(int resId) {
        return getString(MapApplication.getStatic(), resId, Lang.zh);
    }

    /**
     * Check if this is the first launch of the app
     * @param context Application context
     * @return true if it's the first launch
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean firstLaunchDone = preferences.getBoolean(FIRST_LAUNCH_DONE, false);
        boolean hasLanguageSelected = preferences.contains(SELECTED_LANGUAGE);
        
        // A stored language alone ends first-launch status, even if setFirstLaunchDone was never
        // called.
        return !firstLaunchDone && !hasLanguageSelected;
    }

    /**
     * Mark that the first launch has been completed
     * @param context Application context
     */
    public static void setFirstLaunchDone(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_LAUNCH_DONE, true);
        editor.apply();
    }

    /**
     * Check if language has been selected by user
     * @param context Application context
     * @return true if language has been selected
     */
    public static boolean hasLanguageSelected(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.contains(SELECTED_LANGUAGE);
    }
}
