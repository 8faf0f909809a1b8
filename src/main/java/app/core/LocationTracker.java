/*
 * Keeps one shared last-known position, filtered to a fixed lat/lon box and rounded to six
 * decimals, and reports it as short offsets from (3.0, 73.0). retrieveLatLon scans the enabled
 * providers for a cached fix, converts it through setLatLonFromWgs84 and notifies the one-shot
 * listener set by setListener. lastTime records each retrieval attempt so isLongAgo can tell
 * callers when to retry.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import com.jalroza.rawanyol.util.CoordUtil;

/**
 * Coarse location hint. shortLat / shortLon are 6-decimal offsets from (3.0, 73.0),
 * or 0 when no location is known.
 */
public class LocationTracker {

    /**
     * All bounds are exclusive: (40.0, 80.0) passes, but lon exactly 73.0 does not.
     */
    public static boolean isXjLatLon(double lat, double lon) {
        return lat > 34.0 && lat < 49.0 && lon > 73.0 && lon < 96.0;
    }

    public double lat;
    public double lon;
    public long lastTime;
    public boolean isPermitted;

    public static final LocationTracker instance = new LocationTracker();

    public final void setLatLon(double latIn, double lonIn) {
        // Ignore coordinates outside the accepted bounding box
        if (latIn <= 3 || latIn >= 53 || lonIn <= 73 || lonIn >= 135) {
            return;
        }
        // Rounded to six decimals, e.g. 39.12345678 becomes 39.123457. Rejected input leaves the
        // previous values untouched, and lastTime is not changed here.
        lat = Math.round(latIn * 1_000_000.0) / 1_000_000.0;
        lon = Math.round(lonIn * 1_000_000.0) / 1_000_000.0;
    }

    public final void setLatLonFromWgs84(double latIn, double lonIn) {
        // The converted pair {lat, lon}, not the raw fix, goes through the bounds check.
        double[] coord = CoordUtil.wgs84ToGcj02(latIn, lonIn);
        setLatLon(coord[0], coord[1]);
    }

    public double getShortLat() {
        // 0 means unknown, so an unset lat gives 0 rather than -3.0. For example lat 39.5 gives
        // 36.5, rounded again to drop floating-point noise from the subtraction.
        double v = lat != 0 ? lat - 3.0 : 0;
        return Math.round(v * 1_000_000.0) / 1_000_000.0;
    }

    public double getShortLon() {
        double v = lon != 0 ? lon - 73.0 : 0;
        return Math.round(v * 1_000_000.0) / 1_000_000.0;
    }

    public boolean isLongAgo() {
        // True once more than 10 s have passed since the last retrieveLatLon call, successful or
        // not. It is always true while lastTime is still 0.
        return (System.currentTimeMillis() - lastTime) > 10_000;
    }

    public boolean isXj() {
        return isXjLatLon(lat, lon);
    }

    /**
     * Needs location permission at runtime; the lint warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    public void retrieveLatLon(Context context) {
        // Stamped before the lookup, so a failed attempt also holds off the next retry.
        lastTime = System.currentTimeMillis();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        // Scans enabled providers from the end of the list and keeps the first cached fix found;
        // no fresh fix is requested.
        for (int i = providers.size() - 1; i >= 0; --i) {
            location = locationManager.getLastKnownLocation(providers.get(i));
            if (null != location) {
                break;
            }
        }
        if (null != location) {
            setLatLonFromWgs84(location.getLatitude(), location.getLongitude());
            if (null != listener) {
                listener.onSuccess(this);
            }
        } else {
            if (null != listener) {
                listener.onFailure();
            }
        }
        // The listener is one-shot: it is cleared after success or failure, so each retrieval
        // needs a new setListener call.
        listener = null;
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        // E.g. lat 39.5, lon 80.25 gives "36.5,7.25".
        return getShortLat() + "," + getShortLon();
    }

    public interface LocationCallback {
        void onSuccess(LocationTracker instance);
        void onFailure();
    }

    /**
     * A single pending callback on the shared instance; setting a new one replaces any earlier
     * one.
     */
    public LocationCallback listener;
}
