/*
 * Turns Chinese text into Kazakh for callers that may ask for the same text several times at once.
 * translateZhToKk answers straight away from the input or the cache when it can. Otherwise it
 * records a PendingRequest under lock and submits a job only when no job for that text is already
 * in flight. The job in translateAndDeliver tries each source, caches a usable result, and calls
 * finishRequest. finishRequest removes every waiter for the text and hands them all the same
 * string through runOnMain.
 */
package app.translate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalroza.rawanyol.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.core.LocaleManager;
import lexicon.LexiconTranslator;

/**
 * Translates Chinese text to Kazakh: remote translator motor first, then the local
 * sentence translator, then the navigation lexicon. Results are kept in an LRU cache
 * and callbacks are delivered on the main thread.
 */
public final class TranslationService {

    /**
     * Receives either the translation or the input text itself; the argument can be null or empty
     * when the input was.
     */
    public interface TranslationCallback {
        void onResult(String translated);
    }

    /** A waiting caller: the Chinese text, its application context and its callback. */
    public static final class PendingRequest {
        final String zh;
        final android.content.Context appCtx;
        final TranslationCallback callback;

        public PendingRequest(String zh, android.content.Context appCtx, TranslationCallback callback) {
            this.zh = zh;
            this.appCtx = appCtx;
            this.callback = callback;
        }
    }

    /**
     * An eagerly created single instance, which getInstance returns, so every caller shares the
     * same cache and pending lists.
     */
    public static final TranslationService INSTANCE = new TranslationService();

    /**
     * Holds up to 4000 entries, because LruCache counts each entry as one by default. Keys are the
     * exact Chinese input, and the least recently used entries are evicted once the limit is
     * passed.
     */
    public final android.util.LruCache<String, String> cache = new android.util.LruCache<>(4000);
    /**
     * At most four distinct texts are translated at once, and further jobs wait in the queue.
     */
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newFixedThreadPool(4);
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public final Object lock = new Object();
    /**
     * Texts with a job already submitted; each is removed only in finishRequest, while
     * pendingRequests keeps every waiting caller, repeats included.
     */
    public final java.util.Set<String> pendingTexts = new java.util.HashSet<>();
    public final java.util.List<PendingRequest> pendingRequests = new java.util.ArrayList<>();

    public static TranslationService getInstance() {
        return INSTANCE;
    }

    /**
     * Translates Chinese text to Kazakh. Empty or non-Chinese text is passed back unchanged;
     * requests for the same text share one translation run.
     */
    public void translateZhToKk(Context context, String text, TranslationCallback callback) {
        // Without a context or a callback the call does nothing, and no callback ever fires.
        if (context == null || callback == null) {
            return;
        }
        final Context appCtx = context.getApplicationContext();
        // There is nothing to translate, so the input is handed back as is, even when it is null
        // or empty.
        if (TextUtils.isEmpty(text) || !Translator3.hasZh(text)) {
            runOnMain(() -> deliverInput(callback, text));
            return;
        }
        if (!LocaleManager.isKk(appCtx)) {
            // Not in the Kazakh locale: hand the text back untranslated.
            runOnMain(() -> deliverInputUntranslated(callback, text));
            return;
        }
        String hit = cache.get(text);
        if (hit != null) {
            runOnMain(() -> deliverCached(callback, hit));
            return;
        }
        synchronized (lock) {
            // The request is recorded before the in-flight check. This way a duplicate caller that
            // arrives while a job is running is still found and answered by finishRequest.
            pendingRequests.add(new PendingRequest(text, appCtx, callback));
            if (pendingTexts.contains(text)) {
                return;
            }
            pendingTexts.add(text);
        }
        // Only the caller that added the text to pendingTexts reaches this line, so each in-flight
        // text has exactly one job.
        executor.execute(() -> runTranslation(text));
    }

    /** Returns the cached translation, if any, without starting a translation. */
    public String peekCache(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return cache.get(text);
    }

    public static void deliverInput(TranslationCallback callback, String fallback) {
        callback.onResult(fallback);
    }

    public static void deliverInputUntranslated(TranslationCallback callback, String fallback) {
        callback.onResult(fallback);
    }

    public static void deliverCached(TranslationCallback callback, String hit) {
        callback.onResult(hit);
    }

    private void runTranslation(String zh) {
        translateAndDeliver(zh);
    }

    public final void finishRequest(String zh, String kk) {
        java.util.List<TranslationCallback> waiters = new java.util.ArrayList<>();
        String finalKk;
        synchronized (lock) {
            pendingTexts.remove(zh);
            // Walks backwards so that remove(i) never shifts an index not yet visited. With
            // requests [A:"x", B:"y", C:"x"] and zh "x": i=2 takes C, i=1 skips B and i=0 takes A.
            // That leaves waiters [C, A], so the newest callback runs first.
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                PendingRequest pending = pendingRequests.get(i);
                if (zh.equals(pending.zh)) {
                    waiters.add(pending.callback);
                    pendingRequests.remove(i);
                }
            }
            finalKk = kk != null ? kk : zh;
        }
        runOnMain(() -> deliverAll(waiters, finalKk));
    }

    public static void deliverAll(java.util.List<TranslationCallback> waiters, String finalKk) {
        for (TranslationCallback cb : waiters) {
            // A callback that throws is swallowed, so the remaining waiters are still answered.
            try {
                cb.onResult(finalKk);
            } catch (Exception ignored) {
            }
        }
    }

    public final void translateAndDeliver(String zh) {
        Context appCtx = null;
        // Uses the context of the first matching request, and every waiter for the text gets the
        // result produced with it.
        synchronized (lock) {
            for (PendingRequest pending : pendingRequests) {
                if (zh.equals(pending.zh)) {
                    appCtx = pending.appCtx;
                    break;
                }
            }
        }
        // No request is left for this text, so it is released untranslated instead of staying in
        // pendingTexts.
        if (appCtx == null) {
            finishRequest(zh, zh);
            return;
        }

        String baseUrl = getMotorBaseUrl(appCtx);
        if (!TextUtils.isEmpty(baseUrl)) {
            String kk = translateRemote(baseUrl, zh);
            if (!TextUtils.isEmpty(kk)) {
                // The remote result is cached even when it equals the input, unlike the local and
                // lexicon results below.
                cache.put(zh, kk);
                finishRequest(zh, kk);
                return;
            }
        }

        String local = translateLocal(appCtx, zh);
        // translateLocal returns "" on failure, and an echo of the input counts as no translation,
        // so both cases fall through.
        if (!TextUtils.isEmpty(local) && !local.equals(zh)) {
            cache.put(zh, local);
            finishRequest(zh, local);
            return;
        }

        // Last resort: the navigation lexicon.
        String lexicon = Translator3.getInstance().translateNavi(zh);
        if (!TextUtils.isEmpty(lexicon) && !lexicon.equals(zh)) {
            cache.put(zh, lexicon);
            finishRequest(zh, lexicon);
            return;
        }

        // Nothing was translated, so the input goes to the waiters uncached, and a later call
        // tries every source again.
        finishRequest(zh, zh);
    }

    /** Posts the text to the translator motor; returns null on any failure or empty result. */
    public final String translateRemote(String baseUrl, String zh) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(baseUrl + "/api/v1/translate");
            conn = (HttpURLConnection) url.openConnection();
            // A worker can block up to 8 s while connecting and then up to 20 s on each read.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            JSONObject body = new JSONObject();
            body.put("text", zh);
            body.put("source_lang", "zh");
            body.put("target_lang", "kk");
            body.put("scope", "general");
            body.put("prefer_toponym", true);
            byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = conn.getOutputStream();
            os.write(payload);
            os.close();
            int code = conn.getResponseCode();
            // A non-2xx body is still read and parsed. It yields a translation only if it carries
            // a non-empty "translated" field.
            InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            String resp = readStream(in);
            if (TextUtils.isEmpty(resp)) {
                return null;
            }
            JSONObject json = new JSONObject(resp);
            String translated = json.optString("translated", "");
            return TextUtils.isEmpty(translated) ? null : translated;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Translates with the local sentence translator; returns "" on failure. */
    public final String translateLocal(Context appCtx, String zh) {
        try {
            return LexiconTranslator.getInstance().translateSentence(zh, appCtx, null);
        } catch (Exception e) {
            return "";
        }
    }

    public final String getMotorBaseUrl(Context appCtx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appCtx);
        String fromPref = sp.getString("nav_translator_motor_base_url", null);
        // A preference that holds only whitespace counts as unset. For example, " abc// " trims to
        // "abc//", becomes "abc", and the request then goes to "abc/api/v1/translate".
        if (fromPref != null) {
            fromPref = fromPref.trim();
            if (!fromPref.isEmpty()) {
                return stripTrailingSlashes(fromPref);
            }
        }
        try {
            String fromRes = appCtx.getString(R.string.translator_motor_base_url);
            if (fromRes != null) {
                fromRes = fromRes.trim();
                if (!fromRes.isEmpty()) {
                    return stripTrailingSlashes(fromRes);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String readStream(InputStream in) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    public final void runOnMain(Runnable r) {
        // On the main thread the runnable runs inline, so pass-through and cached answers reach
        // the callback before translateZhToKk returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static String stripTrailingSlashes(String s) {
        // Removes every trailing slash: "a//" gives "a", and "/" gives "".
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
