/*
 * Looks up a district's outer boundary and draws it on a BaiduMap. It does this by loading a
 * generated HTML page into an offscreen WebView, and that page calls Baidu's JavaScript Boundary
 * service. The page returns the boundary parts joined with '|' through the AndroidBridge object,
 * or it reports an error the same way. On the main thread the bridge parses the first part into
 * LatLng points, adds a polygon overlay, zooms the map to it and reports through the listener.
 * getDistrictBoundary stores the map, colour and listener in fields that the later callback reads,
 * so a newer request replaces an older one's targets.
 */
package app.map2;

import android.content.Context;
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
 * بىر رايوننىڭ سىرتقى چېگرانى ئاپتوماتىك ئىندىئازا قىلىش
 * WebView + Boundary API ئىشلىتىپ، JavaScript بۆلەكلىرى ئىچىدىن پايدىلىنىش
 */
public class BoundaryWebHelper {
    /**
     * Shared log tag for every Log call in this class, including those from JsBridge.
     */
    public static final String TAG = "h";
    
    public Context context;
    public WebView webView;
    /**
     * These three fields are set by each getDistrictBoundary call and read only when the page
     * calls back, so the callback always uses the values of the most recent request.
     */
    public BaiduMap baiduMap;
    public int fillColor;
    public BoundaryListener listener;
    
    /**
     * onSuccess receives the overlay just added, so the caller can remove it later, plus the
     * parsed points of the first boundary part. onError may receive null when an exception or
     * script error has no message.
     */
    public interface BoundaryListener {
        void onSuccess(Overlay boundaryOverlay, List<LatLng> boundaryPoints);
        void onError(String error);
    }
    
    /**
     * The WebView is created here, so construct the helper on the thread that will later call
     * getDistrictBoundary, because WebView calls must come from the thread that created it.
     */
    public BoundaryWebHelper(Context context) {
        this.context = context;
        setupWebView();
    }
    
    /**
     * بىر رايوننىڭ سىرتقى چېگرانى ئىندىئازا قىلىش
     * @param districtName ناھىيە نامىنى
     * @param baiduMap ئىندىئازا چىقىرىدىغان خەرىتە
     * @param fillColor تولدۇرۇش رەڭگى (ARGB)
     * @param listener نەتىجە خەۋەرلەندۈرگۈچ
     */
    public void getDistrictBoundary(String districtName, BaiduMap baiduMap, 
                                     int fillColor, BoundaryListener listener) {
        // The result arrives asynchronously through JsBridge, so the targets are kept in fields
        // instead of being passed along.
        this.baiduMap = baiduMap;
        this.fillColor = fillColor;
        this.listener = listener;
        
        Log.d(TAG, "🌐 Loading boundary for: " + districtName);
        
        // JavaScript ئىچىدىن رايوننىڭ چېگرانى سورايمىز
        String html = buildHtml(districtName);
        
        // WebView گە جەزمەن يوللايمىز
        webView.loadDataWithBaseURL("https://api.map.baidu.com/", html, "text/html", "UTF-8", null);
    }
    
    public final void setupWebView() {
        // Each helper owns one WebView that is never attached to a layout; it exists only to run
        // the boundary script.
        webView = new WebView(context);
        // JavaScript must be on for the loaded Baidu script and the inline page script to run at
        // all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        
        // JavaScript interface قوشۇش
        webView.addJavascriptInterface(new JsBridge(), "AndroidBridge");
        
        // This client only logs page completion; the boundary result comes through JsBridge, not
        // from page-load events.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "📄 WebView page loaded");
            }
        });
        
        Log.d(TAG, "✅ BoundaryWebHelper initialized");
    }
    
    /**
     * JavaScript Bridge - WebView دىن Android گە ئۇچۇر يوللاش
     */
    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void onBoundaryReceived(String boundaryData) {
            // The page calls this on a WebView background thread; the map and the listener are
            // used on the main thread, so the call is handed to it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The posted re-invocation runs on the main thread, passes the Looper check and
                // does the work; the return stops the background call from also processing the
                // data.
                webView.post(() -> onBoundaryReceived(boundaryData));
                return;
            }
            // Math.min keeps substring in range when the data is shorter than 100 characters.
            Log.d(TAG, "✅ Boundary received from JS: " + 
                   boundaryData.substring(0, Math.min(100, boundaryData.length())) + "...");
            
            try {
                // چېگرا سانلىق مەلۇماتىنى تەھلىل قىلىمىز
                List<LatLng> boundaryPoints = parseBoundary(boundaryData);
                
                // parseBoundary swallows its own errors and returns an empty list, so an empty
                // result is the only sign that parsing failed.
                if (boundaryPoints.isEmpty()) {
                    Log.e(TAG, "❌ No points parsed");
                    if (listener != null) {
                        listener.onError("parse خاتالىقى");
                    }
                    return;
                }
                
                Log.d(TAG, "✅ Parsed " + boundaryPoints.size() + " points");
                
                // خەرىتىدە سىزىق سىزىمىز
                if (baiduMap != null) {
                    // The outline is a 3-wide opaque red stroke (0xFFFF0000), and the fill uses
                    // the caller's ARGB colour.
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .points(boundaryPoints)
                            .fillColor(fillColor)
                            .stroke(new Stroke(3, 0xFFFF0000));
                    
                    Overlay overlay = baiduMap.addOverlay(polygonOptions);
                    Log.d(TAG, "🎨 Polygon drawn on map");
                    
                    // خەرىتىنى مۇۋاپىق كۆرۈنۈشكە توغرىلايمىز
                    zoomToFit(boundaryPoints);
                    
                    if (listener != null) {
                        listener.onSuccess(overlay, boundaryPoints);
                    }
                } else {
                    Log.e(TAG, "❌ BaiduMap is null");
                    if (listener != null) {
                        listener.onError("خەرىتە null");
                    }
                }
                
            } catch (Exception e) {
                // Any exception from drawing, zooming or the listener's onSuccess ends up here, so
                // the listener can get onError after onSuccess has already been called.
                Log.e(TAG, "❌ Exception in onBoundaryReceived: " + e.getMessage());
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        }
        
        /**
         * Unlike onBoundaryReceived, this method does not hand off to the main thread, so
         * listener.onError runs on the thread the WebView uses for bridge calls.
         */
        @JavascriptInterface
        public void onBoundaryError(String error) {
            // The marker text matched here is the one the page sends from its no-boundary branch;
            // it is logged as debug, and other messages, such as script exceptions, are logged as
            // errors.
            if (error != null && error.contains("تېپىلمىدى")) {
                Log.d(TAG, "ℹ️ Boundary not found: " + error);
            } else {
                Log.e(TAG, "❌ Boundary error from JS: " + error);
            }
            if (listener != null) {
                listener.onError(error);
            }
        }
    }
    
    /**
     * JavaScript تىرناق ئىچىدىكى تېكىست ئۈچۈن ئالاھىدە ھەرپلەرنى قاچۇرۇش
     */
    private static String escapeJs(String value) {
        // A null name passes through, and Java string concatenation then writes the text null into
        // the script.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first, so the backslashes added by later replacements are not
        // doubled. The name O'Hare becomes O\'Hare, which is safe inside single quotes. Replacing
        // '<' with \x3c keeps a "</script>" inside the name from closing the script element.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("<", "\\x3c");
    }
    
    /**
     * HTML + JavaScript نى قۇرۇش
     */
    public final String buildHtml(String districtName) {
        // The key is appended as the ak query parameter of the Baidu script URL.
        String apiKey = "YOUR_BAIDU_MAP_AK";
        // The escaped name is placed inside two single-quoted JavaScript literals: the log call
        // and bd.get.
        String safeName = escapeJs(districtName);
        
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n");
        html.append("<html>\n");
        html.append("<head>\n");
        html.append("    <meta charset='utf-8'>\n");
        html.append("    <meta name='viewport' content='width=device-width, initial-scale=1.0'>\n");
        html.append("    <title>Boundary</title>\n");
        // This external script is what defines the BMapGL namespace used by the inline script
        // below.
        html.append("    <script src='https://api.map.baidu.com/api?type=webgl&v=1.0&ak=");
        html.append(apiKey);
        html.append("'></script>\n");
        html.append("</head>\n");
        html.append("<body>\n");
        html.append("    <div id='log'></div>\n");
        html.append("    <script>\n");
        html.append("        function log(msg) {\n");
        html.append("            console.log(msg);\n");
        // Messages are also written into the log div, although nothing shows it because the
        // WebView is offscreen.
        html.append("            document.getElementById('log').innerHTML += msg + '<br>';\n");
        html.append("        }\n");
        html.append("        \n");
        html.append("        log('📡 Starting boundary search for: " + safeName + "');\n");
        html.append("        \n");
        html.append("        try {\n");
        // The try/catch covers only synchronous failures from creating the Boundary object and
        // calling get; errors thrown later inside the callback are not caught by it.
        html.append("            var bd = new BMapGL.Boundary();\n");
        html.append("            log('✅ BMapGL.Boundary created');\n");
        html.append("            \n");
        html.append("            bd.get('" + safeName + "', function(rs) {\n");
        html.append("                log('📥 Boundary callback received');\n");
        html.append("                \n");
        html.append("                if (rs && rs.boundaries && rs.boundaries.length > 0) {\n");
        html.append("                    log('✅ Boundary found: ' + rs.boundaries.length + ' parts');\n");
        html.append("                    \n");
        html.append("                    // ھەممە چىگرا قىسىملىرىنى بىرلەشتۈرۈش\n");
        // Each entry is a "lng,lat;lng,lat;..." string, and the '|' separator is exactly what
        // parseBoundary splits on.
        html.append("                    var allBoundaries = rs.boundaries.join('|');\n");
        html.append("                    log('📍 Total boundary length: ' + allBoundaries.length);\n");
        html.append("                    \n");
        html.append("                    // Android غا يوللاش (JavascriptInterface ئارقىلىق)\n");
        html.append("                    AndroidBridge.onBoundaryReceived(allBoundaries);\n");
        html.append("                    log('📤 Sent to Android');\n");
        html.append("                } else {\n");
        html.append("                    log('❌ No boundary found');\n");
        html.append("                    AndroidBridge.onBoundaryError('تېپىلمىدى');\n");
        html.append("                }\n");
        html.append("            });\n");
        html.append("        } catch (e) {\n");
        html.append("            log('❌ Exception: ' + e.message);\n");
        html.append("            AndroidBridge.onBoundaryError(e.message);\n");
        html.append("        }\n");
        html.append("    </script>\n");
        html.append("</body>\n");
        html.append("</html>");
        
        return html.toString();
    }
    
    /**
     * Baidu Boundary formatini تەھلىل قىلىش
     */
    public final List<LatLng> parseBoundary(String boundaryData) {
        List<LatLng> points = new ArrayList<>();
        
        try {
            // Baidu chigra formati: "lng1,lat1;lng2,lat2;...|lng1,lat1;lng2,lat2;..."
            String[] parts = boundaryData.split("\\|");
            
            // پەقەت 1-قىسىم (ئىندېكس 0) ئىشلىتىلىدۇ
            String targetPart;
            // split drops trailing empty strings, so input made only of '|' characters yields an
            // empty array; this fallback then finds no valid pairs and returns an empty list.
            if (parts.length > 0) {
                // Later parts are ignored, so a district made of several pieces is drawn as its
                // first piece only.
                targetPart = parts[0];
            } else {
                targetPart = boundaryData;
            }
            
            String[] coords = targetPart.split(";");
            
            for (String coord : coords) {
                // Each entry needs exactly one comma after trimming; for example "116.4,39.9"
                // becomes LatLng(39.9, 116.4), and malformed or non-numeric entries are skipped
                // silently.
                String[] lngLat = coord.trim().split(",");
                if (lngLat.length == 2) {
                    try {
                        double lng = Double.parseDouble(lngLat[0].trim());
                        double lat = Double.parseDouble(lngLat[1].trim());
                        // Baidu lists longitude first, while LatLng takes latitude first, hence
                        // the swap.
                        points.add(new LatLng(lat, lng));
                    } catch (NumberFormatException e) { /* ئاتلاپ كەت */ }
                }
            }
            
            Log.d(TAG, "📊 Parsed " + points.size() + " points from " + coords.length + " strings");
            
        } catch (Exception e) {
            // A null input throws a NullPointerException that lands here; the method still returns
            // the list, empty in that case.
            Log.e(TAG, "❌ Parse boundary error: " + e.getMessage());
        }
        
        return points;
    }
    
    /**
     * خەرىتىنى چىگرا دائىرىسىگە مۇۋاپىق كۆرۈنۈشكە توغرىلاش
     */
    public final void zoomToFit(List<LatLng> points) {
        // With no map or no points there is nothing to fit, and the guard returns before the
        // bounds builder is used.
        if (baiduMap == null || points == null || points.isEmpty()) return;
        
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            
            // The bounds cover every parsed point, with a padding of 50 on each of the four sides.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(
                    builder.build(), 50, 50, 50, 50);
            
            // The camera moves with a 500 ms animation instead of jumping.
            baiduMap.animateMapStatus(update, 500);
            Log.d(TAG, "🔍 Map zoomed to fit " + points.size() + " boundary points");
            
        } catch (Exception e) {
            Log.e(TAG, "❌ Zoom error: " + e.getMessage());
        }
    }
    
    /**
     * WebView نى تازىلاپ چىقىرىش
     */
    public void destroy() {
        // Nulling the field makes repeated destroy calls harmless, but getDistrictBoundary must
        // not be called afterwards because it uses webView directly.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
