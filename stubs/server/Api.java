// Stand-in for the app's own backend server (stubs/server): the access points, pages and files it
// answers, each worked out from the request and the store.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Json.obj;

final class Api {
    private final Store st;
    private final Map<String, ArrayDeque<Long>> searches = new HashMap<>();
    private final Map<Integer, double[]> fixedLonlats = new HashMap<>();
    private String dbError;

    Api(Store st) {
        this.st = st;
    }

    static Map<String, Object> ok(Object data) { return obj("code", 1, "ok", true, "message", "ok", "data", data); }

    static Map<String, Object> fail(int code, String message) { return obj("code", code, "ok", false, "message", message, "data", null); }

    Object call(String name, StubServer.Req q) throws Exception {
        switch (name) {
            case "sms": return sms(q);
            case "reg": return reg(q);
            case "gettel": return gettel(q);
            case "autologin": return autologin(q);
            case "device_switch_check": return deviceSwitch(q);
            case "user_status": return userStatus(q);
            case "logout": return logout(q);
            case "presence_ping": return presence(q);
            case "search_consume": return search(q, true);
            case "search_quota": return search(q, false);
            case "favs": return favs(q, q.get("action"));
            case "addfav": return favs(q, "add");
            case "delfav": return favs(q, "delete");
            case "otherfavs": return favs(q, "");
            case "share": return share(q);
            case "getshare": return getShare(q);
            case "sharebyscan": return shareByScan(q);
            case "getsharebyscan": return getShareByScan(q);
            case "videocatsall": return ok(videoCats());
            case "videos25": return videos(q);
            case "videoplayed": return videoStat(q, 0);
            case "videoliked": return videoStat(q, 1);
            case "videoshared": return videoStat(q, 2);
            case "trs": case "asrtpls": case "searchtpls": return templates(name);
            case "translation_engine_bundle": return engineBundle(q);
            case "nav_voice_approved_bundle": return navVoiceBundle();
            case "asr": return ok("");
            case "dat1": return dat1(q);
            case "dat2": return ok(voices(q));
            case "upgrade": return upgrade(q);
            case "vipandinc": return vipAndInc(q);
            case "lonlats": return lonlats(q);
            case "updatelonlats": return updateLonlats(q);
            case "announcements": return ok(announcements());
            case "toast_notifications": return toasts(q);
            case "notifications": return notifications(q);
            case "launcher": return ok(String.valueOf(System.currentTimeMillis() / 1000 - 1633848083L - q.num("t")));
            case "vip": { Store.User u = user(q); return u == null ? fail(401, "login_required") : ok(userJson(u, q.num("d"))); }
            case "vip_until": return vipUntil(q);
            case "vipandinc_quota": return quota(q);
            case "check_vip_payment_amount": return ok((double) st.intSetting("vipPrice"));
            case "check_voice_payment": case "save_voice_payment": return voicePaid(q);
            case "create_voice_payment_order": return order(q);
            case "cruise_alerts": return cruiseAlerts(q);
            case "geo_zones": return geoZones(q);
            case "group_trip": return GroupTrips.call(st, q);
            case "upload_image": case "admin_poi_images": return media(q);
            case "word_filter": return wordFilter(q);
            case "fuel_prices": return fuelPrices();
            case "site_config": case "travel_site_config": return siteConfig();
            case "shortcut_search_config": return shortcuts();
            case "loginerror": case "app_lifecycle": case "apperror": case "gotpois": case "reportpoi":
            case "addrawanpoi": case "addkeywords": case "addpathlines": case "addtts": case "tr": case "rate":
            case "addcruise": case "addguide": return consume(name, q);
            case "adshown": case "adclicked": case "reportasr": case "report_nav_voice":
                return report(name, q);
            default: return fail(404, "unknown access point: " + name);
        }
    }

    private Map<String, Object> report(String name, StubServer.Req q) {
        Map<String, String> p = new LinkedHashMap<>(q.p);
        p.remove("s");
        q.files.forEach((k, v) -> p.put(k, v.length + " bytes"));
        st.report(name, p);
        return ok(obj("id", st.reports(name).size()));
    }

    // ---- users and sessions ----

    private Store.User user(StubServer.Req q) {
        Store.User u = q.num("u") > 0 ? st.userById(q.num("u")) : null;
        return u != null ? u : st.userByTel(q.get("tel").replaceAll("[^0-9]", ""));
    }

    private Map<String, Object> userJson(Store.User u, long deviceId) {
        if (u == null) return null;
        boolean vip = Store.isVip(u);
        int limit = st.intSetting("deviceLimit");
        return obj("id", u.id, "remoteId", u.id, "tel", u.tel, "state", 1, "isDev", java.util.Arrays.asList(st.setting("devTels").split(",")).contains(u.tel) ? 1 : 0,
                "device", u.devices.get(deviceId), "deviceId", u.devices.containsKey(deviceId) ? deviceId : 0,
                "hash", u.hashes.getOrDefault(deviceId, 0), "serverVip", vip, "serverRawanyol", 1,
                "vipUntil", vip ? u.vipUntil : null, "freeNaviCount", freeLeft(u.tel, 0),
                "freeDzg", freeLeft(u.tel, 1), "noDzgMsg", st.setting("noDzgMsg"), "banned", false,
                "deviceSwitchCount", u.devices.size(), "deviceSwitchLimit", limit, "deviceSwitchBlocked", false,
                "deviceSwitchWarning", u.devices.size() >= limit);
    }

    private Object sms(StubServer.Req q) {
        String phone = q.get("phone");
        if (!phone.matches("1\\d{10}") || q.get("code").isEmpty()) return fail(400, "invalid phone number or code");
        st.smsCodes.put(phone, q.get("code"));
        st.report("sms", Map.of("phone", phone, "code", q.get("code")));
        return ok(null);
    }

    private Object reg(StubServer.Req q) {
        String tel = q.get("tel");
        String expected = st.smsCodes.get(tel);
        if (expected == null || !expected.equals(q.get("code"))) return fail(403, "wrong verification code");
        Store.User u = st.userOrCreate(tel);
        String device = q.get("device");
        long did = Store.deviceIdOf(u, device);
        int limit = st.intSetting("deviceLimit");
        if (did == 0 && u.devices.size() >= limit) {
            return obj("code", 403, "message", "device limit reached", "data", obj("tel", tel, "deviceSwitchBlocked", true,
                    "deviceSwitchCount", u.devices.size(), "deviceSwitchLimit", limit, "deviceSwitchType", "limit",
                    "deviceSwitchMessageZh", "该号码已在" + limit + "台设备上登录", "deviceSwitchMessageUg", "بۇ نومۇر " + limit + " ئۈسكۈنىدە كىرگەن"));
        }
        if (did == 0) {
            did = st.next();
            u.devices.put(did, device);
        }
        u.hashes.put(did, (int) q.num("hash"));
        st.smsCodes.remove(tel);
        return ok(userJson(u, did));
    }

    /** The one-click login token names the number as its last 11 digits (see the README). */
    private Object gettel(StubServer.Req q) {
        Matcher m = Pattern.compile("(1\\d{10})\\D*$").matcher(q.get("token"));
        if (!m.find()) return fail(400, "token not recognised");
        Store.User u = st.userByTel(m.group(1));
        return ok(u != null ? userJson(u, 0) : obj("tel", m.group(1)));
    }

    private Object autologin(StubServer.Req q) {
        Store.User u = st.userByDevice(q.get("device"));
        if (u == null) return fail(404, "device not registered");
        long did = Store.deviceIdOf(u, q.get("device"));
        if (u.hashes.getOrDefault(did, 0) != (int) q.num("hash")) return fail(403, "device hash mismatch");
        return ok(userJson(u, did));
    }

    private Object deviceSwitch(StubServer.Req q) {
        Store.User u = st.userByTel(q.get("tel"));
        int count = u == null ? 0 : u.devices.size();
        int limit = st.intSetting("deviceLimit");
        boolean bound = u != null && Store.deviceIdOf(u, q.get("device")) != 0;
        boolean blocked = !bound && count >= limit;
        return ok(obj("tel", q.get("tel"), "remoteId", u == null ? 0 : u.id, "deviceSwitchBlocked", blocked,
                "deviceSwitchWarning", !bound && count == limit - 1, "deviceSwitchCount", count,
                "deviceSwitchLimit", limit, "deviceSwitchType", blocked ? "limit" : ""));
    }

    private Object userStatus(StubServer.Req q) {
        Store.User u = user(q);
        long d = q.num("d");
        boolean elsewhere = u != null && d > 0 && !u.devices.containsKey(d);
        return ok(obj("status", elsewhere ? "logged_out" : "active", "banned", false, "disabled", false,
                "rawanyol", 1, "forceExit", false, "forceExitBeforeOpen", false, "loggedOutElsewhere", elsewhere,
                "messageZh", elsewhere ? "您的账号已在其他设备退出" : null,
                "messageUg", elsewhere ? "ھېساباتىڭىز باشقا ئۈسكۈنىدىن چىكىنگەن" : null));
    }

    private Object logout(StubServer.Req q) {
        Store.User u = user(q);
        boolean removed = u != null && u.devices.remove(q.num("d")) != null;
        report("logout", q);
        return ok(obj("loggedOut", removed));
    }

    /** Checks the usage code's tag the way app/remote/UsageCodeEncoder.kt makes it before saving. */
    private Object presence(StubServer.Req q) {
        String usage = q.get("usage");
        int cut = usage.lastIndexOf('`');
        boolean valid = cut > 0 && ("RY" + StubServer.md5(usage.substring(0, cut) + "RY")).substring(9, 13).equals(usage.substring(cut + 1));
        if (valid) report("presence_ping", q);
        return ok(obj("usageSaved", valid ? 1 : 0));
    }

    private Object search(StubServer.Req q, boolean consume) {
        Store.User u = user(q);
        String key = u != null ? u.tel : "d" + q.get("d");
        int limit = st.intSetting("searchLimit");
        int hours = st.intSetting("searchWindowHours");
        ArrayDeque<Long> used = searches.computeIfAbsent(key, k -> new ArrayDeque<>());
        long now = System.currentTimeMillis();
        while (!used.isEmpty() && used.peekFirst() < now - hours * 3_600_000L) used.pollFirst();
        boolean allowed = Store.isVip(u) || used.size() < limit;
        if (consume && allowed) used.addLast(now);
        return ok(obj("allowed", allowed, "used", used.size(), "limit", limit, "windowHours", hours,
                "message", allowed ? null : "Search limit of " + limit + " per " + hours + " hours reached"));
    }

    // ---- favourites ----

    private Object favs(StubServer.Req q, String action) {
        Store.User u = user(q);
        if (u == null) return fail(401, "login_required");
        List<Map<String, Object>> list = st.favorites.computeIfAbsent(u.id, k -> new ArrayList<>());
        if (action.equals("add")) {
            long id = st.next();
            list.add(obj("id", id, "nameUg", q.get("nameUg"), "nameZh", q.get("nameZh"), "lat", q.dbl("lat"),
                    "lon", q.dbl("lon"), "areaId", q.num("areaId"), "categoryKey", q.p.getOrDefault("categoryKey", "legacy")));
            return ok(obj("id", id));
        }
        if (action.equals("delete")) {
            boolean removed = list.removeIf(f -> q.num("id") > 0 ? ((Number) f.get("id")).longValue() == q.num("id")
                    : f.get("nameZh").equals(q.get("nameZh")) && f.get("nameUg").equals(q.get("nameUg"))
                    && Math.abs((Double) f.get("lat") - q.dbl("lat")) < 1e-6 && Math.abs((Double) f.get("lon") - q.dbl("lon")) < 1e-6);
            return ok(obj("deleted", removed));
        }
        return ok(list);
    }

    // ---- shares ----

    private Object share(StubServer.Req q) {
        int id = (int) st.next();
        Map<String, Object> s = obj("id", id, "type", q.get("type").isEmpty() ? "DETAIL" : q.get("type"),
                "toUg", Json.parse(q.get("toUg")), "toZh", Json.parse(q.get("toZh")),
                "fromUg", Json.parse(q.get("fromUg")), "fromZh", Json.parse(q.get("fromZh")),
                "waypoints", q.get("waypoints"), "transport", q.get("transport"));
        if (s.get("toUg") == null && s.get("toZh") == null) return fail(400, "nothing to share");
        st.shares.put(id, s);
        return ok(s);
    }

    private Object getShare(StubServer.Req q) {
        Map<String, Object> s = st.shares.get((int) q.num("id"));
        return s == null ? fail(404, "share not found") : ok(s);
    }

    private Object shareByScan(StubServer.Req q) {
        // The QR text is type`receiverUserId`receiverDeviceId`time`signature (app.data.QrInvite).
        String[] qr = q.get("qrText").split("`");
        String receiver = qr.length == 5 ? qr[1].replaceAll("\\D", "") : "";
        if (receiver.isEmpty()) return fail(400, "qrText names no receiver");
        int id = (int) st.next();
        st.scanShares.add(obj("id", id, "receiverId", Long.parseLong(receiver), "from", Json.parse(q.get("from")), "to", Json.parse(q.get("to"))));
        return ok(obj("id", id));
    }

    private Object getShareByScan(StubServer.Req q) {
        for (Map<String, Object> s : st.scanShares) {
            if ((Long) s.get("receiverId") == q.num("receiverId") && (Integer) s.get("id") > q.num("sinceId")) {
                return ok(obj("id", s.get("id"), "from", s.get("from"), "to", s.get("to")));
            }
        }
        return fail(404, "no new share");
    }

    Object sharePage(StubServer.Req q) {
        Map<String, Object> s = st.shares.get((int) q.num("si"));
        if (s == null) return StubServer.Res.html("Share not found", "<p>No share with id " + StubServer.esc(q.get("si")) + ".</p>");
        Object to = s.get("toZh") != null ? s.get("toZh") : s.get("toUg");
        Map<?, ?> t = to instanceof Map ? (Map<?, ?>) to : Map.of();
        return StubServer.Res.html("Shared place", "<p>" + StubServer.esc(String.valueOf(t.get("name"))) + " (" + t.get("lat") + ", " + t.get("lon") + ")</p>");
    }

    // ---- videos ----

    private List<Map<String, Object>> videoCats() {
        Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, String> c : st.seed("videocats")) {
            Map<String, Object> m = obj("id", Integer.parseInt(c.get("id")), "nameUg", c.get("nameUg"), "nameZh", c.get("nameZh"),
                    "icon", c.get("icon"), "videoCats", new ArrayList<>());
            byId.put(c.get("id"), m);
            Map<String, Object> parent = byId.get(c.get("parentId"));
            if (parent == null) top.add(m); else ((List<Object>) parent.get("videoCats")).add(m);
        }
        return top;
    }

    private Object videos(StubServer.Req q) {
        String userKey = userKey(q);
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, String>> rows = new ArrayList<>(st.seed("videos"));
        // The caller's own area (area_id) first; city_id filters (area codes start with their city's).
        rows.sort(java.util.Comparator.comparing(v -> !v.get("areaId").equals(q.get("area_id"))));
        for (Map<String, String> v : rows) {
            int id = Integer.parseInt(v.get("id"));
            String parent = "";
            for (Map<String, String> c : st.seed("videocats")) if (c.get("id").equals(v.get("catId"))) parent = c.get("parentId");
            if (q.num("video_id") > 0 && id != q.num("video_id")) continue;
            if (q.num("city_id") > 0 && !v.get("areaId").startsWith(q.get("city_id"))) continue;
            if (q.num("videocat_id") > 0 && !v.get("catId").equals(q.get("videocat_id")) && !parent.equals(q.get("videocat_id"))) continue;
            if (q.num("videocat_parent_id") > 0 && !parent.equals(q.get("videocat_parent_id"))) continue;
            if (!q.get("keyword").isEmpty() && !v.get("title").toLowerCase().contains(q.get("keyword").toLowerCase())) continue;
            int[] stats = st.videoStats.computeIfAbsent(id, k -> new int[3]);
            all.add(obj("id", id, "title", v.get("title"), "picture", q.base + "/files/" + v.get("picture"),
                    "video", q.base + "/files/" + v.get("video"), "poiId", Integer.parseInt(v.get("poiId")),
                    "lat", Double.parseDouble(v.get("lat")), "lon", Double.parseDouble(v.get("lon")),
                    "play", stats[0], "like", stats[1], "share", stats[2],
                    "isLiked", st.likes.getOrDefault(userKey, java.util.Set.of()).contains(id) ? 1 : 0));
        }
        int ps = q.num("ps") > 0 ? (int) q.num("ps") : 10;
        int pages = Math.max(1, (all.size() + ps - 1) / ps);
        int pg = (int) Math.min(Math.max(1, q.num("pg")), pages);
        return ok(obj("page", pg, "pageCount", pages, "videos", all.subList(Math.min(all.size(), (pg - 1) * ps), Math.min(all.size(), pg * ps))));
    }

    private String userKey(StubServer.Req q) {
        Store.User u = user(q);
        return u != null ? u.tel : "d" + q.get("d");
    }

    private Object videoStat(StubServer.Req q, int which) {
        int id = (int) q.num("videoId");
        boolean known = st.seed("videos").stream().anyMatch(v -> v.get("id").equals(String.valueOf(id)));
        if (!known) return fail(404, "video not found");
        int[] stats = st.videoStats.computeIfAbsent(id, k -> new int[3]);
        if (which == 1) {
            java.util.Set<Integer> liked = st.likes.computeIfAbsent(userKey(q), k -> new java.util.HashSet<>());
            boolean like = q.num("isLike") != 0;
            if (like && liked.add(id)) stats[1]++;
            if (!like && liked.remove(id)) stats[1]--;
        } else {
            stats[which]++;
        }
        return ok(obj("play", stats[0], "like", stats[1], "share", stats[2]));
    }

    // ---- translation ----

    private Object templates(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : st.seed("trs")) {
            if (!t.get("kind").equals(kind)) continue;
            out.add(obj("pattern", t.get("pattern"), "tpl", t.get("tpl"), "examples", list(t.get("examples"), false),
                    "groups", list(t.get("groups"), true), "roads", list(t.get("roads"), true)));
        }
        return ok(out);
    }

    /** A ','-separated seed cell as a list of strings or of ints. */
    private static List<Object> list(String cell, boolean ints) {
        List<Object> out = new ArrayList<>();
        for (String v : cell.split(",")) if (!v.isBlank()) out.add(ints ? (Object) Integer.parseInt(v.trim()) : v.trim());
        return out;
    }

    private Object engineBundle(StubServer.Req q) {
        long revision = st.seed("Dict").size() + st.seed("rules").size();
        long since = Math.max(q.num("since"), Math.max(q.num("rev"), q.num("revision")));
        boolean unchanged = since >= revision;
        List<Map<String, Object>> entries = new ArrayList<>();
        List<Map<String, Object>> rules = new ArrayList<>();
        if (!unchanged) {
            for (Map<String, String> d : st.seed("Dict")) entries.add(obj("zh", d.get("zh"), "ug", d.get("ug"), "kk", d.get("kk")));
            for (Map<String, String> r : st.seed("rules")) rules.add(obj("type", r.get("type"), "pattern", r.get("pattern"), "replacement", r.get("replacement")));
        }
        Map<String, Object> m = ok(null);
        m.putAll(obj("revision", revision, "unchanged", unchanged, "entries", entries, "rules", rules));
        return m;
    }

    private Object navVoiceBundle() {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, String> d : st.seed("navvoice")) entries.add(obj("zh", d.get("zh"), "ug", d.get("ug"), "kk", d.get("kk")));
        Map<String, Object> m = ok(null);
        m.putAll(obj("revision", (long) entries.size(), "entries", entries));
        return m;
    }

    // ---- data packages ----

    /** Builds the database file and voice packages once; null (with dbError) when that cannot be done here. */
    private byte[] database() {
        if (!st.files.containsKey("rawanyol_poi.dat") && dbError == null) {
            try {
                st.files.put("rawanyol_poi.dat", DataFiles.database(st));
            } catch (Throwable e) {
                dbError = e instanceof java.lang.reflect.InvocationTargetException ? String.valueOf(e.getCause()) : String.valueOf(e);
            }
        }
        return st.files.get("rawanyol_poi.dat");
    }

    private Object dat1(StubServer.Req q) {
        byte[] db = database();
        if (db == null) return fail(503, "database file unavailable: " + dbError);
        String url = q.base + "/files/rawanyol_poi.dat";
        String dbTime = st.setting("dbTime");
        int poi = DataFiles.rows(st, "Baidupoi") + DataFiles.rows(st, "Poi");
        long crc = DataFiles.crc32(db);
        boolean newer = q.get("DT").isEmpty() || q.get("DT").compareTo(dbTime) < 0;
        return ok(obj("url", url, "name", "rawanyol_poi.dat", "size", db.length, "crc32", crc, "count", poi,
                "dbTime", dbTime, "localDbTime", dbTime, "isNewDb", newer,
                "infoList", List.of(obj("url", url, "size", db.length, "count", poi, "poi", poi, "pathline", DataFiles.rows(st, "Pathline"))),
                "downloadInfo", obj("url", url, "name", "rawanyol_poi.dat", "size", db.length, "crc32", crc)));
    }

    private List<Map<String, Object>> voices(StubServer.Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> v : st.seed("voice")) {
            int id = Integer.parseInt(v.get("id"));
            String name = "voice_" + id + ".dat";
            byte[] b = st.files.computeIfAbsent(name, k -> DataFiles.voicePackage(st, id));
            out.add(obj("id", id, "name", v.get("name"), "icon", 0, "price", Double.parseDouble(v.get("price")),
                    "downloadInfo", obj("url", q.base + "/files/" + name, "name", name, "size", b.length, "crc32", DataFiles.crc32(b))));
        }
        return out;
    }

    private Map<String, Object> newerVersion(StubServer.Req q) {
        for (Map<String, String> u : st.seed("upgrade")) {
            if (Integer.parseInt(u.get("v")) > q.num("v")) {
                return obj("v", Integer.parseInt(u.get("v")), "vn", u.get("vn"), "url", u.get("url"), "size", Integer.parseInt(u.get("size")),
                        "isForce", "1".equals(u.get("isForce")), "patchUrl", null, "patchSize", 0, "lastAdId", 0, "localDbTime", st.setting("dbTime"));
            }
        }
        return null;
    }

    private Object upgrade(StubServer.Req q) {
        Map<String, Object> latest = newerVersion(q);
        Map<String, Object> m = ok(latest);
        if (latest == null) m.put("message", "no newer version");
        return m;
    }

    private Object vipAndInc(StubServer.Req q) {
        Store.User u = user(q);
        List<Object> usage = Json.array(q.get("usage"));
        if (!usage.isEmpty()) st.report("usage", Map.of("tel", u == null ? "" : u.tel, "rows", String.valueOf(usage.size())));
        String dbTime = st.setting("dbTime");
        Map<String, Object> tts = null;
        Map<String, Object> mine = Json.object(q.get("ttsInfo"));
        if (mine != null && mine.get("id") instanceof Number && mine.get("downloadInfo") instanceof Map) {
            for (Map<String, Object> v : voices(q)) {
                Object size = ((Map<?, ?>) v.get("downloadInfo")).get("size");
                Object have = ((Map<?, ?>) mine.get("downloadInfo")).get("size");
                if (v.get("id").equals(((Number) mine.get("id")).intValue()) && !(have instanceof Number && ((Number) have).longValue() == ((Number) size).longValue())) tts = v;
            }
        }
        Map<String, Object> user = userJson(u, q.num("d"));
        Map<String, Object> data = quotaFields(u, q);
        List<Map<String, Object>> packages = new ArrayList<>();
        for (Map<String, Object> p : st.updates) {
            if (q.get("last").compareTo((String) p.get("till")) < 0) {
                packages.add(obj("url", q.base + "/files/" + p.get("name"), "count", p.get("count"), "size", p.get("size")));
            }
        }
        data.putAll(obj("user", user, "vip", user, "isNewDb", !q.get("last").isEmpty() && q.get("last").compareTo(dbTime) < 0,
                "infoList", packages, "latest", newerVersion(q), "ttsInfo", tts,
                "marquee", obj("text", st.setting("marqueeText"), "url", st.setting("marqueeUrl"), "newReplies", 0)));
        // The app's parser reads user / vip / ttsInfo as objects when the key is there: a guest, no
        // voice update or no newer version leaves the key out rather than null.
        data.values().removeIf(java.util.Objects::isNull);
        return ok(data);
    }

    private Object lonlats(StubServer.Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        long size = q.num("pageSize") > 0 ? q.num("pageSize") : 20;
        for (Map<String, String> l : st.seed("lonlats")) {
            int id = Integer.parseInt(l.get("id"));
            if (fixedLonlats.containsKey(id) || out.size() >= size) continue;
            out.add(obj("id", id, "lat", Double.parseDouble(l.get("lat")), "lon", Double.parseDouble(l.get("lon"))));
        }
        return ok(out);
    }

    private Object updateLonlats(StubServer.Req q) {
        int n = 0;
        for (Object o : Json.array(q.get("lonlats"))) {
            if (!(o instanceof Map) || !(((Map<?, ?>) o).get("id") instanceof Number)) continue;
            Map<?, ?> m = (Map<?, ?>) o;
            fixedLonlats.put(((Number) m.get("id")).intValue(), new double[]{((Number) m.get("lat")).doubleValue(), ((Number) m.get("lon")).doubleValue()});
            n++;
        }
        return ok(obj("count", n));
    }

    // ---- announcements ----

    private List<Map<String, Object>> announcements() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> a : st.seed("announcements")) {
            long id = Long.parseLong(a.get("id"));
            out.add(obj("id", id, "serverId", id, "title", a.get("title"), "content", a.get("content"),
                    "type", Integer.parseInt(a.get("type")), "url", a.get("url"), "imageUrl", null,
                    "createdAt", Long.parseLong(a.get("createdAt")), "displayTime", null));
        }
        return out;
    }

    private Object toasts(StubServer.Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : st.seed("toasts")) {
            String city = t.get("targetCity");
            if (!city.isEmpty() && !city.equals(q.get("city")) && !city.equals(q.get("region"))) continue;
            if (q.num("lastCheck") >= Long.parseLong(t.get("createdAt"))) continue;
            out.add(obj("id", Long.parseLong(t.get("id")), "serverId", Long.parseLong(t.get("id")), "message", t.get("message"), "type", t.get("type"),
                    "actionType", "none", "actionData", "", "duration", Integer.parseInt(t.get("duration")),
                    "maxShowCount", Integer.parseInt(t.get("maxShowCount")), "showInterval", 0,
                    "targetCity", city.isEmpty() ? null : city, "createdAt", Long.parseLong(t.get("createdAt"))));
        }
        return ok(out);
    }

    private Object notifications(StubServer.Req q) {
        List<Map<String, Object>> all = announcements();
        if (all.isEmpty()) return ok(null);
        Map<String, Object> a = all.get(all.size() - 1);
        long at = (Long) a.get("createdAt") * 1000;
        return ok(obj("title", a.get("title"), "message", a.get("content"), "type", "announcement", "timestamp", at,
                "showNotification", at > q.num("timestamp")));
    }

    // ---- VIP and payments: unpaid unless test code changed the store ----

    private Object vipUntil(StubServer.Req q) {
        Store.User u = user(q);
        boolean vip = Store.isVip(u);
        String until = vip ? u.vipUntil : "";
        return ok(obj("vipUntil", until, "vip_until", until, "vipUntilStr", until, "source", vip ? "server" : "none", "vip", vip));
    }

    private Object quota(StubServer.Req q) {
        Map<String, Object> m = quotaFields(user(q), q);
        m.put("freeNavCount", m.get("freeNaviCount"));
        m.put("vip", Store.isVip(user(q)));
        m.put("isDev", 0);
        return ok(m);
    }

    /** Whose free uses these are: the user's phone, or the device for a guest. */
    private String quotaKey(Store.User u, StubServer.Req q) { return u != null ? u.tel : "d" + q.get("d"); }

    /** Free uses left: which 0 = navigations (freeNaviCount), 1 = cruise sessions (freeDzg). */
    private int freeLeft(String key, int which) {
        int[] used = st.freeUsed.getOrDefault(key, new int[2]);
        return Math.max(0, st.intSetting(which == 0 ? "freeNaviCount" : "freeDzg") - used[which]);
    }

    private Map<String, Object> quotaFields(Store.User u, StubServer.Req q) {
        boolean vip = Store.isVip(u);
        String key = quotaKey(u, q);
        return obj("freeNaviCount", freeLeft(key, 0), "freeDzg", freeLeft(key, 1), "noDzgMsg", st.setting("noDzgMsg"),
                "vipUntil", vip ? u.vipUntil : null);
    }

    /**
     * addguide / addcruise: records the report and takes one free use (a real navigation, or a
     * cruise session) unless the user is VIP or has none left.
     */
    private Object consume(String name, StubServer.Req q) {
        report(name, q);
        Store.User u = user(q);
        int which = name.equals("addcruise") ? 1 : 0;
        String reason;
        if (Store.isVip(u)) reason = "vip";
        else if (which == 0 && !q.get("isReal").equals("1")) reason = "not_real";
        else if (freeLeft(quotaKey(u, q), which) <= 0) reason = "exhausted";
        else {
            st.freeUsed.computeIfAbsent(quotaKey(u, q), k -> new int[2])[which]++;
            reason = "consumed";
        }
        Map<String, Object> data = quotaFields(u, q);
        data.put("decremented", reason.equals("consumed"));
        data.put("reason", reason);
        return ok(data);
    }

    private Object voicePaid(StubServer.Req q) {
        Store.User u = user(q);
        return ok(u != null && u.paidVoices.contains((int) q.num("voice_id")));
    }

    private Object order(StubServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(401, "login_required");
        String id = "RY" + st.next();
        String nonce = StubServer.md5(id).substring(0, 16);
        long ts = System.currentTimeMillis() / 1000;
        Map<String, Object> o = obj("orderId", id, "voiceId", q.num("voice_id"), "price", q.dbl("price"),
                "paymentMethod", q.get("payment_method"), "paid", false, "appid", "wx-local-test", "partnerid", "local-test",
                "prepayid", "prepay-" + id, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(ts),
                "sign", StubServer.md5(id + nonce + ts).toUpperCase(),
                "orderString", "out_trade_no=" + id + "&total_amount=" + q.get("price") + "&subject=voice_" + q.get("voice_id"));
        st.orders.put(id, o);
        return ok(o);
    }

    // ---- cruise alerts and zones ----

    private Object cruiseAlerts(StubServer.Req q) {
        Map<String, Object> m = obj("ok", true, "code", 1, "message", "ok");
        if (!q.get("get_replay_settings").isEmpty()) {
            m.putAll(obj("replay_fetch_radius_m", st.intSetting("replayFetchRadiusM"), "replay_play_radius_m", st.intSetting("replayPlayRadiusM"),
                    "replay_cooldown_sec", st.intSetting("replayCooldownSec")));
        } else if (!q.get("map_cruise_button").isEmpty()) {
            m.putAll(obj("map_cruise_button_visible", st.intSetting("mapCruiseButtonVisible") == 1,
                    "overspeed_badge_visible", st.intSetting("overspeedBadgeVisible") == 1, "overspeed_voice_force", 0,
                    "cruise_replay_at_recorded_force", 0, "map_douyin_button_visible", false, "map_douyin_url", null,
                    "compact_source_debug_visible", false));
        } else if (!q.get("compact_source_debug_log").isEmpty()) {
            report("compact_source_debug_log", q);
        } else if (q.p.containsKey("alerts")) {
            int saved = 0;
            for (Object o : Json.array(q.get("alerts"))) {
                if (!(o instanceof Map)) continue;
                Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
                String key = String.valueOf(a.getOrDefault("dedupeKey", ""));
                if (!key.isEmpty() && st.alerts.stream().anyMatch(x -> key.equals(x.get("dedupeKey")))) continue;
                a.put("id", st.next());
                st.alerts.add(a);
                saved++;
            }
            m.put("data", obj("count", saved));
            m.put("count", saved);
        } else {
            double lat = q.dbl("lat"), lon = q.dbl("lon");
            long radius = Math.min(500, Math.max(50, q.num("radius_m")));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> a : st.alerts) {
                double alat = num(a.get("lat")), alon = num(a.get("lon"));
                if (!(metres(lat, lon, alat, alon) <= radius)) continue;
                items.add(obj("id", a.get("id"), "text", a.get("text"), "type", a.get("type"), "lat", alat, "lon", alon,
                        "timestamp_ms", (long) num(a.getOrDefault("timestampMs", 0)), "speed_kmh", num(a.getOrDefault("speedKmh", -1)),
                        "bearing_deg", num(a.getOrDefault("bearingDeg", -1)), "road_name", a.getOrDefault("roadName", ""),
                        "distance_m", (long) num(a.getOrDefault("distanceM", -1)), "city_name", a.getOrDefault("cityName", ""),
                        "district_name", a.getOrDefault("districtName", ""), "direction_rel", a.get("directionRel"),
                        "icon_left", a.get("iconLeft"), "icon_right", a.get("iconRight"), "icon_radar", a.get("iconRadar"),
                        "alert_audio", a.get("alertAudio"),
                        "dedupe_key", a.getOrDefault("dedupeKey", "alert-" + a.get("id"))));
            }
            m.put("items", items);
        }
        return m;
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private Object geoZones(StubServer.Req q) {
        List<Map<String, Object>> zones = new ArrayList<>();
        for (Map<String, String> z : st.seed("geozones")) {
            zones.add(obj("id", Integer.parseInt(z.get("id")), "name", z.get("name"), "lat", Double.parseDouble(z.get("lat")),
                    "lon", Double.parseDouble(z.get("lon")), "radiusM", Integer.parseInt(z.get("radiusM")), "maxPlays", 3,
                    "cooldownSec", 600, "priority", Integer.parseInt(z.get("priority")), "requireOverspeedFeature", false,
                    "playDespiteOverspeedOff", true, "activeWeekdays", 127, "textUg", z.get("textUg"), "textZh", z.get("textZh"),
                    "displayStyle", "toast", "version", 1));
        }
        String hash = StubServer.md5(Json.write(zones));
        return obj("ok", true, "code", 1, "message", "ok", "masterEnabled", true, "syncIntervalSec", st.intSetting("geoSyncIntervalSec"),
                "serverVersion", 1, "hash", hash, "unchanged", hash.equals(q.get("ll")), "zones", zones, "forceBroadcast", null);
    }

    // ---- uploads, media, small services ----

    /** The media replies: the envelope the app's PlaceResponseParser reads (status 1 is success). */
    private static Map<String, Object> mediaOk(Object data) {
        Map<String, Object> m = ok(data);
        m.put("status", 1);
        return m;
    }

    private Object media(StubServer.Req q) {
        String action = q.get("action");
        if (action.equals("upload_image") || action.equals("upload_video")) {
            String kind = action.substring(7);
            byte[] f = q.files.getOrDefault(kind, q.files.values().stream().findFirst().orElse(null));
            if (f == null) return fail(400, "no file uploaded");
            String name = "uploads/" + st.next() + (kind.equals("image") ? ".jpg" : ".mp4");
            st.files.put(name, f);
            Map<String, Object> m = mediaOk(obj(kind + "_url", q.base + "/files/" + name, "url", q.base + "/files/" + name, "size", f.length));
            m.put("url", q.base + "/files/" + name);
            return m;
        }
        if (action.equals("save_images") || action.equals("save_videos")) {
            String field = action.equals("save_images") ? "image_urls" : "video_urls";
            String id = q.get("poi_id"), poiName = q.get("poi_name"), key = id.isEmpty() ? poiName : id;
            if (key.isEmpty()) return fail(400, "poi_name or poi_id is required");
            for (Map.Entry<String, Map<String, Object>> e : st.poiMedia.entrySet()) {
                if (id.isEmpty() ? poiName.equals(e.getValue().get("poi_name")) : id.equals(e.getValue().get("poi_id"))) key = e.getKey();
            }
            Map<String, Object> row = st.poiMedia.computeIfAbsent(key, k -> obj("poi_name", "", "poi_id", "",
                    "image_urls", new ArrayList<>(), "video_urls", new ArrayList<>(), "disable_baidu", 0, "put_custom_first", 1));
            if (!poiName.isEmpty()) row.put("poi_name", poiName);
            if (!id.isEmpty()) row.put("poi_id", id);
            List<String> urls = new ArrayList<>();
            for (Object o : Json.array(q.get(field))) if (!urls.contains(String.valueOf(o))) urls.add(String.valueOf(o));
            row.put(field, urls);
            if (q.p.containsKey("disable_baidu")) row.put("disable_baidu", flag(q.get("disable_baidu")));
            if (q.p.containsKey("put_custom_first")) row.put("put_custom_first", flag(q.get("put_custom_first")));
            return mediaOk(row);
        }
        if (action.equals("get_images") || action.equals("get_videos")) {
            boolean images = action.equals("get_images");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : st.poiMedia.values()) {
                List<?> urls = (List<?>) row.get(images ? "image_urls" : "video_urls");
                if (urls.isEmpty() && !(images && (Integer) row.get("disable_baidu") == 1)) continue;
                out.add(images ? obj("poi_name", row.get("poi_name"), "poi_id", row.get("poi_id"), "image_urls", urls,
                        "disable_baidu", row.get("disable_baidu"), "put_custom_first", row.get("put_custom_first"))
                        : obj("poi_name", row.get("poi_name"), "poi_id", row.get("poi_id"), "video_urls", urls));
            }
            return mediaOk(out);
        }
        return fail(400, "unknown action: " + action);
    }

    private static int flag(String v) { return v.equals("1") || v.equalsIgnoreCase("true") ? 1 : 0; }

    private Object wordFilter(StubServer.Req q) {
        List<Map<String, String>> words = st.seed.computeIfAbsent("words", k -> new ArrayList<>());
        String action = q.get("action");
        if (action.equals("add_word") && !q.get("word").isEmpty()) {
            words.add(new LinkedHashMap<>(Map.of("word", q.get("word"), "type", q.get("type"))));
        } else if (action.equals("remove_word")) {
            words.removeIf(w -> w.get("word").equals(q.get("word")));
        }
        List<String> restricted = new ArrayList<>(), search = new ArrayList<>();
        for (Map<String, String> w : words) (w.get("type").contains("search") ? search : restricted).add(w.get("word"));
        return obj("success", true, "restricted_words", restricted, "search_restricted_words", search);
    }

    private Object fuelPrices() {
        return obj("ok", true, "code", 1, "gasoline_92", st.setting("gasoline_92"), "gasoline_95", st.setting("gasoline_95"),
                "gasoline_98", st.setting("gasoline_98"), "diesel_0", st.setting("diesel_0"), "updated", st.setting("dbTime"));
    }

    private Object siteConfig() {
        return obj("code", 0, "message", "ok", "data", obj("guest", true,
                "map_bottom_tab_travel_visible", st.intSetting("travelTabVisible") == 1,
                "map_travel_overlay_icon_visible", st.intSetting("travelOverlayIconVisible") == 1,
                "me_fuel_price_visible", st.intSetting("meFuelPriceVisible") == 1));
    }

    /** The map's shortcut search buttons and their categories, from the seed. */
    private Object shortcuts() {
        List<Map<String, Object>> buttons = new ArrayList<>(), cats = new ArrayList<>();
        for (Map<String, String> b : st.seed("shortcuts")) {
            buttons.add(obj("key", b.get("key"), "keyword", b.get("keyword"), "label_zh", b.get("label_zh"), "label_ug", b.get("label_ug"),
                    "category", b.get("category"), "visible", "1".equals(b.get("visible")), "icon_url", null));
        }
        for (Map<String, String> c : st.seed("shortcutcats")) {
            cats.add(obj("key", c.get("key"), "label_zh", c.get("label_zh"), "label_ug", c.get("label_ug"),
                    "sort", Integer.parseInt(c.get("sort")), "icon_url", null));
        }
        return ok(obj("global_visible", st.intSetting("shortcutGlobalVisible") == 1, "buttons", buttons, "categories", cats));
    }

    // ---- travel web ----

    private List<Map<String, Object>> spots() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : st.seed("travel")) {
            out.add(obj("id", Integer.parseInt(t.get("id")), "name", t.get("name_zh"), "name_zh", t.get("name_zh"), "name_ug", t.get("name_ug"),
                    "map_name_zh", t.get("name_zh"), "map_name_ug", t.get("name_ug"), "latitude", Double.parseDouble(t.get("latitude")),
                    "longitude", Double.parseDouble(t.get("longitude")), "intro", t.get("intro")));
        }
        return out;
    }

    Object travelPlaces(StubServer.Req q) { return obj("code", 0, "message", "ok", "data", spots()); }

    Object travelDetail(StubServer.Req q) {
        for (Map<String, Object> s : spots()) {
            if (String.valueOf(s.get("id")).equals(q.get("id"))) {
                Map<String, Object> media = st.poiMedia.getOrDefault(q.get("id"), obj("image_urls", List.of(), "video_urls", List.of()));
                s.put("images", media.get("image_urls"));
                s.put("videos", media.get("video_urls"));
                return obj("code", 0, "ok", true, "message", "ok", "data", s);
            }
        }
        return obj("code", 404, "ok", false, "message", "spot not found", "data", null);
    }

    // ---- pages and files ----

    Object page(String route, StubServer.Req q) {
        String key = route.split("&")[0];
        String title = "Rawanyol page: " + key;
        for (Map<String, String> p : st.seed("pages")) if (key.equals(p.get("route"))) title = p.get("title");
        StringBuilder b = new StringBuilder("<p>This is the " + StubServer.esc(title) + " page of Rawanyol.</p>");
        if (key.contains("vip")) {
            if (!q.get("order").isEmpty()) {
                // The page's pay buttons create the order here, then hand it to the app's bridge (qtry).
                q.p.put("payment_method", q.get("order"));
                if (q.get("price").isEmpty()) q.p.put("price", String.valueOf(st.intSetting("vipPrice")));
                return order(q);
            }
            Store.User u = user(q);
            b.append("<p>").append(Store.isVip(u) ? "VIP until " + StubServer.esc(u.vipUntil) : "Not a VIP member.").append("</p>");
            if (!q.get("voice_id").isEmpty()) {
                b.append("<p>Voice package ").append(StubServer.esc(q.get("voice_id"))).append(", price ").append(StubServer.esc(q.get("price")))
                        .append(": payment not made.</p>");
            }
            b.append("<p id=\"status\"></p><button onclick=\"pay('wx')\">WeChat Pay</button> <button onclick=\"pay('ali')\">Alipay</button>")
                    .append(" <button onclick=\"qtry.showQrDialog()\">Scan</button><script>")
                    .append("function say(t){document.getElementById('status').textContent=t;}")
                    .append("function pay(m){fetch(location.href+'&order='+m).then(function(r){return r.json();}).then(function(j){var o=j.data;")
                    .append("if(!o){say(j.message);}else if(m=='wx'){qtry.wxpay(o.prepayid,o.noncestr,o.timestamp,o.sign);}else{qtry.alipay(o.orderString);}});}")
                    .append("function paid(m){say('Paid ('+m+')');location.reload();}function payFailed(m){say('Payment not made ('+m+')');}")
                    .append("function onQrOk(t){say('QR: '+t);}function onQrFail(r){say('Scan: '+r);}</script>");
        } else if (key.equals("me/addpoi")) {
            b.append("<p id=\"pick\"></p><button onclick=\"qtry.startPlaceAddMapPointPicker()\">Pick on the map</button><script>")
                    .append("window.__rawanyolPlaceAddMapPick=function(j){document.getElementById('pick').textContent=j||'';};</script>");
        } else if (key.startsWith("travel")) {
            b.append("<ul>");
            for (Map<String, Object> s : spots()) b.append("<li>").append(StubServer.esc(String.valueOf(s.get("name_zh")))).append("</li>");
            b.append("</ul>");
        } else if (!q.get("qrtext").isEmpty()) {
            b.append("<p>QR text: ").append(StubServer.esc(q.get("qrtext"))).append("</p>");
        }
        return StubServer.Res.html(title, b.toString());
    }

    Object file(StubServer.Req q) {
        String name = q.path.startsWith("/files/") ? q.path.substring(7) : q.path.substring(q.path.indexOf("/uploads/") + 1);
        if (name.equals("rawanyol_poi.dat")) database();
        if (name.startsWith("voice_")) voices(q);
        byte[] b = st.files.get(name);
        if (b == null && name.endsWith(".wav") || b == null && name.endsWith(".mp3")) b = DataFiles.wav(800, 660);
        if (b == null && name.startsWith("img/")) b = PNG;
        if (b == null) return new StubServer.Res(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        String type = name.endsWith(".wav") || name.endsWith(".mp3") ? "audio/wav" : name.startsWith("img/") || name.endsWith(".jpg") ? "image/png" : "application/octet-stream";
        return new StubServer.Res(200, type, b);
    }

    /** A 1x1 grey PNG for the seeded video covers. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}
