package app.core;

import android.app.Activity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.WebActivity;

import app.map.ServerApi;

/**
 * Opens the travel web's detail page of one place (detail.php?id=…, with the app's location) in
 * WebActivity. Opened from the map, the page runs in map-overlay mode, and the map is told when
 * it closes.
 */
public final class TravelDetailNavigator {
    /** Run once when a detail page opened from the map closes (the map clears its selection). */
    public static Runnable onDetailClosed;

    private TravelDetailNavigator() {
    }

    public static void openTravelDetailWeb(Activity activity, int placeId) {
        if (activity == null || placeId <= 0) return;
        String url = ServerApi.getTravelWebDirectoryBase() + "detail.php?id=" + placeId;
        url = ServerApi.appendTravelAppLocationQuery(activity, url, null);
        WebActivity.start(activity, url, activity.getString(R.string.travel_web_title), activity instanceof MapActivity);
    }

    public static void onMapOverlayDetailClosed() {
        Runnable r = onDetailClosed;
        onDetailClosed = null;
        if (r != null) r.run();
    }
}
