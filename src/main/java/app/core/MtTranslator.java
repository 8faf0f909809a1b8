/*
 * Sends text to a remote machine-translation endpoint over a shared OkHttp client and returns the
 * translated string, or null with the reason stored in lastMtError. translateWithCredentials first
 * fetches an access token through XjguoyuClient and then calls translate, so both paths reset and
 * write the same volatile error field. Read getLastMtError right after a null result, because
 * every later call clears it first.
 */
package app.core;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import app.bridge2.ApiHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Machine translation (MT) via the open.xjguoyu.cn API.
 */
public final class MtTranslator {
    /**
     * Media type for the POST body; translate also sets an explicit Content-Type header.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every call, so OkHttp can reuse its connection pool; the 30 s read
     * timeout allows for slow translation replies.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /** Last translate failure message. */
    public static volatile String lastMtError;

    public static String getLastMtError() {
        return lastMtError;
    }

    /**
     * Blocks the calling thread on execute() until the reply arrives or a timeout fires.
     */
    public static String translate(String accessToken, String appKey, String text, String from, String to) {
        lastMtError = null;
        // Missing credentials fail before any request is built, with a fixed message.
        if (accessToken == null || accessToken.isEmpty() || appKey == null || appKey.isEmpty()) {
            lastMtError = "token \u064a\u0627\u0643\u0649 appKey \u0628\u0648\u0634";
            return null;
        }
        // Blank input returns an empty string rather than null, so it is not a failure and
        // lastMtError stays null.
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        // Input is capped at 5000 characters before trimming; for example, a 6200-character text
        // is cut to its first 5000 characters, then trimmed.
        if (text.length() > 5000) {
            text = text.substring(0, 5000);
        }
        try {
            // A null source language defaults to cn and a null target to ug.
            String body = ApiHelper.buildMtRequestBody(text.trim(),
                    from == null ? "cn" : from,
                    to == null ? "ug" : to);
            // The app key goes into the query string, so it is trimmed and URL-encoded.
            String encodedKey = URLEncoder.encode(appKey.trim(), "UTF-8");
            // The base URL is passed through ApiUrls.local before the encoded key is appended.
            String url = app.http.ApiUrls.local("https://open.xjguoyu.cn/api/core/1.0/mt?appKey=") + encodedKey;
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + accessToken.trim())
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .post(RequestBody.create(JSON, body))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                // The body is read before the status check so that an error payload can still be
                // parsed.
                String json = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    // On a non-2xx reply, the helper builds the message from the JSON, the status
                    // code and a fallback text.
                    lastMtError = ApiHelper.parseApiErrorMessage(json, response.code(), "403\uff1aappKey \u062e\u0627\u062a\u0627 \u064a\u0627\u0643\u0649 MT \u06be\u0648\u0642\u06c7\u0642\u0649 \u064a\u0648\u0642");
                    return null;
                }
                ApiHelper.TextResult result = ApiHelper.parseMtTranslation(json);
                if (result.getValue() != null) {
                    return result.getValue();
                }
                // A 2xx reply that carries no translation value still counts as a failure.
                lastMtError = result.getError() != null ? result.getError() : "\u062a\u06d5\u0631\u062c\u0649\u0645\u06d5 \u064a\u0648\u0642";
            }
        } catch (Throwable t) {
            // Any thrown error, including encoding or network errors, is stored as its message, or
            // as the exception class name when there is no message.
            lastMtError = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        }
        return null;
    }

    /** Built-in credentials: Chinese -> Uyghur. */
    public static String translateCnToUg(String text) {
        // Each call fetches a fresh token before translating, because no token is cached here.
        return translateWithCredentials(
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                "YOUR_APP_KEY",
                text,
                "cn",
                "ug");
    }

    /**
     * Same as translateCnToUg, with source and target swapped.
     */
    public static String translateUgToCn(String text) {
        return translateWithCredentials(
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                "YOUR_APP_KEY",
                text,
                "ug",
                "cn");
    }

    public static String translateWithCredentials(
            String clientId,
            String clientSecret,
            String appKey,
            String text,
            String from,
            String to) {
        // Cleared here too, because a token failure returns before translate would reset it.
        lastMtError = null;
        String token = XjguoyuClient.getAccessToken(clientId, clientSecret);
        if (token == null) {
            lastMtError = XjguoyuClient.getLastTokenError();
            // Falls back to a fixed message when the token client left no reason.
            if (lastMtError == null || lastMtError.isEmpty()) {
                lastMtError = "Token \u0626\u06d0\u0644\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e";
            }
            return null;
        }
        return translate(token, appKey, text, from, to);
    }
}
