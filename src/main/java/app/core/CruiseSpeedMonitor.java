package app.core;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.MapApplication;

import app.map2.MapPoint;

/**
 * Checks the user's instant GPS speed while cruise mode is active and emits
 * an overspeed warning through the registered listener when the speed
 * exceeds the active cruise speed limit. While the user stays over the
 * limit, the warning is repeated at the configured repeat interval; when
 * the speed is >= 50% over the limit, it is repeated once a minute instead.
 *
 * Rules:
 *   - Only when Baidu cruise mode is actively started.
 *   - Only when the setting is enabled.
 *   - Only when speed > getCruiseActiveSpeedLimit().
 *   - At or below 20 km/h, never warn.
 *   - Speed reference: GNSS instant speed (MapApplication.getLastSpeedKmh).
 */
public final class CruiseSpeedMonitor {

    public interface OverspeedListener {
        /**
         * @param curSpeedKmh current GPS speed
         * @param roadLimitKmh speed limit of the current road
         * @param overPercent how many % over the limit
         * @param high true when already >= 50% over; below that, whether the
         *             recent over/under samples are unstable
         * @param repeatFlag true when this is a periodic repeat of a warning
         *                   below 50% over the limit
         * @param iterateRemind true for warnings at >= 50% over the limit
         */
        void onShowOverspeedWarning(float curSpeedKmh, int roadLimitKmh, float overPercent, boolean high, boolean repeatFlag, boolean iterateRemind);
        void onHideOverspeedWarning();
    }

    /**
     * Single shared instance; its state changes only through tick, reset() and setListener(null).
     */
    public static final CruiseSpeedMonitor INSTANCE = new CruiseSpeedMonitor();

    public OverspeedListener listener;

    // State
    public boolean overspeedActive;
    public boolean warningShown;
    public long warningStartMs;
    public long lastWarningMs;
    public final StabilityTracker sampler = new StabilityTracker();

    public static CruiseSpeedMonitor getInstance() { return INSTANCE; }

    /**
     * Clearing the listener drops all warning state but sends no hide, since no listener is left
     * to receive it.
     */
    public void setListener(OverspeedListener listener) {
        this.listener = listener;
        if (listener == null) {
            reset();
        }
    }

    /** True when Baidu cruise mode is started. */
    public static boolean isCruiserActive() {
        // Any throwable from the navigation SDK counts as cruise not started, so tick takes the
        // hide-and-reset path.
        try {
            return BaiduNaviManagerFactory.getCruiserManager() != null
                    && BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted();
        } catch (Throwable ignored) { return false; }
    }

    public void tick(MapApplication app) {
        MapPoint loc = app.getMyLocation();
        // Fall back to the cached location when there is no live fix.
        if (loc == null) loc = app.getCachedLocation();
        // The alert tracker gets the position on every tick, before any guard, so it keeps running
        // when cruise or the warning setting is off.
        if (loc != null) {
            CruiseAlertTracker.getInstance().tick(loc.getLat(), loc.getLon());
        }

        // Only warn while cruise is genuinely active.
        if (!isCruiserActive()) {
            if (overspeedActive) hideWarning();
            reset();
            return;
        }
        if (!app.isOverspeedVoiceEffectivelyEnabled()) {
            if (overspeedActive) hideWarning();
            reset();
            return;
        }

        float speedKmh = app.getLastSpeedKmh();
        if (speedKmh <= 20f) {
            if (overspeedActive) hideWarning();
            reset();
            return;
        }

        int roadLimit = app.getCruiseActiveSpeedLimit();
        // A limit of zero or below means no usable limit; returning here also keeps the percentage
        // below from dividing by zero.
        if (roadLimit <= 0) {
            if (overspeedActive) hideWarning();
            reset();
            return;
        }

        long now = System.currentTimeMillis();
        boolean isOver = speedKmh > roadLimit;
        // Under-limit samples are recorded too, so the stability flag reflects the recent
        // over/under pattern.
        sampler.onSample(isOver, now);
        boolean unstable = sampler.isUnstable(now);

        // Unlike reset(), this keeps the sampler history, so brief dips below the limit still
        // count toward instability.
        if (!isOver) {
            // Speed back within limit => reset.
            if (overspeedActive || warningShown) hideWarning();
            overspeedActive = false;
            warningShown = false;
            warningStartMs = 0;
            lastWarningMs = 0;
            return;
        }

        // Over the limit.
        float overPercent = (speedKmh - roadLimit) / roadLimit * 100f;
        // Example: 90 km/h on a 60 limit gives (90 - 60) / 60 * 100 = 50, the high degree; 80 km/h
        // gives about 33.3, the low degree.
        boolean high = overPercent >= 50f;
        if (high) {
            // High degree: warn immediately on the first high sample, then
            // repeat once a minute while it lasts.
            if (!warningShown) {
                // warningShown marks the high degree; overspeedActive is also set, so a later drop
                // to the low degree takes the repeat path below.
                showWarning(speedKmh, roadLimit, overPercent, true, false, true);
                warningShown = true;
                lastWarningMs = now;
                overspeedActive = true;
                warningStartMs = now;
            } else if (now - lastWarningMs >= 60000L
                    && speedKmh >= 8f) {
                showWarning(speedKmh, roadLimit, overPercent, true, false, true);
                lastWarningMs = now;
            }
        } else {
            // Low degree: warn on entry (or when dropping back from the high
            // degree), then repeat at the configured repeat interval.
            if (warningShown) {
                // Dropping back from the high degree shows one low-degree warning; since
                // warningStartMs becomes now, the repeat check below cannot fire in the same tick.
                warningShown = false;
                lastWarningMs = 0;
                showWarning(speedKmh, roadLimit, overPercent, unstable, false, false);
                warningStartMs = now;
            }
            if (!overspeedActive) {
                showWarning(speedKmh, roadLimit, overPercent, unstable, false, false);
                overspeedActive = true;
                warningStartMs = now;
            } else if (now - warningStartMs >= OverspeedFlashController.getRepeatIntervalMs()
                    && speedKmh >= 8f) {
                showWarning(speedKmh, roadLimit, overPercent, unstable, true, false);
                warningStartMs = now;
            }
        }
    }

    /**
     * Listener failures are swallowed, so tick updates its state whether or not the warning was
     * actually shown.
     */
    public void showWarning(float speedKmh, int roadLimit, float overPercent, boolean high, boolean repeatFlag, boolean iterateRemind) {
        if (listener == null) return;
        try { listener.onShowOverspeedWarning(speedKmh, roadLimit, overPercent, high, repeatFlag, iterateRemind); } catch (Throwable ignored) {}
    }

    public void hideWarning() {
        if (listener == null) return;
        try {
            listener.onHideOverspeedWarning();
        } catch (Throwable ignored) {}
    }

    public void reset() {
        overspeedActive = false;
        warningStartMs = 0;
        warningShown = false;
        lastWarningMs = 0;
        sampler.reset();
    }
}
