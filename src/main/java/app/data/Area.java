/*
 * Holds one recorded area: its timestamp, area and perimeter values and outline points. It
 * converts to and from JSON using the same keys in both directions, so toJson output reads back
 * through fromJson.
 */
package app.data;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Area {
    public long timestampMs;
    public double areaM2;
    public double perimeterM;
    public final List<LatLng> points = new ArrayList<>();

    public static Area fromJson(final JSONObject obj) throws Exception {
        final Area area = new Area();
        // Absent keys fall back to 0, so a partial object still yields an Area instead of failing.
        area.timestampMs = obj.optLong("ts", 0L);
        area.areaM2 = obj.optDouble("area_m2", 0.0);
        area.perimeterM = obj.optDouble("perimeter_m", 0.0);
        final JSONArray arr = obj.optJSONArray("points");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject it = arr.optJSONObject(i);
                // Non-object entries are skipped, and an entry missing lat or lon gets 0.0 for
                // that coordinate.
                if (it == null) continue;
                final double lat = it.optDouble("lat", 0.0);
                // Longitude is stored under the key lon, as toJson also writes it.
                final double lng = it.optDouble("lon", 0.0);
                area.points.add(new LatLng(lat, lng));
            }
        }
        return area;
    }

    public boolean isValidForRestore() {
        // Three points is the minimum accepted; an area with two points, or none, fails this
        // check.
        return points.size() >= 3;
    }

    public JSONObject toJson() throws Exception {
        final JSONObject obj = new JSONObject();
        obj.put("ts", timestampMs);
        obj.put("area_m2", areaM2);
        obj.put("perimeter_m", perimeterM);
        final JSONArray arr = new JSONArray();
        for (final LatLng p : points) {
            final JSONObject it = new JSONObject();
            it.put("lat", p.latitude);
            it.put("lon", p.longitude);
            arr.put(it);
        }
        obj.put("points", arr);
        return obj;
    }
}
