/*
 * Stores map display preferences in a private SharedPreferences file of its own, through one
 * lazily created singleton bound to the application context. Each save method writes its keys and
 * calls apply, and each getter returns a fixed default when its key is absent; resetToDefault
 * writes those same defaults back. The saveAllSettings overloads chain from three to five
 * arguments, filling missing values with day mode and 3D off.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MapSettingsManager {
    /**
     * This file is separate from the default preferences file, so clearing it leaves the language
     * keys of LocaleUtils untouched.
     */
    private static final String PREF_NAME = "map_settings_prefs";
    
    // Preference keys
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_TRAFFIC_ENABLED = "traffic_enabled";
    private static final String KEY_ZOOM_LEVEL = "zoom_level";
    private static final String KEY_DAY_NIGHT_MODE = "day_night_mode";
    private static final String KEY_POI_FONT_SIZE = "poi_font_size";
    private static final String KEY_3D_VIEW_ENABLED = "3d_view_enabled";
    
    // Map types
    public static final int MAP_TYPE_NORMAL = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    public static final int MAP_TYPE_HYBRID = 2;
    
    /**
     * No range check exists on save or read, so any int stored under these keys is returned as is.
     */
    public static final int DAY_NIGHT_MODE_DAY = 0;
    public static final int DAY_NIGHT_MODE_NIGHT = 1;
    
    private static MapSettingsManager instance;
    private SharedPreferences preferences;
    
    private MapSettingsManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    public static MapSettingsManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so an Activity passed by the first caller is
            // not retained; later calls reuse the instance and ignore their context.
            instance = new MapSettingsManager(context.getApplicationContext());
        }
        return instance;
    }
    
    // Save map type
    public void saveMapType(int mapType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_MAP_TYPE, mapType);
        // apply writes to disk in the background, though the in-memory value is visible to getters
        // at once.
        editor.apply();
    }
    
    // Get saved map type
    public int getMapType() {
        return preferences.getInt(KEY_MAP_TYPE, MAP_TYPE_NORMAL);
    }
    
    // Save traffic preference
    public void saveTrafficEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_TRAFFIC_ENABLED, enabled);
        editor.apply();
    }
    
    // Get traffic preference
    public boolean isTrafficEnabled() {
        return preferences.getBoolean(KEY_TRAFFIC_ENABLED, false);
    }
    
    // Save zoom level preference
    public void saveZoomLevel(int zoomLevel) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_ZOOM_LEVEL, zoomLevel);
        editor.apply();
    }
    
    // Get saved zoom level
    public int getZoomLevel() {
        // The default of 10 here must match the value resetToDefault writes.
        return preferences.getInt(KEY_ZOOM_LEVEL, 10); // Default zoom level
    }
    
    // Save all settings at once
    public void saveAllSettings(int mapType, boolean trafficEnabled, int zoomLevel) {
        // Passing through the four-argument overload means this also resets day/night mode to day
        // and 3D view to off.
        saveAllSettings(mapType, trafficEnabled, zoomLevel, DAY_NIGHT_MODE_DAY);
    }
    
    // Save day/night mode preference
    public void saveDayNightMode(int dayNightMode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_DAY_NIGHT_MODE, dayNightMode);
        editor.apply();
    }
    
    // Get saved day/night mode
    public int getDayNightMode() {
        return preferences.getInt(KEY_DAY_NIGHT_MODE, DAY_NIGHT_MODE_DAY);
    }
    
    // Save POI font size preference
    public void savePoiFontSize(int fontSize) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_POI_FONT_SIZE, fontSize);
        editor.apply();
    }
    
    // Get saved POI font size
    public int getPoiFontSize() {
        return preferences.getInt(KEY_POI_FONT_SIZE, 18); // Default font size
    }
    
    // Save 3D view enabled state
    public void save3DViewEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_3D_VIEW_ENABLED, enabled);
        editor.apply();
    }
    
    // Get 3D view enabled state
    public boolean is3DViewEnabled() {
        return preferences.getBoolean(KEY_3D_VIEW_ENABLED, false);
    }
    
    // Save all settings with day/night mode
    public void saveAllSettings(int mapType, boolean trafficEnabled, int zoomLevel, int dayNightMode) {
        saveAllSettings(mapType, trafficEnabled, zoomLevel, dayNightMode, false);
    }
    
    // Save all settings with 3D view
    public void saveAllSettings(int mapType, boolean trafficEnabled, int zoomLevel, int dayNightMode, boolean is3DViewEnabled) {
        // All five keys go into one editor so a single apply stores them together; the POI font
        // size is not part of any saveAllSettings call.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_MAP_TYPE, mapType);
        editor.putBoolean(KEY_TRAFFIC_ENABLED, trafficEnabled);
        editor.putInt(KEY_ZOOM_LEVEL, zoomLevel);
        editor.putInt(KEY_DAY_NIGHT_MODE, dayNightMode);
        editor.putBoolean(KEY_3D_VIEW_ENABLED, is3DViewEnabled);
        editor.apply();
    }
    
    // Reset to default settings
    public void resetToDefault() {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing explicit defaults instead of clearing the file keeps the keys present, with
        // values that match each getter's fallback.
        editor.putInt(KEY_MAP_TYPE, MAP_TYPE_NORMAL);
        editor.putBoolean(KEY_TRAFFIC_ENABLED, false);
        editor.putInt(KEY_ZOOM_LEVEL, 10);
        editor.putInt(KEY_DAY_NIGHT_MODE, DAY_NIGHT_MODE_DAY);
        editor.putInt(KEY_POI_FONT_SIZE, 18);
        editor.putBoolean(KEY_3D_VIEW_ENABLED, false);
        editor.apply();
    }
}
