/*
 * Persists one home location (name, coordinates and a free-text address) in a private preferences
 * file and reads it back as a HomeAddress. saveHomeAddress and clearHomeAddress write the file.
 * getHomeAddress treats incomplete data as no home. updateHomeName rewrites the stored record with
 * only the name changed. getInstance hands out one shared store built on the application context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 家的地址存储管理类
 */
public class HomeAddressStore {

    private static final String PREF_NAME = "home_address_prefs";
    private static final String KEY_HOME_NAME = "home_name";
    private static final String KEY_HOME_LATITUDE = "home_latitude";
    private static final String KEY_HOME_LONGITUDE = "home_longitude";
    private static final String KEY_HOME_ADDRESS = "home_address";

    public static HomeAddressStore instance;
    public SharedPreferences prefs;

    public HomeAddressStore(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the shared instance lazily from the application context, so the static field never
     * holds a passed-in Activity.
     */
    public static HomeAddressStore getInstance(Context context) {
        if (instance == null) {
            instance = new HomeAddressStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 清除家的地址
     */
    public void clearHomeAddress() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_HOME_NAME);
        editor.remove(KEY_HOME_LATITUDE);
        editor.remove(KEY_HOME_LONGITUDE);
        editor.remove(KEY_HOME_ADDRESS);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getHomeAddress already sees the removal.
        editor.apply();
    }

    /**
     * 获取家的地址
     */
    public HomeAddress getHomeAddress() {
        String name = prefs.getString(KEY_HOME_NAME, "");
        float latitude = prefs.getFloat(KEY_HOME_LATITUDE, 0f);
        float longitude = prefs.getFloat(KEY_HOME_LONGITUDE, 0f);
        String address = prefs.getString(KEY_HOME_ADDRESS, "");

        // 检查是否有有效的家的地址
        if (TextUtils.isEmpty(name) || latitude == 0f || longitude == 0f) {
            // A missing name or a coordinate of exactly 0 counts as unset, so a point saved with
            // latitude or longitude 0 also reads back as null.
            return null;
        }

        return new HomeAddress(name, latitude, longitude, address);
    }

    /**
     * 保存家的地址
     */
    public void saveHomeAddress(String name, double latitude, double longitude, String address) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_HOME_NAME, name);
        // Coordinates are narrowed to float, which keeps only about seven significant digits. A
        // longitude of 116.397128 comes back near that value but not exactly equal to it as a
        // double.
        editor.putFloat(KEY_HOME_LATITUDE, (float) latitude);
        editor.putFloat(KEY_HOME_LONGITUDE, (float) longitude);
        editor.putString(KEY_HOME_ADDRESS, address);
        editor.apply();
    }

    /**
     * 更新家的名称
     */
    public void updateHomeName(String name) {
        // Does nothing when no complete home is stored. Otherwise the coordinates go float to
        // double and back to float unchanged.
        HomeAddress home = getHomeAddress();
        if (home != null) {
            saveHomeAddress(name, home.getLatitude(), home.getLongitude(), home.getAddress());
        }
    }

    /**
     * 家的地址数据类
     */
    public static class HomeAddress {
        public String name;
        public double latitude;
        public double longitude;
        public String address;

        public HomeAddress(String name, double latitude, double longitude, String address) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "HomeAddress{" +
                    "name='" + name + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", address='" + address + '\'' +
                    '}';
        }
    }
}
