/*
 * Collects URL parameters in insertion order, keeping one value per key even though each key maps
 * to a list. Every put overload converts its value to text and goes through put(String, String),
 * which returns this for chaining.
 */
package app.http2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap;

    public RequestParams() {
        this.urlParamsMap = new LinkedHashMap<>();
    }

    public RequestParams(String k, String v) {
        this.urlParamsMap = new LinkedHashMap<>();
        put(k, v);
    }

    public RequestParams put(String k, String v) {
        // A null key is ignored, not stored.
        if (k == null) {
            return this;
        }
        List<String> vv = this.urlParamsMap.get(k);
        if (vv == null) {
            vv = new ArrayList<>();
            this.urlParamsMap.put(k, vv);
        }
        // Clearing before adding makes a repeated key replace its value, so put("a","1") then
        // put("a","2") leaves the list [2].
        vv.clear();
        // A null value is kept as an empty string, so the key still appears as a= in toString.
        if (v == null) {
            v = "";
        }
        vv.add(v);
        return this;
    }

    public RequestParams put(String k, int v) {
        return put(k, String.valueOf(v));
    }

    public RequestParams put(String k, long v) {
        return put(k, String.valueOf(v));
    }

    public RequestParams put(String k, float v) {
        return put(k, String.valueOf(v));
    }

    public RequestParams put(String k, double v) {
        return put(k, String.valueOf(v));
    }

    public RequestParams put(String k, boolean v) {
        // Booleans become 1 or 0, not true or false.
        return put(k, v ? "1" : "0");
    }

    public RequestParams put(Map<String, String> map) {
        if (map == null) {
            return this;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : this.urlParamsMap.entrySet()) {
            List<String> values = entry.getValue();
            // Keys with a null or empty list are skipped, and each pair ends with &, so {a=[1],
            // b=[2]} gives a=1&b=2&.
            if (!(values == null || values.isEmpty())) {
                result.append(entry.getKey());
                result.append('=');
                result.append(values.get(0));
                result.append('&');
            }
        }
        return result.toString();
    }
}
