/*
 * Offers the app-facing entry points: a background sync that fetches the bundle newer than the
 * saved revision and applies it, plus sentence and word translation delegated to the shared
 * LexiconTranslator. Sync runs in three hops: the network callback hands the body to a single
 * worker thread, that thread parses and stores it, and the outcome is then posted to the main
 * looper for the caller's callback.
 */
package lexicon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.http2.Response;
import app.http2.StringCallback;
import app.map.ServerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TranslationService {

    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    /**
     * A single thread means bundle applies run one at a time, in the order responses reach it.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 从服务器增量拉取词库，结果在主线程回调。 */
    public static void syncFromServer(Context context, ResultCallback callback) {
        Context app = context.getApplicationContext();
        long since = BundleStorage.getSavedRevision(app);
        ServerApi.fetchTranslationEngineBundle(since, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response != null ? response.body() : null;
                executor.execute(() -> {
                    boolean ok = BundleUpdater.applyJsonResponse(app, body);
                    String msg = ok ? (TextUtils.isEmpty(body) ? "empty body" : "ok") : "apply failed";
                    mainHandler.post(() -> notifyResult(callback, ok, msg));
                });
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A null response is reported with the message network, and this path always
                // reports success as false.
                String msg = response != null ? response.message() : "network";
                mainHandler.post(() -> notifyError(callback, msg));
            }
        });
    }

    public static TranslationResult translateSentence(Context context, String text, boolean enableTrace) {
        Context ctx = context != null ? context.getApplicationContext() : null;
        // With tracing off the translator receives a null list, and the result carries an empty
        // list instead.
        List<TraceStep> trace = enableTrace ? new ArrayList<>() : null;
        String out = LexiconTranslator.getInstance().translateSentence(text, ctx, trace);
        return new TranslationResult(out, trace != null ? trace : Collections.emptyList());
    }

    public static String translateWord(Context context, String key, List<TraceStep> trace) {
        Context ctx = context != null ? context.getApplicationContext() : null;
        return LexiconTranslator.getInstance().lookupWord(key, ctx, trace);
    }

    /**
     * Both notify helpers ignore a null callback, so a sync may be started without one.
     */
    private static void notifyResult(ResultCallback cb, boolean success, String msg) {
        if (cb != null) {
            cb.onResult(success, msg);
        }
    }

    private static void notifyError(ResultCallback cb, String msg) {
        if (cb != null) {
            cb.onResult(false, msg);
        }
    }
}
