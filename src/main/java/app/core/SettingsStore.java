/*
 * Keeps map display settings in one private SharedPreferences file behind a lazily created shared
 * instance. Getters return fixed defaults when a key is missing, and every save uses apply, which
 * updates memory at once and writes to disk in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置持久化工具类
 * 整个 App 生命周期仅保留一份实例。
 * 全部保存方法内部调用 apply()。
 */
public class SettingsStore {
    public static SettingsStore instance;
    public SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("map_settings_prefs", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the shared instance does
            // not hold on to an activity.
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    // === Boolean getters/setters ===
    public boolean isTrafficEnabled() { return preferences.getBoolean("traffic_enabled", false); }
    public void saveTrafficEnabled(boolean enabled) {
        preferences.edit().putBoolean("traffic_enabled", enabled).apply();
    }

    public boolean is3DViewEnabled() { return preferences.getBoolean("3d_view_enabled", false); }
    public void save3DViewEnabled(boolean enabled) {
        preferences.edit().putBoolean("3d_view_enabled", enabled).apply();
    }

    // === Int getters/setters ===
    public int getMapType() { return preferences.getInt("map_type", 0); }
    /**
     * Defaults when unset: zoom level 10, POI font size 18, and 0 for map type, day/night mode and
     * particle effect.
     */
    public int getZoomLevel() { return preferences.getInt("zoom_level", 10); }
    public int getDayNightMode() { return preferences.getInt("day_night_mode", 0); }
    public int getParticleEffect() { return preferences.getInt("particle_effect", 0); }

    // === POI 图层字号 ===
    public int getPoiFontSize() { return preferences.getInt("poi_font_size", 18); }
    public void savePoiFontSize(int size) {
        preferences.edit().putInt("poi_font_size", size).apply();
    }

    public void saveParticleEffect(int particleType) {
        preferences.edit().putInt("particle_effect", particleType).apply();
    }

    /** 一次性批量保存 5 个字段 */
    public void saveAllSettings(int mapType, boolean trafficEnabled, int zoomLevel,
                                int dayNightMode, boolean view3DEnabled) {
        // map_type, zoom_level and day_night_mode are written only here; all five keys go into one
        // edit and are applied together.
        preferences.edit()
                .putInt("map_type", mapType)
                .putBoolean("traffic_enabled", trafficEnabled)
                .putInt("zoom_level", zoomLevel)
                .putInt("day_night_mode", dayNightMode)
                .putBoolean("3d_view_enabled", view3DEnabled)
                .apply();
    }
}
