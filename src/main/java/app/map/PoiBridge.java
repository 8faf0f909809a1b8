/*
 * Exposes one POI detail screen to page JavaScript: getters return the POI, its map point and its
 * area as JSON strings, and searchNearby opens a nearby search around that point. The POI and
 * point are read from the activity once, in the constructor, so later changes on the activity are
 * not seen here.
 */
package app.map;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;

import app.bridge2.JsonEncoder;

import app.map2.MapPoint;

public class PoiBridge extends com.jalroza.rawanyol.util.server.JsInterface {
    public static final String TAG = com.jalroza.rawanyol.util.server.JsInterface.class.getSimpleName();

    public final Baidupoi poi;

    public final MapPoint target;

    public PoiBridge(PoiDetailActivity activity) {
        super(activity);

        poi = activity.getTargetPoi();
        target = activity.getCurrentTarget();
    }

    @JavascriptInterface
    public String getArea() {
        // Returns an empty JSON object when there is no point or no Chinese-side data to take the
        // area from.
        if (target == null || target.getZh() == null) return "{}";

        return JsonEncoder.encodePcas(target.getZh().getArea());
    }

    @JavascriptInterface
    public String getPoi() {
        return JsonEncoder.encodeBaidupoi(poi);
    }

    @JavascriptInterface
    public String getPoint() {
        return JsonEncoder.encodeMapPoint(target);
    }

    @JavascriptInterface
    public void maximize() {
        Activity activity = this.activity;
        // WebView calls these methods off the main thread, so the map change is posted to the UI
        // thread; other activity types are ignored.
        if (activity instanceof PoiDetailActivity) {
            activity.runOnUiThread(() -> minimizeNow());
        }
    }


    @JavascriptInterface
    public void minimize() {
        Activity activity = this.activity;
        if (activity instanceof PoiDetailActivity) {
            activity.runOnUiThread(() -> maximizeNow());
        }
    }

    @Override
    @JavascriptInterface
    public void searchNearby(String raw) {
        // Null or whitespace-only keywords are dropped without starting a search.
        if (raw == null) return;
        String keyword = raw.trim();
        if (keyword.length() == 0) return;
        NearbySuggestActivity.start(activity, target, keyword);
    }

    private void minimizeNow() {
        ((PoiDetailActivity) activity).minimizeMap();
    }

    private void maximizeNow() {
        ((PoiDetailActivity) activity).maximizeMap();
    }
}
