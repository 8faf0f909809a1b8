/*
 * Single shared holder of the device's last known coordinates. `retrieveLatLon` queries every
 * enabled location provider for a cached fix and keeps the first one it finds, but only if it lies
 * inside fixed bounds. It then calls a listener that is used for one call only. Stored values are
 * rounded to six decimals. The short getters return offsets from the minimum bounds, which
 * `toString` joins with a comma.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class QuickLatLon {

    /**
     * Exclusive bounds: `setLatLon` ignores any fix outside them.
     */
    public static final int LAT_MIN = 3;
    public static final int LAT_MAX = 53;
    public static final int LON_MIN = 73;
    public static final int LON_MAX = 135;

    /**
     * Exclusive bounds used only by `isXjLatLon`.
     */
    public static final int LAT_MIN_X = 34;
    public static final int LAT_MAX_X = 49;
    public static final int LON_MIN_X = 73;
    public static final int LON_MAX_X = 96;

    public static final QuickLatLon instance = new QuickLatLon();
    /**
     * 0 means nothing has been stored; `getShortLat` and `getShortLon` map 0 to 0 instead of
     * subtracting.
     */
    public double lat,lon;

    /**
     * Time of the last `retrieveLatLon` call, whether or not it found a fix.
     */
    public long lastTime;

    public boolean isPermitted;

    /**
     * Must be set again before each `retrieveLatLon` call, because that method clears it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;

    public interface Listener {
        void onSuccess(QuickLatLon quick);
        void onFailure();
    }

    public double getShortLat() {
        // Example: a latitude of 39.9 gives 36.9. The result is rounded to six decimals to trim
        // floating-point noise from the subtraction.
        return Math.round((lat != 0 ? lat - LAT_MIN : 0) * 1000000) / 1000000d;
    }

    public double getShortLon() {
        return Math.round((lon != 0 ? lon - LON_MIN : 0) * 1000000) / 1000000d;
    }

    public boolean isXj() {
        return isXjLatLon(lat, lon);
    }

    @Override
    public String toString() {
        return getShortLat() + "," + getShortLon();
    }

    /**
     * Needs location permission; without it, `getLastKnownLocation` throws `SecurityException`.
     */
    public void retrieveLatLon(Context context) {
        this.lastTime = System.currentTimeMillis();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providerList = locationManager.getProviders(true);

        Location location = null;
        // Walks the providers from last to first and stops at the first cached fix. No new
        // location request is made.
        for (int i=providerList.size()-1;i>=0;i --) {
            location = locationManager.getLastKnownLocation(providerList.get(i));
            if (null != location) break;
        }

        if (null != location) {
            setLatLon(location.getLatitude(), location.getLongitude());
            // Called whenever any fix exists, even one `setLatLon` rejected, so `lat` and `lon`
            // may still hold older values.
            if (null != listener) listener.onSuccess(this);
        }else {
            if (null != listener) listener.onFailure();
        }
        listener = null;
    }

    public boolean isLongAgo() {
        // True once more than 10 seconds have passed since the last `retrieveLatLon` call.
        return System.currentTimeMillis()-lastTime > 10000l;
    }

    private void setLatLon(double lat,double lon) {
        // A fix outside the bounds leaves the previous values unchanged.
        if (lat > LAT_MIN && lat < LAT_MAX && lon > LON_MIN && lon < LON_MAX) {
            this.lat = Math.round(lat * 1000000) / 1000000d;
            this.lon = Math.round(lon * 1000000) / 1000000d;
        }
    }

    public static boolean isXjLatLon(double lat,double lon) {
        return lat > LAT_MIN_X && lat < LAT_MAX_X && lon > LON_MIN_X && lon < LON_MAX_X;
    }

}
