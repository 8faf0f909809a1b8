/*
 * Exposes a POI detail screen to page JavaScript. The POI and map point are captured from the
 * activity at construction and returned as JSON by the getters, while other calls start a nearby
 * search or change the map size on the UI thread.
 */
package com.jalroza.rawanyol.util.server;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.jalroza.rawanyol.data.Baidupoi;
import app.map2.MapPoint;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;

public class PoiDetailJsInterface extends JsInterface {

    private static final String TAG = JsInterface.class.getSimpleName();
    private final Baidupoi poi;
    private final MapPoint mapPoint;

    public PoiDetailJsInterface(PoiDetailActivity activity) {
        super(activity);
        poi = activity.getTargetPoi();
        mapPoint = activity.getCurrentTarget();
    }

    @JavascriptInterface
    public String getPoi() {
        return new Gson().toJson(poi);
    }

    @JavascriptInterface
    public String getPoint() {
        return new Gson().toJson(mapPoint);
    }

    @Override
    @JavascriptInterface
    public void searchNearby(String query) {
        // Null or whitespace-only queries are dropped silently before any activity is started.
        if (query == null) return;
        query = query.trim();
        if (query.length() == 0) return;

        NearbySuggestActivity.start(activity, mapPoint, query);
    }

    @JavascriptInterface
    public String getArea() {
        return new Gson().toJson(mapPoint.getZh().getArea());
    }


    @JavascriptInterface
    public void minimize() {
        if (activity instanceof PoiDetailActivity) {
            // JavascriptInterface methods run on a WebView background thread, so the map change is
            // posted to the UI thread.
            activity.runOnUiThread(() -> ((PoiDetailActivity) activity).maximizeMap());

        }
    }

    @JavascriptInterface
    public void maximize() {
        if (activity instanceof PoiDetailActivity){
            activity.runOnUiThread(() -> ((PoiDetailActivity) activity).minimizeMap());

        }
    }


}
