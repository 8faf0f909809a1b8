/*
 * Finds a fuel station near a coordinate pair through a place-search request, attaches three fixed
 * prices to it and passes the result to a callback. getFuelPrices first reads a SharedPreferences
 * entry keyed by the exact latitude and longitude, and returns that entry if it is under 30
 * minutes old. Otherwise fetchNearestStation queries the service, stores the result through
 * saveStation and reports it. startPeriodicUpdate repeats the lookup on one shared static Timer
 * every 30 minutes until stopPeriodicUpdate cancels it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge2.HttpBridge;
import app.http2.Response;
import app.http2.StringCallback;

public class FuelPriceApi {
    
    // 燃油价格回调接口
    public interface FuelPriceCallback {
        /**
         * Receives either the cached station from getFuelPrices or the station built in
         * fetchNearestStation. onError gets a fixed message string, and the exception text is only
         * logged.
         */
        void onSuccess(FuelStation station);
        void onError(String error);
    }
    
    // 加油站信息
    public static class FuelStation {
        public String stationName;
        public String address;
        public double price92; // 92#汽油
        public double price95; // 95#汽油
        public double price0;  // 0#柴油
        /**
         * Milliseconds since the epoch, set when the object is built; loadCachedStation overwrites
         * it with the stored value, so freshness reflects when the data was fetched.
         */
        public long updateTime;
        
        public FuelStation(String stationName, String address, double price92, double price95, double price0) {
            this.stationName = stationName;
            this.address = address;
            this.price92 = price92;
            this.price95 = price95;
            this.price0 = price0;
            this.updateTime = System.currentTimeMillis();
        }
        
        public String getPriceString() {
            // Example: prices 6.5, 7.2 and 6.8 format as 92# 6.50元/升, 95# 7.20元/升, 0# 6.80元/升.
            return String.format("92# %.2f元/升, 95# %.2f元/升, 0# %.2f元/升", price92, price95, price0);
        }
    }
    
    // 缓存管理
    public static Map<String, FuelStation> stationCache = new HashMap<>();
    /**
     * Holds the active periodic timer; startPeriodicUpdate cancels any existing one first, so only
     * one schedule runs through this field.
     */
    public static Timer periodicTimer;
    
    /**
     * 获取最近的加油站油价信息
     * @param context 应用上下文
     * @param latitude 纬度
     * @param longitude 经度
     * @param callback 回调接口
     */
    public static void getFuelPrices(Context context, double latitude, double longitude, FuelPriceCallback callback) {
        // 先检查缓存
        FuelStation cachedStation = loadCachedStation(context, latitude, longitude);
        // A cache hit calls back right away on the caller's thread. A miss returns once the fetch
        // has started, and the callback follows when HttpBridge reports back.
        if (cachedStation != null && isCacheFresh(cachedStation.updateTime)) {
            if (callback != null) {
                callback.onSuccess(cachedStation);
            }
            return;
        }
        
        // 缓存无效或不存在，获取新数据
        fetchNearestStation(context, latitude, longitude, callback);
    }
    
    /**
     * 启动定期更新
     * @param context 应用上下文
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void startPeriodicUpdate(Context context, double latitude, double longitude) {
        // Cancelling first means a repeated call does not leave an older timer running with no
        // reference to stop it.
        if (periodicTimer != null) {
            periodicTimer.cancel();
        }
        
        periodicTimer = new Timer();
        // An initial delay of 0 runs a lookup at once, then the period is 30*60*1000 = 1,800,000
        // ms. The cache window is also 30 minutes, so a run may find an entry just under that age
        // and skip the fetch.
        periodicTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The context and coordinates are captured once, so every run queries the same
                // location.
                getFuelPrices(context, latitude, longitude, new FuelPriceCallback() {
                    @Override
                    public void onSuccess(FuelStation station) {
                        Log.d("FuelPriceAPI", "Periodic update successful: " + station.getPriceString());
                    }
                    
                    @Override
                    public void onError(String error) {
                        Log.e("FuelPriceAPI", "Periodic update failed: " + error);
                    }
                });
            }
        }, 0, 30 * 60 * 1000); // 每30分钟更新一次
    }
    
    /**
     * 停止定期更新
     */
    public static void stopPeriodicUpdate() {
        if (periodicTimer != null) {
            periodicTimer.cancel();
            periodicTimer = null;
        }
    }
    
    /**
     * 获取最近的加油站信息
     */
    public static void fetchNearestStation(Context context, double latitude, double longitude, FuelPriceCallback callback) {
        // 调用百度地图API获取周边加油站
        String baiduMapApiUrl = app.http.ApiUrls.local("https://api.map.baidu.com/place/v2/search?query=加油站&location=") + 
                latitude + "," + longitude + 
                "&radius=5000&output=json&ak=YOUR_BAIDU_MAP_AK";
        
        // Asks for stations within 5000 m of the coordinates; the query prefix passes through
        // ApiUrls.local before the coordinates are appended.
        HttpBridge.getRaw(baiduMapApiUrl, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    JSONArray results = json.getJSONArray("results");
                    
                    // Only the first entry is taken as the nearest station, which relies on the
                    // order the service returns.
                    if (results.length() > 0) {
                        JSONObject nearestStationJson = results.getJSONObject(0);
                        String stationName = nearestStationJson.getString("name");
                        // A missing name throws JSONException, while a missing address falls back
                        // to empty. The prices below are the same constants for every station.
                        String address = nearestStationJson.optString("address", "");
                        
                        // 模拟获取油价信息
                        FuelStation station = new FuelStation(
                                stationName,
                                address,
                                6.5,  // 92#汽油
                                7.2,  // 95#汽油
                                6.8   // 0#柴油
                        );
                        
                        // 保存到缓存
                        saveStation(context, latitude, longitude, station);
                        
                        if (callback != null) {
                            callback.onSuccess(station);
                        }
                    } else {
                        // 没有找到加油站
                        if (callback != null) {
                            // An empty result is not cached, so the next call goes to the network
                            // again.
                            callback.onError("\u0645\u0627\u064a \u067e\u0648\u0646\u0643\u0649\u062a\u0649 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649");
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, a missing results array or a missing name field all
                    // end up here.
                    Log.e("FuelPriceAPI", "JSON parsing error: " + e.getMessage());
                    if (callback != null) {
                        callback.onError("\u0626\u06c7\u0686\u06c7\u0631 \u067e\u0627\u0631\u0633 \u0642\u0649\u0644\u0649\u0634 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649");
                    }
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                Log.e("FuelPriceAPI", "API request error: " + response.getException().getMessage());
                if (callback != null) {
                    callback.onError("API \u0626\u06c7\u0686\u06c7\u0631 \u0626\u06d0\u0644\u0649\u0634 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649");
                }
            }
        });
    }
    
    /**
     * 加载缓存的加油站数据
     */
    public static FuelStation loadCachedStation(Context context, double latitude, double longitude) {
        SharedPreferences prefs = context.getSharedPreferences("fuel_price_prefs", Context.MODE_PRIVATE);
        // The key is the decimal string of each coordinate, so 39.9 and 116.4 give 39.9_116.4; any
        // small change in position misses the cache.
        String key = latitude + "_" + longitude;
        
        String stationName = prefs.getString(key + "_name", null);
        // The name acts as the presence marker, and the other fields fall back to empty or zero.
        // Prices come back as float widened to double, so 6.8 returns as about 6.800000190734863.
        if (stationName != null) {
            String address = prefs.getString(key + "_address", "");
            float price92 = prefs.getFloat(key + "_price92", 0);
            float price95 = prefs.getFloat(key + "_price95", 0);
            float price0 = prefs.getFloat(key + "_price0", 0);
            long updateTime = prefs.getLong(key + "_time", 0);
            
            FuelStation station = new FuelStation(stationName, address, price92, price95, price0);
            // Restores the stored time; without this the construction time would make every cached
            // entry look fresh.
            station.updateTime = updateTime;
            return station;
        }
        
        return null;
    }
    
    /**
     * 保存加油站数据到缓存
     */
    public static void saveStation(Context context, double latitude, double longitude, FuelStation station) {
        SharedPreferences prefs = context.getSharedPreferences("fuel_price_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = latitude + "_" + longitude;
        
        editor.putString(key + "_name", station.stationName);
        editor.putString(key + "_address", station.address);
        // Narrowed to float because SharedPreferences has no double setter.
        editor.putFloat(key + "_price92", (float) station.price92);
        editor.putFloat(key + "_price95", (float) station.price95);
        editor.putFloat(key + "_price0", (float) station.price0);
        editor.putLong(key + "_time", station.updateTime);
        // last_update is one key shared by all locations and is overwritten on every save,
        // whatever the coordinates.
        editor.putLong("last_update", System.currentTimeMillis());
        
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // loadCachedStation already sees the new values.
        editor.apply();
    }
    
    /**
     * 检查缓存是否新鲜（30分钟内）
     */
    public static boolean isCacheFresh(long lastUpdate) {
        // Example: an entry stored 29 minutes ago gives 1,740,000 < 1,800,000, so it is fresh, and
        // one exactly 30 minutes old is stale. A time of 0 from a missing _time key makes the
        // entry stale.
        return System.currentTimeMillis() - lastUpdate < 30 * 60 * 1000; // 30分钟
    }
}
