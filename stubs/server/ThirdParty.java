// Stand-in for the third-party web APIs the app calls: the map web API (place search and detail,
// weather, district boundaries), the image search, the machine-translation and TTS services and the LLM chat endpoint.
// Answers are worked out from the request and the server's seed data.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Json.obj;

final class ThirdParty {
    private ThirdParty() {}

    /** The reply for a third-party path, or null when the path is not one of theirs. */
    static Object route(StubServer srv, StubServer.Req q) {
        Store st = srv.store;
        String path = q.path;
        if (path.startsWith("/place/")) return path.contains("detail") ? placeDetail(st, q) : placeSearch(st, q);
        if (path.startsWith("/weather/")) return weather(st, q);
        if (path.startsWith("/api_region_search/")) return region(st, q);
        if (path.equals("/search/acjson")) return imageSearch(st, q);
        if (path.equals("/api/auth/oauth/token")) return token(q);
        if (path.equals("/api/core/1.0/mt")) {
            if (q.get("text").isEmpty()) return obj("code", 400, "success", false, "message", "text is empty");
            String out = translate(st, q.get("text"), q.get("src"), q.get("to"));
            return obj("code", 0, "success", true, "message", "ok", "value", out, "data", out);
        }
        if (path.equals("/api/core/1.0/tts")) {
            if (q.get("text").isEmpty()) return obj("code", 400, "success", false, "message", "text is empty");
            return new StubServer.Res(200, "audio/wav", DataFiles.wav(q.get("text").length() * 120 + 200, 440));
        }
        if (path.equals("/v2/ots")) return ots(st, q);
        if (path.endsWith("/chat/completions")) return chat(q);
        return null;
    }

    // ---- map web API ----

    private static Map<String, String> pcas(Store st, String id) {
        for (Map<String, String> p : st.seed("Pcas")) if (p.get("id").equals(id)) return p;
        return Map.of("nameZh", "", "nameUg", "", "parentId", "");
    }

    private static Map<String, Object> place(Store st, Map<String, String> b, double lat, double lon) {
        Map<String, String> city = pcas(st, b.get("cityId")), area = pcas(st, b.get("areaId"));
        double plat = Double.parseDouble(b.get("lat")), plon = Double.parseDouble(b.get("lon"));
        Map<String, Object> detail = obj("tag", b.get("tag"), "type", b.get("tag"), "detail_url", "", "photos", new ArrayList<>(), "image_num", 0);
        if (!Double.isNaN(lat)) detail.put("distance", (int) Api.metres(lat, lon, plat, plon));
        for (Map<String, String> h : st.seed("placeinfo")) {
            if (h.get("id").equals(b.get("id"))) {
                detail.put("shop_hours", h.get("shop_hours"));
                detail.put("overall_rating", h.get("overall_rating"));
            }
        }
        return obj("uid", "poi" + b.get("id"), "name", b.get("name"), "name_ug", b.get("nameUg"),
                "location", obj("lat", plat, "lng", plon), "address", city.get("nameZh") + area.get("nameZh"),
                "province", pcas(st, city.get("parentId")).get("nameZh"), "city", city.get("nameZh"), "area", area.get("nameZh"),
                "telephone", b.get("tel"), "detail", 1, "status", "", "detail_info", detail);
    }

    private static Object placeSearch(Store st, StubServer.Req q) {
        String query = q.get("query"), region = q.get("region").replace("市", "");
        String[] loc = q.get("location").split(",");
        double lat = loc.length == 2 ? Api.num(loc[0]) : Double.NaN, lon = loc.length == 2 ? Api.num(loc[1]) : Double.NaN;
        long radius = q.num("radius") > 0 ? q.num("radius") : 5000;
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, String> b : st.seed("Baidupoi")) {
            boolean match = query.isEmpty() || b.get("name").contains(query) || b.get("nameUg").contains(query)
                    || b.get("tag").contains(query) || query.contains(b.get("tag"));
            String city = pcas(st, b.get("cityId")).get("nameZh");
            if (!region.isEmpty() && !city.contains(region) && !region.contains(city.replace("市", ""))) match = false;
            Map<String, Object> p = place(st, b, lat, lon);
            if (!Double.isNaN(lat) && region.isEmpty() && (Integer) ((Map<?, ?>) p.get("detail_info")).get("distance") > radius) match = false;
            if (match) hits.add(p);
        }
        if (!Double.isNaN(lat)) hits.sort(Comparator.comparingInt(p -> (Integer) ((Map<?, ?>) p.get("detail_info")).get("distance")));
        int size = q.num("page_size") > 0 ? (int) q.num("page_size") : 10;
        int from = Math.min(hits.size(), (int) q.num("page_num") * size);
        return obj("status", 0, "message", "ok", "result_type", "poi_type", "total", hits.size(),
                "results", hits.subList(from, Math.min(hits.size(), from + size)));
    }

    private static Object placeDetail(Store st, StubServer.Req q) {
        String uid = q.get("uid").isEmpty() ? q.get("uids") : q.get("uid");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, String> b : st.seed("Baidupoi")) {
            if (List.of(uid.split(",")).contains("poi" + b.get("id"))) found.add(place(st, b, Double.NaN, Double.NaN));
        }
        if (found.isEmpty()) return obj("status", 401, "message", "no place with uid " + uid);
        return obj("status", 0, "message", "ok", "result", found.get(0), "results", found);
    }

    private static Object weather(Store st, StubServer.Req q) {
        String[] loc = q.get("location").split(",");
        if (loc.length != 2) return obj("status", 1, "message", "location is required");
        double lon = Api.num(loc[0]), lat = Api.num(loc[1]);
        Map<String, String> best = st.seed("weather").stream()
                .min(Comparator.comparingDouble(w -> Api.metres(lat, lon, Api.num(w.get("lat")), Api.num(w.get("lon"))))).orElse(null);
        if (best == null) return obj("status", 1, "message", "no weather data");
        // A station without a reading (empty temp in the seed) sends no temp fields.
        Integer temp = best.get("temp").isEmpty() ? null : Integer.valueOf(best.get("temp"));
        Map<String, Object> now = obj("text", best.get("text"), "temp", temp, "feels_like", temp, "rh", 30, "wind_class", "2级", "wind_dir", "西北风",
                "uptime", java.time.LocalDateTime.now().withNano(0).toString().replace("-", "").replace(":", "").replace("T", ""));
        if (temp == null) { now.remove("temp"); now.remove("feels_like"); }
        return obj("status", 0, "message", "success", "result", obj(
                "location", obj("country", "中国", "province", "新疆维吾尔自治区", "city", best.get("city"), "name", best.get("city")),
                "now", now, "forecasts", new ArrayList<>()));
    }

    /**
     * District search: the seeded province / city / district whose name matches the keyword, its
     * boundary a polygon around its seed point, sized by its level ("lon,lat;lon,lat;…").
     */
    private static Object region(Store st, StubServer.Req q) {
        String kw = q.get("keyword");
        if (kw.isEmpty()) return obj("status", 2, "message", "keyword is required");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, String> p : st.seed("Pcas")) {
            if (!p.get("nameZh").equals(kw) && !p.get("nameUg").equals(kw) && !p.get("nameZh").startsWith(kw)) continue;
            double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
            double r = new double[]{4.0, 0.4, 0.06}[Math.min(2, Integer.parseInt(p.get("pcas")))];
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < 8; k++) {
                double a = Math.PI * k / 4;
                if (k > 0) b.append(';');
                b.append(String.format(java.util.Locale.ROOT, "%.6f,%.6f", lon + r * Math.cos(a) / Math.cos(Math.toRadians(lat)), lat + r * Math.sin(a)));
            }
            result.add(obj("name", p.get("nameZh"), "code", p.get("id"), "level", Integer.parseInt(p.get("pcas")) + 1,
                    "location", obj("lat", lat, "lng", lon), "boundary", b.toString()));
        }
        return obj("status", 0, "message", "ok", "result_size", result.size(), "result", result);
    }

    /** Image search: pictures the app uploaded for places whose key mentions the word. */
    private static Object imageSearch(Store st, StubServer.Req q) {
        List<Map<String, Object>> data = new ArrayList<>();
        String word = q.get("word").isEmpty() ? q.get("queryWord") : q.get("word");
        st.poiMedia.forEach((k, row) -> {
            String name = String.valueOf(row.get("poi_name"));
            if (!word.isEmpty() && (k.contains(word) || name.contains(word))) for (Object u : (List<?>) row.get("image_urls")) data.add(obj("objURL", u));
        });
        return obj("data", data);
    }

    // ---- translation, TTS token ----

    private static Object token(StubServer.Req q) {
        if (q.get("client_id").isEmpty() || q.get("secret").isEmpty()) {
            return new StubServer.Res(401, "application/json", Json.write(obj("error", "invalid_client",
                    "error_description", "client_id and secret are required")).getBytes(StandardCharsets.UTF_8));
        }
        return obj("access_token", StubServer.md5(q.get("client_id") + ":" + q.get("secret") + ":" + System.currentTimeMillis()),
                "token_type", "bearer", "expires_in", 7200);
    }

    /** Word-by-word translation with the seed dictionary, longest match first; unknown text stays. */
    static String translate(Store st, String text, String from, String to) {
        boolean fromZh = from == null || from.isEmpty() || from.startsWith("cn") || from.startsWith("zh");
        String target = to != null && to.startsWith("kk") ? "kk" : to != null && (to.startsWith("cn") || to.startsWith("zh")) ? "zh" : "ug";
        String source = fromZh ? "zh" : from.startsWith("kk") ? "kk" : "ug";
        List<Map<String, String>> dict = new ArrayList<>(st.seed("Dict"));
        dict.removeIf(d -> d.get(source).isEmpty() || d.get(target).isEmpty());
        dict.sort(Comparator.comparingInt(d -> -d.get(source).length()));
        StringBuilder out = new StringBuilder();
        int i = 0;
        outer:
        while (i < text.length()) {
            for (Map<String, String> d : dict) {
                if (text.startsWith(d.get(source), i)) {
                    if (out.length() > 0 && !target.equals("zh") && out.charAt(out.length() - 1) != ' ') out.append(' ');
                    out.append(d.get(target));
                    i += d.get(source).length();
                    continue outer;
                }
            }
            out.append(text.charAt(i++));
        }
        return out.toString();
    }

    private static Object ots(Store st, StubServer.Req q) {
        Map<String, Object> body = Json.object(q.body);
        Map<?, ?> business = body == null ? null : (Map<?, ?>) body.get("business");
        Map<?, ?> data = body == null ? null : (Map<?, ?>) body.get("data");
        if (business == null || data == null || data.get("text") == null) return obj("code", 10106, "message", "invalid request");
        String src = new String(Base64.getDecoder().decode(String.valueOf(data.get("text"))), StandardCharsets.UTF_8);
        String dst = translate(st, src, String.valueOf(business.get("from")), String.valueOf(business.get("to")));
        return obj("code", 0, "message", "success", "sid", "ots" + st.next(), "data", obj("result",
                obj("from", business.get("from"), "to", business.get("to"), "trans_result", obj("src", src, "dst", dst))));
    }

    // ---- LLM chat ----

    /** Answers from the last user message, in the JSON shape the system prompt asks for. */
    private static Object chat(StubServer.Req q) {
        Map<String, Object> body = Json.object(q.body);
        if (body == null || !(body.get("messages") instanceof List)) {
            return new StubServer.Res(400, "application/json", "{\"error\":{\"message\":\"messages are required\",\"code\":400}}".getBytes(StandardCharsets.UTF_8));
        }
        String system = "", user = "";
        for (Object o : (List<?>) body.get("messages")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if ("system".equals(m.get("role"))) system = String.valueOf(m.get("content"));
            if ("user".equals(m.get("role"))) user = String.valueOf(m.get("content")).trim();
        }
        java.util.regex.Matcher exact = java.util.regex.Pattern.compile("Reply with exactly: (.+)").matcher(user);
        String content;
        if (exact.matches()) content = exact.group(1);
        else if (system.contains("\"action\"")) content = Json.write(obj("action", user.isEmpty() ? "ask" : "confirm", "message", user,
                "destination", user, "needMore", user.isEmpty() ? "destination" : ""));
        else if (system.contains("intent")) content = Json.write(obj("intent", "search", "keyword", user, "reply_ug", user));
        else content = user;
        int in = system.length() + user.length();
        return obj("id", "chatcmpl-" + StubServer.md5(q.body).substring(0, 12), "object", "chat.completion",
                "created", System.currentTimeMillis() / 1000, "model", body.getOrDefault("model", "stub"),
                "choices", List.of(obj("index", 0, "message", obj("role", "assistant", "content", content), "finish_reason", "stop")),
                "usage", obj("prompt_tokens", in, "completion_tokens", content.length(), "total_tokens", in + content.length()));
    }
}
