/*
 * Translates text between Chinese and Uyghur through a signed HTTP request to an online
 * translation service. translate trims the input to the configured length, and buildBody wraps it
 * as Base64 inside a common/business/data JSON object. addAuthHeaders then signs that exact body
 * with an HMAC-SHA256 signature over host, date, request line and body digest. The call runs
 * synchronously on a shared OkHttpClient, so callers must stay off the main thread. Every failure
 * yields null, while empty input gives an empty string.
 */
package com.jalroza.rawanyol.util;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 在线翻译客户端（汉语 / 维吾尔语）。
 */
public final class NiuTransOtsClient {

    private static final String TAG = "NiuTransOts";
    /**
     * The signed host and request line in addAuthHeaders are fixed strings, so they must stay in
     * step with this URL.
     */
    private static final String API_URL = app.http.ApiUrls.local("https://ntrans.xfyun.cn/v2/ots");
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final String OTS_APP_ID = "YOUR_OTS_APP_ID";
    private static final String OTS_API_KEY = "YOUR_OTS_API_KEY";
    private static final String OTS_API_SECRET = "YOUR_OTS_API_SECRET";

    private static final Gson GSON = new Gson();
    /**
     * Shared client reused by every call; timeouts of 15 s to connect and write and 20 s to read
     * bound each request.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private NiuTransOtsClient() {
    }

    public static String translateCnToUg(String text) {
        return translate(NiuTransMtConfig.LANG_CN, NiuTransMtConfig.LANG_UY, text);
    }

    public static String translateUgToCn(String text) {
        return translate(NiuTransMtConfig.LANG_UY, NiuTransMtConfig.LANG_CN, text);
    }

    public static String translate(String from, String to, String text) {
        // Null, empty or whitespace-only text returns an empty string without a request, which
        // callers can tell apart from the null failure result.
        if (text == null || text.trim().isEmpty()) return "";
        // Truncation is by char count: a 6000-char input sends only chars 0 to 4999.
        String safeText = text.length() > NiuTransMtConfig.MAX_TEXT_LENGTH
                ? text.substring(0, NiuTransMtConfig.MAX_TEXT_LENGTH)
                : text;
        if (text.length() > NiuTransMtConfig.MAX_TEXT_LENGTH) {
            Log.w(TAG, "text too long, truncate to " + NiuTransMtConfig.MAX_TEXT_LENGTH);
        }
        try {
            String body = buildBody(from, to, safeText);
            Request.Builder builder = new Request.Builder()
                    .url(API_URL)
                    .post(RequestBody.create(JSON_TYPE, body));
            // The headers must be computed from the same body string that is sent, since the
            // Digest header hashes those bytes.
            addAuthHeaders(builder, body);
            Request request = builder.build();
            Response response = HTTP.newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "OTS request failed: " + response.code());
                response.close();
                return null;
            }
            String resStr = response.body().string();
            JsonObject resJson = GSON.fromJson(resStr, JsonObject.class);
            // A missing code counts as -1, so a reply without one is treated as an error.
            int code = resJson.has("code") ? resJson.get("code").getAsInt() : -1;
            if (code != 0) {
                String msg = resJson.has("message") ? resJson.get("message").getAsString() : "";
                Log.e(TAG, "OTS error: code=" + code + " message=" + msg);
                return null;
            }
            // The translation is read from data.result.trans_result.dst; any missing level yields
            // null.
            if (!resJson.has("data")) return null;
            JsonObject dataObj = resJson.getAsJsonObject("data");
            if (!dataObj.has("result")) return null;
            JsonObject resultObj = dataObj.getAsJsonObject("result");
            if (!resultObj.has("trans_result")) return null;
            JsonObject transObj = resultObj.getAsJsonObject("trans_result");
            return transObj.has("dst") ? transObj.get("dst").getAsString() : null;
        } catch (Throwable e) {
            Log.e(TAG, "translate failed", e);
            return null;
        }
    }

    private static String buildBody(String fromLang, String toLang, String text) {
        JsonObject common = new JsonObject();
        common.addProperty(NiuTransMtConfig.REQUEST_COMMON_APP_ID, OTS_APP_ID);

        JsonObject business = new JsonObject();
        business.addProperty(NiuTransMtConfig.REQUEST_BUSINESS_FROM, fromLang);
        business.addProperty(NiuTransMtConfig.REQUEST_BUSINESS_TO, toLang);

        JsonObject data = new JsonObject();
        // UTF-8 bytes are Base64 encoded with NO_WRAP so no line breaks enter the JSON. Three
        // bytes become four characters, so 5000 three-byte characters give 20000.
        String base64 = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        data.addProperty(NiuTransMtConfig.REQUEST_DATA_TEXT, base64);

        JsonObject root = new JsonObject();
        root.add("common", common);
        root.add("business", business);
        root.add("data", data);

        return root.toString();
    }

    private static void addAuthHeaders(Request.Builder builder, String body) throws Exception {
        String host = "ntrans.xfyun.cn";
        String algorithm = "hmac-sha256";
        String headers = "host date request-line digest";

        // The Date header uses the RFC 1123 style in GMT with an English locale, so day and month
        // names stay English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());

        // The digest is the Base64 SHA-256 of the UTF-8 body, prefixed with SHA-256=.
        String digest = "SHA-256=" + signBody(body);
        // The signed text is the lines host, date, request line and digest, in the same order as
        // the headers value. Changing one without the other breaks the signature.
        String signatureOrigin = "host: " + host + "\n" +
                "date: " + date + "\n" +
                "POST /v2/ots HTTP/1.1\n" +
                "digest: " + digest;
        String signature = hmacSign(signatureOrigin, OTS_API_SECRET);

        String authorization =
                "api_key=\"" + OTS_API_KEY + "\", algorithm=\"" + algorithm +
                        "\", headers=\"" + headers + "\", signature=\"" + signature + "\"";

        builder.addHeader("Authorization", authorization);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept", "application/json,version=1.0");
        builder.addHeader("Host", host);
        builder.addHeader("Date", date);
        builder.addHeader("Digest", digest);
    }

    private static String signBody(String body) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(body.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
    }

    private static String hmacSign(String echoStr, String secret) throws Exception {
        Mac sha256 = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        sha256.init(secretKey);
        byte[] sign = sha256.doFinal(echoStr.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sign, Base64.NO_WRAP);
    }
}
