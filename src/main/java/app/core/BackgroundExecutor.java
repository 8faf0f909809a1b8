/*
 * Runs Callable work on a cached thread pool and delivers each result to a callback on the main
 * looper. The volatile cancelled flag is shared by every task and never reset, so after cancel()
 * every pending and later result on this instance is dropped.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public final Executor executor;
    public final Handler mainHandler;
    public volatile boolean cancelled = false;

    public BackgroundExecutor() {
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void cancel() {
        cancelled = true;
    }

    public interface ResultCallback<R> {
        void onComplete(R value);
    }

    public <R> void executeAsync(Callable<R> background, ResultCallback<R> onMainThread) {
        executor.execute(() -> {
            try {
                R result = background.call();
                if (!cancelled) {
                    mainHandler.post(() -> {
                        // Checked again because cancel() can run after the post but before the
                        // main thread executes it.
                        if (!cancelled) {
                            onMainThread.onComplete(result);
                        }
                    });
                }
            } catch (Exception e) {
                // A failing call reaches the callback as null, so callbacks must accept null.
                if (!cancelled) {
                    mainHandler.post(() -> {
                        if (!cancelled) {
                            onMainThread.onComplete(null);
                        }
                    });
                }
            }
        });
    }
}
