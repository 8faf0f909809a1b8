/*
 * Counts started activities through lifecycle callbacks to tell when the app enters and leaves the
 * foreground. The first start opens a session for a logged-in user, records the open time and
 * begins a repeating ping on a main-thread handler. When the count falls back to zero, the session
 * closes, reports the elapsed seconds and cancels pending pings. Each ping result comes back from
 * RemoteApi and is forwarded to the last resumed activity if that is a MapActivity. install must
 * run with the application before activities start, or early starts go uncounted.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.MapActivity;

import java.lang.ref.WeakReference;

import app.bridge2.AppLifecycleBridge;

/**
 * Tracks foreground usage via started Activity count.
 * While logged in and in the foreground, a presence ping runs every 8s;
 * MapActivity is notified after each completed ping.
 */
public final class PresenceTracker {
    private static final long PING_INTERVAL_MS = 8000L;

    /**
     * Set once by install; later install calls return early, so only one set of callbacks is ever
     * registered.
     */
    public static volatile PresenceTracker instance;

    /**
     * Zero means no open session, and endSession then skips the close report.
     */
    public long openedAtMillis;
    /**
     * Started but not yet stopped activities; it changes only in lifecycle callbacks, which run on
     * the main thread.
     */
    public int startedCount;
    /**
     * Held weakly so this tracker does not keep a destroyed activity alive.
     */
    public WeakReference<Activity> currentActivity;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            MapApplication app = MapApplication.getStatic();
            // Ends the loop without rescheduling when the user is logged out or the app is in the
            // background.
            if (app == null || !app.isLoggedIn() || startedCount <= 0) {
                return;
            }
            PresenceTracker self = PresenceTracker.this;
            RemoteApi.syncPresencePing(() -> self.schedulePing());
            // Reschedules itself every 8 s, whether or not the previous ping has finished.
            handler.postDelayed(this, PING_INTERVAL_MS);
        }
    };

    public static void install(MapApplication app) {
        if (instance != null) {
            return;
        }
        instance = new PresenceTracker();
        app.registerActivityLifecycleCallbacks(instance.new ActivityTracker());
    }

    public final void schedulePing() {
        PresenceTracker self = PresenceTracker.this;
        // Posts to the main-thread handler so the activity is touched on the UI thread, whatever
        // thread the RemoteApi callback runs on.
        handler.post(() -> self.notifyPingComplete());
    }

    private void notifyPingComplete() {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        if (activity instanceof MapActivity && !activity.isFinishing()) {
            ((MapActivity) activity).onPresencePingComplete();
        }
    }

    public final void startSession() {
        // Only the change from zero to one started activity opens a session.
        if (startedCount != 1) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        if (app == null || !app.isLoggedIn()) {
            return;
        }
        openedAtMillis = System.currentTimeMillis();
        AppLifecycleBridge.notifyAppOpenFromApp();
        // Removing first means repeated starts leave only one pending ping in the queue.
        handler.removeCallbacks(pingTask);
        handler.post(pingTask);
    }

    public final void endSession() {
        // Returns while any activity is still started; when switching screens, the new activity
        // starts before the old one stops, so the count never reaches zero.
        if (startedCount > 0) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        if (app != null && app.isLoggedIn() && openedAtMillis > 0L) {
            // Example: opened at 10 000 ms and closed at 75 500 ms gives 65 seconds by integer
            // division.
            long seconds = (System.currentTimeMillis() - openedAtMillis) / 1000L;
            AppLifecycleBridge.notifyAppCloseFromApp(seconds);
        }
        openedAtMillis = 0L;
        handler.removeCallbacks(pingTask);
    }

    public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public ActivityTracker() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1) {
                startSession();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Clamped so that an unmatched stop cannot leave the count negative and block the next
            // session start.
            if (startedCount < 0) {
                startedCount = 0;
            }
            endSession();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the one tracked, so a newer resumed
            // activity is kept.
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    }
}
