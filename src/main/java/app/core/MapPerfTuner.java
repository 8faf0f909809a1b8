/*
 * Applies a lighter rendering setup to a Baidu map when StartupGate says heavy startup should be
 * deferred. enabled only delegates that decision, and applyToMap makes the map-side changes and
 * then asks the map fragment to stop its particle effect.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

import app.map2.MapFragment2;

/**
 * Lite map mode: turns off traffic, flattens the overlook and stops the particle effect.
 */
public final class MapPerfTuner {
    public static boolean enabled(Context context) {
        return StartupGate.deferHeavyStartup(context);
    }

    public static void applyToMap(BaiduMap baiduMap, MapFragment2 mapFragment) {
        if (baiduMap == null) {
            return;
        }
        // Map changes are wrapped so that an SDK failure is only logged and does not skip the
        // particle step below.
        try {
            baiduMap.setTrafficEnabled(false);
            MapStatus status = baiduMap.getMapStatus();
            // A new status is pushed only when the tilt is not already flat, which avoids a
            // redundant update.
            if (status != null && status.overlook != 0f) {
                MapStatus.Builder builder = new MapStatus.Builder(status);
                builder.overlook(0f);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        } catch (Throwable t) {
            Log.w("MapLitePerf", "applyToMap: " + t.getMessage());
        }
        // This runs apart from the map try block, and its own failures are swallowed silently.
        if (mapFragment != null) {
            try {
                mapFragment.applyParticleEffect(0);
            } catch (Throwable ignored) {
            }
        }
    }
}
