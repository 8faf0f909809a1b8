/*
 * Speaks a text through a WebSocket text-to-speech service. speak builds a signed URL, opens a
 * socket and sends the text once it opens. It gathers the returned audio chunks and, when the
 * server marks the end, plays them as 16 kHz mono 16-bit PCM. Results reach the caller on the main
 * thread through one-shot success and error callbacks. Each speak cancels the previous socket, and
 * results of a superseded request are dropped. release closes the socket and frees the audio
 * track.
 */
package app.core;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.bridge2.TtsWsCodec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 科大讯飞 WebSocket TTS 合成客户端：建立连接、发送文本、接收 PCM 并播放。
 */
public class XfyunTtsClient {

    public final String appId;
    public final String apiKey;
    public final String apiSecret;
    public final String voice;
    public final Handler mainHandler;
    /**
     * Built by the first speak and reused for every later socket.
     */
    public OkHttpClient webSocketClient;
    public WebSocket socket;
    public AudioTrack audioTrack;
    /**
     * Set by speak and cleared after one of them runs, so each request reports through them at
     * most once.
     */
    public Runnable onSpeakDone;
    public Runnable onSpeakError;
    /**
     * Counts speak calls; outcomes of an earlier request are ignored once a newer one starts.
     */
    private volatile int requestId;

    public XfyunTtsClient(String appId, String apiKey, String apiSecret, String voice) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        String v = voice != null ? voice.trim() : "";
        // One specific display name, and an empty or null voice, both fall back to "patiguli".
        if ("帕蒂古里".equals(v) || v.isEmpty()) {
            v = "patiguli";
        }
        this.voice = v;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public final String buildAuthUrl() {
        try {
            // Locale.US keeps the day and month names in English, and the GMT zone matches the
            // literal suffix. Each call signs the current time.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = sdf.format(new Date());
            String host = "tts-api.xfyun.cn";
            String path = "/v2/tts";

            // The signed text is the host line, the date line and the request line joined by
            // newlines. The same three names appear in the headers field of the authorization
            // string.
            String signatureBuilder = "host: " + host + "\n"
                    + "date: " + date + "\n"
                    + "GET " + path + " HTTP/1.1";

            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(secretKeySpec);
            byte[] signData = mac.doFinal(signatureBuilder.getBytes(StandardCharsets.UTF_8));
            String signature = Base64.encodeToString(signData, Base64.NO_WRAP);

            String authString = "api_key=\"" + apiKey + "\", algorithm=\"hmac-sha256\", headers=\"host date request-line\", signature=\"" + signature + "\"";
            // The whole authorization string is Base64-encoded again, and every query value is
            // URL-encoded.
            String authorization = Base64.encodeToString(authString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            return "wss://" + host + path + "?authorization=" + urlEncode(authorization) + "&date=" + urlEncode(date) + "&host=" + urlEncode(host);
        } catch (Exception e) {
            Log.e("XfyunTtsWs", "buildAuthUrl", e);
            // A null return makes speak report failure.
            return null;
        }
    }

    private static final int SAMPLE_RATE = 16000;

    public final void playPcm(byte[] pcm) {
        try {
            if (pcm == null || pcm.length == 0) {
                return;
            }
            // Each mono sample is two bytes, so 32000 bytes are 16000 samples, which is 1000 ms at
            // 16000 Hz.
            long durationMs = (pcm.length / 2L) * 1000L / SAMPLE_RATE;
            Log.d("XfyunTtsWs", "playPcm: " + pcm.length + " bytes (~" + durationMs + "ms)");

            int minBuffer = AudioTrack.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );

            // A track left from an earlier clip is stopped and released before a new one is built.
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    audioTrack.release();
                } catch (Exception ignored) {
                }
                audioTrack = null;
            }

            // The buffer is sized to hold at least the whole clip, so the single write below can
            // queue all of it.
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setBufferSizeInBytes(Math.max(minBuffer, pcm.length))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();

            audioTrack.setVolume(1.0f);

            int aTState = audioTrack.getState();
            if (aTState != AudioTrack.STATE_INITIALIZED) {
                Log.e("XfyunTtsWs", "AudioTrack not initialized, state=" + aTState);
                return;
            }
            audioTrack.play();

            int written = audioTrack.write(pcm, 0, pcm.length);
            if (written < 0) {
                Log.e("XfyunTtsWs", "AudioTrack.write error: " + written);
                return;
            }

            // Sleeping for the clip's length lets the audio play out before stop. This blocks the
            // calling thread; for speak that is the socket listener's thread, so success is posted
            // only after playback. Clips over 60 s skip the wait.
            if (durationMs > 0 && durationMs <= 60_000) {
                try {
                    Thread.sleep(durationMs);
                } catch (InterruptedException ignored) {
                }
            }

            try {
                if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.stop();
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            Log.e("XfyunTtsWs", "playPcm error", e);
        }
    }

    /**
     * Runs on the main thread. Running the success callback also clears the error callback, so a
     * later failure for the same request does nothing.
     */
    private void runSuccess() {
        Runnable r = onSpeakDone;
        if (r != null) {
            r.run();
            onSpeakDone = null;
        }
        onSpeakError = null;
    }

    private void runFailure() {
        Runnable r = onSpeakError;
        if (r != null) {
            r.run();
            onSpeakError = null;
        }
        onSpeakDone = null;
    }

    /**
     * Unlike the listener's succeed and fail, these posts are not filtered by request id.
     */
    public final void postSuccess() {
        mainHandler.post(this::runSuccess);
    }

    public final void postFailure() {
        mainHandler.post(this::runFailure);
    }

    public final void sendRequest(WebSocket webSocket, String text) {
        try {
            String base64Text = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String requestBody = TtsWsCodec.buildWsRequestBody(appId, voice, base64Text);
            // send returns false when OkHttp does not queue the message, for example once the
            // socket is closing.
            boolean ok = webSocket.send(requestBody);
            if (!ok) {
                Log.e("XfyunTtsWs", "send failed");
                postFailure();
            }
        } catch (Exception e) {
            Log.e("XfyunTtsWs", "sendTtsRequest error", e);
            postFailure();
        }
    }

    /**
     * 发送一段文本进行 TTS；在主线程回调 onSuccess 或 onError。
     */
    public void speak(final String text, final Runnable onSuccess, final Runnable onError) {
        // Empty text succeeds at once, without touching the stored callbacks or the socket.
        if (text == null || text.isEmpty()) {
            if (onSuccess != null) {
                mainHandler.post(onSuccess);
            }
            return;
        }
        // A new speak before the previous one finishes replaces the callbacks of the earlier
        // request and cancels it.
        this.onSpeakDone = onSuccess;
        this.onSpeakError = onError;
        final int id = ++requestId;
        if (socket != null) {
            // Any result the cancelled socket still produces is dropped by the id checks in the
            // new listener's counterpart for that request.
            socket.cancel();
            socket = null;
        }

        if (webSocketClient == null) {
            // A ping every 20 s also lets OkHttp notice a connection that has stopped answering.
            webSocketClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .pingInterval(20, TimeUnit.SECONDS)
                    .build();
        }

        String authUrl = buildAuthUrl();
        if (authUrl == null) {
            Log.e("XfyunTtsWs", "buildAuthUrl failed");
            postFailure();
            return;
        }

        Log.d("XfyunTtsWs", "TTS request vcn=" + voice + ", textLen=" + text.length());

        Request request = new Request.Builder()
                .url(authUrl)
                .build();

        socket = webSocketClient.newWebSocket(request, new WebSocketListener() {
            // Each listener has its own buffer, so chunks of different requests never mix.
            public final ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();

            private void succeed() {
                mainHandler.post(() -> {
                    if (id == requestId) {
                        runSuccess();
                    }
                });
            }

            private void fail() {
                mainHandler.post(() -> {
                    if (id == requestId) {
                        runFailure();
                    }
                });
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d("XfyunTtsWs", "TTS WebSocket open");
                // In onOpen, text is speak's argument. A socket that opens for a superseded
                // request sends nothing.
                if (id == requestId) {
                    sendRequest(webSocket, text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    // In onMessage, text is the received frame, not the text being spoken.
                    TtsWsCodec.MessageResult result = TtsWsCodec.parseWsMessage(text);
                    if (result.getErrorCode() != 0) {
                        int code = result.getErrorCode();
                        String msg = result.getErrorMessage();
                        Log.e("XfyunTtsWs", "TTS server error: " + code + " " + (msg != null ? msg : "code=" + code));
                        if (code == 11200) {
                            Log.e("XfyunTtsWs", "11200: \u0626\u06c7\u064a\u063a\u06c7\u0631 \u0633\u06c8\u067e\u06d5\u0631\u0686\u0649 \u0643\u0648\u0646\u0633\u0648\u0644\u062f\u0627 \u0626\u06d0\u0686\u0649\u0644\u0645\u0649\u063a\u0627\u0646 / vcn \u062e\u0627\u062a\u0627");
                        }
                        // An error frame fails the request at once and closes the socket with a
                        // normal close code.
                        fail();
                        webSocket.close(1000, null);
                        return;
                    }
                    byte[] chunk = result.getAudioChunk();
                    if (chunk != null && chunk.length > 0) {
                        audioBuffer.write(chunk);
                    }
                    // Chunks are only collected until the finishing frame, then played in one
                    // piece. A finish with no audio counts as failure.
                    if (result.getFinished()) {
                        webSocket.close(1000, null);
                        byte[] pcm = audioBuffer.toByteArray();
                        if (pcm.length > 0) {
                            playPcm(pcm);
                            succeed();
                        } else {
                            Log.w("XfyunTtsWs", "TTS status=2 but no audio received (\u0626\u0627\u06cb\u0627\u0632 \u0642\u0648\u0628\u06c7\u0644\u0645\u0627\u062f\u0649)");
                            fail();
                        }
                    }
                } catch (Exception e) {
                    // A frame that cannot be parsed or buffered fails the request but does not
                    // close the socket.
                    Log.e("XfyunTtsWs", "onMessage parse error", e);
                    fail();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e("XfyunTtsWs", "TTS WebSocket failure", t);
                // Transport errors fail the request. For a superseded request, the id check in
                // fail drops the result.
                fail();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
            }
        });
    }

    /**
     * 释放资源。
     */
    public void release() {
        // Closes with a normal code rather than cancelling. The callbacks and requestId are left
        // as they are.
        if (socket != null) {
            try {
                socket.close(1000, null);
            } catch (Exception ignored) {
            }
            socket = null;
        }
        if (audioTrack != null) {
            try {
                audioTrack.release();
            } catch (Exception ignored) {
            }
            audioTrack = null;
        }
    }
}
