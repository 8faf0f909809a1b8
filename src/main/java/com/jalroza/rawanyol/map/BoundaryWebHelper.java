package com.jalroza.rawanyol.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a district boundary through the BaiduMap JS API in a hidden WebView,
 * receives the coordinates over a JavaScript bridge and draws them as a polygon
 * on the given BaiduMap. Call destroy() when done to release the WebView.
 */
public class BoundaryWebHelper {
    private static final String TAG = "BoundaryWebHelper";

    private Context mContext;
    private WebView mWebView;
    private BaiduMap mBaiduMap;
    private BoundaryCallback mCallback;
    private int mFillColor;

    /**
     * Result of a boundary request
     */
    public interface BoundaryCallback {
        void onSuccess(Overlay overlay, List<LatLng> boundary);
        void onError(String error);
    }

    /**
     * The WebView is created here, so construct this helper on the main thread like any WebView.
     */
    public BoundaryWebHelper(Context context) {
        this.mContext = context;
        initWebView();
    }

    /**
     * Creates the WebView with JavaScript, DOM storage and the "AndroidBridge" interface
     */
    private void initWebView() {
        mWebView = new WebView(mContext);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Only @JavascriptInterface methods are callable from the page. The name "AndroidBridge"
        // must match the calls in the generated script.
        mWebView.addJavascriptInterface(new BoundaryJSInterface(), "AndroidBridge");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "📄 WebView page loaded");
            }
        });

        Log.d(TAG, "✅ BoundaryWebHelper initialized");
    }

    /**
     * Starts loading the boundary of the given district; the result arrives through the callback
     */
    public void getDistrictBoundary(String districtName, BaiduMap baiduMap,
                                     int fillColor, BoundaryCallback callback) {
        // Each request overwrites map, colour and callback. If a second request starts before the
        // first answers, the first boundary is drawn with the second's colour and reported to the
        // second callback.
        this.mBaiduMap = baiduMap;
        this.mFillColor = fillColor;
        this.mCallback = callback;

        Log.d(TAG, "🌐 Loading boundary for: " + districtName);

        String htmlCode = getBoundaryHTML(districtName);

        // The page gets the API host as its base URL, so it runs with that origin instead of a
        // blank one.
        mWebView.loadDataWithBaseURL("https://api.map.baidu.com/", htmlCode,
                                      "text/html", "UTF-8", null);
    }

    /**
     * Builds the page that queries BMapGL.Boundary and passes the result to AndroidBridge
     */
    private String getBoundaryHTML(String districtName) {
        // The name is spliced into the script twice, in the log text and as the bd.get argument,
        // so it is escaped once here.
        String safeName = escapeJs(districtName);
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset='utf-8'>\n" +
                "    <meta name='viewport' content='width=device-width, initial-scale=1.0'>\n" +
                "    <title>Boundary</title>\n" +
                "    <script src='https://api.map.baidu.com/api?type=webgl&v=1.0&ak=YOUR_BAIDU_AK'></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "    <div id='log'></div>\n" +
                "    <script>\n" +
                "        function log(msg) {\n" +
                "            console.log(msg);\n" +
                "            document.getElementById('log').innerHTML += msg + '<br>';\n" +
                "        }\n" +
                "        \n" +
                "        log('📡 Starting boundary search for: " + safeName + "');\n" +
                "        \n" +
                "        try {\n" +
                "            var bd = new BMapGL.Boundary();\n" +
                "            log('✅ BMapGL.Boundary created');\n" +
                "            \n" +
                "            bd.get('" + safeName + "', function(rs) {\n" +
                "                log('📥 Boundary callback received');\n" +
                "                \n" +
                "                if (rs && rs.boundaries && rs.boundaries.length > 0) {\n" +
                "                    log('✅ Boundary found: ' + rs.boundaries.length + ' parts');\n" +
                "                    \n" +
                "                    // ھەممە چىگرا قىسىملىرىنى بىرلەشتۈرۈش\n" +
                "                    var allBoundaries = rs.boundaries.join('|');\n" +
                "                    log('📍 Total boundary length: ' + allBoundaries.length);\n" +
                "                    \n" +
                "                    // Android غا يوللاش (JavascriptInterface ئارقىلىق)\n" +
                "                    AndroidBridge.onBoundaryReceived(allBoundaries);\n" +
                "                    log('📤 Sent to Android');\n" +
                "                } else {\n" +
                "                    log('❌ No boundary found');\n" +
                "                    AndroidBridge.onBoundaryError('تېپىلمىدى');\n" +
                "                }\n" +
                "            });\n" +
                "        } catch (e) {\n" +
                "            log('❌ Exception: ' + e.message);\n" +
                "            AndroidBridge.onBoundaryError(e.message);\n" +
                "        }\n" +
                "    </script>\n" +
                "</body>\n" +
                "</html>";
    }

    // Escapes text for use inside a single-quoted JS string within a script block
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes must be doubled first. Otherwise the backslash added before a quote would be
        // doubled too: a'b must become a\'b, not a\\'b, which ends the string. '<' becomes \x3c so
        // a name containing "</script>" cannot close the script block. A null name yields the
        // literal text null inside the quotes.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3c");
    }

    /**
     * Methods called from the page's JavaScript
     */
    private class BoundaryJSInterface {
        /**
         * Receives the joined boundary string, draws it as a polygon and zooms to it
         */
        @JavascriptInterface
        public void onBoundaryReceived(String boundaryData) {
            // The page calls this on a WebView background thread, not the main thread. The map
            // calls and callbacks below must run on the main thread, so the call is handed to it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mWebView.post(() -> onBoundaryReceived(boundaryData));
                return;
            }
            Log.d(TAG, "✅ Boundary received from JS: " + boundaryData.substring(0, Math.min(100, boundaryData.length())) + "...");

            try {
                List<LatLng> boundaryPoints = parseBoundaryData(boundaryData);

                // No parsable point means no overlay is added, and the caller gets onError.
                if (boundaryPoints.isEmpty()) {
                    Log.e(TAG, "❌ No points parsed");
                    if (mCallback != null) mCallback.onError("parse خاتالىقى");
                    return;
                }

                Log.d(TAG, "✅ Parsed " + boundaryPoints.size() + " points");

                if (mBaiduMap != null) {
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .points(boundaryPoints)
                            .fillColor(mFillColor)
                            .stroke(new Stroke(3, Color.RED));

                    // This class never removes the polygon. The caller receives it in onSuccess
                    // and owns its removal.
                    Overlay polygon = mBaiduMap.addOverlay(polygonOptions);
                    Log.d(TAG, "🎨 Polygon drawn on map");

                    // The zoom animation starts before onSuccess is called.
                    zoomToFitBoundary(boundaryPoints);

                    if (mCallback != null) {
                        mCallback.onSuccess(polygon, boundaryPoints);
                    }
                } else {
                    Log.e(TAG, "❌ BaiduMap is null");
                    if (mCallback != null) mCallback.onError("خەرىتە null");
                }

            } catch (Exception e) {
                Log.e(TAG, "❌ Exception in onBoundaryReceived: " + e.getMessage());
                // Any exception while drawing reaches the caller as onError, with a message that
                // may be null.
                if (mCallback != null) mCallback.onError(e.getMessage());
            }
        }

        /**
         * Receives an error from the page
         */
        @JavascriptInterface
        public void onBoundaryError(String error) {
            // "Not found" is logged at debug level, other errors as errors
            if (error != null && error.contains("تېپىلمىدى")) {
                Log.d(TAG, "ℹ️ Boundary not found: " + error);
            } else {
                Log.e(TAG, "❌ Boundary error from JS: " + error);
            }
            // Page errors are forwarded unchanged, including null.
            if (mCallback != null) {
                mCallback.onError(error);
            }
        }
    }

    /**
     * Parses "lng,lat;lng,lat;..." into a LatLng list; only the first part of a
     * "|"-separated boundary is used and malformed points are skipped
     */
    private List<LatLng> parseBoundaryData(String boundaryData) {
        List<LatLng> points = new ArrayList<>();

        try {
            // Example: "1,2;3,4|5,6" keeps "1,2;3,4" and yields two points; "5,6" is dropped. The
            // fallback applies only when the string is made of '|' alone, since split drops
            // trailing empty parts.
            String[] parts = boundaryData.split("\\|");
            String coordString = parts.length > 0 ? parts[0] : boundaryData;

            String[] coords = coordString.split(";");

            for (String coord : coords) {
                String[] latLng = coord.trim().split(",");

                // Entries without exactly two comma parts, such as "1,2,3" or an empty trailing
                // entry, are skipped.
                if (latLng.length == 2) {
                    try {
                        // Each point is "longitude,latitude"
                        double lng = Double.parseDouble(latLng[0].trim());
                        double lat = Double.parseDouble(latLng[1].trim());

                        // Input is lng,lat but LatLng takes latitude first, so "1,2" becomes
                        // latitude 2, longitude 1.
                        LatLng point = new LatLng(lat, lng);
                        points.add(point);
                    } catch (NumberFormatException e) {
                        // Skip malformed coordinate
                    }
                }
            }

            Log.d(TAG, "📊 Parsed " + points.size() + " points from " + coords.length + " strings");

        } catch (Exception e) {
            // On an unexpected error the points parsed so far are still returned.
            Log.e(TAG, "❌ Parse boundary error: " + e.getMessage());
        }

        return points;
    }

    /**
     * Animates the map so that all given points are visible
     */
    private void zoomToFitBoundary(List<LatLng> points) {
        if (mBaiduMap == null || points == null || points.isEmpty()) {
            return;
        }

        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                boundsBuilder.include(point);
            }

            // 50 px padding on every side keeps the outline off the screen edges.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(),
                    50, 50, 50, 50); // Padding 50px

            mBaiduMap.animateMapStatus(mapStatusUpdate, 500); // 500ms animation

            Log.d(TAG, "🔍 Map zoomed to fit " + points.size() + " boundary points");
        } catch (Exception e) {
            Log.e(TAG, "❌ Zoom error: " + e.getMessage());
        }
    }

    /**
     * Releases the WebView
     */
    public void destroy() {
        // Do not call getDistrictBoundary after destroy; mWebView is then null.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

}
