/*
 * Fetches a named district's boundary through Api.getDistrictBoundary, turns the returned
 * "lon,lat;lon,lat;..." string into LatLng points and draws them on a BaiduMap as a filled polygon
 * with a red stroke of width 3. The request is asynchronous: drawDistrictBoundary returns at once,
 * and the outcome reaches the caller only through BoundaryListener, as onSuccess with the added
 * overlay and its points or as onError with a message. The listener may be null, in which case the
 * polygon is still drawn but nothing is reported. The three-argument overload only supplies a
 * default fill colour.
 */
package com.jalroza.rawanyol.map;

import android.graphics.Color;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.util.server.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * Rayon chiga'ripetigi helper
 * <p>
 * ئىشلىتىشتە:
 * <p>
 * DistrictBoundaryHelper.drawDistrictBoundary(mBaiduMap, "牛庄乡", new DistrictBoundaryHelper.BoundaryListener() {
 *
 * @Override public void onSuccess(Overlay overlay, List<LatLng> points) {
 * // success
 * }
 * <p>
 * @Override public void onError(String message) {
 * // error
 * }
 * });
 */
public class DistrictBoundaryHelper {
    private static final String TAG = DistrictBoundaryHelper.class.getSimpleName();

    /**
     * Receives the result of drawDistrictBoundary: onSuccess gets the overlay now on the map,
     * which the caller can keep in order to remove it later, plus the parsed points; onError gets
     * a message from the server, the network layer or a caught exception.
     */
    public interface BoundaryListener {
        void onSuccess(Overlay boundaryOverlay, List<LatLng> points);

        void onError(String errorMsg);
    }

    public static void drawDistrictBoundary(
            final BaiduMap baiduMap,
            final String districtName,
            final int fillColor,
            final BoundaryListener listener) {
        
        // A missing map or name is rejected before any request is made; the listener itself may be
        // null everywhere, which is why every callback call is guarded.
        if (baiduMap == null || districtName == null) {
            if (listener != null) listener.onError("خەرىتە ياكى رايون نامى null");
            return;
        }
        
        Log.d(TAG, "🗺️ Drawing boundary for: " + districtName);
        
        Api.getDistrictBoundary(districtName, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    // Only the first 200 characters are logged because boundary strings can be
                    // long, and Math.min keeps substring in range for shorter bodies; a null body
                    // throws here and is reported by the catch below.
                    Log.d(TAG, "✅ Boundary API response: " + body.substring(0, Math.min(200, body.length())));
                    
                    JsonObject jsonObject = JsonParser.parseString(body).getAsJsonObject();
                    // Only a status of 0 counts as success; any other value ends the call with the
                    // server's message, or "Unknown error" when the response has none, and a
                    // missing status field throws into the catch.
                    int status = jsonObject.get("status").getAsInt();
                    
                    if (status != 0) {
                        String msg = jsonObject.has("message") 
                                ? jsonObject.get("message").getAsString() 
                                : "Unknown error";
                        Log.e(TAG, "❌ Boundary API error: " + msg);
                        if (listener != null) listener.onError(msg);
                        return;
                    }
                    
                    JsonArray resultArray = jsonObject.getAsJsonArray("result");
                    // Only the first element of result is used below; its "boundary" field must be
                    // a string, otherwise the lookup throws and the catch reports it.
                    if (resultArray == null || resultArray.size() == 0) {
                        Log.e(TAG, "❌ No boundary data found");
                        if (listener != null) listener.onError("چىگرا ئۇچۇرى تېپىلمىدى");
                        return;
                    }
                    
                    // Get boundary points
                    String boundaryStr = resultArray.get(0).getAsJsonObject().get("boundary").getAsString();
                    Log.d(TAG, "📍 Boundary data length: " + boundaryStr.length());
                    
                    // Parse boundary - format: "lon,lat;lon,lat;..."
                    List<LatLng> points = parseBoundary(boundaryStr);
                    
                    // The list comes back empty when no segment has exactly two comma-separated
                    // parts, or when the very first number fails to parse.
                    if (points.isEmpty()) {
                        Log.e(TAG, "❌ Failed to parse boundary points");
                        if (listener != null) listener.onError("چىگرا parse خاتالىقى");
                        return;
                    }
                    
                    Log.d(TAG, "✅ Parsed " + points.size() + " boundary points");
                    
                    // Draw polygon
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .points(points)
                            .fillColor(fillColor)
                            .stroke(new Stroke(3, Color.RED));
                    
                    // The overlay returned by addOverlay is handed to the listener so the caller
                    // can take the polygon off the map again.
                    Overlay overlay = baiduMap.addOverlay(polygonOptions);
                    Log.d(TAG, "🎨 Boundary polygon added to map");
                    
                    if (listener != null) listener.onSuccess(overlay, points);
                    
                } catch (Exception e) {
                    // Any exception from JSON parsing, a missing field, drawing, or the listener's
                    // own onSuccess lands here and is passed on as onError with the exception
                    // message.
                    Log.e(TAG, "❌ Exception: " + e.getMessage());
                    e.printStackTrace();
                    if (listener != null) listener.onError(e.getMessage());
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                // Transport failures are reported with the response message, or "Network error"
                // when no response object exists.
                String msg = response != null ? response.message() : "Network error";
                Log.e(TAG, "❌ API error: " + msg);
                if (listener != null) listener.onError(msg);
            }
        });
    }
    
    /**
     * Parse boundary string to List<LatLng>
     * Format: "lon,lat;lon,lat;..."
     */
    private static List<LatLng> parseBoundary(String boundaryStr) {
        List<LatLng> points = new ArrayList<>();
        try {
            // Segments are split on ';' and each one on ',' into longitude then latitude, which is
            // swapped into LatLng's latitude-first order. For example, "116.40,39.90;116.41,39.91"
            // gives LatLng(39.90, 116.40) and LatLng(39.91, 116.41).
            String[] coords = boundaryStr.split(";");
            for (String coord : coords) {
                String[] parts = coord.trim().split(",");
                // Segments without exactly two parts, such as an empty one after a trailing ';',
                // are skipped. A number that fails to parse ends the whole loop, and the points
                // read before it are still returned.
                if (parts.length == 2) {
                    double lng = Double.parseDouble(parts[0].trim());
                    double lat = Double.parseDouble(parts[1].trim());
                    points.add(new LatLng(lat, lng));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse boundary error: " + e.getMessage());
        }
        return points;
    }

    /**
     * Quick overload with default color
     */
    public static void drawDistrictBoundary(
            BaiduMap baiduMap, String districtName, BoundaryListener listener) {
        // 0x330000FF is an ARGB colour: alpha 0x33 (about 20% opaque) over pure blue, so the map
        // stays visible under the district.
        drawDistrictBoundary(baiduMap, districtName, 0x330000FF, listener);
    }
}
