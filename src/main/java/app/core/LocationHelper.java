package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.jalroza.rawanyol.MapApplication;

import java.util.List;

import app.map2.MapPoint;

/**
 * Helper class for getting location information.
 */
public class LocationHelper {

    /**
     * Callback interface for location results.
     */
    public interface LocationCallback {
        void onLocationReceived(double lat, double lng, String zhName, String ugName);
        void onLocationError(String error);
    }

    /**
     * Get the current location from MapApplication (real-time GPS location).
     * Returns the raw MapPoint object that contains latitude, longitude, and place information.
     * Returns null if location is not available.
     */
    public static MapPoint currentMapLocation(Context context) {
        // Returns null when the application context is not a MapApplication or any exception
        // occurs.
        try {
            if (context.getApplicationContext() instanceof MapApplication) {
                MapApplication myApp = (MapApplication) context.getApplicationContext();
                return myApp.getMyLocation();
            }
        } catch (Exception e) {
            Log.d("LocationUtil", "Could not get location from MapApplication: " + e.getMessage());
        }
        return null;
    }

    /**
     * Get the current location from MapApplication (real-time GPS location).
     * Returns a callback with location info including place names.
     * Falls back to the system's last known location, then to a default location.
     */
    public static void getCurrentLocationWithName(Context context, LocationCallback callback) {
        try {
            // Get the real-time MyLocation from MapApplication point
            MapPoint loc = currentMapLocation(context);
            
            // Only a point with both coordinates strictly positive is used; 0 or a negative value
            // falls through to the system fallback.
            if (loc != null && loc.getLat() > 0 && loc.getLon() > 0) {
                Log.d("LocationUtil", "Using location from MapApplication: " + loc.getLat() + ", " + loc.getLon());
                
                // Extract location names from MapPoint
                String zhName = loc.getZh().getName();
                // If getZh() or getUg() returns null, the exception is reported through
                // onLocationError by the catch below.
                String ugName = loc.getUg().getName();
                
                // Return using callback with both names
                callback.onLocationReceived(loc.getLat(), loc.getLon(), zhName, ugName);
                return;
            }
            
            // Fallback: Try to get location from system location manager
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                callback.onLocationError("Location service not available");
                return;
            }
            // Only enabled providers are listed; the permission check keeps getLastKnownLocation
            // from throwing a SecurityException.
            List<String> providers = lm.getProviders(true);
            Location bestLocation = null;
            
            for (String provider : providers) {
                if (PermissionHelper.isLocationGranted(context)) {
                    Location location = lm.getLastKnownLocation(provider);
                    if (location != null) {
                        // Among providers, the smallest reported accuracy radius wins.
                        if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                            bestLocation = location;
                        }
                    }
                }
            }
            
            if (bestLocation != null) {
                Log.d("LocationUtil", "Using system location: " + bestLocation.getLatitude() + ", " + bestLocation.getLongitude());
                // System locations have no place lookup, so fixed generic names are returned.
                callback.onLocationReceived(bestLocation.getLatitude(), bestLocation.getLongitude(), "当前位置", "ھازىرقى ئورۇن");
                return;
            }
            
            // Every path ends in a callback; if onLocationReceived itself throws, the catch also
            // calls onLocationError.
            Log.d("LocationUtil", "No location available, using default location");
            // Return default location (乌鲁木齐)
            callback.onLocationReceived(43.8256, 87.6168, "乌鲁木齐", "ئۈرۈمچى");
        } catch (Exception e) {
            Log.e("LocationUtil", "Error getting location", e);
            callback.onLocationError("Location error: " + e.getMessage());
        }
    }

}
