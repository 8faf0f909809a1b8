/*
 * Preloads a server-supplied URL in a hidden 1x1 WebView attached to the activity's content view.
 * scheduleWarmup posts the load 3 seconds later, at most once while warmupScheduled is set.
 * pauseBeforeOpen and release both detach, stop and destroy the view and clear the flags, so a
 * later rescheduleIfNeeded can start it again.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.map.ServerApi;

/**
 * WebView 预热：延迟 3 秒在隐藏的 WebView 中预加载页面 URL。
 */
public final class WebWarmup {
    public static volatile boolean warmupScheduled = false;
    public static volatile boolean warmupDone = false;
    public static WebView warmWebView = null;

    public static void startWarmup(Activity activity) {
        doWarmup(activity);
    }

    public static void doWarmup(Activity activity) {
        // warmupDone blocks a second load until pauseBeforeOpen or release clears it. The activity
        // checks matter because this runs 3 seconds after scheduling, when the activity may
        // already be gone.
        if (warmupDone || activity.isFinishing()) return;
        if (activity.isDestroyed()) return;
        String url = ServerApi.getTravelWebWarmupPrefetchUrl(activity);
        if (url == null || url.isEmpty()) return;
        try {
            WebView warmup = AppUtils.getWebView(activity, url);
            warmup.setVisibility(View.GONE);
            ViewGroup parent = activity.findViewById(android.R.id.content);
            // With no content parent, the new view is destroyed at once and no flag changes, so
            // nothing is left to release.
            if (parent == null) { try { warmup.destroy(); } catch (Throwable ignored) {} return; }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, 1);
            parent.addView(warmup, lp);
            warmup.loadUrl(url);
            warmWebView = warmup;
            warmupDone = true;
        } catch (Throwable ignored) {}
    }

    public static void pauseBeforeOpen() {
        // The field is cleared before teardown, so a second call, or release afterwards, finds
        // null and returns early.
        WebView w = warmWebView; warmWebView = null;
        warmupDone = false;
        warmupScheduled = false;
        if (w == null) return;
        try {
            ViewGroup p = (ViewGroup) w.getParent();
            if (p != null) p.removeView(w);
            w.stopLoading(); w.destroy();
        } catch (Throwable ignored) {}
    }

    public static void release() {
        warmupScheduled = false;
        warmupDone = false;
        WebView w = warmWebView; warmWebView = null;
        if (w == null) return;
        try {
            ViewGroup p = (ViewGroup) w.getParent();
            if (p != null) p.removeView(w);
            w.stopLoading(); w.destroy();
        } catch (Throwable ignored) {}
    }

    public static void rescheduleIfNeeded(Activity activity) {
        if (activity != null && warmWebView == null && !warmupScheduled) {
            scheduleWarmup(activity);
        }
    }

    public static void scheduleWarmup(Activity activity) {
        if (activity == null || warmupScheduled) return;
        warmupScheduled = true;
        activity.getWindow().getDecorView().postDelayed(() -> startWarmup(activity), 3000);
    }
}
