/*
 * Talks to a remote open API in two steps: getAccessToken exchanges a client id and secret for a
 * bearer token with a GET, and synthesize posts text with that token and an app key to get audio
 * bytes. Both calls block on a shared OkHttp client. On failure they return null and write a
 * reason into their own volatile error field, which is cleared at the start of each call.
 * MtTranslator reuses getAccessToken and reads lastTokenError when it returns null.
 */
package app.core;

import android.util.Log;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import app.bridge2.ApiHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Xjguoyu open API client: obtains an access_token and synthesizes speech via HTTP POST.
 */
public final class XjguoyuClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by both requests, with the same timeouts as the translation client.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Written by getAccessToken and read by callers after a null token.
     */
    public static volatile String lastTokenError;
    /**
     * Written only by synthesize; blank text returns null but leaves this field null.
     */
    public static volatile String lastTtsError;

    public static String getLastTokenError() {
        return lastTokenError;
    }

    public static String getLastTtsError() {
        return lastTtsError;
    }

    public static String getAccessToken(String clientId, String clientSecret) {
        lastTokenError = null;
        // Unlike synthesize, this rejects credentials that are blank after trimming, not just
        // empty ones.
        if (clientId == null || clientId.trim().isEmpty()
                || clientSecret == null || clientSecret.trim().isEmpty()) {
            lastTokenError = "client_id \u064a\u0627\u0643\u0649 secret \u0628\u0648\u0634";
            Log.w("XjguoyuTts", lastTokenError);
            return null;
        }
        try {
            // The client id and secret travel in the query string, each trimmed and URL-encoded.
            String url = app.http.ApiUrls.local("https://open.xjguoyu.cn/api/auth/oauth/token")
                    + "?grant_type=client_credentials"
                    + "&client_id=" + URLEncoder.encode(clientId.trim(), "UTF-8")
                    + "&secret=" + URLEncoder.encode(clientSecret.trim(), "UTF-8");
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = CLIENT.newCall(request).execute()) {
                String json = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    // A non-2xx reply is parsed as an OAuth error, using the status code.
                    lastTokenError = ApiHelper.parseOAuthError(json, response.code());
                    Log.e("XjguoyuTts", "token HTTP " + response.code() + ": " + lastTokenError);
                    return null;
                }
                String token = ApiHelper.parseAccessToken(json);
                if (token != null) {
                    return token;
                }
                // A 2xx reply with no token is parsed again with code -1, and a fixed text
                // replaces a null result.
                lastTokenError = ApiHelper.parseOAuthError(json, -1);
                if (lastTokenError == null) {
                    lastTokenError = "\u062c\u0627\u06cb\u0627\u0628\u062f\u0627 access_token \u064a\u0648\u0642";
                }
                Log.e("XjguoyuTts", "token response: " + json);
            }
        } catch (Throwable t) {
            // Any thrown error is stored as its message, or as the exception class name when there
            // is no message.
            lastTokenError = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        }
        return null;
    }

    /**
     * Defaults are lang ug, voice hoshur and format wav; a null or empty vcn or aue falls back,
     * but an empty lang is sent as it is.
     */
    public static byte[] synthesize(String token, String appKey, String text, String lang, String vcn, String aue) {
        lastTtsError = null;
        if (token == null || token.isEmpty() || appKey == null || appKey.isEmpty()) {
            lastTtsError = "token \u064a\u0627\u0643\u0649 appKey \u0628\u0648\u0634";
            Log.w("XjguoyuTts", lastTtsError);
            return null;
        }
        if (text == null || text.trim().isEmpty()) {
            Log.w("XjguoyuTts", "text empty");
            return null;
        }
        // Text is capped at 500 characters before trimming, a tenth of the translation limit.
        if (text.length() > 500) {
            text = text.substring(0, 500);
        }
        String audioFormat = aue == null || aue.isEmpty() ? "wav" : aue;
        try {
            String body = ApiHelper.buildTtsRequestBody(
                    text.trim(),
                    lang == null ? "ug" : lang,
                    vcn == null || vcn.isEmpty() ? "hoshur" : vcn,
                    audioFormat
            );
            String encodedKey = URLEncoder.encode(appKey.trim(), "UTF-8");
            String url = app.http.ApiUrls.local("https://open.xjguoyu.cn/api/core/1.0/tts?appKey=") + encodedKey;
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + token.trim())
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .post(RequestBody.create(JSON, body))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                // With no body, neither audio nor an error payload can be read.
                if (response.body() == null) {
                    lastTtsError = "\u062c\u0627\u06cb\u0627\u0628 \u0628\u0648\u0634";
                    return null;
                }
                // Bytes are read before the status check so a failed reply can be decoded as UTF-8
                // error JSON.
                byte[] data = response.body().bytes();
                if (!response.isSuccessful()) {
                    String errJson = data != null ? new String(data, "UTF-8") : "";
                    lastTtsError = ApiHelper.parseApiErrorMessage(errJson, response.code(), "403 \u8ba4\u8bc1\u5931\u8d25\uff1aappKey \u062e\u0627\u062a\u0627 \u064a\u0627\u0643\u0649 TTS \u06be\u0648\u0642\u06c7\u0642\u0649 \u064a\u0648\u0642");
                    return null;
                }
                // A 2xx body can still hold an error instead of audio, and the helper separates
                // the two.
                ApiHelper.AudioResult audio = ApiHelper.decodeAudioResponse(data);
                if (audio.getAudio() != null) {
                    return audio.getAudio();
                }
                // Fixed fallback for when the helper reports neither audio nor an error.
                lastTtsError = audio.getError() != null ? audio.getError() : "\u0626\u0627\u06cb\u0627\u0632 \u0628\u0648\u0634";
            }
        } catch (Throwable t) {
            lastTtsError = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        }
        return null;
    }
}
