/*
 * Receives Android location fixes and fans each one out. The raw WGS84 fix goes to the navigation
 * SDK's map manager; a GCJ-02 copy is cached, sent to one optional listener, stored as the app's
 * current map point with its city and district kept, and passed to the geo-zone manager. Speed and
 * bearing are also stored. startLocation checks permission, then registers for GPS and, if
 * enabled, network updates; stopLocation unregisters. getInstance creates one shared instance
 * lazily, but the implicit constructor is also public.
 */
package com.jalroza.rawanyol;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNLocationData;

import com.jalroza.rawanyol.util.CoordUtil;
import app.core.GeoZoneManager;
import app.core.PermissionHelper;
import app.map2.MapPoint;

public class LocationController implements LocationListener {
    /**
     * Set on the first getInstance call; the field is public and writable from outside.
     */
    public static LocationController instance = null;
    public LocationManager locationManager;
    /**
     * Becomes true only after startLocation's requests succeed; a later startLocation then removes
     * the old registrations first.
     */
    public boolean locating;
    public BNLocationData lastLocation;

    /**
     * Last GPS fix in GCJ-02.
     */
    public double lastGcjLat = Double.NaN;
    /**
     * Both stay NaN until the first fix that is not exactly 0,0.
     */
    public double lastGcjLon = Double.NaN;

    public interface GpsUpdateListener {
        void onGpsUpdated(double lat, double lng);
    }
    /**
     * Holds a single listener; setting it replaces the previous one, and null turns notifications
     * off.
     */
    public GpsUpdateListener gpsListener;

    public static synchronized LocationController getInstance() {
        if (instance == null) {
            instance = new LocationController();
        }
        return instance;
    }

    /**
     * Returns a new {lat, lon} array on each call, or null before any usable fix.
     */
    public double[] getLastGcjLatLon() {
        if (!Double.isNaN(lastGcjLat) && !Double.isNaN(lastGcjLon)) {
            return new double[]{lastGcjLat, lastGcjLon};
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        Log.e("onLocationChanged: ", location.toString());
        // Altitude is cast to int, so 12.9 m becomes 12. The bearing is passed even without
        // hasBearing, when getBearing returns 0.0.
        lastLocation = new BNLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .accuracy(location.getAccuracy())
                .speed(location.getSpeed())
                .direction(location.getBearing())

                .altitude((int) location.getAltitude())
                .time(location.getTime())
                .build();
        // Update navigation SDK's current location
        BaiduNaviManagerFactory.getMapManager().setMyLocationData(lastLocation);

        // Convert WGS84 to GCJ-02 and update the app-wide location
        try {
            // Everything after the SDK update sits in a try that catches Throwable, so a failure
            // here is logged and never reaches the LocationManager callback.
            MapApplication app = MapApplication.getStatic();
            if (app != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // A fix at exactly 0,0 counts as no position: caches, listener and app state stay
                // unchanged.
                if (lat != 0.0 || lng != 0.0) {
                    double[] gcj = CoordUtil.wgs84ToGcj02(lat, lng);
                    double gcjLat = gcj[0];
                    double gcjLng = gcj[1];
                    lastGcjLat = gcjLat;
                    lastGcjLon = gcjLng;
                    // Notify the GPS update listener immediately
                    GpsUpdateListener listener = gpsListener;
                    if (listener != null) {
                        // Called on the callback thread before the app point is replaced, so
                        // app.getMyLocation still returns the previous point here.
                        listener.onGpsUpdated(gcjLat, gcjLng);
                    }
                    // City and district are copied from the previous point, so this place data
                    // survives each fix.
                    MapPoint updated = new MapPoint("", gcjLat, gcjLng);
                    MapPoint existing = app.getMyLocation();
                    if (existing != null && existing.getZh() != null) {
                        if (existing.getZh().getCity() != null) updated.getZh().setCity(existing.getZh().getCity());
                        if (existing.getZh().getDistrict() != null) updated.getZh().setDistrict(existing.getZh().getDistrict());
                    }
                    // While car-guidance navigation is active, the point goes to the navigation
                    // setter instead.
                    if (app.isCarGuideNavigationActive()) {
                        app.setMyLocationForNavigation(updated);
                    } else {
                        app.setMyLocation(updated);
                    }
                    // Converts m/s to km/h: 10 m/s gives 36 km/h. The NaN check drops invalid
                    // speeds.
                    float speedKmh = (float) (location.getSpeed() * 3.6);
                    // -1 means no bearing; a value outside 0 to 360 is stored as -1 too.
                    float bearing = location.hasBearing() ? location.getBearing() : -1f;
                    if (speedKmh >= 0f && !Float.isNaN(speedKmh)) {
                        app.setLastSpeedAndBearing(speedKmh, (bearing >= 0f && bearing <= 360f) ? bearing : -1f);
                    }
                    GeoZoneManager.getInstance().onLocationUpdate(gcjLat, gcjLng);
                }
            }
        } catch (Throwable e) {
            android.util.Log.e("LocationController", "setMyLocation: " + e.getMessage());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void setGpsUpdateListener(GpsUpdateListener gpsListener) {
        this.gpsListener = gpsListener;
    }

    public void startLocation(Context context) {
        if (context == null) return;
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        // Check location permissions before requesting updates
        if (!PermissionHelper.isLocationGranted(context)) {
            Log.e("LocationDemo", "initLocationClient: permission not granted");
            return;
        }
        
        try {
            // Clearing old registrations first also drops an earlier network registration if the
            // network provider is now disabled.
            if (locating) {
                locationManager.removeUpdates(this);
            }
            // GPS updates use at least 1000 ms and 1 m; network updates use 2000 ms and 5 m. This
            // overload delivers callbacks on the calling thread's Looper and fails without one,
            // which the catch below handles.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 5, this);
            }
        } catch (Throwable t) {
            // e.g. SecurityException if permissions were not actually granted
            Log.e("LocationController", "startLocation: " + (t.getMessage() != null ? t.getMessage() : ""));
            return;
        }
        // Reached only if every request above succeeded.
        locating = true;
    }

    public void stopLocation() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                Log.e("LocationController", "Error removing location updates: " + e.getMessage());
            }
        }
        // Cleared even if removeUpdates threw.
        locating = false;
    }
}
