// Stand-in data for the Baidu map and search SDKs (their place database is a server, not rebuilt here):
// the places in com/baidu/mapapi/search/places.tsv, read once from the class path.
package com.baidu.platform.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Places {
    private static List<Place> all;

    private Places() {
    }

    public static final class Place {
        public final String name;
        public final double lat;
        public final double lng;
        public final String province;
        public final String city;
        public final String district;
        public final int cityCode;
        public final String tag;
        public final String address;
        public final List<String> lines;

        Place(String[] f) {
            name = f[0];
            lat = Double.parseDouble(f[1]);
            lng = Double.parseDouble(f[2]);
            province = f[3];
            city = f[4];
            district = f[5];
            cityCode = Integer.parseInt(f[6]);
            tag = f[7];
            address = f[8];
            lines = f.length > 9 && !f[9].isEmpty() ? Arrays.asList(f[9].split(";")) : Collections.emptyList();
        }

        public LatLng latLng() {
            return new LatLng(lat, lng);
        }

        public double distanceTo(LatLng p) {
            return DistanceUtil.getDistance(latLng(), p);
        }

        // Keyword matching over name, category and address; an empty keyword matches everything.
        public boolean matches(String keyword) {
            if (keyword == null || keyword.isBlank()) return true;
            String k = keyword.trim().toLowerCase(Locale.ROOT);
            return name.toLowerCase(Locale.ROOT).contains(k) || tag.contains(k) || address.contains(k);
        }

        // "乌鲁木齐" names 乌鲁木齐市; a county-level name such as 喀什市 is matched through the district.
        public boolean inCity(String c) {
            if (c == null || c.isBlank()) return false;
            String s = c.trim();
            return city.startsWith(s) || s.startsWith(city) || district.startsWith(s) || s.startsWith(district);
        }
    }

    // Columns: name, lat, lng (GCJ02), province, city, district, city code, category, address, bus lines.
    public static synchronized List<Place> all() {
        if (all != null) return all;
        List<Place> list = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream("/com/baidu/mapapi/search/places.tsv")) {
            if (in != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    String[] f = line.split("\t", -1);
                    if (f.length >= 9) list.add(new Place(f));
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // A missing or broken file leaves the map without places, like a device with no data.
        }
        all = Collections.unmodifiableList(list);
        return all;
    }

    public static List<Place> byDistance(LatLng from) {
        List<Place> sorted = new ArrayList<>(all());
        sorted.sort(Comparator.comparingDouble(p -> p.distanceTo(from)));
        return sorted;
    }

    public static Place nearest(LatLng from) {
        List<Place> sorted = byDistance(from);
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    // A place found by name (exact first, then partial), preferring the given city.
    public static Place named(String name, String city) {
        if (name == null || name.isBlank()) return null;
        Place partial = null;
        for (Place p : all()) {
            boolean cityOk = city == null || city.isBlank() || p.inCity(city);
            if (p.name.equals(name.trim()) && cityOk) return p;
            if (partial == null && cityOk && p.matches(name)) partial = p;
        }
        return partial;
    }
}
