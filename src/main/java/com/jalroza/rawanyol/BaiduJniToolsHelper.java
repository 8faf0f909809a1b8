package com.jalroza.rawanyol;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapsdkplatform.comjni.tools.JNITools;

import app.core.StartupGate;

/**
 * Wraps {@link com.baidu.mapsdkplatform.comjni.tools.JNITools} coordinate helpers.
 *
 * <p>On 32-bit processes the SDK {@code initClass} native path is skipped and MC / distance
 * are computed in pure Java using the Baidu Mercator constant.
 */
public final class BaiduJniToolsHelper {

    private static final String TAG = "BaiduJniToolsHelper";

    /** Baidu Mercator scale. */
    private static final double MC_SCALE = 2.003772637e7d;

    private static volatile boolean sInitialized = false;

    private BaiduJniToolsHelper() {
    }

    /**
     * Initializes the native tools once. On 32-bit processes only the base library is loaded
     * and the Java fallbacks are used.
     */
    public static synchronized void ensureInitialized() {
        if (sInitialized) {
            return;
        }
        if (is32BitProcess()) {
            BaiduNativeLibHelper.ensureBaseLibLoaded();
            sInitialized = true;
            Log.i(TAG, "32-bit: Java MC/distance fallbacks active (skip native initClass)");
            return;
        }
        try {
            // a_2.b() is tried first, and JNITools.initClass only runs if it throws. Failure of
            // both is only logged.
            com.baidu.mapsdkplatform.comjni.tools.a_2.b();
        } catch (Throwable t) {
            try {
                JNITools.initClass(new Bundle(), 0);
            } catch (Throwable t2) {
                Log.e(TAG, "JNITools.initClass failed: " + t2.getMessage());
            }
        }
        // This is set even when both init paths failed, so later calls never retry.
        sInitialized = true;
    }

    /**
     * Fills {@code bundle} with Mercator {@code x,y} computed in pure Java from lon/lat.
     */
    public static void fillMcBundleJava(float lon, float lat, Bundle bundle) {
        // Float inputs are widened to double before the projection math.
        final double rLon = lon;
        final double rLat = lat;
        double toRad = rLat * Math.PI / 180.0;
        // Worked example: lat 0 gives tan(PI/4)=1 and log(1)=0, so y=0. lon 180 gives x=MC_SCALE.
        // lat of ±90 makes y infinite.
        double y = MC_SCALE * Math.log(Math.tan(Math.PI / 4.0 + toRad / 2.0)) / Math.PI;
        double x = rLon * MC_SCALE / 180.0;
        bundle.putDouble("x", x);
        bundle.putDouble("y", y);
    }

    public static boolean coordinateEncryptMc(float lon, float lat, Object out) {
        // A non-Bundle out returns false and nothing is computed.
        if (!(out instanceof Bundle)) {
            return false;
        }
        Bundle b = (Bundle) out;
        if (is32BitProcess()) {
            fillMcBundleJava(lon, lat, b);
            return true;
        }
        ensureInitialized();
        return JNITools.CoordinateEncryptMc(lon, lat, out);
    }

    public static void getDistanceByMc(Object params) {
        // A non-Bundle params returns without writing "distance".
        if (!(params instanceof Bundle)) {
            return;
        }
        Bundle b = (Bundle) params;
        if (is32BitProcess()) {
            double x1 = b.getDouble("x1");
            double y1 = b.getDouble("y1");
            double x2 = b.getDouble("x2");
            double y2 = b.getDouble("y2");
            double dx = x2 - x1;
            double dy = y2 - y1;
            // Plain Euclidean distance in Mercator units. Missing keys read as 0.0, so (0,0) to
            // (3,4) gives 5.
            double dist = Math.sqrt(dx * dx + dy * dy);
            b.putDouble("distance", dist);
            return;
        }
        ensureInitialized();
        JNITools.GetDistanceByMC(params);
    }

    private static boolean is32BitProcess() {
        return StartupGate.is32BitProcess();
    }
}
