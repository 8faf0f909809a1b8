// Stand-in for the app's own backend server (stubs/server): its in-memory store, filled from seed.txt.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the server keeps between requests: the seed, users and their devices, favourites, shares,
 * group trips, uploads, likes and every report it receives. All access holds the store's lock.
 */
public final class Store {

    /** One registered phone number, with the devices logged in on it. */
    public static final class User {
        final long id;
        final String tel;
        /** deviceId (the number the app sends as "d") to the device's own identity string. */
        final Map<Long, String> devices = new LinkedHashMap<>();
        final Map<Long, Integer> hashes = new HashMap<>();
        final Set<Integer> paidVoices = new HashSet<>();
        String vipUntil;

        User(long id, String tel) { this.id = id; this.tel = tel; }
    }

    final Map<String, List<Map<String, String>>> seed = new LinkedHashMap<>();
    final Map<String, String> settings = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, User> usersByTel = new LinkedHashMap<>();
    final Map<Long, List<Map<String, Object>>> favorites = new HashMap<>();
    final Map<Integer, Map<String, Object>> shares = new LinkedHashMap<>();
    final List<Map<String, Object>> scanShares = new ArrayList<>();
    final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    final List<Map<String, Object>> alerts = new ArrayList<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<Integer, int[]> videoStats = new HashMap<>();
    final Map<String, Set<Integer>> likes = new HashMap<>();
    /** Media of a place, keyed by poi_id (else poi_name): poi_name, poi_id, image_urls, video_urls, disable_baidu. */
    final Map<String, Map<String, Object>> poiMedia = new LinkedHashMap<>();
    /** Free uses taken per user (phone, or "d" + device for guests): [0] navigations, [1] cruise (speed-camera) sessions. */
    final Map<String, int[]> freeUsed = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Data update packages: name (a file), till (the data time it brings the app to), count of rows. */
    final List<Map<String, Object>> updates = new ArrayList<>();
    final Map<String, List<Map<String, String>>> reports = new LinkedHashMap<>();
    private long nextId = 1000;

    Store() {
        loadSeed();
        for (Map<String, String> r : seed("settings")) settings.put(r.get("key"), r.get("value"));
        for (Map<String, String> a : seed("alerts")) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.put("id", next());
            alerts.add(m);
        }
    }

    synchronized long next() { return ++nextId; }

    List<Map<String, String>> seed(String section) {
        return seed.getOrDefault(section, new ArrayList<>());
    }

    String setting(String key) { return settings.getOrDefault(key, ""); }

    int intSetting(String key) {
        try { return Integer.parseInt(setting(key).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Reads seed.txt from beside this class (class path) or from stubs/server/ in the tree. */
    private void loadSeed() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            else text = Files.readString(Path.of(System.getProperty("rawanyol.server.seed", "stubs/server/seed.txt")));
        } catch (IOException e) {
            throw new IllegalStateException("seed.txt not found", e);
        }
        List<Map<String, String>> rows = null;
        String[] header = null;
        for (String line : text.split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.trim().endsWith("]")) {
                rows = new ArrayList<>();
                seed.put(line.trim().substring(1, line.trim().length() - 1), rows);
                header = null;
            } else if (header == null) {
                header = line.split("\\|", -1);
            } else {
                String[] v = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int k = 0; k < header.length; k++) row.put(header[k].trim(), k < v.length ? v[k] : "");
                rows.add(row);
            }
        }
    }

    // ---- users ----

    User userByTel(String tel) { return tel == null ? null : usersByTel.get(tel); }

    User userById(long id) {
        for (User u : usersByTel.values()) if (u.id == id) return u;
        return null;
    }

    User userByDevice(String device) {
        for (User u : usersByTel.values()) if (u.devices.containsValue(device)) return u;
        return null;
    }

    User userOrCreate(String tel) {
        return usersByTel.computeIfAbsent(tel, t -> new User(next(), t));
    }

    static long deviceIdOf(User u, String device) {
        for (Map.Entry<Long, String> e : u.devices.entrySet()) if (e.getValue().equals(device)) return e.getKey();
        return 0;
    }

    /** VIP only while vipUntil lies in the future; nothing but test code sets it. */
    static boolean isVip(User u) {
        if (u == null || u.vipUntil == null) return false;
        try {
            return java.time.LocalDateTime.parse(u.vipUntil.replace(' ', 'T')).isAfter(java.time.LocalDateTime.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- for tests only: no endpoint or setting calls these ----

    /** Makes the user with this phone number VIP until the given "yyyy-MM-dd HH:mm:ss". */
    public synchronized void grantVip(String tel, String until) { userOrCreate(tel).vipUntil = until; }

    /** Records the voice package as paid for by the user with this phone number. */
    public synchronized void markVoicePaid(String tel, int voiceId) { userOrCreate(tel).paidVoices.add(voiceId); }

    /** Publishes a newer app version (version code v) whose APK, these bytes, the server serves under /files/. */
    public synchronized void publishUpgrade(int v, String name, byte[] apk) {
        Map<String, String> row = new LinkedHashMap<>(Map.of("v", String.valueOf(v), "vn", v + ".0", "size", String.valueOf(apk.length), "isForce", "0"));
        row.put("url", "https://api.server.example/files/" + name);
        seed.computeIfAbsent("upgrade", k -> new ArrayList<>()).add(row);
        files.put(name, apk);
    }

    /** Publishes a data update package (the app's Update JSON) that brings the data to the time till. */
    public synchronized void publishUpdate(String till, int count, String json) {
        String name = "update_" + next() + ".json";
        files.put(name, json.getBytes(StandardCharsets.UTF_8));
        updates.add(Map.of("name", name, "till", till, "count", count, "size", files.get(name).length));
    }

    /** Records the user with this phone number as logged in on another device. */
    public synchronized void addDevice(String tel, String device) { userOrCreate(tel).devices.put(next(), device); }

    /** Logs the user with this phone number out of every device, as the server's admin does. */
    public synchronized void logOutEverywhere(String tel) { userOrCreate(tel).devices.clear(); }

    /** The reports (fire-and-forget calls) received under one access-point name. */
    public synchronized List<Map<String, String>> reports(String name) {
        return new ArrayList<>(reports.getOrDefault(name, new ArrayList<>()));
    }

    void report(String name, Map<String, String> params) {
        reports.computeIfAbsent(name, k -> new ArrayList<>()).add(params);
    }
}
