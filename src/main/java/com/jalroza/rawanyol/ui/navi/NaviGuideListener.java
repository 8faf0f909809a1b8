/*
 * Receives Baidu navigation SDK guide callbacks for a car guide screen and turns them into shared
 * navigation state, route-deviation bookkeeping, exit decisions and a recurring pass that attaches
 * translation watchers to SDK text views. Remaining distance and time, the last GCJ-02 position,
 * replan flags and yaw counters live in static fields, so other code can read them through the
 * static getters. resetNavigationGeoState returns these fields to their unknown values between
 * sessions. Each yaw start arms a 45 s watchdog on the activity's UI handler that clears a stuck
 * replanning flag; success, failure, continueNavi and release disarm it. When the SDK ends
 * guidance, onNaviGuideEnd does one of five things: ignores it, exits analog navigation, resumes
 * after the settings page, retries continueNavi up to twice for an early end, or calls
 * finishNavigation, which returns to the map after 2 s.
 */
package com.jalroza.rawanyol.ui.navi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.MapActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.data.AppUtils;

import app.map2.MapPoint;

import app.i18n.TranslatingWatcher;
import app.i18n.ArabicScriptHelper;

import app.core.GeoZoneManager;
import app.core.TextExtractor;
import app.core.LocaleManager;
import app.core.AppLog;
import app.core.NavExitLogger;
import app.core.RoutePointsLoader;
import app.core.NaviTextTranslator;

/** Baidu navi guide callbacks + timed translation loop. */
public class NaviGuideListener extends IBNaviListener {

    public String roadName;

    /**
     * Owning activity: its uiHandler runs all delayed work here, and its isEnded flag stops the
     * timers, location handling and the delayed map return.
     */
    public final CarGuideActivity mCarGuideActivity;
    /**
     * Repeating 350 ms timer created by startGuideTimer. Null means it is not running, which lets
     * startGuideTimer be called on every guide update without stacking timers.
     */
    public Timer guideTimer;
    public static final String logTag = "a";
    /**
     * Set by markInitialized after the first delayed remains refresh and never cleared in this
     * class.
     */
    public boolean initialized;
    /**
     * Set on the first onRemainInfoUpdate, so only that call takes the 300 ms delayed path; later
     * calls update the remains view at once.
     */
    public boolean remainsScheduled;
    /**
     * Ensures setRemains forces right-to-left direction on the remains view only once per
     * listener.
     */
    public boolean remainsDirectionSet = false;
    /**
     * Clears a replanning flag that has stayed set for replanTimeoutMs; see onReplanWatchdog.
     */
    public final Runnable replanWatchdog;

    /**
     * Navigation state shared statically across listener instances. A value of -1 or NaN means
     * unknown, and resetNavigationGeoState restores these values.
     */
    public static int remainDistanceM = -1;
    public static int remainTimeS;
    /**
     * Total length of the current route, taken from the first positive remaining distance. It is
     * cleared on a successful replan so the new route's total is captured next.
     */
    public static int initialRemainDistanceM = -1;
    /**
     * False until the SDK reports remaining info; getRemainDistanceM and the early-end test rely
     * on it rather than on remainDistanceM alone.
     */
    public static boolean hasRemainInfo;
    public static long gpsTimeMs;
    public static double gpsLat = Double.NaN;
    public static double gpsLon = Double.NaN;
    /**
     * Set by onStartYawing and cleared by yaw success or failure, continueNavi, release, reset or
     * the watchdog.
     */
    public static volatile boolean replanning;
    /**
     * Yaw burst bookkeeping: the time of the last counted yaw start, the count within the current
     * 60 s window, and the end of a 30 s cooldown.
     */
    public static long yawStartMs;
    public static int yawCountInWindow;
    public static long yawWindowStartMs;
    public static long yawCooldownUntilMs;
    /**
     * Read when guidance ends to tell arrival from an early end; this class only resets it.
     */
    public static volatile boolean arrived;
    /**
     * Number of continueNavi retries after early ends. It is capped at maxRecoveryAttempts and
     * reset on a normal finish or a successful replan.
     */
    public static int recoveryAttempts;
    private static final int maxRecoveryAttempts = 2;
    /**
     * Start of the last refreshRoute attempt, used for the 8 s debounce.
     */
    public static long lastRefreshTimeMs;
    private static final long refreshDebounceMs = 8000;
    private static final long replanTimeoutMs = 45000;
    private static final long yawStartMinIntervalMs = 5000;
    private static final long yawStartCooldownMs = 30000;
    private static final int yawStartMaxInWindow = 5;
    private static final long yawStartWindowMs = 60000;
    /**
     * An SDK end with more than this many metres left and no arrival counts as premature.
     */
    private static final int prematureFinishRemainMetersMin = 300;
    /**
     * Most recent non-empty exit reason passed to logEvent; it is appended to later log lines that
     * carry no reason of their own.
     */
    public static volatile String lastExitReason = "none";


    /** Last GCJ-02 lat/lon from navigation, or null if unknown or older than maxAgeMs. */
    public static double[] getFreshNavGcjLatLon(long maxAgeMs) {
        // NaN in either coordinate means no fix has been stored since the last reset.
        if (Double.isNaN(gpsLat) || Double.isNaN(gpsLon)) {
            return null;
        }
        // A maxAgeMs of zero or less turns off the age check. For example, a fix stored 6000 ms
        // ago with maxAgeMs 5000 gives null.
        if (maxAgeMs > 0 && System.currentTimeMillis() - gpsTimeMs > maxAgeMs) {
            return null;
        }
        // A new array is built on each call, so callers cannot change the stored coordinates.
        return new double[] { gpsLat, gpsLon };
    }

    public static int getInitialRemainDistanceM() {
        return initialRemainDistanceM;
    }

    public static int getRemainDistanceM() {
        // Returns -1 until the first onRemainInfoUpdate since the last reset.
        return hasRemainInfo ? remainDistanceM : -1;
    }

    /**
     * Formats the stored distance and time with the app helpers, joined by a space; it does not
     * check hasRemainInfo.
     */
    public static String getRemainText() {
        return AppUtils.getDistanceText(remainDistanceM) + " "
                + AppUtils.getTimeText(MapApplication.getStatic(), remainTimeS);
    }

    public static boolean isRouteReplanningActive() {
        return replanning;
    }

    public NaviGuideListener(CarGuideActivity carGuide) {
        // Built once and reused because Handler.removeCallbacks matches by Runnable identity; a
        // fresh method reference at each post would never be removed.
        replanWatchdog = this::onReplanWatchdog;
        mCarGuideActivity = carGuide;
    }

    @Override
    public void onEnlargeMapUpdate(Action action, View view, String viewName, int id,
                                   String textureName, Bitmap texture) {
        // The texture name of the enlarged junction view is kept as the last road name; null or
        // empty names are skipped so a known name is not overwritten.
        if (MapApplication.getStatic() != null && textureName != null && !textureName.isEmpty()) {
            MapApplication.getStatic().setLastRoadName(textureName);
        }
        // Lane text is read from the SDK view only when the action is SHOW; other actions leave
        // the last lane info unchanged.
        if (action == Action.SHOW && view != null) {
            String laneInfo = TextExtractor.extract(view);
            if (MapApplication.getStatic() != null) {
                MapApplication.getStatic().setLastLaneInfo(laneInfo);
            }
        }
    }

    @Override
    public void onFastExitWayInfoUpdate(Action action, String guideInfo, int type, String roadInfo) {
        // log has an empty body, so calls like this record nothing; logEvent is what reaches
        // NavExitLogger.
        log("onFastExitWayInfoUpdate", "" + action.name() + "\t" + guideInfo);
    }

    @Override
    public void onGuideInfoUpdate(BNaviInfo info) {
        if (info != null && MapApplication.getStatic() != null) {
            String roadName = info.getRoadName();
            if (roadName != null && !roadName.isEmpty()) {
                MapApplication.getStatic().setLastRoadName(roadName);
            }
        }
        // Refreshes the remains view only once a positive distance is known, so the initial -1 is
        // never shown.
        if (remainDistanceM > 0) {
            setRemains();
        }
        // Called on every guide update; startGuideTimer returns early once the timer exists.
        startGuideTimer();
    }

    @Override
    public void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {
        log("onHighWayInfoUpdate", "" + action.name() + "\t" + highwayInfo.toString());
    }

    @Override public void onMainSideBridgeUpdate(int i) { }

    @Override
    public void onNaviGuideEnd() {
        logEvent("guide_end_called", null, null);
        // The checks run in priority order. An already ended or finishing screen and a user exit
        // are ignored, so a late SDK end cannot start a second map return.
        if (mCarGuideActivity.isEnded || mCarGuideActivity.isFinishing()) {
            logEvent("guide_end_ignored", "already_ended", "ALREADY_ENDED");
            return;
        }
        if (mCarGuideActivity.isUserRequestedExit()) {
            logEvent("guide_end_ignored", "user_already_exited", "USER_EXIT");
            return;
        }
        // Simulated guidance leaves silently, without the map return or early-end handling.
        if (!mCarGuideActivity.isRealNavi()) {
            logEvent("guide_end_analog", "silent_exit_to_route", "ANALOG_EXIT");
            mCarGuideActivity.exitAnalogNaviSilently();
            return;
        }
        // The SDK can end guidance while its settings page is open or just closed. In that case
        // guidance is resumed on the UI thread instead of exiting.
        if (mCarGuideActivity.isNavSettingsPageOpen()
                || mCarGuideActivity.isNavSettingsBackGraceActive()) {
            logEvent("guide_end_settings_grace", "try_continueNavi", "SETTINGS_FALSE_QUIT");
            AppLog.w(logTag,
                    "onNaviGuideEnd ignored — settings/back grace (SDK false quit)");
            mCarGuideActivity.uiHandler.post(this::continueAfterSettings);
            return;
        }

        // Example: hasRemainInfo is true, 1200 m are left and arrived is false, so the end is
        // premature. The first two such ends each retry continueNavi; the third finishes and
        // resets recoveryAttempts to 0.
        boolean prematureFinish = hasRemainInfo
                && remainDistanceM > prematureFinishRemainMetersMin
                && !arrived;
        if (prematureFinish && recoveryAttempts < maxRecoveryAttempts) {
            recoveryAttempts++;
            logEvent("guide_end_premature", "try_continueNavi #" + recoveryAttempts,
                    "PREMATURE_TRY_RECOVERY");
            AppLog.w(logTag, "nav ended early remainM=" + remainDistanceM
                    + " try continueNavi #" + recoveryAttempts);
            // Recovery runs later on the UI thread, so recoverAfterGuideEnd checks the end flags
            // again before acting.
            mCarGuideActivity.uiHandler.post(() -> recoverAfterGuideEnd(prematureFinish));
            return;
        }
        recoveryAttempts = 0;
        // Premature takes precedence over arrived; otherwise the code is either arrival or a plain
        // end.
        String exitCode = prematureFinish ? "PREMATURE_EXIT_TO_MAP"
                : (arrived ? "ARRIVED" : "NORMAL_END");
        logEvent("guide_end_finish", "premature=" + prematureFinish,
                exitCode);
        finishNavigation(prematureFinish);
    }

    @Override public void onNotificationShow(String message) {
        // A failure message ends the replan: the watchdog is disarmed, onYawingFail records it,
        // and a debounced route refresh is requested. lastExitReason ends up as YAW_REPLAN_FAIL
        // because onYawingFail logs after the notify event.
        boolean replanFail = isFailureMessage(message);
        if (replanFail) {
            mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
            replanning = false;
            logEvent("replan_notify_fail", message, "YAW_REPLAN_NOTIFY_FAIL");
            onYawingFail(message);
            tryRefreshRouteAfterFailure(message);
            log("onNotificationShow", "replan fail: " + message);
        } else {
            // A non-failure message is logged to NavExitLogger only when it contains one of a few
            // fixed substrings.
            if (message != null && (message.contains("偏航") || message.contains("规划")
                    || message.contains("路线") || message.contains("لىنيە")
                    || message.contains("پىلان"))) {
                logEvent("sdk_notification", message, null);
            }
            log("onNotificationShow", message);
        }
        // Every notification, failure or not, has its slot translated 300 ms later, after newly
        // attached SDK views are collected.
        scheduleTranslation(NaviTextTranslator.ViewSlot.NOTIFICATION, 300);
    }

    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
        hasRemainInfo = true;
        // Only the first positive distance since the last reset or successful replan is captured;
        // zero or negative values are never taken as the total.
        if (initialRemainDistanceM < 0 && remainDistance > 0) {
            initialRemainDistanceM = remainDistance;
        }
        remainDistanceM = remainDistance;
        remainTimeS = remainTime;
        if (!mCarGuideActivity.isEnded) {
            GeoZoneManager.getInstance().tickDuringNavigation(remainDistance);
        }
        // The first update defers to refreshRemainsDelayed by 300 ms, which attaches views before
        // writing the text and marks the listener initialized. Later updates write the text
        // directly.
        if (!remainsScheduled) {
            remainsScheduled = true;
            mCarGuideActivity.uiHandler.postDelayed(this::refreshRemainsDelayed, 300);
        } else {
            setRemains();
        }
    }

    @Override
    public void onRoadNameUpdate(String newRoadName) {
        log("onRoadNameUpdate", newRoadName);
        roadName = newRoadName;
    }

    @Override
    public void onSpeedUpdate(int speedKmh, int limitKmh) {
        try {
            // Only positive limits are stored, so a zero or negative limit keeps the previous
            // stored value; updateSpeedData still receives it. Any exception in this block is
            // swallowed.
            if (MapApplication.getStatic() != null && limitKmh > 0) {
                MapApplication.getStatic().setLastSpeedLimit(limitKmh);
            }
            mCarGuideActivity.updateSpeedData(speedKmh, limitKmh);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStartYawing(String reason) {
        super.onStartYawing(reason);
        long now = System.currentTimeMillis();
        // During a burst cooldown the start is logged as such and not counted, but the flag and
        // watchdog are still set below.
        if (now < yawCooldownUntilMs) {
            logEvent("yaw_start", "burst_cooldown reason=" + nullToReplan(reason), null);
            log("onStartYawing", "burst cooldown (SDK still replans): " + nullToReplan(reason));
        } else {
            // A second start within 5 s of a counted one, while still replanning, only rearms the
            // watchdog. It is neither counted nor logged as a deviation.
            if (replanning && now - yawStartMs < yawStartMinIntervalMs) {
                logEvent("yaw_start", "overlapping reason=" + nullToReplan(reason), null);
                log("onStartYawing", "overlapping yaw: " + nullToReplan(reason));
                // Keep single watchdog armed while SDK continues replanning.
                mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
                mCarGuideActivity.uiHandler.postDelayed(replanWatchdog, replanTimeoutMs);
                return;
            }
            yawStartMs = now;
            // A new 60 s window opens on the first start, or once the previous window has passed.
            if (yawWindowStartMs == 0 || now - yawWindowStartMs > yawStartWindowMs) {
                yawWindowStartMs = now;
                yawCountInWindow = 0;
            }
            yawCountInWindow++;
            // Example: counted starts at 0, 10, 20, 30 and 40 s fall in one window. The fifth sets
            // the cooldown to end at 70 s and restarts the window.
            if (yawCountInWindow >= yawStartMaxInWindow) {
                yawCooldownUntilMs = now + yawStartCooldownMs;
                yawCountInWindow = 0;
                yawWindowStartMs = now;
                logEvent("yaw_burst_limit", "cooldownMs=" + yawStartCooldownMs, "YAW_BURST_LIMIT");
                AppLog.w(logTag, "yaw burst limit — log cooldown " + yawStartCooldownMs + "ms");
            }
        }
        // Each start that is not an overlap rearms a single 45 s watchdog, replacing any earlier
        // one.
        replanning = true;
        mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
        mCarGuideActivity.uiHandler.postDelayed(replanWatchdog, replanTimeoutMs);
        logEvent("yaw_start", "reason=" + nullToReplan(reason), "ROUTE_DEVIATION");
        log("onStartYawing", nullToReplan(reason));
    }

    /**
     * Also called from onNotificationShow. It clears replanning and records YAW_REPLAN_FAIL as the
     * last exit reason.
     */
    public void onYawingFail(String msg) {
        mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
        replanning = false;
        logEvent("yaw_fail", msg != null ? msg : "fail", "YAW_REPLAN_FAIL");
        log("onYawingFail", msg != null ? msg : "fail");
    }

    @Override
    public void onYawingSuccess() {
        super.onYawingSuccess();
        mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
        replanning = false;
        // Forgetting the initial distance lets the next remain update capture the replanned
        // route's total; the early-end retry budget also restarts.
        initialRemainDistanceM = -1;
        recoveryAttempts = 0;
        // Route points are reloaded from the SDK 400 ms later, outside this callback.
        mCarGuideActivity.uiHandler.postDelayed(
                NaviGuideListener::refreshSdkNaviState, 400);
        mCarGuideActivity.scheduleRecoverNavMapSurface("yaw_success");
        logEvent("yaw_success", "route_replan_ok", "YAW_SUCCESS");
        log("onYawingSuccess", "route replan ok");
    }

    @Override
    public void onLocationChange(BNaviLocation info) {
        // Nothing is stored once the screen has ended.
        if (info == null || mCarGuideActivity.isEnded) return;
        try {
            double lat = info.latitude;
            double lon = info.longitude;
            // A 0,0 or NaN fix is dropped, which leaves the previous position and its timestamp in
            // place.
            if ((lat != 0 || lon != 0) && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                // Baidu nav coords are GCJ-02.
                gpsLat = lat;
                gpsLon = lon;
                gpsTimeMs = System.currentTimeMillis();
                MapApplication app = MapApplication.getStatic();
                if (app != null) {
                    // The navigation location copies city and district from the app's current
                    // location, because the SDK supplies only coordinates.
                    MapPoint currentLoc = new MapPoint("", lat, lon);
                    MapPoint existing = app.getMyLocation();
                    if (existing != null && existing.getZh() != null) {
                        if (existing.getZh().getCity() != null) {
                            currentLoc.getZh().setCity(existing.getZh().getCity());
                        }
                        if (existing.getZh().getDistrict() != null) {
                            currentLoc.getZh().setDistrict(existing.getZh().getDistrict());
                        }
                    }
                    app.setMyLocationForNavigation(currentLoc);
                    // Example: 10 m/s becomes 36 km/h. A zero or negative speed becomes -1, which
                    // skips the speed and bearing update entirely.
                    float speed = info.speed > 0f ? info.speed * 3.6f : -1f; // m/s -> km/h
                    float direction = info.direction;
                    if (speed >= 0 && !Float.isNaN(speed)) {
                        // Bearings outside 0 to 360, or NaN, are passed as -1.
                        app.setLastSpeedAndBearing(speed, direction >= 0 && direction <= 360
                                && !Float.isNaN(direction) ? direction : -1f);
                    }
                }
                GeoZoneManager.getInstance().onLocationUpdate(lat, lon);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops the guide timer and disarms the watchdog. Static state other than replanning stays
     * until resetNavigationGeoState.
     */
    public void release() {
        cancelGuideTimer();
        mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
        replanning = false;
    }

    /**
     * Static state outlives listener instances, so it needs this reset between sessions; instance
     * flags such as remainsScheduled are not touched here.
     */
    public static void resetNavigationGeoState() {
        hasRemainInfo = false;
        remainDistanceM = -1;
        initialRemainDistanceM = -1;
        remainTimeS = 0;
        gpsTimeMs = 0;
        gpsLat = Double.NaN;
        gpsLon = Double.NaN;
        replanning = false;
        yawStartMs = 0;
        yawCountInWindow = 0;
        yawWindowStartMs = 0;
        yawCooldownUntilMs = 0;
        arrived = false;
        recoveryAttempts = 0;
        lastRefreshTimeMs = 0;
        lastExitReason = "none";
    }

    /**
     * Rechecks the end flags because the screen may have ended or the user exited after the post.
     * If continueNavi fails, the same early-end finish runs.
     */
    private void recoverAfterGuideEnd(boolean prematureFinish) {
        if (mCarGuideActivity.isEnded || mCarGuideActivity.isFinishing()
                || mCarGuideActivity.isUserRequestedExit()) {
            return;
        }
        if (continueNavi()) {
            logEvent("guide_end_recovered", "continueNavi_ok", "RECOVERY_OK");
            mCarGuideActivity.scheduleRecoverNavMapSurface("continue_navi");
            mCarGuideActivity.showToast(LocaleManager.uiText(mCarGuideActivity,
                    "Route replanned, navigation continues.",
                    "يول قايتا پىلانلاندى، يولباشلاش داۋاملاشتى.",
                    "جول قايتا جوسپارلاندى، جول جەتەكتەۋ جالعاستى."));
            return;
        }
        logEvent("guide_end_recovery_failed", "continueNavi_failed -> map",
                "PREMATURE_EXIT_REPLAN_FAIL");
        finishNavigation(prematureFinish);
    }

    /**
     * Resumes without checking the result; the map surface recovery is scheduled either way.
     */
    private void continueAfterSettings() {
        if (mCarGuideActivity.isEnded || mCarGuideActivity.isFinishing()
                || mCarGuideActivity.isUserRequestedExit()) {
            return;
        }
        continueNavi();
        mCarGuideActivity.scheduleRecoverNavMapSurface("settings_grace_continue");
    }

    /**
     * Fires replanTimeoutMs after the last arming, and does nothing if something has already
     * cleared the flag.
     */
    private void onReplanWatchdog() {
        if (!replanning) {
            return;
        }
        replanning = false;
        logEvent("replan_watchdog", "stuck_replan_flag_cleared", null);
        AppLog.w(logTag, "route replanning watchdog: cleared stuck replan flag");
    }

    /**
     * Asks the SDK to resume guidance and, on success, clears the replan flag and watchdog.
     * Returns false when the manager is missing or any Throwable is thrown, after logging
     * diagnostics.
     */
    public final boolean continueNavi() {
        try {
            IBNRouteGuideManager guideManager = BaiduNaviManagerFactory.getRouteGuideManager();
            if (guideManager == null) {
                logEvent("continue_navi", "routeGuideManager=null", null);
                return false;
            }
            guideManager.continueNavi();
            replanning = false;
            mCarGuideActivity.uiHandler.removeCallbacks(replanWatchdog);
            logEvent("continue_navi", "ok", null);
            return true;
        } catch (Throwable e) {
            String err = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            logEvent("continue_navi", "failed: " + err, null);
            NavExitLogger.yawError("continue_navi_failed", buildDiagnostics(), e);
            AppLog.w(logTag, "continueNavi failed: " + err);
            return false;
        }
    }

    public final void tryRefreshRouteAfterFailure(String reason) {
        long now = System.currentTimeMillis();
        // Example: with the last attempt at t=0, a call at 5 s is skipped and one at 9 s proceeds.
        if (now - lastRefreshTimeMs < refreshDebounceMs) {
            log("tryRefreshRouteAfterFailure", "debounced: " + reason);
            return;
        }
        // The timestamp is taken before the manager lookup, so a null manager or a thrown error
        // still starts the 8 s window.
        lastRefreshTimeMs = now;
        try {
            IBNRouteGuideManager guideManager = BaiduNaviManagerFactory.getRouteGuideManager();
            if (guideManager == null) {
                return;
            }
            // The listener results are only logged. Fail, no-new-route and timeout set
            // lastExitReason; success leaves it unchanged.
            guideManager.refreshRoute(new IBNRouteGuideManager.RefreshRouteListener() {
                @Override
                public void onFail() {
                    logEvent("refresh_route", "onFail", "REFRESH_ROUTE_FAIL");
                    log("refreshRoute", "onFail");
                }

                @Override
                public void onNoNewRoute() {
                    logEvent("refresh_route", "onNoNewRoute", "REFRESH_NO_NEW_ROUTE");
                    log("refreshRoute", "onNoNewRoute");
                }

                @Override
                public void onRefreshTimeout() {
                    logEvent("refresh_route", "onRefreshTimeout", "REFRESH_TIMEOUT");
                    log("refreshRoute", "onRefreshTimeout");
                }

                @Override
                public void onSuccess() {
                    logEvent("refresh_route", "onSuccess", null);
                    log("refreshRoute", "onSuccess");
                }
            });
            // Logged after the request is issued, so a throw from refreshRoute skips this entry.
            logEvent("refresh_route_start", reason != null ? reason : "replan_fail", null);
            log("tryRefreshRouteAfterFailure", reason != null ? reason : "replan fail");
        } catch (Throwable e) {
            String err = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            AppLog.w(logTag, "refreshRoute failed: " + err);
        }
    }

    /**
     * Null-safe match against a fixed list of substrings, plus fail in any letter case; empty text
     * is never treated as a failure.
     */
    public final boolean isFailureMessage(String message) {
        return message != null && !message.isEmpty()
                && (message.contains("失败") || message.contains("无法")
                || message.contains("规划失败") || message.contains("退出导航")
                || message.contains("偏航失败") || message.toLowerCase().contains("fail"));
    }

    /**
     * Substitutes a label for yaw reasons the SDK leaves null.
     */
    private static String nullToReplan(String value) {
        return value == null ? "replan" : value;
    }

    public final void finishNavigation(boolean prematureFinish) {
        // The toast appears only for an early end of real guidance.
        if (prematureFinish && mCarGuideActivity.isRealNavi()) {
            logEvent("exit_to_map", "unexpected_early remainM=" + remainDistanceM,
                    "YAW_OR_REPLAN_FAIL_EXIT");
            AppLog.w(logTag, "nav ended early, remainM=" + remainDistanceM);
            mCarGuideActivity.showToast(LocaleManager.uiText(mCarGuideActivity,
                    "Navigation ended unexpectedly. Returning to map.",
                    "يول قايتا پىلانلاش مەغلۇپ بولدى، خەرىتىگە قايتىلىۋاتىدۇ.",
                    "جول قايتا جوسپارلاش سەۋەبىنەن توختىدى، كارتاعا قايتىلدى."));
        }
        // A one-shot timer delays the map return by 2000 ms and cancels itself after firing; the
        // actual work is posted to the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mCarGuideActivity.uiHandler.post(() -> {
                    // Only the first posted return sets isEnded and launches the map; any later
                    // finishNavigation sees the flag and stops here.
                    if (mCarGuideActivity.isEnded || mCarGuideActivity.isFinishing()) {
                        return;
                    }
                    mCarGuideActivity.isEnded = true;
                    GeoZoneManager.getInstance().tryFlushPendingAfterNavSpeech();
                    release();
                    MapApplication app = MapApplication.getStatic();
                    if (app != null) {
                        app.requestForceMapFragmentRecreate();
                    }
                    // The map fragment recreate is requested before the map activity starts.
                    MapActivity.start(mCarGuideActivity);
                    MapApplication.getStatic().shouldCenterMap = true;
                    // 完成 Route 会话，确保从 Route -> Map 返回
                    if (CarGuideActivity.sRouteActivity != null) {
                        try {
                            CarGuideActivity.sRouteActivity.finish();
                        } catch (Exception ignored) {
                        }
                        CarGuideActivity.sRouteActivity = null;
                    }
                });
            }
        }, 2000);
        // Releases right away so the guide timer and watchdog stop during the 2 s wait; the
        // delayed block calls release again.
        release();
    }

    public final void cancelGuideTimer() {
        if (guideTimer != null) {
            // Nulling the field lets startGuideTimer create a new timer later.
            guideTimer.cancel();
            guideTimer = null;
        }
    }

    public final void startGuideTimer() {
        // Does nothing if a timer is already running or the screen has ended.
        if (guideTimer != null || mCarGuideActivity.isEnded) {
            return;
        }
        guideTimer = new Timer();
        // Starts at once and repeats every 350 ms. View attachment is posted to the UI handler,
        // while bindTopHandlers runs on the timer thread itself.
        guideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scheduleAppendViews(0);
                bindTopHandlers();
            }
        }, 0, 350);
    }

    public final void bindTopHandlers() {
        // On every tick, registers a TranslatingWatcher with the UI handler for each listed text
        // slot. Two slots also get their layout switched to multiple lines on the UI thread.
        Handler h = mCarGuideActivity.uiHandler;
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_NEXT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_NEXT_ROAD, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_ACTION, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_ROAD, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_DISTANCE, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_DISTANCE_UNIT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_DISTANCE, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_DISTANCE_UNIT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_EXIT_CODE, h);
        setTextOnUiThread(NaviTextTranslator.getInstance().getTextView(
                NaviTextTranslator.ViewSlot.ENLARGE_EXIT_CODE));
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_ACTION, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_ROAD, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_EXIT_DISTANCE, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_EXIT_ACTION, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_EXIT_AFTER, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_EXIT_NEXT_ACTION, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.ENLARGE_REPLACE_TEXT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.FLOAT_REMAIN, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.HIGHWAY_EXIT_CODE, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOP_NEXT_MULTI, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.GPS_STRENGTH, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.RIGHT_OVERVIEW, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.RIGHT_PROGRESS, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.BOTTOM_ROAD, h);
        setTextOnUiThread(NaviTextTranslator.getInstance().getTextView(
                NaviTextTranslator.ViewSlot.BOTTOM_ROAD));
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.VOICE_MODE_BUTTON, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.SERVICE_AREA_NAME, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.SERVICE_AREA_UNIT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.SERVICE_AREA_BOTTOM_UNIT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOLL_STATION_NAME, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOLL_STATION_UNIT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.TOLL_STATION_BOTTOM_UNIT, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.BOTTOM_MORE, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.BOTTOM_ANALOG_SPEED, h);
        TranslatingWatcher.setFor(NaviTextTranslator.ViewSlot.FLOAT_DISTANCE_UNIT, h);
    }

    public final void setTextOnUiThread(final TextView tv) {
        // Null views are skipped, and the layout change runs on the UI thread.
        if (tv != null) {
            mCarGuideActivity.runOnUiThread(() -> setMultiLineView(tv));
        }
    }

    public void setRemains() {
        // Does nothing until the translator has a view for the bottom remains slot.
        TextView tv = NaviTextTranslator.getInstance().getTextView(
                NaviTextTranslator.ViewSlot.BOTTOM_REMAIN);
        if (tv != null) {
            tv.setText(getRemainText());
            ArabicScriptHelper.relaxForArabicScriptI18n(tv);
            if (!remainsDirectionSet) {
                tv.setTextDirection(View.TEXT_DIRECTION_RTL);
                remainsDirectionSet = true;
            }
        }
    }

    /**
     * Runs once, 300 ms after the first remain update. Views are attached first so the remains
     * view can exist before the text is written.
     */
    private void refreshRemainsDelayed() {
        appendViews();
        setRemains();
        markInitialized();
    }

    public final void scheduleTranslation(final NaviTextTranslator.ViewSlot slot, int delayMs) {
        scheduleTranslationFlagged(slot, delayMs, true);
    }

    public final void scheduleTranslationFlagged(final NaviTextTranslator.ViewSlot slot, int delayMs,
            final boolean appendFirst) {
        // With appendFirst false, only views that are already attached are translated.
        mCarGuideActivity.uiHandler.postDelayed(() -> applyTranslation(appendFirst, slot), delayMs);
    }

    private void applyTranslation(boolean appendFirst, NaviTextTranslator.ViewSlot slot) {
        if (appendFirst) {
            appendViews();
        }
        NaviTextTranslator.translate(slot);
    }

    public final void scheduleAppendViews(int delayMs) {
        mCarGuideActivity.uiHandler.postDelayed(this::appendViews, delayMs);
    }

    private void appendViews() {
        NaviTextTranslator.getInstance().appendNewViews(mCarGuideActivity.view, mCarGuideActivity);
    }

    public final void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    /** Intentionally empty. */
    public void log(String method, String msg) { }

    /**
     * Reloads route points from the SDK into the app; posted 400 ms after a successful replan.
     */
    public static void refreshSdkNaviState() {
        RoutePointsLoader.refreshFromBaiduSdk();
        RoutePointsLoader.applyToMapApplication();
    }

    public static void setTvMultiLine(TextView v) {
        if (v == null) {
            return;
        }
        // Only views inside a LinearLayout are changed. The new params keep the old width and
        // force wrap-content height, dropping weight, gravity and margins. Every non-null view is
        // relaxed for Arabic script.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            np.width = lp.width;
            v.setLayoutParams(np);
        }
        ArabicScriptHelper.relaxForArabicScriptI18n(v);
    }

    public static void setMultiLineView(TextView view) {
        setTvMultiLine(view);
    }

    public final void logEvent(String event, String detail, String exitReason) {
        // Example: logEvent("yaw_fail", "fail", "YAW_REPLAN_FAIL") logs "fail | <diagnostics>
        // exitReason=YAW_REPLAN_FAIL". With a null reason the line ends with lastExitReason
        // instead. An empty reason is appended but not stored.
        if (exitReason != null && !exitReason.isEmpty()) {
            lastExitReason = exitReason;
        }
        String diag = buildDiagnostics();
        String msg = (detail != null && !detail.isEmpty()) ? (detail + " | " + diag) : diag;
        msg += exitReason != null ? (" exitReason=" + exitReason)
                : (" lastExitReason=" + lastExitReason);
        NavExitLogger.yaw(event, msg);
    }

    public final String buildDiagnostics() {
        // ageMs is -1 when no timestamp was ever stored. The remaining cooldown is clamped at
        // zero, so an expired cooldown shows 0.
        String gps = Double.isNaN(gpsLat) || Double.isNaN(gpsLon)
                ? "gps=none"
                : String.format(Locale.US, "gps=%.5f,%.5f ageMs=%d",
                        gpsLat, gpsLon, gpsTimeMs > 0
                                ? System.currentTimeMillis() - gpsTimeMs : -1L);
        return "realNavi=" + mCarGuideActivity.isRealNavi()
                + " userExit=" + mCarGuideActivity.isUserRequestedExit()
                + " remainM=" + getRemainDistanceM()
                + " initialRemainM=" + getInitialRemainDistanceM()
                + " arrived=" + arrived
                + " replanning=" + replanning
                + " yawInWindow=" + yawCountInWindow
                + " yawCooldownMs=" + Math.max(0, yawCooldownUntilMs - System.currentTimeMillis())
                + " recoveryAttempts=" + recoveryAttempts
                + " settingsOpen=" + mCarGuideActivity.isNavSettingsPageOpen()
                + " settingsGrace=" + mCarGuideActivity.isNavSettingsBackGraceActive()
                + " " + gps;
    }
}
