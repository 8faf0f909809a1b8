// Stand-in for the app's own backend server (api.server.example and its mirrors, the legacy
// rawanyol-2020-server scripts, the upload, fuel-price, word-filter, alert-audio, travel and web-page
// hosts) and for the third-party web APIs the app calls. It listens on 127.0.0.1 only; the system
// property rawanyol.server (set by start()) points the app's base URLs at it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The signing key the app installs (app/bridge2/SharedKmpInstaller.kt passes it to SdkInstaller). */
    static final String SIGN_KEY = "YOUR_SDK_SECRET";
    static final String PROPERTY = "rawanyol.server";

    /** Access points the app calls without a signature. */
    private static final Set<String> UNSIGNED = Set.of("announcements", "toast_notifications", "getsharebyscan", "word_filter");

    private static StubServer running;
    private static boolean propertySet;

    final Store store = new Store();
    private final Api api = new Api(store);
    private final HttpServer http;

    /** One request: its path, merged query/form/JSON parameters, uploaded files and raw body. */
    static final class Req {
        String method, path, base, body;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        long num(String k) {
            try { return (long) Double.parseDouble(get(k)); } catch (NumberFormatException e) { return 0; }
        }

        double dbl(String k) {
            try { return Double.parseDouble(get(k)); } catch (NumberFormatException e) { return Double.NaN; }
        }
    }

    /** A reply other than JSON. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

        static Res html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1>" + bodyHtml + "<p><small>Page served by the local test server.</small></p></body></html>";
            return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) and returns the port. Unless the
     * property rawanyol.server is already set, it is set to this server for the app to use.
     */
    public static synchronized int start(int port) {
        if (running != null) return running.http.getAddress().getPort();
        try {
            running = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + port, e);
        }
        int actual = running.http.getAddress().getPort();
        if (System.getProperty(PROPERTY) == null) {
            System.setProperty(PROPERTY, "http://127.0.0.1:" + actual);
            propertySet = true;
        }
        return actual;
    }

    /** Stops the server and clears the property if start() set it. */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running = null;
        if (propertySet) System.clearProperty(PROPERTY);
        propertySet = false;
    }

    /** The running server's store (for tests). */
    public static synchronized Store store() { return running == null ? null : running.store; }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on http://127.0.0.1:" + port + "  (-D" + PROPERTY + "=http://127.0.0.1:" + port + ")");
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req q = read(ex);
            synchronized (store) {
                out = route(q);
            }
        } catch (Exception e) {
            out = Api.fail(500, String.valueOf(e));
            status = 500;
        }
        Res r = out instanceof Res ? (Res) out
                : new Res(status, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    private Object route(Req q) throws Exception {
        String path = q.path;
        if (path.startsWith("/files/") || path.contains("/uploads/")) return api.file(q);
        Object third = ThirdParty.route(this, q);
        if (third != null) return third;
        if (path.endsWith("/api/places.php")) return api.travelPlaces(q);
        if (path.endsWith("/api/detail.php")) return api.travelDetail(q);
        if (q.p.containsKey("si")) return api.sharePage(q);
        String r = q.get("r");
        String page = r.startsWith("static/") || r.startsWith("me/") || r.startsWith("travel") ? r
                : path.endsWith(".html") ? path.substring(1, path.length() - 5)
                : path.startsWith("/travel") ? "travel" : null;
        if (page != null) return api.page(page, q);
        String name = !r.isEmpty() ? r.replaceFirst("^api3/", "") : accessPoint(path);
        if (!UNSIGNED.contains(name) && !signatureOk(q.p)) return Api.fail(300, "signature mismatch");
        return api.call(name, q);
    }

    /** Access-point name of a script path, e.g. /app-server/api3_reg_rawanyol.php gives "reg". */
    static String accessPoint(String path) {
        String n = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
        if (n.equals("api3-update-rawanyol")) return "upgrade";
        return n.replaceFirst("^api3?_", "").replaceFirst("_(rawanyol|final)$", "");
    }

    /**
     * Checks "s" as app/http/RequestSigner.kt makes it: md5 of the sorted key+value pairs and the
     * key. "r" belongs to the access point's URL, not to the signed parameters.
     */
    static boolean signatureOk(Map<String, String> params) {
        String s = params.get("s");
        if (s == null) return false;
        StringBuilder raw = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> { if (!k.equals("s") && !k.equals("r")) raw.append(k).append(v); });
        return md5(raw.append(SIGN_KEY).toString()).equalsIgnoreCase(s.trim());
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod();
        q.path = ex.getRequestURI().getRawPath();
        q.base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        form(q, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(q, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            q.body = new String(body, StandardCharsets.UTF_8);
            Map<String, Object> json = q.body.trim().startsWith("{") ? Json.object(q.body) : null;
            if (json != null) {
                json.forEach((k, v) -> { if (!(v instanceof Map) && !(v instanceof Iterable)) q.p.put(k, v instanceof String ? (String) v : Json.write(v)); });
            } else if (!type.contains("json")) {
                form(q, q.body);
            }
        }
        return q;
    }

    private static void form(Req q, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become parameters, file parts (those with a filename) go to files. */
    private static void multipart(Req q, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) q.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            else q.p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
