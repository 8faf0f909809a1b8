/*
 * Fetches the approved bundle from the server using the currently saved revision, then applies it
 * off the main thread. A successful response body goes to a single background thread that runs
 * PelroNoApprovedRegistry.applyJsonResponse, so applies run one at a time in submission order. An
 * error response skips the apply. Either way the callback, if one is given, runs on the main
 * looper with an ok flag and a short message.
 */
package pelrono;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.http2.Response;
import app.http2.StringCallback;
import app.map.ServerApi;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PelroNoSync {
    
    /**
     * One worker thread runs every apply, so two syncs never apply concurrently.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    
    public interface SyncCallback {
        
        void onResult(boolean ok, String message);
        
    }
    
    public static void reloadFromDisk(Context context) {
        PelroNoApprovedRegistry.reloadFromDisk(context);
    }
    
    public static void syncFromServer(Context context, final SyncCallback callback) {
        // The context must not be null; only the application context is kept for the asynchronous
        // callbacks.
        final Context app = context.getApplicationContext();
        final long rev = PelroNoStorage.getSavedRevision(app);
        ServerApi.fetchPelroNoApprovedBundle(rev, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String body = response != null ? response.body() : null;
                executor.execute(() -> applyAndNotify(app, body, callback));
            }
            
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // "network" is used only when the response object itself is null.
                final String msg = response != null ? response.message() : "network";
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> notifyFailure(callback, msg));
                }
            }
        });
    }
    
    private static void applyAndNotify(Context app, String body, SyncCallback callback) {
        boolean applied = PelroNoApprovedRegistry.applyJsonResponse(app, body);
        // applyJsonResponse rejects a blank body, so a successful apply reports "ok" and any
        // rejection reports "apply failed".
        String msg = applied ? ((body == null || body.trim().isEmpty()) ? "empty" : "ok") : "apply failed";
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> notifyResult(callback, applied, msg));
        }
    }
    
    private static void notifyResult(SyncCallback callback, boolean ok, String detail) {
        callback.onResult(ok, detail);
    }
    
    private static void notifyFailure(SyncCallback callback, String msg) {
        callback.onResult(false, msg);
    }
}
