// Stand-in for the Baidu location SDK's LocationClient (a device, not rebuilt here): reports the position set in
// the Java system property "rawanyol.location" ("lat,lng", WGS84; Urumqi centre when unset) converted to the
// requested coordinate type, with speed and heading from the previous fix and the address of the nearest
// stand-in place, to the registered listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.core.Coords;
import com.baidu.platform.core.Places;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String LOCATION_PROPERTY = "rawanyol.location";
    private static final LatLng DEFAULT_WGS84 = new LatLng(43.8256, 87.6168);
    private static final float ACCURACY_M = 10f;
    private static final double MAX_ADDRESS_METRES = 50000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable report = this::report;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private LatLng lastFix;
    private long lastFixAt;
    private float lastDirection;

    public LocationClient(Context context) {
    }

    // The consent belongs to the app; this stand-in collects nothing.
    public static void setAgreePrivacy(boolean agreed) {
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(report);
    }

    public void requestLocation() {
        if (started) main.post(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    private void report() {
        if (!started) return;
        BDLocation location = fix();
        for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
        if (option.scanSpan >= 1000) {
            main.removeCallbacks(report);
            main.postDelayed(report, option.scanSpan);
        }
    }

    private BDLocation fix() {
        LatLng wgs = devicePosition();
        LatLng gcj = Coords.wgs84ToGcj02(wgs);
        String type = option.coorType == null ? "" : option.coorType.toLowerCase(Locale.ROOT);
        LatLng out = type.equals("bd09ll") ? Coords.gcj02ToBd09(gcj) : type.equals("gcj02") ? gcj : wgs;

        long now = SystemClock.elapsedRealtime();
        float speed = 0f;
        if (lastFix != null && now > lastFixAt) {
            double moved = DistanceUtil.getDistance(lastFix, wgs);
            speed = (float) (moved * 1000.0 / (now - lastFixAt));
            if (moved > 1) lastDirection = bearing(lastFix, wgs);
        }
        lastFix = wgs;
        lastFixAt = now;

        Places.Place near = Places.nearest(gcj);
        if (near != null && near.distanceTo(gcj) > MAX_ADDRESS_METRES) near = null;
        Address address = null;
        String addrStr = null;
        String describe = null;
        if (near != null && option.needAddress) {
            address = new Address(near.province, near.city, near.district, String.valueOf(near.cityCode));
            addrStr = near.province + near.city + near.district + near.address;
        }
        if (near != null && option.needLocationDescribe) describe = "在" + near.name + "附近";
        return new BDLocation(out.latitude, out.longitude, ACCURACY_M, speed, lastDirection, address, addrStr, describe);
    }

    private static LatLng devicePosition() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            try {
                if (parts.length == 2) {
                    return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                }
            } catch (NumberFormatException ignored) {
                // An unreadable setting falls back to the default place.
            }
        }
        return DEFAULT_WGS84;
    }

    // Initial great-circle bearing, degrees clockwise from north.
    private static float bearing(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
