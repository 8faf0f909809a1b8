// Stand-in for the Baidu search SDK's GeoCoder (a server, not rebuilt here): reverse geocoding against the
// stand-in place data, answered on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.platform.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    // Beyond this the nearest known place says nothing about the point.
    private static final double MAX_ADDRESS_METRES = 50000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption o) {
        Places.Place nearest = null;
        List<PoiInfo> around = new ArrayList<>();
        if (o.location != null) {
            for (Places.Place p : Places.byDistance(o.location)) {
                double d = p.distanceTo(o.location);
                if (nearest == null && d <= MAX_ADDRESS_METRES) nearest = p;
                if (d <= o.radius) around.add(new PoiInfo(p));
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(o.location, nearest, around);
        main.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (l != null) l.onGetReverseGeoCodeResult(result);
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
