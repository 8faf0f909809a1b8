// Stand-in for the Baidu map SDK's native tools (JNITools): Mercator coordinates and distances in plain Java.
package com.baidu.mapsdkplatform.comjni.tools;

import android.os.Bundle;

public final class JNITools {
    // Half the equator in metres: the Mercator x of longitude 180.
    private static final double HALF_EQUATOR_M = 2.0037508342789244e7;

    private JNITools() {
    }

    // There is no native library to bind.
    public static void initClass(Object bundle, int flag) {
    }

    // Fills out ("x", "y") with the spherical Mercator metres of lon/lat.
    public static boolean CoordinateEncryptMc(float lon, float lat, Object out) {
        if (!(out instanceof Bundle)) return false;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * HALF_EQUATOR_M / Math.PI;
        ((Bundle) out).putDouble("x", lon * HALF_EQUATOR_M / 180.0);
        ((Bundle) out).putDouble("y", y);
        return true;
    }

    // Reads x1, y1, x2, y2 (Mercator metres) and writes "distance" between them.
    public static void GetDistanceByMC(Object params) {
        if (!(params instanceof Bundle)) return;
        Bundle b = (Bundle) params;
        double dx = b.getDouble("x2") - b.getDouble("x1");
        double dy = b.getDouble("y2") - b.getDouble("y1");
        b.putDouble("distance", Math.hypot(dx, dy));
    }
}
