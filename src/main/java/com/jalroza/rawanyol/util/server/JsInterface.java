package com.jalroza.rawanyol.util.server;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;

import app.map2.MapPoint;

/**
 * Base of the objects that web pages reach through JavaScript: the page may ask for a nearby
 * search, which opens the nearby search screen for the keyword around the user's location.
 */
public class JsInterface {

    protected final Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void searchNearby(String query) {
        if (query == null || query.trim().length() == 0) return;
        MapPoint here = MapApplication.getStatic().getMyLocation();
        if (here == null) return;
        NearbySuggestActivity.start(activity, here, query.trim());
    }
}
