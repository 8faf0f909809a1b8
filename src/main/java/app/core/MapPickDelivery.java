/*
 * Hands a point picked on the map back to the WebActivity that asked for it. begin records that
 * activity weakly and raises the pending flag. tryDeliver uses up that state once, builds the JSON
 * and posts deliverPickedPlace on the web activity's UI thread. deliverPickedPlace passes the JSON
 * to the page and brings the web screen back to the front.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.ServerApi;

import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.WebActivity;

import java.lang.ref.WeakReference;

/**
 * 地图选点完成后交付 WebView：用静态 pending 记录本次选点应由哪个 WebActivity 接收。
 */
public final class MapPickDelivery {
    public static volatile boolean pickPending;
    public static WeakReference<WebActivity> pendingActivity;

    public static void begin(@NonNull WebActivity activity) {
        pickPending = true;
        pendingActivity = new WeakReference<>(activity);
    }

    public static void cancel() {
        pickPending = false;
        pendingActivity = null;
    }

    /**
     * @return true 表示已投递到等待中的 WebActivity
     */
    public static boolean tryDeliver(double lat, double lng, @Nullable String addressLabel,
                                     @NonNull BaseActivity mapOrCurrent) {
        if (!pickPending) {
            return false;
        }
        WebActivity web = pendingActivity != null ? pendingActivity.get() : null;
        // The state is cleared before the activity checks, so a pick is used up once even when the
        // target is gone and the call returns false.
        pickPending = false;
        pendingActivity = null;
        if (web == null || web.isFinishing()) {
            return false;
        }
        if (web.isDestroyed()) {
            return false;
        }
        String label = addressLabel != null ? addressLabel.trim() : "";
        if (TextUtils.isEmpty(label)) {
            // A null or blank label falls back to the raw coordinates, e.g. 39.9 and 116.4 give
            // 39.9,116.4.
            label = lat + "," + lng;
        }
        String json = ServerApi.buildPlaceAddPickJsonFromCoordinates(lat, lng, label);
        web.runOnUiThread(() -> deliverPickedPlace(web, json, mapOrCurrent));
        return true;
    }

    public static void deliverPickedPlace(@NonNull WebActivity web, @NonNull String json,
                                          @NonNull BaseActivity mapOrCurrent) {
        web.deliverPlaceAddMapPickToJs(json);
        if (mapOrCurrent != web && !mapOrCurrent.isFinishing()) {
            try {
                Intent i = new Intent(mapOrCurrent, WebActivity.class);
                // These flags bring the existing WebActivity instance forward instead of stacking
                // a new one; any failure to start it is ignored, and a MapActivity still finishes.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mapOrCurrent.startActivity(i);
            } catch (Throwable ignored) {
            }
            if (mapOrCurrent instanceof MapActivity) {
                mapOrCurrent.finish();
            }
        }
    }
}
