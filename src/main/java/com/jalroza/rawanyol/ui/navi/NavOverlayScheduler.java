/*
 * Drives repeated translation scans of the car guide activity's view tree in two phases. First
 * come Timer-based passes: each pass is posted to the UI handler, and the delay between passes
 * grows. These continue until traverseCount reaches traverseLimit, unless the
 * CAR_GUIDE_VIEW_TRAVERSE flag is true. After that, when overlay translation is enabled, a handler
 * loop takes over and scans every 220 or 280 ms. Route replanning pushes passes out to 2 to 8
 * seconds. shutdown stops both the timer and the loop. traverseCount and lastDelay are written on
 * the Timer thread and read on the UI thread.
 */
package com.jalroza.rawanyol.ui.navi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.FontManager;
import app.core.LocaleManager;
import app.data.AppUtils;
import app.i18n.ViewTranslator;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.MeActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules the view-traverse timers and the overlay translation loop of the car guide screen.
 */
public class NavOverlayScheduler {
    public final CarGuideActivity activity;
    /**
     * At most one Timer is kept; cancelTimer releases it before a new one is made.
     */
    public Timer traverseTimer;
    /**
     * Incremented once per fired pass and compared with traverseLimit; nothing here resets it.
     */
    public int traverseCount;
    /**
     * Delay of the last fired pass, starting at 700; scanAndReschedule grows the next delay from
     * it.
     */
    public int lastDelay;
    /**
     * Prevents a second copy of overlayLoop from being posted; the loop clears it itself when it
     * stops.
     */
    public boolean overlayLoopRunning = false;
    public final Runnable overlayLoop = new Runnable() {
        @Override
        public void run() {
            // When the loop ends itself it clears the flag, so startOverlayLoop can start it again
            // later.
            if (!overlayLoopRunning || activity.isEnded || activity.isFinishing()) {
                overlayLoopRunning = false;
                return;
            }
            if (!activity.isNavOverlayTranslationEnabled()) {
                overlayLoopRunning = false;
                return;
            }
            scanPanels();
            // Scans more often while a settings panel is visible.
            long interval = IntensiveModeDetector.isIntensiveMode(activity) ? 220L : 280L;
            activity.uiHandler.postDelayed(this, interval);
        }
    };
    /**
     * Set only when the LOG_GUIDE flag is true; otherwise it stays null.
     */
    AppUtils mUtil;

    public NavOverlayScheduler(CarGuideActivity carGuideActivity) {
        lastDelay = 700;
        activity = carGuideActivity;
        if (MeActivity.Flag.LOG_GUIDE.isTrue) {
            mUtil = AppUtils.getInstance(carGuideActivity);
        }
    }

    /**
     * Each call builds a separate instance with its own counters and timer.
     */
    public static NavOverlayScheduler getInstance(CarGuideActivity carGuideActivity) {
        return new NavOverlayScheduler(carGuideActivity);
    }

    public static void setFontIfNotTagged(TextView tv) {
        setFontIfNotTagged(tv, tv != null ? tv.getContext() : null);
    }

    /** Sets the app font and text direction once; the view is tagged so it is not styled again. */
    public static void setFontIfNotTagged(TextView tv, Context context) {
        // A tag that is not a Boolean makes the cast throw; that is caught and the view is treated
        // as untagged.
        Boolean tagged = null;
        try {
            tagged = (Boolean) tv.getTag();
        } catch (Exception ignore) {
        }
        // A Boolean.FALSE tag is styled on every call and never overwritten, and a non-Boolean tag
        // is likewise styled but kept; only a missing tag is replaced with TRUE.
        if (tagged == null || !tagged) {
            FontManager.get(MapApplication.getStatic()).setFont(tv);
            // Picks one text direction value for a Chinese locale and another for every other
            // locale.
            tv.setTextDirection(context != null && LocaleManager.isZh(context) ? 5 : 4);
            if (tagged == null) {
                tv.setTag(Boolean.TRUE);
            }
        }
    }

    /**
     * Uyghur and Kazakh get 120 timed passes before the overlay loop takes over; other locales get
     * 14.
     */
    public final int traverseLimit() {
        if (LocaleManager.isUgOrKk(activity)) {
            return 120;
        }
        return 14;
    }

    public final void scanPanels() {
        // No scan unless the root view is a ViewGroup.
        if (!(activity.view instanceof ViewGroup)) return;
        boolean intensive = IntensiveModeDetector.isIntensiveMode(activity);
        ViewTranslator.scanTree(activity.view, activity, intensive);
    }

    public final void scanPanelsOnce() {
        scanPanels();
    }

    public void shutdown() {
        stopOverlayLoop();
        if (traverseTimer != null) {
            traverseTimer.cancel();
            traverseTimer = null;
        }
    }

    public void startOverlayLoop() {
        if (activity.isEnded || activity.isFinishing()) return;
        // The overlay loop is not used for Chinese.
        if (LocaleManager.isZh(activity)) return;
        // Prevents a second copy of the loop from running.
        if (overlayLoopRunning) return;
        overlayLoopRunning = true;
        activity.uiHandler.post(overlayLoop);
    }

    public void stopOverlayLoop() {
        overlayLoopRunning = false;
        // Removing the pending post stops the loop even between runs, not only at the next check.
        activity.uiHandler.removeCallbacks(overlayLoop);
    }

    /**
     * Besides starting the loop, scans at once and again 16, 48, 120, 280, 600, 1200 and 2500 ms
     * after the call.
     */
    public void traverseSettingsPanelsNow() {
        if (activity.isEnded || activity.isFinishing()) return;
        if (LocaleManager.isZh(activity)) return;
        startOverlayLoop();
        Runnable scan = this::scanPanelsOnce;
        activity.uiHandler.post(scan);
        long[] delays = {16L, 48L, 120L, 280L, 600L, 1200L, 2500L};
        for (long delay : delays) {
            // The same Runnable is posted several times; each post runs separately.
            activity.uiHandler.postDelayed(scan, delay);
        }
    }

    /**
     * Used during route replanning. After the delay it retries scheduleViewTraverse with lastDelay
     * if positive, else this delay; the wait itself is not counted as a pass.
     */
    public final void scheduleDelayedTraverse(int delay) {
        cancelTimer();
        traverseTimer = new Timer();
        traverseTimer.schedule(new TimerTask() {
            public void run() {
                if (activity.isEnded || activity.isFinishing()) return;
                // Runs on the Timer thread, as does the scheduling it triggers.
                scheduleViewTraverse(lastDelay > 0 ? lastDelay : delay);
            }
        }, delay);
    }

    public final void cancelTimer() {
        if (traverseTimer != null) {
            traverseTimer.cancel();
            traverseTimer = null;
        }
    }

    /**
     * Timer tasks run off the UI thread, so the scan is posted to the UI handler.
     */
    public final void postTraverse() {
        activity.uiHandler.post(() -> scanAndReschedule());
    }

    private void scanAndReschedule() {
        if (activity.view instanceof ViewGroup) {
            // contains on the root checks only the root and its ancestors, so isIntensiveMode is
            // what finds panels inside the tree.
            boolean intensive = IntensiveModeDetector.contains(activity.view)
                    || IntensiveModeDetector.isIntensiveMode(activity);
            ViewTranslator.scanTree(activity.view, activity, intensive);
        }
        if (activity.isEnded || activity.isFinishing()) {
            return;
        }
        // Example: lastDelay 700 gives max(700, 500) + 150 = 850. Each later pass adds 150 until
        // the 8000 ms cap is reached.
        int next = lastDelay;
        next = Math.max(next, 500) + 150;
        next = Math.min(next, 8000);
        // KK/UG: after 14 passes wait at least 900 ms between passes.
        if (LocaleManager.isUgOrKk(activity)) {
            if (traverseCount >= 14) {
                next = Math.max(next, 900);
            }
        }
        scheduleViewTraverse(next);
    }

    public void scheduleViewTraverse(int delay) {
        if (activity.isEnded || activity.isFinishing()) {
            shutdown();
            return;
        }
        // During replanning the delay is clamped to 2000 to 8000 ms, so 850 becomes 2000, and no
        // pass is counted.
        if (NaviGuideListener.isRouteReplanningActive()) {
            scheduleDelayedTraverse(Math.min(Math.max(delay, 2000), 8000));
            return;
        }
        int limit = traverseLimit();
        // At the limit, timed passes stop and the overlay loop takes over if it is enabled. With
        // the flag true, timed passes go on without limit.
        if (traverseCount >= limit && !MeActivity.Flag.CAR_GUIDE_VIEW_TRAVERSE.isTrue) {
            if (activity.isNavOverlayTranslationEnabled()) {
                startOverlayLoop();
            }
            return;
        }
        // Replaces any pending timer so that only one pass is ever waiting.
        cancelTimer();
        traverseTimer = new Timer();
        traverseTimer.schedule(new TimerTask() {
            public void run() {
                if (activity.isEnded || activity.isFinishing()) {
                    shutdown();
                    return;
                }
                // No view yet: retry with the delay doubled, up to 8000 ms (850, 1700, 3400, 6800,
                // 8000), without counting a pass.
                if (activity.view == null) {
                    cancelTimer();
                    if (!activity.isEnded) {
                        scheduleViewTraverse(Math.min(delay * 2, 8000));
                    }
                    return;
                }
                // Counted before the scan is posted; lastDelay is stored for scanAndReschedule to
                // grow from.
                traverseCount++;
                postTraverse();
                lastDelay = delay;
            }
        }, delay);
    }
}
