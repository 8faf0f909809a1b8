/*
 * Produces one current coordinate for a caller through callbacks. It tries the MapApplication's
 * own location first, then the most precise last-known fix among enabled system providers, then a
 * fixed default point. getCurrentLocationWithName follows the same steps but also passes two
 * names. Both methods run synchronously on the caller's thread and report failures, including any
 * exception thrown along the way, through onLocationError.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.jalroza.rawanyol.MapApplication;
import app.map2.MapPoint;

import java.util.List;

/**
 * 位置工具类，处理位置获取和权限检查
 */
public class LocationUtil {
    private static final String TAG = "LocationUtil";
    
    /**
     * 获取当前位置的回调接口
     */
    public interface LocationCallback {
        void onLocationReceived(double latitude, double longitude);
        void onLocationError(String error);
    }
    
    /**
     * 获取当前位置（首先从应用获取，然后从系统位置提供者获取）
     * @param context 上下文
     * @param callback 回调
     */
    public static void getCurrentLocation(Context context, LocationCallback callback) {
        try {
            // 首先尝试从应用获取位置
            MapPoint myLocation = getMyLocationFromApp(context);
            // Both coordinates must be strictly positive, so an app location at 0 or with a
            // negative latitude or longitude is ignored and the system providers are tried
            // instead.
            if (myLocation != null && myLocation.getLat() > 0 && myLocation.getLon() > 0) {
                Log.d(TAG, "Using location from MapApplication: " + myLocation.getLat() + ", " + myLocation.getLon());
                callback.onLocationReceived(myLocation.getLat(), myLocation.getLon());
                return;
            }
            
            // 如果没有获取到，尝试从系统获取位置
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                callback.onLocationError("Location service not available");
                return;
            }
            
            // 获取所有可用的位置提供者
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            
            for (String provider : providers) {
                // Without permission every provider is skipped, so the result is the default point
                // rather than a SecurityException from getLastKnownLocation.
                if (!PermissionUtil.isLocationGranted(context)) {
                    continue;
                }
                
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Accuracy is a radius in metres, so smaller is better: a 12 m fix replaces a
                    // 40 m one; the age of a fix is not compared.
                    if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = location;
                    }
                }
            }
            
            if (bestLocation != null) {
                Log.d(TAG, "Using system location: " + bestLocation.getLatitude() + ", " + bestLocation.getLongitude());
                callback.onLocationReceived(bestLocation.getLatitude(), bestLocation.getLongitude());
            } else {
                // 如果都没有，使用默认位置（乌鲁木齐）
                Log.d(TAG, "No location available, using default location");
                // The default point arrives through onLocationReceived, so callers cannot tell it
                // from a real fix.
                callback.onLocationReceived(43.8256, 87.6168); // 乌鲁木齐的坐标
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error getting location", e);
            // An exception thrown by the callback's own onLocationReceived also lands here, so a
            // caller can receive both callbacks.
            callback.onLocationError("Location error: " + e.getMessage());
        }
    }
    
    /**
     * 获取当前位置及地址信息
     * @param context 上下文
     * @param callback 回调
     */
    public static void getCurrentLocationWithName(Context context, LocationWithNameCallback callback) {
        try {
            // 首先尝试从应用获取位置
            MapPoint myLocation = getMyLocationFromApp(context);
            if (myLocation != null && myLocation.getLat() > 0 && myLocation.getLon() > 0) {
                Log.d(TAG, "Using location from MapApplication: " + myLocation.getLat() + ", " + myLocation.getLon());
                // If getZh or getUg returns null, the resulting exception is caught below and
                // reported through onLocationError instead of a location.
                String zhName = myLocation.getZh().getName();
                String ugName = myLocation.getUg().getName();
                callback.onLocationReceived(myLocation.getLat(), myLocation.getLon(), zhName, ugName);
                return;
            }
            
            // 如果没有获取到，尝试从系统获取位置
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                callback.onLocationError("Location service not available");
                return;
            }
            
            // 获取所有可用的位置提供者
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            
            for (String provider : providers) {
                if (!PermissionUtil.isLocationGranted(context)) {
                    continue;
                }
                
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = location;
                    }
                }
            }
            
            if (bestLocation != null) {
                Log.d(TAG, "Using system location: " + bestLocation.getLatitude() + ", " + bestLocation.getLongitude());
                // 对于系统位置，我们提供一个通用名称
                callback.onLocationReceived(bestLocation.getLatitude(), bestLocation.getLongitude(), "当前位置", "ھازىرقى ئورۇن");
            } else {
                // 如果都没有，使用默认位置（乌鲁木齐）
                Log.d(TAG, "No location available, using default location");
                callback.onLocationReceived(43.8256, 87.6168, "乌鲁木齐", "ئۈرۈمچى"); // 乌鲁木齐的坐标和名称
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error getting location", e);
            callback.onLocationError("Location error: " + e.getMessage());
        }
    }
    
    /**
     * 从应用获取当前位置
     * @param context 上下文
     * @return 地图位置点
     */
    private static MapPoint getMyLocationFromApp(Context context) {
        try {
            // 尝试获取地图应用实例
            if (context.getApplicationContext() instanceof MapApplication) {
                MapApplication mapApp = (MapApplication) context.getApplicationContext();
                return mapApp.getMyLocation();
            }
        } catch (Exception e) {
            Log.d(TAG, "Could not get location from MapApplication: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * 位置和名称回调接口
     */
    public interface LocationWithNameCallback {
        void onLocationReceived(double latitude, double longitude, String nameZh, String nameUg);
        void onLocationError(String error);
    }
    
    /**
     * 检查是否有位置权限
     * @param context 上下文
     * @return 有返回true
     */
    public static boolean hasLocationPermission(Context context) {
        // Delegates to the same PermissionUtil check that the provider loops use.
        return PermissionUtil.isLocationGranted(context);
    }
    
    /**
     * 检查GPS是否开启
     * @param context 上下文
     * @return 开启返回true
     */
    public static boolean isGpsEnabled(Context context) {
        return PermissionUtil.isGpsEnabled(context);
    }
}
