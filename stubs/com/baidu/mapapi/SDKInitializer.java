// Stand-in for the Baidu map SDK's SDKInitializer: nothing to load or authorise here; the stand-ins need no set-up
// and work in GCJ02, the only coordinate type the app chooses.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agreed) {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
