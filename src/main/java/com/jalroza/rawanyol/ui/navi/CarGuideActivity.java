/*
 * Runs turn-by-turn car guidance through the Baidu navigation SDK and layers the app's own views
 * over the SDK's screen. The static start methods put the route endpoints into an intent. onCreate
 * passes a config to the SDK route guide manager and uses the FrameLayout it returns as the
 * content view. It then adds the flow background, speed badge, GNSS status, lane tip and the
 * language and satellite toggles on top. Repeating runnables on uiHandler do the ongoing work: a 2
 * s geo-zone and policy tick, a 1 s overspeed sampler, a 2 s traffic-colour poll and a 1.8 s
 * map-surface watchdog. Lifecycle callbacks are forwarded to the SDK, and exits first close open
 * settings panels, rotate phones to portrait and then finish back to the launching RouteActivity
 * using the static pending flags.
 */
package com.jalroza.rawanyol.ui.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.comapi.mapcontrol.NavMapManager;
import com.baidu.navisdk.comapi.mapcontrol.NavMapModeManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.GnssSignalDetailActivity;
import com.jalroza.rawanyol.ui.GnssSkyPlotView;
import com.jalroza.rawanyol.ui.RouteActivity;
import ui.dialog.GnssSignalDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tts.TtsBoard;

import app.map2.MapHost2;
import app.map2.MapPoint;
import app.map2.MapScale;
import app.map2.MapStatusTracker;
import app.map2.PoiOverlayManager;

import app.i18n.CarGuideListener;
import app.i18n.FlowBackgroundView;

import app.core.AppLog;
import app.core.AudioFocusHelper;
import app.core.DensityUtils;
import app.core.FontManager;
import app.core.ForceIcons;
import app.core.ForegroundTextLayout;
import app.core.GeoZoneManager;
import app.core.GnssData;
import app.core.KkVoiceHelper;
import app.core.LocaleManager;
import app.core.NavExitLogger;
import app.core.NavigationMode;
import app.core.NavigationStateStore;
import app.core.NaviTextTranslator;
import app.core.PermissionHelper;
import app.core.RemoteApi;
import app.core.RoutePointsLoader;
import app.core.SourceBadgeHelper;
import app.core.SpeedBadgeRenderer;
import app.core.StabilityTracker;

public class CarGuideActivity extends BaseActivity
        implements MapApplication.CompactCruiseAlertListener {
    public static final String TAG = CarGuideActivity.class.getName();

    /**
     * Set by finishWithSmoothReturnTransition when the activity finishes while a live
     * RouteActivity is waiting; consumeSmoothReturnToRoutePending reads it and clears it, so it is
     * seen only once.
     */
    public static volatile boolean smoothReturnPending;
    /**
     * Set together with smoothReturnPending. resumeRouteIfNeeded, called near the end of
     * onDestroy, clears it and asks the RouteActivity to resume its car route on its own UI
     * thread.
     */
    public static volatile boolean routeResumePending;
    /**
     * True from the moment launchCarGuide fires the intent, and again after a successful onCreate,
     * until onDestroy clears it. isGuideSdkLifecycleActive exposes it to other code.
     */
    public static volatile boolean guideSdkActive;

    public List<String> pendingMessages = new ArrayList<>();

    /**
     * The activity that called launchCarGuide, which need not be a RouteActivity. Every reader
     * checks instanceof and finishing state. onDestroy clears it unless the activity is being
     * recreated for a configuration change.
     */
    public static Activity sRouteActivity;
    /**
     * FrameLayout returned by routeGuide.onCreate and used as the content view. Every overlay view
     * is added to it. It is null before a successful onCreate and after onDestroy, so most helpers
     * check it first.
     */
    FrameLayout view;

    public IBNRouteGuideManager routeGuide;
    public TtsBoard ttsBoard;
    public TextView hintView;

    public TextView laneTipView;
    /**
     * LaneInfoUpdater created in addLaneTipView and first posted after 500 ms; onDestroy removes
     * it from uiHandler and drops the reference.
     */
    public Runnable laneInfoUpdater;

    public TextView trafficCountView;
    /**
     * Retry counter for waitTrafficRunnable: it allows up to 30 further attempts 800 ms apart and
     * is reset to 0 once the traffic-light count view is found.
     */
    public int countdownTicks = 0;

    public NaviGuideListener naviListener;

    public MapPoint fromPoint;
    public MapPoint toPoint;
    public boolean realNavi;

    public boolean isVideo;
    public boolean userExitRequested;
    public boolean isEnded;

    /**
     * No-argument Handler, bound to the looper of the thread that builds the activity, which is
     * the main thread. It carries every repeating chain (tick, watchdog, samplers) and the delayed
     * placement and recovery posts.
     */
    Handler uiHandler = new Handler();
    public String lastTrafficColor = "";
    /**
     * Time of the last random traffic colour; randomTrafficColor returns a new colour at most once
     * every 5 s.
     */
    public long lastRandomMs = 0L;
    public float currentSpeed = 0f;
    /**
     * Speed limit shown in the badge in km/h, where 0 means unknown. pollSpeed also uses it as the
     * overspeed threshold.
     */
    public int displaySpeed = 0;
    /**
     * Last positive limit from updateSpeedData. It is kept so the badge can still show a value
     * while the SDK reports no limit.
     */
    public int lastLimit = 0;

    /**
     * True only when displaySpeed came straight from a positive limit in updateSpeedData. When
     * false, the badge prefixes the number with "~".
     */
    public boolean speedFromLimit = false;
    /**
     * True while an overspeed flash sequence has been started and the speed is still above the
     * limit. overspeedAlertMs holds the start time used for the 3-minute repeat.
     */
    public boolean overspeedAlerting = false;
    public long overspeedAlertMs = 0L;
    /**
     * Records over/under samples from pollSpeed; when it reports instability, the flash still runs
     * but the overspeed sound is skipped.
     */
    public final StabilityTracker overspeedStability = new StabilityTracker();
    public TextView speedBadge;
    public ForegroundTextLayout speedBadgeLayout;
    public ImageView zhUgToggle;
    public ImageView satelliteToggle;
    /**
     * True when the SDK's own map POIs are shown and the PoiOverlayManager layer is hidden, false
     * for the reverse. The zhUgToggle icon shows this state.
     */
    public boolean zhMode;
    public boolean satelliteMode;
    public boolean savedPoiShown;
    /**
     * mapTheme, mapScene and mapType hold the state saved by saveMapState before switching to
     * satellite. A mapScene of -99 means no scene could be read, and then restoreMapState sets
     * only the theme.
     */
    public int mapTheme = 1;
    public int mapScene = -99;
    public int mapType = 1;
    public PoiOverlayManager overlayManager;
    public MapStatusTracker mapStatusTracker;
    public View exitBar;
    /**
     * Number of tickRunnable runs since onCreate. The summary log is written on the first run and
     * on every fifth one.
     */
    public int navTicks;
    public long lastGeoSyncMs;
    public long lastPolicyMs;
    public long lastRecoverMs;
    /**
     * Consecutive watchdog checks that found no map surface; two in a row trigger
     * restartMapSurface.
     */
    public int watchdogMisses;
    /**
     * Overlay scheduler from NavOverlayScheduler.getInstance. onCreate starts its traverse and
     * overlay loop, markNavSettingsUiOpen restarts it, and onDestroy shuts it down.
     */
    public NavOverlayScheduler poiEntry;

    public boolean forcePortrait;
    /**
     * Re-entry guards: settingsCloseGuard covers tryCloseNavSettingsPage, titleBarGuard covers
     * tryDismissTitleBar, and backGuard covers handleBackNav. Each is cleared in a finally block,
     * so an exception cannot leave it stuck.
     */
    public boolean settingsCloseGuard;
    public boolean titleBarGuard;
    public boolean backGuard;
    /**
     * Time of the last settings close or touch; isNavSettingsBackGraceActive reports true for 3.5
     * s after it.
     */
    public long lastSettingsTouchMs;

    public boolean overspeedVoiceOn = true;
    public MediaPlayer overspeedPlayer;
    public MediaPlayer alertPlayer;
    /**
     * Main-looper handler used only for the compact alert (finishRunnable and the keyword icon
     * steps). onPause removes every callback and message on it.
     */
    public final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * Compact alert icon stage: 0 after an alert starts or ends, 1 after the first keyword icon
     * step, 2 after the second. The badge renderers and log upload read it.
     */
    public int alertPhase;
    public boolean compactAlertShowing;
    /**
     * Details of the latest compact cruise alert: compactSource falls back to "other",
     * compactLimit is -1 when no limit is known, and compactSourceName decides whether the keyword
     * icon sequence runs.
     */
    public String compactSource = "other";
    public int compactLimit = -1;
    public String compactSourceName;
    public NavigationMode navMode;
    public ForceIcons forceIcons;
    /**
     * Created lazily in onCompactCruiseAlert as finishCompactAlert. The same instance is kept so a
     * newer alert can remove the pending one before posting it again.
     */
    public Runnable finishRunnable;
    public View flowView;
    /**
     * Global layout listener that refreshes the badge when the SDK view changes size;
     * badgeLayoutSize holds the last "WxH" string it saw.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public String badgeLayoutSize;
    public TextView sourceBadge;

    public View gnssView;
    public TextView gnssValueText;
    public ImageView gnssIcon;
    public GnssData.GnssStatus gnssStatus;
    public GnssSignalDialog gnssDialog;
    public GnssData gnssData;

    /**
     * Drag state for the speed badge. dragDownX/Y are the raw touch-down point used for the slop
     * test, and dragLastX/Y are the previous move point used for the step. layoutSpeedBadge stays
     * out of the way while dragging is true.
     */
    public boolean dragging;
    public float dragDownX;
    public float dragDownY;
    public float dragLastX;
    public float dragLastY;

    /**
     * Seconds left in the countdown shown by countdownRunnable; -1 means no countdown is running.
     */
    public int countdownSeconds = -1;
    public int lastCountdownSec = -1;
    public long lastCountdownAtMs = 0L;

    /**
     * Held as final fields so SpeedBadgeRenderer can schedule these exact Runnable instances and
     * cancelKeywordIcons can remove them again.
     */
    public final Runnable keywordIconFirst = this::onKeywordIconFirst;
    public final Runnable keywordIconSecond = this::onKeywordIconSecond;

    // Re-attaches the SDK map surface when no Baidu map SurfaceView is attached for two checks in a row.
    public final Runnable watchdogRunnable = new Runnable() {
        @Override
        public void run() {
            if (isEnded || isFinishing()) {
                return;
            }
            // While the SDK title bar or a main settings panel is shown, the miss count resets, so
            // the surface is never restarted underneath an open page.
            if (isNavSettingsPageOpen()) {
                watchdogMisses = 0;
                uiHandler.postDelayed(this, 1800);
                return;
            }
            if (!hasMapChildren()) {
                watchdogMisses++;
                if (watchdogMisses >= 2) {
                    restartMapSurface("watchdog");
                    watchdogMisses = 0;
                }
            } else {
                watchdogMisses = 0;
            }
            uiHandler.postDelayed(this, 1800);
        }
    };

    /**
     * Adapter given to PoiOverlayManager. getBaiduMap returns null once navigation has ended or
     * when the SDK has no MapView, and isVisible turns false after exit or finish.
     */
    public final MapHost2 mapHost = new MapHost2() {
        @Override
        public BaiduMap getBaiduMap() {
            return currentBaiduMap();
        }

        @Override
        public Context getContext() {
            return CarGuideActivity.this;
        }

        @Override
        public MapStatusTracker getScreenCenter() {
            return mapStatusTracker;
        }

        @Override
        public boolean isVisible() {
            return !isEnded && !isFinishing();
        }
    };

    /**
     * 15 s between geo-zone fetches from the tick, 5 minutes between cruise policy fetches, and 3
     * minutes before a continuing overspeed repeats its flash.
     */
    private static final long GEO_SYNC_INTERVAL_MS = 15_000L;
    private static final long POLICY_SYNC_INTERVAL_MS = 300_000L;
    private static final long OVERSPEED_REPEAT_MS = 180_000L;

    /**
     * Runs every 2 s while the activity is resumed. Example: startSpeedTicker sets lastGeoSyncMs
     * to now and posts the tick at t=0. Runs then fall at 0, 2, 4 … s, so the first time-based geo
     * fetch happens on the run at 16 s, the first at or past 15 s, unless needsSync asks sooner.
     */
    public final Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            if (isEnded || isFinishing()) return;
            // During SDK route replanning the tick does no work and only reschedules itself;
            // navTicks and the sync clocks stay unchanged.
            if (NaviGuideListener.isRouteReplanningActive()) {
                uiHandler.postDelayed(this, 2000);
                return;
            }
            navTicks++;
            int remain = NaviGuideListener.getRemainDistanceM();
            GeoZoneManager geoMgr = GeoZoneManager.getInstance();
            geoMgr.tickDuringNavigation(remain);

            long now = System.currentTimeMillis();
            if (now - lastGeoSyncMs >= GEO_SYNC_INTERVAL_MS || geoMgr.needsSync(CarGuideActivity.this)) {
                lastGeoSyncMs = now;
                fetchGeoZones();
            }
            if (now - lastPolicyMs >= POLICY_SYNC_INTERVAL_MS) {
                lastPolicyMs = now;
                fetchCruisePolicy();
            }

            if (navTicks == 1 || navTicks % 5 == 0) {
                AppLog.d(TAG, geoMgr.formatNavTickSummary(remain));
            }
            uiHandler.postDelayed(this, 2000);
        }
    };

    /**
     * A FragmentActivity caller goes through the phone-state permission check first; any other
     * Activity launches straight away without asking.
     */
    public static void start(Activity activity,
                             MapPoint from, MapPoint to,
                             boolean realNavi,boolean isVideo) {
        if (activity instanceof FragmentActivity) {
            launchWithPermission((FragmentActivity) activity, from, to, realNavi,isVideo);
            return;
        }
        launchCarGuide(activity, from, to, realNavi,isVideo);
    }

    /**
     * Launches at once when phone-state permission is already held. Otherwise it requests it, and
     * the callback decides whether to launch.
     */
    public static void launchWithPermission(FragmentActivity activity,
                                            MapPoint from, MapPoint to,
                                            boolean realNavi,boolean isVideo) {
        if (PermissionHelper.isPhoneStateGranted(activity)) {
            launchCarGuide(activity, from, to, realNavi,isVideo);
            return;
        }
        PermissionHelper.phoneStatePermissions(activity).request((allGranted, grantedList, deniedList) ->
                showPhonePermissionDenied(activity, from, to, realNavi,isVideo, allGranted, grantedList, deniedList));
    }

    /**
     * Every extra key uses the app's package-prefixed names that readIntentData reads back. Names
     * go in only when they are non-null, and a null endpoint adds no extras at all. guideSdkActive
     * is set before the activity starts. The caller is then stored in sRouteActivity so the guide
     * can return to it later.
     */
    public static void launchCarGuide(Activity activity,
                                      MapPoint from, MapPoint to,
                                      boolean realNavi,boolean isVideo) {
        Intent intent = new Intent(activity, CarGuideActivity.class);
        intent.putExtra("com.jalroza.rawanyol-is-real-navi", realNavi);
        intent.putExtra("com.jalroza.rawanyol-is-video", isVideo);

        if (from != null) {
            intent.putExtra("com.jalroza.rawanyol-from-lat", from.getLat());
            intent.putExtra("com.jalroza.rawanyol-from-lng", from.getLon());
            if (from.getUg() != null && from.getUg().getName() != null) {
                intent.putExtra("com.jalroza.rawanyol-from-name-ug", from.getUg().getName());
            }
            if (from.getZh() != null && from.getZh().getName() != null) {
                intent.putExtra("com.jalroza.rawanyol-from-name-zh", from.getZh().getName());
            }
        }

        if (to != null) {
            intent.putExtra("com.jalroza.rawanyol-to-lat", to.getLat());
            intent.putExtra("com.jalroza.rawanyol-to-lng", to.getLon());
            if (to.getUg() != null && to.getUg().getName() != null) {
                intent.putExtra("com.jalroza.rawanyol-to-name-ug", to.getUg().getName());
            }
            if (to.getZh() != null && to.getZh().getName() != null) {
                intent.putExtra("com.jalroza.rawanyol-to-name-zh", to.getZh().getName());
            }
        }

        guideSdkActive = true;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dock_bottom_enter, 0);

        RemoteApi.reportGuide(from, to,isVideo,realNavi);
        MapApplication.getStatic().initTTS();
        sRouteActivity = activity;
    }

    /**
     * Launches guidance only when every requested permission was granted; otherwise it shows a
     * long toast and does nothing else.
     */
    public static void showPhonePermissionDenied(FragmentActivity activity,
                                                 MapPoint from, MapPoint to,
                                                 boolean realNavi,boolean isVideo,
                                                 boolean allGranted,
                                                 List<String> grantedList,
                                                 List<String> deniedList) {
        if (allGranted) {
            launchCarGuide(activity, from, to, realNavi,isVideo);
        } else {
            Toast.makeText(activity,
                    LocaleManager.uiText(activity,
                            "Navigation needs phone permission to avoid crashes during rerouting.",
                            "\u064a\u0648\u0644 \u0642\u0627\u064a\u062a\u0627 \u067e\u0649\u0644\u0627\u0646\u0644\u0627\u0646\u063a\u0627\u0646\u062f\u0627 \u0626\u0627\u06cb\u0627\u0632 \u0626\u0648\u0642\u06c7\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u062a\u06d0\u0644\u06d0\u0641\u0648\u0646 \u06be\u0648\u0642\u06c7\u0642\u0649 \u0643\u06d0\u0631\u06d5\u0643.",
                            "\u062c\u0648\u0644\u062f\u0649 \u0642\u0627\u064a\u062a\u0627 \u062c\u0648\u0633\u067e\u0627\u0631\u0644\u0627\u0646\u0639\u0627\u0646\u062f\u0627 \u062f\u0627\u06cb\u0649\u0633 \u06c7\u0634\u0649\u0646 \u062a\u06d5\u0644\u06d5\u0641\u0648\u0646 \u0631\u06c7\u062d\u0633\u0627\u062a\u0649 \u0642\u0627\u062c\u06d5\u062a."),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when the stored caller is a RouteActivity that is neither finishing nor destroyed.
     */
    public static boolean isRouteActivityAlive() {
        Activity route = sRouteActivity;
        return route instanceof RouteActivity
                && !route.isFinishing()
                && !sRouteActivity.isDestroyed();
    }

    /**
     * One-shot read: returns true once after a smooth return was requested and clears the flag, so
     * a second call returns false.
     */
    public static boolean consumeSmoothReturnToRoutePending() {
        if (!smoothReturnPending) {
            return false;
        }
        smoothReturnPending = false;
        return true;
    }

    public static boolean isGuideSdkLifecycleActive() {
        return guideSdkActive;
    }

    /**
     * Does nothing unless a resume was requested. The flag is cleared before the check on the
     * activity, so a finishing RouteActivity loses the request instead of keeping it.
     */
    public static void resumeRouteIfNeeded() {
        if (!routeResumePending) {
            return;
        }
        routeResumePending = false;
        Activity route = sRouteActivity;
        if (route instanceof RouteActivity && !route.isFinishing()) {
            route.runOnUiThread(((RouteActivity) route)::resumeCarRouteAfterNavReturnNow);
        }
    }

    /**
     * Returns true, so onStart, onStop and restartMapSurface always forward the foreground and
     * background calls to the SDK.
     */
    public final boolean isForegroundEnabled() {
        return true;
    }

    /**
     * Tablets never count as landscape here, so the rotate-before-exit steps apply only to phones.
     */
    public final boolean isLandscapeOnPhone() {
        return !MapApplication.isTablet()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Calls super directly because the override below would rewrite the request. Setting
     * forcePortrait first makes the override keep sensor portrait for any later request from the
     * SDK.
     */
    public final void forcePortraitOrientation() {
        if (MapApplication.isTablet()) {
            return;
        }
        forcePortrait = true;
        try {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Undoes forcePortraitOrientation when an exit is cancelled. It does nothing after isEnded is
     * set, so a confirmed exit stays in portrait until the activity finishes.
     */
    public final void restoreOrientation() {
        if (!forcePortrait || isEnded || MapApplication.isTablet()) {
            return;
        }
        forcePortrait = false;
        try {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Throwable ignored) {
        }
    }

    private void clearGnssDialog() {
        gnssDialog = null;
    }

    /**
     * On a portrait phone or a tablet the confirmation runs at once. On a landscape phone it first
     * forces portrait and runs the confirmation once the configuration reports portrait.
     */
    public final void exitWithConfirm(Runnable onConfirmed) {
        NavExitLogger.i("exit_pressed",
                "tablet=" + MapApplication.isTablet()
                        + " orient=" + NavExitLogger.orientLabel(getResources().getConfiguration().orientation));
        if (!isLandscapeOnPhone()) {
            onConfirmed.run();
            return;
        }
        NavExitLogger.w("rotate_before_dialog", "phone landscape -> portrait first");
        forcePortraitOrientation();
        runWhenPortrait(onConfirmed, 0);
    }

    /**
     * Polls every 80 ms for up to 20 retries, about 1.6 s in total, then runs the action even if
     * the phone is still landscape. Example: attempts 0 to 19 keep finding landscape, and at
     * attempt 20 the action runs. It stops quietly if the activity finishes or is destroyed in
     * between.
     */
    public final void runWhenPortrait(Runnable action, int attempt) {
        if (isFinishing() || isDestroyed() || action == null) {
            return;
        }
        if (isLandscapeOnPhone() && attempt < 20) {
            uiHandler.postDelayed(() -> retryWhenPortrait(action, attempt), 80);
            return;
        }
        NavExitLogger.i("portrait_ready",
                "polls=" + attempt + " orient=" + NavExitLogger.orientLabel(getResources().getConfiguration().orientation));
        action.run();
    }

    private void retryWhenPortrait(Runnable action, int attempt) {
        runWhenPortrait(action, attempt + 1);
    }

    /**
     * Asks the SDK to stop guidance, then waits briefly (120 ms on tablets, 80 ms on phones)
     * before finishing. A throw from stopNavi is logged and the finish still follows.
     */
    private void stopNaviAndFinish() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        NavExitLogger.i("stop_navi",
                "orient=" + NavExitLogger.orientLabel(getResources().getConfiguration().orientation));
        try {
            if (routeGuide != null) {
                routeGuide.stopNavi();
            }
        } catch (Throwable t) {
            NavExitLogger.e("stop_navi_failed", t);
        }
        uiHandler.postDelayed(this::finishAfterRouteReturn, MapApplication.isTablet() ? 120 : 80);
    }

    /**
     * Passes true, but finishWithSmoothReturnTransition still sets the return flags only when the
     * stored caller is a live RouteActivity.
     */
    private void finishAfterRouteReturn() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        NavExitLogger.i("finish_route", "returnToRoute=true");
        finishWithSmoothReturnTransition(true);
    }

    /**
     * Ignores the requested value. On a phone with forcePortrait set it pins sensor portrait;
     * otherwise tablets get full sensor and phones get sensor. Exceptions are swallowed, so a
     * refused request leaves the current orientation in place.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            if (forcePortrait && !MapApplication.isTablet()) {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return;
            }
            if (MapApplication.isTablet()) {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 because onCreate sets the SDK's FrameLayout as the content view itself rather than
     * inflating a layout.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    /**
     * The SDK view is created and the overlays are attached before the periodic work starts. Any
     * failure before the geo setup either returns early or finishes with a toast, so later steps
     * can assume view and routeGuide are non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) return;

        // Saves the endpoints only when both were present in the intent, so a launch without
        // coordinates leaves the stored navigation state untouched.
        try {
            readIntentData();
            if (fromPoint != null && toPoint != null) {
                NavigationStateStore.saveNavigationState(
                        this, fromPoint, toPoint, realNavi, isVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        boolean isSupportFullScreen = supportFullScreen(true);
        IBNOuterSettingManager.IBNProfessionalNaviSetting nSetting = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();
        // A null settings manager throws into the empty catch, so onCreate goes on without these
        // display settings.
        try{
            if (nSetting == null) {
                throw new IllegalStateException("ProfessionalNaviSettingManager is null");
            }
            nSetting.setGuideViewMode(1,1);
            nSetting.setRealRoadCondition(true);
        }catch(Exception e){}

        // The flag is written twice; the second write wins. On tablets it is true, and on phones
        // it is the value returned by supportFullScreen(true).
        Bundle params = new Bundle();
        params.putBoolean("is_realnavi", realNavi);
        params.putBoolean("is_support_full_screen", isSupportFullScreen);
        if(MapApplication.isTablet())
            params.putBoolean("is_support_full_screen", true);
        else
            params.putBoolean("is_support_full_screen", isSupportFullScreen);

        routeGuide = BaiduNaviManagerFactory.getRouteGuideManager();
        // With no route guide manager there is nothing to show, so the saved state is cleared and
        // the activity finishes with a toast.
        if (routeGuide == null) {
            Toast.makeText(this,
                    LocaleManager.uiText(this,
                            "Navigation system not initialized\n\n\u26a0\ufe0f Baidu SDK not loaded\nPlease restart the app",
                            "\u064a\u0648\u0644 \u064a\u06d0\u062a\u06d5\u0643\u0686\u0649 \u0633\u0649\u0633\u062a\u06d0\u0645\u0649\u0633\u0649 \u0628\u0627\u0634\u0644\u0627\u0646\u0645\u0649\u062f\u0649\n\n\u26a0\ufe0f \u0628\u06d5\u064a\u062f\u06c7 SDK \u064a\u0648\u0642 \u064a\u0627\u0643\u0649 \u064a\u06c8\u0643\u0644\u06d5\u0646\u0645\u0649\u062f\u0649\n\u067e\u0631\u0648\u06af\u0631\u0627\u0645\u0645\u0649\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0648\u0632\u063a\u0649\u062a\u0649\u067e \u0633\u0649\u0646\u0627\u06ad",
                            "\u062c\u0648\u0644 \u062c\u06d5\u062a\u06d5\u0643\u062a\u06d5\u06cb \u0633\u064a\u0633\u062a\u06d5\u0645\u0627\u0633\u0649 \u0642\u0648\u0632\u0639\u0627\u0644\u0645\u0627\u062f\u0649\n\n\u26a0\ufe0f \u0628\u0627\u064a\u062f\u06cb SDK \u062c\u0648\u0642 \u0646\u06d5\u0645\u06d5\u0633\u06d5 \u062c\u06c7\u0643\u062a\u06d5\u0644\u0645\u06d5\u062f\u0649\n\u0628\u0627\u0639\u062f\u0627\u0631\u0644\u0627\u0645\u0627\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0648\u0632\u0639\u0627\u062a\u0649\u067e \u0633\u0649\u0646\u0627\u06ad\u0649\u0632"),
                    Toast.LENGTH_LONG).show();
            NavigationStateStore.clearNavigationState(this);
            finishWithSmoothReturnTransition();
            return;
        }

        BNGuideConfig config = new BNGuideConfig.Builder().params(params).build();
        try {
            // The returned view becomes the root for every overlay. A null view gets the same
            // clear-and-finish handling as a missing manager.
            view = (FrameLayout) routeGuide.onCreate(this, config);
            if (view == null) {
                Toast.makeText(this,
                        LocaleManager.uiText(this,
                                "Navigation system failed to initialize\n\n\u26a0\ufe0f Real-time navigation requires Baidu SDK\nPlease restart the app\n\nIf problem persists, reinstall the app",
                                "\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0633\u0649\u0633\u062a\u06d0\u0645\u0649\u0633\u0649 \u0628\u0627\u0634\u0644\u0627\u0646\u0645\u0649\u062f\u0649\n\n\u26a0\ufe0f \u0626\u06d5\u0645\u06d5\u0644\u0649 \u064a\u0648\u0644 \u064a\u06d0\u062a\u06d5\u0643\u0686\u0649 \u0626\u06c8\u0686\u06c8\u0646 \u0628\u06d5\u064a\u062f\u06c7 SDK \u0643\u06d0\u0631\u06d5\u0643\n\u067e\u0631\u0648\u06af\u0631\u0627\u0645\u0645\u0649\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0648\u0632\u063a\u0649\u062a\u0649\u067e \u0633\u0649\u0646\u0627\u06ad\n\n\u0626\u06d5\u06af\u06d5\u0631 \u0645\u06d5\u0633\u0649\u0644\u06d5 \u062f\u0627\u06cb\u0627\u0645\u0644\u0627\u0634\u0633\u0627\u060c \u067e\u0631\u0648\u06af\u0631\u0627\u0645\u0645\u0649\u0646\u0649 \u0642\u0627\u064a\u062a\u0649\u062f\u0649\u0646 \u0642\u0627\u0686\u0649\u0644\u0627\u06ad",
                                "\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0633\u064a\u0633\u062a\u06d5\u0645\u0627\u0633\u0649 \u0642\u0648\u0632\u0639\u0627\u0644\u0645\u0627\u062f\u0649\n\n\u26a0\ufe0f \u0646\u0627\u0642\u062a\u0649 \u062c\u0648\u0644 \u062c\u06d5\u062a\u06d5\u0643\u062a\u06d5\u06cb \u06c7\u0634\u0649\u0646 \u0628\u0627\u064a\u062f\u06cb SDK \u0642\u0627\u062c\u06d5\u062a\n\u0628\u0627\u0639\u062f\u0627\u0631\u0644\u0627\u0645\u0627\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0648\u0632\u0639\u0627\u062a\u0649\u067e \u0633\u0649\u0646\u0627\u06ad\u0649\u0632\n\n\u0645\u0627\u0633\u06d5\u0644\u06d5 \u062c\u0627\u0644\u0639\u0627\u0633\u062a\u0649 \u0628\u0648\u0644\u0633\u0627\u060c \u0642\u0627\u064a\u062a\u0627 \u0648\u0631\u0646\u0627\u062a\u0649\u06ad\u0649\u0632"),
                        Toast.LENGTH_LONG).show();
                NavigationStateStore.clearNavigationState(this);
                finishWithSmoothReturnTransition();
                return;
            }
            // The TTS board is built on the SDK view before it becomes the content view; onStart
            // and onStop pass it to TtsBoard.
            ttsBoard = new TtsBoard(this, view);
            setContentView(view);
            FontManager.get(this).setFontRecursive(view);

            // Waits 800 ms so the SDK has applied its own auto scale before applyNaviScale turns
            // it off and sets the app's scale.
            uiHandler.postDelayed(this::applyNaviScale, 800);

            // FrameLayout draws later children on top, so the flow background sits above the SDK
            // content but below the badge, GNSS view and toggles added after it.
            addFlowView();
            scheduleSpeedBadge();
            prepareOverlays();
            scheduleGnssView();
            scheduleLaneTipView();
            addMapToggles();
            // Retries every 200 ms until the SDK map exists, then creates the POI overlay manager
            // and the map status tracker once.
            uiHandler.postDelayed(this::ensureMapSurface, 300);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage() != null ? e.getMessage() : "";
            Toast.makeText(this,
                    LocaleManager.uiText(this,
                            "Navigation error: " + message,
                            "\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649: " + message,
                            "\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0642\u0627\u062a\u06d5\u0644\u0649\u06af\u0649: " + message),
                    Toast.LENGTH_LONG).show();
            finishWithSmoothReturnTransition();
            return;
        }

        // Reached only when the SDK view is in place; the flags and tick count are reset here for
        // a fresh session.
        isEnded = false;
        guideSdkActive = true;
        navTicks = 0;

        // Reloads geo zones from prefs and clears the inside and nav geo state, so zone entry is
        // judged from scratch for this trip.
        GeoZoneManager.getInstance().loadFromPrefs(this);
        GeoZoneManager.getInstance().resetInsideState();
        GeoZoneManager.getInstance().logNavConfig(this, TAG);
        NaviGuideListener.resetNavigationGeoState();
        RoutePointsLoader.refreshFromBaiduSdk();
        RoutePointsLoader.applyToMapApplication();
        initNaviListener();
        // Button hooks are applied several times because the SDK creates its buttons after the
        // view is returned.
        scheduleHooks();
        notifyCarGuideActive();

        // Text translation and the map toggles are added only when LocaleManager.isUgOrKk is true.
        if(LocaleManager.isUgOrKk(this)){
            initTranslator();
        }
        // Tablets wait 1400 ms before the first view traverse, phones 700 ms.
        int delay = MapApplication.isTablet() ? 1400 : 700;
        poiEntry = NavOverlayScheduler.getInstance(this);
        poiEntry.scheduleViewTraverse(delay);
        poiEntry.startOverlayLoop();
        startWatchdog();

        uiHandler.postDelayed(this::ensureKkNav, 800);

        startTrafficPoller();
        startSpeedSampler();

        // The traffic-light sequence starts 5 s after creation and sends "green", then "red" to
        // the TTS board.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTrafficLightSimulation();
            }
        }, 5000);

    }

    public final void prepareOverlays() {}

    /**
     * Adds a full-size FlowBackgroundView that stays GONE until showFlowView starts an overspeed
     * flash.
     */
    public final void addFlowView() {
        try {
            flowView = new FlowBackgroundView(this);
            flowView.setVisibility(View.GONE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            if (this.view instanceof ViewGroup) {
                this.view.addView(flowView, lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the digit characters and parses them; anything above 999 or unparsable gives -1.
     * Examples: "12s" gives 12, "1,234" gives 1234 and therefore -1, "" or null gives -1, and an
     * eleven-digit run overflows into NumberFormatException and also gives -1.
     */
    public final int parseDigitsOrNeg(CharSequence cs){
        if (cs == null) return -1; StringBuilder sb = new StringBuilder();
        for (int i=0;i<cs.length();i++){ char c = cs.charAt(i); if (Character.isDigit(c)) sb.append(c); }
        if (sb.length()==0) return -1;
        try { int val = Integer.parseInt(sb.toString()); return val>999? -1 : val; } catch (NumberFormatException e){ return -1; }
    }

    /**
     * Needs the SDK view as a ViewGroup, because NaviTextTranslator walks it.
     */
    public final void initTranslator(){
        if (!(view instanceof ViewGroup)) return;
        NaviTextTranslator.getInstance().init(view,getApplicationContext());
    }

    /**
     * Removes the debug source badge from the SDK view and drops the reference; addSpeedBadge and
     * onDestroy call it before building or clearing badges.
     */
    public final void removeSourceBadge(){
        if (sourceBadge != null && view instanceof ViewGroup){
            try { view.removeView(sourceBadge); } catch (Throwable ignored) {}
        }
        sourceBadge = null;
    }

    /**
     * Runs on the UI thread after onCompactCruiseAlert. It redraws both badges, starts the keyword
     * icon steps only when the alert has a source name and voice is on for it, and posts
     * finishRunnable after shownMs.
     */
    private void onCompactAlertDisplay(boolean showDecide, boolean isThisAlert, long shownMs) {
        if (isFinishing() || isDestroyed()) return;
        try {
            refreshSpeedBadge();
            updateSourceBadge();

            if (showDecide && isThisAlert) {
                SpeedBadgeRenderer.scheduleKeywordIconSequence(mainLooperHandler, keywordIconFirst, keywordIconSecond);
            }
            mainLooperHandler.postDelayed(finishRunnable, shownMs);
        } catch (Throwable ignored) {}
    }

    /**
     * First keyword icon step: stage 1 is drawn and may upload a log. It does nothing once the
     * activity is finishing.
     */
    private void onKeywordIconFirst() {
        if (isFinishing()) return;
        alertPhase = 1;
        refreshSpeedBadge();
        updateSourceBadge();
        maybeUploadLog(1);
    }

    private void onKeywordIconSecond() {
        if (isFinishing()) return;
        alertPhase = 2;
        refreshSpeedBadge();
        updateSourceBadge();
        maybeUploadLog(2);
    }

    private void onZhUgTap(View v){ toggleZhUgMap(); }
    private void onSatelliteTap(View v){ toggleMapMode(); }

    /**
     * Removes any previous toggle, so calling this again does not stack duplicates. The toggle is
     * 32×40 dp with 12 dp elevation. Example: at density 3 that is 96×120 px. The satellite toggle
     * is added next and both are then placed by refreshToggles.
     */
    public final void addMapToggles(){
        if (!LocaleManager.isUgOrKk(this)) return;
        if (view == null || !(view instanceof ViewGroup)) return;

        try {
            if (zhUgToggle != null && zhUgToggle.getParent() != null){ ((ViewGroup)zhUgToggle.getParent()).removeView(zhUgToggle); }
            zhUgToggle = new ImageView(this);

            zhUgToggle.setBackgroundResource(R.drawable.selector_image_button_fading);
            zhUgToggle.setClickable(true);
            zhUgToggle.setFocusable(true);
            zhUgToggle.setScaleType(ImageView.ScaleType.FIT_CENTER);
            zhUgToggle.setContentDescription(LocaleManager.uiText(this, "\u5207\u6362\u8bed\u8a00",
                    "\u062a\u0649\u0644 \u0626\u0627\u0644\u0645\u0627\u0634\u062a\u06c7\u0631\u06c7\u0634",
                    "\u062a\u0649\u0644 \u0627\u0644\u0645\u0627\u0633\u0649\u0631\u0649\u06cb"));
            updateZhUgIcon();
            zhUgToggle.setOnClickListener(this::onZhUgTap);

            final float density = getResources().getDisplayMetrics().density;
            int lwidth = Math.round(32 * density);
            int lheight = Math.round(40 * density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    lwidth, lheight);
            lp.gravity = Gravity.TOP | Gravity.START;

            zhUgToggle.setElevation(12 * density);
            view.addView(zhUgToggle, lp);
            zhUgToggle.bringToFront();

            addSatelliteToggle();
            refreshToggles();
        } catch (Exception ignored) {}
    }

    /**
     * Places the toggles now and again after 0.9 s, 2.2 s and 4.5 s, so they follow the SDK anchor
     * once it appears or moves.
     */
    public final void refreshToggles() {
        if (zhUgToggle == null) return;
        Runnable place = this::placeToggleNearAnchor;
        uiHandler.post(place);
        uiHandler.postDelayed(place, 900);
        uiHandler.postDelayed(place, 2200);
        uiHandler.postDelayed(place, 4500);
    }

    /**
     * If the anchor is already laid out, placement is posted to it; otherwise it waits for one
     * global layout and then removes its own listener. With no anchor the toggle goes to the
     * bottom-left fallback.
     */
    public final void placeToggleNearAnchor(){
        if (zhUgToggle == null || !(view instanceof FrameLayout)) return;
        View anchor = findTrafficAnchor();
        if (anchor == null){ placeZhUgToggleBottom(); return; }
        Runnable place = () -> placeZhUgToggle(anchor);
        if (anchor.getWidth()>0){ anchor.post(place); } else {
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override public void onGlobalLayout(){ anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this); place.run(); }
            });
        }
    }

    /**
     * Anchor is the SDK's in-navigation report view, or its parent when only the parent is shown;
     * null when neither has a visible area.
     */
    public final View findTrafficAnchor(){
        if (view == null) return null;
        View light = view.findViewById(R.id.bnav_rg_ic_ugc_report_tv_innavi);
        if (isViewShown(light)) return light;
        if (light != null && light.getParent() instanceof View){ View parent=(View) light.getParent(); if (isViewShown(parent)) return parent; }
        return null;
    }

    /**
     * Centres the toggle over the anchor's scaled width and sets it 400 px plus the gap above the
     * anchor's top. Example: anchor at x=900, y=1500 in a root at 0,0, width 150 at scale 1,
     * toggle 96×120 px, gap 8 dp = 24 px at density 3. leftMargin = 900 + (150−96)/2 = 927 and
     * topMargin = 1500 − 24 − 120 − 400 = 956, before clamping.
     */
    private void placeZhUgToggle(View anchor){
        if (zhUgToggle == null || view == null) return;
        if (anchor.getWidth() <= 0 || anchor.getHeight() <= 0) {
            placeZhUgToggleBottom();
            return;
        }
        ViewGroup.LayoutParams base = zhUgToggle.getLayoutParams();
        if (!(base instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) base;
        int toggleW = zhUgToggle.getWidth()>0? zhUgToggle.getWidth(): lp.width;
        int toggleH = zhUgToggle.getHeight()>0? zhUgToggle.getHeight(): lp.height;

        int[] anchorLoc = new int[2]; int[] rootLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc); view.getLocationInWindow(rootLoc);
        int gap = DensityUtils.dp2px(this, 8f);
        // A zero, negative or NaN scale is treated as 1 so the effective width stays the laid-out
        // width.
        float scaleX = anchor.getScaleX(); float scaleY = anchor.getScaleY(); if (scaleX<=0||Float.isNaN(scaleX)) scaleX=1f; if (scaleY<=0||Float.isNaN(scaleY)) scaleY=1f;
        int effectiveWidth = Math.round(anchor.getWidth()*scaleX);
        int trafficLeft = anchorLoc[0] - rootLoc[0];
        int trafficTop = anchorLoc[1] - rootLoc[1] - gap;

        lp.gravity = Gravity.TOP | Gravity.START;

        lp.leftMargin = trafficLeft + Math.max(0, (effectiveWidth - toggleW)/2);
        lp.topMargin  = trafficTop -toggleH - 400;

        clampToBounds(lp, toggleW, toggleH);
        zhUgToggle.setLayoutParams(lp);
        alignSatelliteToggle();
        zhUgToggle.bringToFront(); if (satelliteToggle!=null) satelliteToggle.bringToFront();
    }

    /**
     * Fallback when no anchor is shown: bottom-left, 16 dp from the start edge and 120 dp plus 400
     * px from the bottom. Example: at density 3, bottomMargin = 360 + 400 = 760 px, before
     * clamping.
     */
    public final void placeZhUgToggleBottom(){
        if (zhUgToggle == null || view == null) return;
        ViewGroup.LayoutParams base = zhUgToggle.getLayoutParams();
        if (!(base instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) base;
        int w = zhUgToggle.getWidth()>0? zhUgToggle.getWidth(): lp.width;
        int h = zhUgToggle.getHeight()>0? zhUgToggle.getHeight(): lp.height;
        lp.gravity = Gravity.BOTTOM | Gravity.START;
        lp.leftMargin = DensityUtils.dp2px(this, 16f);
        lp.bottomMargin = DensityUtils.dp2px(this, 120f)+400;
        lp.topMargin = 0;
        clampToBounds(lp, w, h);
        zhUgToggle.setLayoutParams(lp);
        alignSatelliteToggle();
        zhUgToggle.bringToFront(); if (satelliteToggle!=null) satelliteToggle.bringToFront();
    }

    /**
     * Retries every 250 ms until the map exists. It saves the current theme, scene, type and POI
     * state first so switchToStandardMap can return to them. The toast shows only the text before
     * the first newline of the resource string. On failure satelliteMode stays false.
     */
    public final void switchToSatellite(){
        BaiduMap map = currentBaiduMap();
        if (map == null){ uiHandler.postDelayed(this::switchToSatellite, 250); return; }
        try {
            saveMapState(map);
            NavMapModeManager.getInstance().setMapTheme(2);
            map.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            map.showMapPoi(true);
            satelliteMode = true;
            String msg = getString(R.string.poi_detail_satellite_view);
            int nl = msg.indexOf('\n');
            if (nl>0) msg = msg.substring(0, nl);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable e){
            satelliteMode = false;
            Toast.makeText(this, LocaleManager.uiText(this, "\u536b\u661f\u5730\u56fe\u5207\u6362\u5931\u8d25",
                    "\u0633\u06c8\u0646\u0626\u0649 \u06be\u06d5\u0645\u0631\u0627 \u0626\u0627\u0644\u0645\u0627\u0634\u062a\u06c7\u0631\u06c7\u0644\u0645\u0649\u062f\u0649",
                    "\u0633\u067e\u06c7\u062a\u0646\u0649\u0643 \u0643\u0627\u0631\u062a\u0627 \u0627\u0644\u0645\u0627\u0633\u062a\u0649"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears satelliteMode before restoring, so an exception during restore still leaves the flag
     * on standard.
     */
    public final void switchToStandardMap(){
        BaiduMap map = currentBaiduMap();
        if (map == null){ uiHandler.postDelayed(this::switchToStandardMap, 250); return; }
        satelliteMode = false;
        try { restoreMapState(map); Toast.makeText(this, LocaleManager.uiText(this, "\u6807\u51c6\u5730\u56fe",
                "\u0626\u0627\u062f\u06d5\u062a\u062a\u0649\u0643\u0649 \u062e\u06d5\u0631\u0649\u062a\u06d5",
                "\u0627\u062f\u06d5\u062a\u062a\u0649\u0643\u0649 \u0643\u0627\u0631\u062a\u0627"), Toast.LENGTH_SHORT).show(); } catch (Throwable ignored) {}
    }

    public final void toggleMapMode(){ if (satelliteMode) switchToStandardMap(); else switchToSatellite(); }

    /**
     * A theme of 0 or less is stored as 1. If anything throws, defaults are stored instead (theme
     * 1, scene -99, type 1) with the current POI state.
     */
    public final void saveMapState(BaiduMap map){
        try {
            int theme = NavMapModeManager.getInstance().getCurrentMapTheme();
            mapTheme = theme <= 0 ? 1 : theme;
            mapScene = readMapScene();
            savedPoiShown = zhMode;
            mapType = map.getMapType();
        } catch (Throwable ignored){
            mapTheme = 1;
            mapScene = -99;
            savedPoiShown = zhMode;
            mapType = 1;
        }
    }

    /**
     * Reads the scene through reflection on the MapView controller. Any missing method, null or
     * non-Integer result gives -99, which restoreMapState treats as "no scene".
     */
    public final int readMapScene(){
        int scene = -99;
        try {
            MapView mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
            if (mapView == null) return -99;
            Object controller = MapView.class.getMethod("getController").invoke(mapView);
            if (controller == null) return -99;
            Object value = controller.getClass().getMethod("getMapScene").invoke(controller);
            if (value instanceof Integer) scene = (Integer) value;
        } catch (Throwable ignored) {}
        return scene;
    }

    /**
     * The theme and scene are applied both before and after setMapType, so the final state carries
     * the saved theme whatever setMapType changes, and then the saved POI visibility is put back.
     */
    public final void restoreMapState(BaiduMap map){
        NavMapModeManager navMapMode = NavMapModeManager.getInstance();
        int theme = mapTheme > 0 ? mapTheme : 1;
        int scene = mapScene;
        int mapKind = mapType;
        applyMapTheme(navMapMode, theme, scene, true);
        map.setMapType(mapKind);
        applyMapTheme(navMapMode, theme, scene, true);
        map.showMapPoi(savedPoiShown);
    }

    /**
     * With a scene, refresh picks the forced scene call; with scene -99 only the theme is set, the
     * same call either way.
     */
    public final void applyMapTheme(NavMapModeManager manager, int theme, int scene, boolean refresh){
        if (scene != -99){
            if (refresh) manager.setMapThemeSceneForce(theme, scene); else manager.setMapThemeScene(theme, scene);
        } else {
            if (refresh) manager.setMapTheme(theme); else manager.setMapTheme(theme);
        }
    }

    /**
     * The icon shows the current mode: ug_zh while SDK POIs are shown, zh_ug while the app overlay
     * is shown.
     */
    public final void updateZhUgIcon(){
        if (zhUgToggle == null) return;
        zhUgToggle.setImageResource(zhMode? R.mipmap.ug_zh : R.mipmap.zh_ug);
    }

    /**
     * Same size and elevation as the language toggle; alignSatelliteToggle sets its final position
     * relative to that toggle.
     */
    public final void addSatelliteToggle(){
        if (!LocaleManager.isUgOrKk(this)) return;
        if (view == null || !(view instanceof ViewGroup)) return;
        try {
            if (satelliteToggle != null && satelliteToggle.getParent() != null){ ((ViewGroup)satelliteToggle.getParent()).removeView(satelliteToggle); }

            final float density = getResources().getDisplayMetrics().density;
            int lwidth = Math.round(32 * density);
            int lheight = Math.round(40 * density);
            satelliteToggle = new ImageView(this);

            satelliteToggle.setBackgroundResource(R.drawable.selector_image_button_fading);
            satelliteToggle.setImageResource(R.mipmap.sattlite);
            satelliteToggle.setClickable(true);
            satelliteToggle.setFocusable(true);
            satelliteToggle.setScaleType(ImageView.ScaleType.FIT_CENTER);
            satelliteToggle.setContentDescription(getString(R.string.poi_detail_satellite_view));
            satelliteToggle.setOnClickListener(this::onSatelliteTap);
            satelliteToggle.setElevation(12 * density);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    lwidth, lheight);
            // TOP | START 模式
            lp2.gravity = Gravity.TOP | Gravity.START;
            view.addView(satelliteToggle, lp2);
            satelliteToggle.bringToFront();

        } catch (Exception ignored) {}
    }

    /**
     * Stacks the satellite toggle one toggle height plus an 8 dp gap above the language toggle,
     * using the same gravity. Example: top gravity, topMargin 956, height 120, gap 24 gives
     * topMargin 956 − 24 − 120 = 812; bottom gravity, bottomMargin 760 gives 760 + 120 + 24 = 904.
     */
    public final void alignSatelliteToggle(){
        if (satelliteToggle == null || zhUgToggle == null || view == null) return;
        ViewGroup.LayoutParams zhBase = zhUgToggle.getLayoutParams();
        ViewGroup.LayoutParams satBase = satelliteToggle.getLayoutParams();
        if (!(zhBase instanceof FrameLayout.LayoutParams) || !(satBase instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams zh = (FrameLayout.LayoutParams) zhBase;
        FrameLayout.LayoutParams sat = (FrameLayout.LayoutParams) satBase;
        int gap = DensityUtils.dp2px(this, 8f);
        int width = zhUgToggle.getWidth()>0? zhUgToggle.getWidth(): zh.width;
        int height = zhUgToggle.getHeight()>0? zhUgToggle.getHeight(): zh.height;
        sat.width = width; sat.height = height;
        if ((zh.gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
            sat.gravity = Gravity.BOTTOM | Gravity.START;
            sat.leftMargin = zh.leftMargin;
            sat.bottomMargin = zh.bottomMargin + height + gap;
            sat.topMargin = 0;
        } else {
            sat.gravity = Gravity.TOP | Gravity.START;
            sat.leftMargin = zh.leftMargin;
            sat.topMargin = zh.topMargin - gap - height;
            sat.bottomMargin = 0;
        }
        clampToBounds(sat, width, height);
        satelliteToggle.setLayoutParams(sat);
    }

    /**
     * Returns null after exit, while finishing, when the SDK has no MapView, or when any SDK call
     * throws, so callers must check for null.
     */
    public final BaiduMap currentBaiduMap(){
        if (isEnded || isFinishing()) return null;
        try {
            if (BaiduNaviManagerFactory.getMapManager().getMapView() == null) return null;
            return BaiduNaviManagerFactory.getMapManager().getMapView().getMap();
        } catch (Throwable e){ return null; }
    }

    /**
     * Retries every 250 ms while the map or overlay manager is missing, calling ensureMapSurface
     * each time. When MapApplication is not in ug mode, a flip to false returns before the map or
     * icon is changed.
     */
    public final void toggleZhUgMap(){
        BaiduMap map = currentBaiduMap();
        if (map == null || overlayManager == null){ ensureMapSurface(); uiHandler.postDelayed(this::toggleZhUgMap, 250); return; }
        zhMode = !zhMode;
        if (!MapApplication.getStatic().isUg() && !zhMode) {
            return;
        }
        map.showMapPoi(zhMode);
        overlayManager.setShow(!zhMode);
        overlayManager.drawForCurrent();
        updateZhUgIcon();
    }

    public final int dp(int v){ return Math.round(v * getResources().getDisplayMetrics().density); }

    /**
     * Turns SDK auto scale off and applies the fixed scale now and again 1.5 s later, then enables
     * the 3D and overlook gestures.
     */
    public final void applyNaviScale(){
        if (isEnded || isFinishing() || view == null) return;
        IBNOuterSettingManager.IBNProfessionalNaviSetting nSetting = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();
        if (nSetting == null) return;
        try { nSetting.setAutoScale(false, 1); } catch (Throwable ignored) {}
        applyMapScale();
        uiHandler.postDelayed(this::applyMapScale, 1500);
        enableMapGestures();
    }

    public final void enableMapGestures(){
        try {
            NavMapManager.getInstance().set3DGestureEnable(true);
            NavMapManager.getInstance().setOverlookGestureEnable(true);
        } catch (Exception ignored) {}
    }

    /**
     * Sends the ordinal of MapScale.M10 as the user map scale; SDK errors are ignored.
     */
    public final void applyMapScale(){
        if (isEnded || isFinishing()) return;
        try { BNRouteGuider.getInstance().setUserMapScale(MapScale.M10.ordinal()); } catch (Throwable ignored) {}
    }

    /**
     * Builds the overlay manager and tracker only once; later calls return early while
     * overlayManager exists. The initial mode shows SDK POIs unless MapApplication is in ug mode,
     * and the app overlay shows exactly when SDK POIs do not.
     */
    public final void ensureMapSurface() {
        if (isEnded || isFinishing()) return;
        BaiduMap map = currentBaiduMap();
        if (map == null){ uiHandler.postDelayed(this::ensureMapSurface, 200); return; }
        if (overlayManager != null) return;
        zhMode = !MapApplication.getStatic().isUg();
        map.showMapPoi(zhMode);
        overlayManager = new PoiOverlayManager(mapHost);
        overlayManager.setShow(!zhMode);
        mapStatusTracker = new MapStatusTracker(overlayManager);
        map.setOnMapStatusChangeListener(mapStatusTracker);
        mapStatusTracker.resume();
        updateZhUgIcon();
    }

    /**
     * After a pause or surface restart it rebinds the existing tracker to the current map and
     * redraws the overlay; with no tracker it falls back to the first-time setup.
     */
    public final void restoreMapSurface() {
        if (isEnded || isFinishing()) return;
        if (mapStatusTracker != null) {
            BaiduMap map = currentBaiduMap();
            if (map != null) {
                map.setOnMapStatusChangeListener(mapStatusTracker);
            }
            mapStatusTracker.resume();
            PoiOverlayManager mgr = overlayManager;
            if (mgr != null) {
                mgr.drawForCurrent();
            }
        } else {
            ensureMapSurface();
        }
    }

    /**
     * Unbinds the status listener from whichever map can still be reached, then releases the
     * tracker and clears the overlay manager. A later ensureMapSurface can build them again.
     */
    public final void detachMapAndHelpers(){
        BaiduMap map = currentBaiduMap();
        if (map != null){ try { map.setOnMapStatusChangeListener(null); } catch (Throwable ignored) {} }
        if (map == null){
            try {
                MapView mv = BaiduNaviManagerFactory.getMapManager().getMapView();
                if (mv != null && mv.getMap() != null) mv.getMap().setOnMapStatusChangeListener(null);
            } catch (Throwable ignored) {}
        }
        if (mapStatusTracker != null){ mapStatusTracker.release(); mapStatusTracker = null; }
        if (overlayManager != null){ overlayManager.clear(); overlayManager = null; }
    }

    public final boolean hasMapChildren() {
        FrameLayout v = view;
        return v != null && countMapSurfaces(v) > 0;
    }

    /**
     * Throttled to once per 1.2 s. The timestamp is stored before the state checks, so a call
     * rejected after end also blocks the next 1.2 s. It asks the SDK to resume and come to the
     * foreground again, then rebinds the map helpers.
     */
    public final void restartMapSurface(String reason) {
        long now = System.currentTimeMillis();
        if (now - lastRecoverMs < 1200) {
            return;
        }
        lastRecoverMs = now;
        if (isEnded || isFinishing() || routeGuide == null) {
            return;
        }
        NavExitLogger.w("map_surface_recover", reason == null ? "unknown" : reason);
        try {
            routeGuide.onResume();
            if (isForegroundEnabled()) {
                routeGuide.onForeground();
            }
            restoreMapSurface();
        } catch (Throwable t) {
            NavExitLogger.e("map_surface_recover_failed", t);
        }
    }

    /**
     * Counts visible, attached SurfaceViews whose class name matches one of the Baidu map name
     * fragments, anywhere in the tree. A GONE or INVISIBLE subtree counts 0 even if it holds a
     * surface. Example: a visible root with one matching attached surface and one hidden container
     * holding another gives 1.
     */
    public static int countMapSurfaces(View root) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int count = 0;
        if (root instanceof SurfaceView) {
            String cn = root.getClass().getName();
            if (root.isAttachedToWindow() && (cn.contains("MapSurfaceView")
                    || cn.contains("com.baidu.nplatform")
                    || cn.contains("com.baidu.platform.comapi.map"))) {
                count++;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                count += countMapSurfaces(g.getChildAt(i));
            }
        }
        return count;
    }

    public boolean isNavSettingsPageOpen() {
        return isTitleBarVisible() || isMainPanelVisible();
    }

    public final boolean isTitleBarVisible() {
        if (view == null) {
            return false;
        }
        return isViewShown(view.findViewById(R.id.custom_navi_title_bar));
    }

    /**
     * Open when any id in NavPanelIds.MAIN_PANEL_IDS resolves to a view that passes
     * isMainPanelCandidate.
     */
    public final boolean isMainPanelVisible() {
        if (view == null) {
            return false;
        }
        for (int id : NavPanelIds.MAIN_PANEL_IDS) {
            if (isMainPanelCandidate(view.findViewById(id))) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasResumeSwitch() {
        if (view == null) {
            return false;
        }
        return isViewShown(view.findViewById(R.id.bnav_rg_toolbox_resume_switch_layout));
    }

    /**
     * Back is ignored while a back or title-bar close is in progress. Open SDK pages close first.
     * Analog guidance then exits without asking, and real guidance asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        if (backGuard || titleBarGuard) {
            return;
        }
        if (handleBackNav()) {
            return;
        }
        if (!realNavi) {
            exitAnalogNaviSilently();
            return;
        }
        exitWithConfirm(this::showExitConfirmDialog);
    }

    public boolean handleNavBackFromUi() {
        return handleBackNav();
    }

    /**
     * Records a settings touch and, for isUgOrKk locales, restarts the overlay loop and walks the
     * settings panels right away so their text is handled.
     */
    public void markNavSettingsUiOpen() {
        markSettingsTouch();
        if (poiEntry != null && LocaleManager.isUgOrKk(this)) {
            poiEntry.startOverlayLoop();
            poiEntry.traverseSettingsPanelsNow();
        }
    }

    public boolean isNavSettingsBackGraceActive() {
        return System.currentTimeMillis() - lastSettingsTouchMs < 3500;
    }

    public boolean isNavOverlayTranslationEnabled() {
        return !isEnded && !isFinishing() && LocaleManager.isUgOrKk(this);
    }

    /**
     * Order: an open exit bar is removed, then a visible title bar is hidden, then an open main
     * panel is closed. It returns false when nothing was open, or when the panel is still open
     * after the close attempt, so the caller goes on to its exit handling. If the resume switch
     * shows after closing, the SDK's cancel-quit button is clicked.
     */
    public final boolean handleBackNav() {
        if (backGuard) {
            return true;
        }
        if (exitBar != null && exitBar.getParent() != null) {
            removeExitBar();
            return true;
        }
        if (isTitleBarVisible()) {
            backGuard = true;
            try {
                if (tryDismissTitleBar()) {
                    markSettingsTouch();
                }
            } finally {
                backGuard = false;
            }
            return true;
        }
        if (!isMainPanelVisible()) {
            return false;
        }
        backGuard = true;
        try {
            tryCloseNavSettingsPage();
            if (isNavSettingsPageOpen()) {
                return false;
            }
            markSettingsTouch();
            if (hasResumeSwitch()) {
                clickCancelNavi();
            }
        } finally {
            backGuard = false;
        }
        return true;
    }

    /**
     * Hooked onto the SDK's exit and quit buttons in real navigation; closes any open page first
     * and confirms the exit only when nothing was open.
     */
    public final void onExitTapped() {
        if (handleBackNav()) {
            return;
        }
        exitWithConfirm(this::showExitConfirmDialog);
    }

    /**
     * Runs the action and ignores the tapped view; hookClick uses it as every hooked button's
     * click listener.
     */
    public static void runOnTap(Runnable action, View v) {
        action.run();
    }

    public final boolean closeSettingsIfOpen() {
        if (!tryDismissTitleBar()) {
            return false;
        }
        markSettingsTouch();
        return true;
    }

    public final void closeSettings() {
        tryCloseNavSettingsPage();
    }

    /**
     * Clicks the SDK's cancel-quit button only when it exists and is VISIBLE.
     */
    public final void clickCancelNavi() {
        if (view == null) {
            return;
        }
        View cancel = view.findViewById(R.id.bnav_rg_quite_navi_cancel_btn);
        if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.performClick();
        }
    }

    /**
     * The bottom-bar settings page counts only when at least 120 dp of it is visible on screen.
     * Example: at density 3 it needs a visible height of 360 px. Other panel ids count once they
     * have any visible area.
     */
    public final boolean isMainPanelCandidate(View v) {
        if (!isViewShown(v)) {
            return false;
        }
        if (v.getId() == R.id.bn_rg_bottombar_setting_page_ly) {
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            int minH = (int)(getResources().getDisplayMetrics().density * 120f);
            return r.height() >= minH;
        }
        return true;
    }

    /**
     * Requires VISIBLE and a non-empty on-screen rectangle, so views that are off screen or fully
     * clipped count as hidden.
     */
    public final boolean isViewShown(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0;
    }

    public final void markSettingsTouch() {
        lastSettingsTouchMs = System.currentTimeMillis();
    }

    public boolean isRealNavi() {
        return realNavi;
    }

    public boolean isUserRequestedExit() {
        return userExitRequested;
    }

    /**
     * The compact limit is used only in TTS-style navigation modes and only when positive;
     * otherwise -1.
     */
    public final int currentCompactLimit() {
        return isTtsNavMode() && compactLimit > 0 ? compactLimit : -1;
    }

    public final boolean isTtsNavMode() {
        NavigationMode m = navMode;
        return m == NavigationMode.BAIDU_ROUTE_NAVIGATION_TTS
                || m == NavigationMode.BAIDU_CRUISE_MAP_TTS
                || m == NavigationMode.CRUISE_RECORD_REPLAY
                || m == NavigationMode.CRUISE_RECORD_REPLAY_SERVER
                || m == NavigationMode.CRUISE_RECORD_REPLAY_LOCAL;
    }

    public final void removeExitBar() {
        if (exitBar != null && view != null) {
            try {
                view.removeView(exitBar);
            } catch (Throwable ignored) {
            }
            exitBar = null;
        }
    }

    /**
     * Creates the badge on demand, then shows it only while the server's compact-source debug flag
     * is on. With no navigation mode yet it shows an em dash and no icons.
     */
    public final void updateSourceBadge() {
        if (sourceBadge == null) ensureSourceBadge();
        if (sourceBadge == null) return;
        MapApplication app = MapApplication.getStatic();
        boolean debug = app != null && app.isServerCompactSourceDebugVisible();
        sourceBadge.setVisibility(debug ? View.VISIBLE : View.GONE);
        if (!debug) {
            return;
        }
        updateSourceBadgeAnchor();
        NavigationMode mode = navMode;
        if (mode == null){
            SourceBadgeHelper.applyToTextView(sourceBadge, "\u2014", new SourceBadgeHelper.IconNames(null, null, null), 0);
            return;
        }
        String code = SourceBadgeHelper.sourceCode(mode);
        SourceBadgeHelper.IconNames names = SourceBadgeHelper.resolveIconNames(compactSourceName, compactLimit, compactSource, alertPhase);
        SourceBadgeHelper.applyToTextView(sourceBadge, code, names, alertPhase);
        sourceBadge.bringToFront();
    }

    public final void updateSourceBadgeAnchor() {
        if (sourceBadge == null || !(view instanceof FrameLayout)) return;
        View anchor = activeSourceView();
        if (anchor == null) return;
        SourceBadgeHelper.repositionSourceBadgeBelowAnchor(view, anchor, sourceBadge, 6);
    }

    /**
     * Creates the badge only once a speed badge exists to anchor below.
     */
    public final void ensureSourceBadge() {
        if (sourceBadge != null || !(view instanceof FrameLayout)) return;
        View anchor = activeSourceView();
        if (anchor == null) return;
        sourceBadge = SourceBadgeHelper.attachSourceBadgeBelowAnchor(view, anchor);
    }

    /**
     * Prefers the badge's wrapper layout over the inner text view, so the source badge follows the
     * whole circle.
     */
    public final View activeSourceView() {
        if (speedBadgeLayout != null) {
            return speedBadgeLayout;
        }
        return speedBadge;
    }

    public final void stopFlowOnMain(){ if (flowView == null) return; runOnUiThread(this::stopFlowView); }

    /**
     * Releases the player before the audio focus; used as the completion listener in
     * playOverspeedSound.
     */
    public static void releaseAlertAudio(AudioFocusHelper focus, MediaPlayer mp) {
        try {
            mp.release();
        } catch (Exception ignored) {
        }
        if (focus != null) {
            focus.releaseFocus();
        }
    }

    public final void maybeUploadLog(int phase){
        SourceBadgeHelper.maybeUploadLog(compactSource, compactLimit, compactSourceName, navMode, phase);
    }

    private void relayoutSpeedBadge() {
        refreshSpeedBadgeIfReady();
    }

    /**
     * Draws the badge now and lays it out again 500 ms later, once the SDK view has had time to
     * report its size.
     */
    private void refreshSpeedBadgeThenLayout() {
        refreshSpeedBadge();
        view.postDelayed(this::relayoutSpeedBadge, 500);
    }

    private void applyOverspeedFlow(boolean unstable, float speedPct) {
        try {
            showFlowView(unstable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Skips the flash entirely when MapApplication says overspeed voice is not in effect. The
     * flash itself runs on the UI thread because pollSpeed runs from uiHandler ticks.
     */
    public final void showOverspeedFlow(float speedPct, boolean unstable) {
        if (flowView == null) {
            return;
        }
        MapApplication app = getMapApplication();
        if (app != null && !app.isOverspeedVoiceEffectivelyEnabled()) {
            return;
        }
        runOnUiThread(() -> applyOverspeedFlow(unstable, speedPct));
    }

    /**
     * A null response only marks car guidance as active again; a non-null one is passed to
     * GeoZoneManager to update zones.
     */
    private void handleGeoZoneSync(String res) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            app.setCarGuideNavigationActive(true);
        }
        if (res != null) {
            GeoZoneManager.getInstance().applySyncResponse(this, res);
        }
    }

    private void handleGeoZoneSyncUi(String res) {
        runOnUiThread(() -> handleGeoZoneSync(res));
    }

    /**
     * Copies the server flags into MapApplication. overspeedVoiceForce 1 turns the voice alert on,
     * 2 turns it off, and any other value leaves the user's choice. Then the local voice flag and
     * both badges are refreshed.
     */
    private void applyCruisePolicy(RemoteApi.MapFeatures features) {
        if (!isFinishing() && !isDestroyed()) {
            MapApplication app = MapApplication.getStatic();
            if (app != null && features != null) {
                app.setServerMapCruisePolicyVisible(features.visible);
                app.setServerOverspeedBadgePolicyVisible(features.overspeedBadgeVisible);
                app.setServerOverspeedVoiceForce(features.overspeedVoiceForce);
                app.setServerCruiseReplayAtRecordedForce(features.cruiseReplayAtRecordedForce);
                app.setServerCompactSourceDebugVisible(features.compactSourceDebugVisible);
                if (features.overspeedVoiceForce == 1) {
                    app.setOverspeedVoiceAlertEnabled(true);
                } else if (features.overspeedVoiceForce == 2) {
                    app.setOverspeedVoiceAlertEnabled(false);
                }
                syncOverspeedVoice(app);
            }
            refreshSpeedBadge();
            updateSourceBadge();
        }
    }

    private void handleCruisePolicyUi(RemoteApi.MapFeatures f) {
        runOnUiThread(() -> applyCruisePolicy(f));
    }

    private void recoverSurfaceFirst(String reason) {
        tryRecoverSurface(reason);
    }

    private void recoverSurfaceRetry(String reason) {
        tryRecoverSurface(reason + "_retry");
    }

    /**
     * Restarts the surface only when guidance is live, no settings page is open and no map surface
     * is found; the reason defaults to "blank".
     */
    public final void tryRecoverSurface(String reason) {
        if (isEnded || isFinishing() || isNavSettingsPageOpen() || hasMapChildren()) {
            return;
        }
        restartMapSurface(reason == null ? "blank" : reason);
    }

    /**
     * Two checks 400 ms and 1600 ms later. They are 1.2 s apart, so the throttle in
     * restartMapSurface lets both run; the second carries a "_retry" suffix in the log.
     */
    public void scheduleRecoverNavMapSurface(String reason) {
        uiHandler.postDelayed(() -> recoverSurfaceFirst(reason), 400);
        uiHandler.postDelayed(() -> recoverSurfaceRetry(reason), 1600);
    }

    /**
     * First tries the title bar. If that is still shown it gives up, because the main panel sits
     * under it. Otherwise it presses the done button and the title bar's left button, checks
     * again, and presses done once more. It returns false while the page is still open.
     */
    public boolean tryCloseNavSettingsPage() {
        if (closeSettingsIfOpen()) {
            scheduleRecoverNavMapSurface("custom_settings_closed");
            return true;
        }
        if (isTitleBarVisible()) {
            return false;
        }
        if (!isMainPanelVisible()) {
            return false;
        }
        if (settingsCloseGuard) {
            NavExitLogger.w("settings_close_skip", "re-entry blocked");
            return false;
        }
        settingsCloseGuard = true;
        try {
            clickDoneButton(R.id.bnav_rg_setting_done_btn);
            closeSettingsPanel();
            if (!isNavSettingsPageOpen()) {
                markSettingsTouch();
                scheduleRecoverNavMapSurface("settings_closed");
                return true;
            }
            clickDoneButton(R.id.bnav_rg_setting_done_btn);
            if (isNavSettingsPageOpen()) {
                return false;
            }
            markSettingsTouch();
            scheduleRecoverNavMapSurface("settings_closed");
        } finally {
            settingsCloseGuard = false;
        }
        return true;
    }

    /**
     * Clicks only a button that is VISIBLE and has every ancestor shown; returns whether it
     * clicked.
     */
    public final boolean clickDoneButton(int doneBtnId) {
        if (view == null) {
            return false;
        }
        View done = view.findViewById(doneBtnId);
        if (done == null || done.getVisibility() != View.VISIBLE || !done.isShown()) {
            return false;
        }
        done.performClick();
        return true;
    }

    /**
     * Uses the "more settings" panel's title bar when that panel exists, otherwise the first title
     * bar found in the whole SDK view.
     */
    public final void closeSettingsPanel() {
        if (view == null) {
            return;
        }
        View panel = view.findViewById(R.id.nav_view_menu_more_setting_panel);
        if (panel == null) {
            panel = view;
        }
        tryClickLeftButton(panel.findViewById(R.id.title_bar));
    }

    /**
     * Prefers the left image view and falls back to the older left button; clicks only one that is
     * visible and shown.
     */
    public final boolean tryClickLeftButton(View titleBar) {
        if (titleBar == null) {
            return false;
        }
        View left = titleBar.findViewById(R.id.left_imageview);
        if (left != null && left.getVisibility() == View.VISIBLE && left.isShown()) {
            left.performClick();
            return true;
        }
        View legacy = titleBar.findViewById(R.id.left_button);
        if (legacy != null && legacy.getVisibility() == View.VISIBLE && legacy.isShown()) {
            legacy.performClick();
            return true;
        }
        return false;
    }

    /**
     * Hides the title bar's top ancestor and returns true only when that made the title bar
     * invisible. The guard stops re-entry from callbacks fired by the change.
     */
    public final boolean tryDismissTitleBar() {
        if (titleBarGuard || !isTitleBarVisible() || view == null) {
            return false;
        }
        titleBarGuard = true;
        try {
            View titleBar = view.findViewById(R.id.custom_navi_title_bar);
            if (titleBar == null) {
                return false;
            }
            return hideTitleBarAncestor(titleBar);
        } finally {
            titleBarGuard = false;
        }
    }

    /**
     * The ancestor from findAnchorRoot is set to GONE only if isTitleBarCandidate accepts it.
     */
    public final boolean hideTitleBarAncestor(View titleBar) {
        View root = findAnchorRoot(titleBar);
        if (!isTitleBarCandidate(root, titleBar)) {
            return false;
        }
        root.setVisibility(View.GONE);
        return !isTitleBarVisible();
    }

    /**
     * Rejects the root view, the title bar itself and any main settings panel, so hiding never
     * removes a whole panel or the SDK screen.
     */
    public final boolean isTitleBarCandidate(View root, View titleBar) {
        if (root == null || root == view || root == titleBar) {
            return false;
        }
        for (int id : NavPanelIds.MAIN_PANEL_IDS) {
            if (root.getId() == id) {
                return false;
            }
        }
        return root.findViewById(R.id.custom_navi_title_bar) != null;
    }

    // Walks up to the child directly below the root view or below one of the settings panels.
    public final View findAnchorRoot(View child) {
        View result = child;
        View current = child;
        while (current.getParent() instanceof View) {
            View parent = (View) current.getParent();
            if (parent == view) {
                return result;
            }
            if (parent.getId() == R.id.bn_rg_bottombar_setting_page_ly
                    || parent.getId() == R.id.nav_view_menu_more_setting_panel
                    || parent.getId() == R.id.bnav_rg_menu_more_setting_container) {
                break;
            }
            current = parent;
            result = parent;
        }
        return result;
    }

    /**
     * Real and analog guidance hook different buttons. Each hook pass runs at 0.9, 2.2 and 4.5 s,
     * so buttons the SDK creates late are caught, and a later pass replaces the earlier listener.
     */
    public final void scheduleHooks() {
        Runnable hook = realNavi ? this::hookRealNaviButtons : this::hookAnalogExitButtons;
        uiHandler.postDelayed(hook, 900);
        uiHandler.postDelayed(hook, 2200);
        uiHandler.postDelayed(hook, 4500);
    }

    /**
     * Exit and quit buttons go through onExitTapped and its confirmation; the bottom-bar close
     * button closes the settings page instead.
     */
    public final void hookRealNaviButtons() {
        if (isEnded || isFinishing() || view == null || !realNavi) {
            return;
        }
        hookClick(R.id.bnav_rg_bottombar_exit_btn, this::onExitTapped);
        hookClick(R.id.bnav_rg_bottombar_close_btn, this::closeSettings);
        hookClick(R.id.bnav_rg_toolbox_quit_navi, this::onExitTapped);
        hookClick(R.id.bnav_rg_toolbox_quit_tv, this::onExitTapped);
        hookClick(R.id.bnav_rg_toolbox_quit_ly, this::onExitTapped);
        hookClick(R.id.bnav_rg_cp_anolog_quit, this::onExitTapped);
    }

    public final void hookAnalogExitButtons() {
        if (isEnded || isFinishing() || view == null || realNavi) {
            return;
        }
        hookClick(R.id.bnav_rg_bottombar_exit_btn, this::exitAnalogNaviSilently);
        hookClick(R.id.bnav_rg_toolbox_quit_tv, this::exitAnalogNaviSilently);
    }

    /**
     * Replaces whatever click listener the SDK set on the view. Missing ids are skipped and any
     * error is ignored.
     */
    public final void hookClick(int id, Runnable action) {
        try {
            View v = view.findViewById(id);
            if (v != null) {
                v.setClickable(true);
                v.setFocusable(true);
                v.setOnClickListener(x -> runOnTap(action, x));
            }
        } catch (Throwable ignored) {
        }
    }

    public final void pauseMapTracker() {
        MapStatusTracker t = mapStatusTracker;
        if (t != null) {
            t.pause();
        }
    }

    /**
     * Ends the compact alert: pending keyword steps are removed, the stage and forced icons reset,
     * and the badge is redrawn unless the activity is finishing.
     */
    public final void finishCompactAlert(){
        cancelKeywordIcons();
        alertPhase = 0;
        forceIcons = null;
        compactAlertShowing = false;
        if (!isFinishing()) refreshSpeedBadge();
    }

    /**
     * Safe to call from any thread because the drawing hops to the UI thread; it does nothing
     * before the badge exists.
     */
    public final void refreshSpeedBadge() {
        if (speedBadge == null) {
            return;
        }
        runOnUiThread(this::renderSpeedBadge);
    }

    /**
     * Stores the alert and restarts its timer, removing any pending finish from an earlier alert.
     * Example: with a non-blank source name and voice on for this source, the alert lasts 5000 +
     * 15000 + 1000 = 21000 ms. Otherwise it lasts ms, or 5000 when ms is 0 or negative.
     */
    @Override
    public void onCompactCruiseAlert(String source, int limit, long ms,
                                     String sat, NavigationMode navMode) {
        if (isFinishing() || isDestroyed()) return;
        compactSource = source != null ? source : "other";
        compactLimit = limit;
        compactSourceName = sat;
        this.navMode = navMode;

        MapApplication app = MapApplication.getStatic();
        forceIcons = app != null ? app.consumePendingCompactForceIcons() : null;
        alertPhase = 0;
        compactAlertShowing = true;
        cancelKeywordIcons();
        mainLooperHandler.removeCallbacks(finishRunnable);
        if (finishRunnable == null) {
            finishRunnable = this::finishCompactAlert;
        }
        long show = ms > 0 ? ms : 5000;
        boolean showDecide = sat != null && !sat.trim().isEmpty();
        boolean isThisAlert = GeoZoneManager.getInstance()
                .voiceOnForCompactAlert(MapApplication.getStatic(), source);
        long shownMs = (showDecide && isThisAlert)
                ? (5000 + 15000 + 1000)
                : show;
        runOnUiThread(() -> onCompactAlertDisplay(showDecide, isThisAlert, shownMs));
    }

    /**
     * Stores the voice state for the current source, falling back to the last known flag when
     * MapApplication is missing, and then lets SpeedBadgeRenderer draw the compact badge.
     */
    public final void refreshCompactBadge() {
        if (speedBadge == null) {
            return;
        }
        int limit = currentCompactLimit();
        MapApplication app = getMapApplication();
        boolean voiceOn = app != null
                ? GeoZoneManager.getInstance().voiceOnForCompactAlert(app, compactSource)
                : overspeedVoiceOn;
        overspeedVoiceOn = voiceOn;
        SpeedBadgeRenderer.applyToTextView(speedBadge, compactSource, limit, compactAlertShowing, voiceOn,
                compactSourceName, alertPhase, forceIcons);
    }

    /**
     * A server policy that hides the badge is overridden only while a compact alert whose source
     * starts with "geo_zone_" is showing.
     */
    public final boolean isBadgeAllowed(MapApplication app) {
        if (app != null && app.isServerOverspeedBadgePolicyHidden()
                && !(compactAlertShowing && compactSource != null && compactSource.startsWith("geo_zone_"))) {
            return false;
        }
        return true;
    }

    /**
     * Compact style draws through refreshCompactBadge. Classic style builds the text itself.
     * Example: displaySpeed 60 with speedFromLimit false gives "~60\nkm/h", with the first three
     * characters at 1.8× and "km/h" at 0.7×. A speed of 0 shows "---" instead.
     */
    private void renderSpeedBadge() {
        if (speedBadge == null) {
            return;
        }
        MapApplication mapApplication = getMapApplication();
        if (mapApplication != null && mapApplication.isCompactCruiseAlertStyleEnabled()) {
            if (!isBadgeAllowed(mapApplication)) {
                setSpeedBadgeVisibility(View.GONE);
                return;
            }
            refreshCompactBadge();
            View anchor = ForegroundTextLayout.positioningView(speedBadge);
            if (anchor != null && anchor.getParent() == null && view instanceof ViewGroup) {
                view.addView(anchor);
            }
            if (anchor != null) {
                anchor.setVisibility(View.VISIBLE);
            }
            refreshSpeedBadgeIfReady();
            return;
        }
        SpannableString text;
        if (displaySpeed > 0) {
            String number;
            if (!LocaleManager.isZh(this)) {
                number = speedFromLimit ? String.valueOf(displaySpeed) : String.format("~%d", displaySpeed);
            } else {
                number = speedFromLimit ? String.valueOf(displaySpeed)
                        : String.format(Locale.getDefault(), "~%d", displaySpeed);
            }
            String full = number + "\nkm/h";
            text = new SpannableString(full);
            text.setSpan(new RelativeSizeSpan(1.8f), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int unitIndex = full.indexOf("km/h");
            if (unitIndex >= 0) {
                text.setSpan(new RelativeSizeSpan(0.7f), unitIndex, full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            text = new SpannableString("---\nkm/h");
            text.setSpan(new RelativeSizeSpan(1.8f), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int unitIndex = text.toString().indexOf("km/h");
            if (unitIndex >= 0) {
                text.setSpan(new RelativeSizeSpan(0.7f), unitIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (mapApplication != null) {
            syncOverspeedVoice(mapApplication);
        }
        speedBadge.setText(text);
        SpeedBadgeRenderer.applyCompactBadgeRingStyle(ForegroundTextLayout.ringTargetForForeground(speedBadge), overspeedVoiceOn);
        SpeedBadgeRenderer.applyVoiceMutedOverlay(speedBadge, !overspeedVoiceOn);
        SpeedBadgeRenderer.applyBadgeVoiceVisualStateAnimated(speedBadge, overspeedVoiceOn);
        speedBadge.setVisibility(View.VISIBLE);
        View anchor = ForegroundTextLayout.positioningView(speedBadge);
        if (anchor != null && anchor.getParent() == null && view instanceof ViewGroup) {
            view.addView(anchor);
        }
        refreshSpeedBadgeIfReady();
    }

    /**
     * Flips the user's voice alert unless the server forces it. Example: force 1 with the voice on
     * makes next false, so a toast explains and nothing changes. Turning the voice off also stops
     * the keyword icons. It ends a showing geo-zone alert when voice is no longer on for it.
     */
    public final void syncOverspeedVoiceAndToast() {
        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            boolean next = !app.isOverspeedVoiceAlertEnabled();
            if (!next && app.getServerOverspeedVoiceForce() == 1) {
                Toast.makeText(this,
                        LocaleManager.uiText(this,
                                "\u7b56\u7565\u8981\u6c42\u4fdd\u6301\u8d85\u901f\u8bed\u97f3\u63d0\u793a\u5f00\u542f\uff0c\u65e0\u6cd5\u5173\u95ed\u3002",
                                "\u0628\u0627\u0634\u0642\u06c7\u0631\u06c7\u0634 \u062a\u06d5\u0631\u06d5\u067e \u0633\u06c8\u0631\u0626\u06d5\u062a \u0626\u06d0\u0634\u0649\u0634 \u0626\u0627\u06cb\u0627\u0632\u0644\u0649\u0642 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0646\u0649 \u0645\u06d5\u062c\u0628\u06c7\u0631\u0649\u064a \u0626\u0627\u0686\u0649\u062f\u06c7\u060c \u062a\u0627\u0642\u0649\u063a\u0649\u0644\u0649 \u0628\u0648\u0644\u0645\u0627\u064a\u062f\u06c7.",
                                "\u0633\u0649\u064a\u0627\u0633\u0627\u062a \u062c\u0649\u0644\u062f\u0627\u0645\u062f\u0649\u0642 \u0627\u0634\u0649\u067e \u0643\u06d5\u062a\u06cb \u0627\u06cb\u0649\u0632\u062f\u0649\u0642 \u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0646\u0649 \u06c7\u062c\u0649\u0645\u06d5\u0646 \u0627\u0686\u0649\u06cb \u0642\u0648\u064a\u0627\u062f\u0649\u060c \u062c\u0627\u0628\u0649\u0644\u0645\u0627\u064a\u062f\u0649."),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (next && app.getServerOverspeedVoiceForce() == 2) {
                Toast.makeText(this,
                        LocaleManager.uiText(this,
                                "\u7b56\u7565\u8981\u6c42\u4fdd\u6301\u8d85\u901f\u8bed\u97f3\u63d0\u793a\u5173\u95ed\uff0c\u65e0\u6cd5\u5f00\u542f\u3002",
                                "\u0628\u0627\u0634\u0642\u06c7\u0631\u06c7\u0634 \u062a\u06d5\u0631\u06d5\u067e \u0633\u06c8\u0631\u0626\u06d5\u062a \u0626\u06d0\u0634\u0649\u0634 \u0626\u0627\u06cb\u0627\u0632\u0644\u0649\u0642 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0646\u0649 \u0645\u06d5\u062c\u0628\u06c7\u0631\u0649\u064a \u062a\u0627\u0642\u0627\u064a\u062f\u06c7\u060c \u0626\u0627\u0686\u0642\u0649\u0644\u0649 \u0628\u0648\u0644\u0645\u0627\u064a\u062f\u06c7.",
                                "\u0633\u0649\u064a\u0627\u0633\u0627\u062a \u062c\u0649\u0644\u062f\u0627\u0645\u062f\u0649\u0642 \u0627\u0634\u0649\u067e \u0643\u06d5\u062a\u06cb \u0627\u06cb\u0649\u0632\u062f\u0649\u0642 \u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0646\u0649 \u06c7\u062c\u0649\u0645\u06d5\u0646 \u062c\u0627\u0628\u0649\u067e \u0642\u0648\u064a\u0627\u062f\u0649\u060c \u0627\u0686\u0649\u0644\u0645\u0627\u064a\u062f\u0649."),
                        Toast.LENGTH_LONG).show();
                return;
            }
            app.setOverspeedVoiceAlertEnabled(next);
            syncOverspeedVoice(app);
        } else {
            overspeedVoiceOn = !overspeedVoiceOn;
        }
        if (!overspeedVoiceOn) {
            cancelKeywordIcons();
            alertPhase = 0;
        }
        if (compactAlertShowing && compactSource != null && compactSource.startsWith("geo_zone_")) {
            MapApplication app2 = MapApplication.getStatic();
            if (app2 != null && !GeoZoneManager.getInstance().voiceOnForCompactAlert(app2, compactSource)) {
                finishCompactAlert();
            }
        }
        refreshSpeedBadge();
        Toast.makeText(this,
                overspeedVoiceOn
                        ? LocaleManager.uiText(this, "Overspeed voice alert enabled",
                                "\u0633\u06c8\u0631\u0626\u06d5\u062a \u0626\u06d0\u0634\u0649\u0634 \u0626\u0627\u06cb\u0627\u0632\u0644\u0649\u0642 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634 \u0626\u06d0\u0686\u0649\u0644\u062f\u0649",
                                "\u062c\u0649\u0644\u062f\u0627\u0645\u062f\u0649\u0642 \u0627\u0634\u0649\u067e \u0643\u06d5\u062a\u06cb \u0627\u06cb\u0649\u0632\u062f\u0649\u0642 \u06d5\u0633\u0643\u06d5\u0631\u062a\u06cb \u0627\u0686\u0649\u0644\u062f\u0649")
                        : LocaleManager.uiText(this, "Overspeed voice alert disabled",
                                "\u0633\u06c8\u0631\u0626\u06d5\u062a \u0626\u06d0\u0634\u0649\u0634 \u0626\u0627\u06cb\u0627\u0632\u0644\u0649\u0642 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634 \u062a\u0627\u0642\u0627\u0644\u062f\u0649",
                                "\u062c\u0649\u0644\u062f\u0627\u0645\u062f\u0649\u0642 \u0627\u0634\u0649\u067e \u0643\u06d5\u062a\u06cb \u0627\u06cb\u0649\u0632\u062f\u0649\u0642 \u06d5\u0633\u0643\u06d5\u0631\u062a\u06cb \u062c\u0627\u0628\u0649\u0644\u062f\u0649"),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the effective state, which includes server forcing, into the local flag that the badge
     * ring and mute overlay use.
     */
    public final void syncOverspeedVoice(MapApplication app) {
        overspeedVoiceOn = app.isOverspeedVoiceEffectivelyEnabled();
    }

    /**
     * Rebuilds the lane tip label at the bottom start, 180 dp up, hidden until LaneInfoUpdater
     * fills it; the updater starts after 500 ms.
     */
    private void addLaneTipView() {
        try {
            if (laneTipView != null) {
                ViewGroup parent = (ViewGroup) laneTipView.getParent();
                if (parent != null) {
                    parent.removeView(laneTipView);
                }
            }

            TextView tv = new TextView(this);
            tv.setVisibility(View.GONE);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.parseColor("#CC000000"));
            tv.setPadding(
                    DensityUtils.dp2px(this, 10f),
                    DensityUtils.dp2px(this, 6f),
                    DensityUtils.dp2px(this, 10f),
                    DensityUtils.dp2px(this, 6f)
            );
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            FontManager.get(this).setFont(tv);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            lp.leftMargin = DensityUtils.dp2px(this, 12f);
            lp.bottomMargin = DensityUtils.dp2px(this, 180f);

            view.addView(tv, lp);
            laneTipView = tv;

            laneInfoUpdater = new LaneInfoUpdater(this);
            uiHandler.postDelayed(laneInfoUpdater, 500);

        } catch (Exception ignored) {
        }
    }

    /**
     * A positive count is appended with its unit label; 0 or less shows only the label.
     */
    public final void updateCountdownText(int seconds) {
        if (hintView == null) return;
        String labelRedGreen = LocaleManager.uiText(this, "\u7ea2\u7eff\u706f",
                "\u0642\u0649\u0632\u0649\u0644 \u0686\u0649\u0631\u0627\u0642",
                "\u0642\u0649\u0632\u0649\u0644 \u0634\u0627\u0645");
        String labelSeconds = LocaleManager.uiText(this, "\u79d2", " \u0633\u06d0\u0643\u06c7\u0646\u062a",
                " \u0633\u06d5\u0643\u06c7\u0646\u062f");
        String newText = labelRedGreen;
        if (seconds > 0) {
            newText += ": " + seconds + labelSeconds;
        }
        hintView.setText(newText);
    }

    public final void scheduleGnssView() {
        if (view == null) {
            return;
        }
        runOnUiThread(this::addGnssView);
    }

    /**
     * Removes any earlier status view and inflates a fresh one at the top end, 120 dp down. The
     * GnssData source is created once and restarted here, and the last known status is shown again
     * straight away.
     */
    private void addGnssView() {
        try {
            if (gnssView != null) {
                ViewGroup parent = (ViewGroup) gnssView.getParent();
                if (parent != null) {
                    parent.removeView(gnssView);
                }
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            View container = inflater.inflate(R.layout.view_gnss_signal_status, view, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.topMargin = dp(120);
            lp.rightMargin = dp(12);
            container.setVisibility(View.GONE);
            view.addView(container, lp);
            gnssView = container;
            gnssValueText = container.findViewById(R.id.gnss_signal_value);
            gnssIcon = container.findViewById(R.id.gnss_signal_icon);
            container.setOnClickListener(this::onGnssIconTap);
            if (gnssData == null) gnssData = new GnssData(this, this::showGnssStatus);
            gnssData.start();
            showGnssStatus(gnssStatus);
        } catch (Exception ignored) {
        }
    }

    /** Each status shows on the signal view and in an open signal dialog; none (stopped) hides the view. */
    private void showGnssStatus(GnssData.GnssStatus status) {
        gnssStatus = status;
        if (gnssView == null) return;
        gnssView.setVisibility(status == null ? View.GONE : View.VISIBLE);
        if (status == null) return;
        gnssValueText.setText(getString(GnssSignalDetailActivity.levelText(status.level)) + " " + status.usedInFix + "/" + status.totalSatellites);
        gnssIcon.setBackgroundColor(getResources().getColor(GnssSkyPlotView.colorFor(status.level), getTheme()));
        if (gnssDialog != null && gnssDialog.isAdded()) gnssDialog.updateStatus(status);
    }

    private void onGnssIconTap(View v) {
        showGnssSignalDialog();
    }

    /**
     * Lays out on the UI thread; it does nothing until both the badge and the SDK view exist.
     */
    public final void refreshSpeedBadgeIfReady() {
        if (speedBadge == null || view == null) {
            return;
        }
        runOnUiThread(this::layoutSpeedBadge);
    }

    /**
     * Skipped while dragging so layout does not fight the finger. A user-saved position is mapped
     * from normalized values. Example: view 1080×2000, badge 189 px, margins 24/144/24/72 px at
     * density 3. That gives spanX = 867−24 = 843 and spanY = 1739−144 = 1595, so nx 0.5, ny 0.52
     * place it at left 24+422 = 446, top 144+829 = 973.
     */
    private void layoutSpeedBadge() {
        try {
            if (speedBadge == null || view == null || dragging) {
                return;
            }
            View anchorView = ForegroundTextLayout.positioningView(speedBadge);
            if (anchorView == null) {
                return;
            }
            if (anchorView.getParent() == null && view instanceof ViewGroup) {
                view.addView(anchorView);
            }
            // An unlaid-out badge is measured unconstrained so it has a size before its margins
            // are set.
            if (anchorView.getWidth() == 0 || anchorView.getHeight() == 0) {
                int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                anchorView.measure(wSpec, wSpec);
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) anchorView.getLayoutParams();
            int size = speedBadgeSizePx();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(size, size);
                lp.gravity = Gravity.TOP | Gravity.START;
            }

            SharedPreferences sp = getSharedPreferences("unified_compact_speed_badge", MODE_PRIVATE);
            boolean hasCustom = sp.getBoolean("use_custom", false);
            if (hasCustom && view.getWidth() > 0 && view.getHeight() > 0) {
                int margin = DensityUtils.dp2px(this, 8f);
                int topMin = DensityUtils.dp2px(this, 48f);
                int rightMargin = DensityUtils.dp2px(this, 8f);
                int bottomOffset = DensityUtils.dp2px(this, 24f);
                int maxX = Math.max(margin, view.getWidth() - size - rightMargin);
                int maxY = Math.max(topMin, view.getHeight() - size - bottomOffset);
                float spanX = Math.max(1f, maxX - margin);
                float spanY = Math.max(1f, maxY - topMin);
                float nx = sp.getFloat("norm_x", 0f);
                float ny = sp.getFloat("norm_y", 0.52f);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.leftMargin = margin + Math.round(nx * spanX);
                lp.topMargin = topMin + Math.round(ny * spanY);
                lp.bottomMargin = 0;
                clampBadgeMargins(lp, size);
            } else {
                int sideMargin = DensityUtils.dp2px(this, 12f);
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                float defaultY = landscape ? 0.46f : 0.52f;
                int baseline = view.getHeight() > 0 ? (int) (view.getHeight() * defaultY) : DensityUtils.dp2px(this, 200f);
                int minTop = DensityUtils.dp2px(this, 80f);
                int maxTop = Math.max(minTop,
                        view.getHeight() > 0 ? view.getHeight() - size - DensityUtils.dp2px(this, 24f) : baseline);
                int desiredTop = Math.max(minTop, baseline);
                desiredTop = Math.min(desiredTop, maxTop);
                if (view.getWidth() > 0) {
                    int rightMargin = DensityUtils.dp2px(this, 12f);
                    int maxStartMargin = view.getWidth() - size - rightMargin;
                    if (sideMargin < rightMargin) {
                        sideMargin = rightMargin;
                    }
                    if (sideMargin > maxStartMargin) {
                        sideMargin = maxStartMargin;
                    }
                }
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.leftMargin = sideMargin;
                lp.topMargin = desiredTop;
                lp.bottomMargin = 0;
            }
            anchorView.setVisibility(View.VISIBLE);
            anchorView.setLayoutParams(lp);
            updateSourceBadgeAnchor();
        } catch (Exception ignored) {
        }
    }

    public final void scheduleLaneTipView() {
        if (view == null) {
            return;
        }
        runOnUiThread(this::addLaneTipView);
    }

    public final void scheduleSpeedBadge() {
        if (view == null) {
            return;
        }
        runOnUiThread(this::addSpeedBadge);
    }

    /**
     * Removes any earlier badge and source badge, then builds a 63 dp ring with a gold 3 dp stroke
     * showing "---". The 500 dp top is only a starting value that layoutSpeedBadge replaces after
     * the post. Drag handling and the source badge are attached to the new layout.
     */
    private void addSpeedBadge() {
        try {
            if (speedBadgeLayout != null) {
                ViewGroup parent = (ViewGroup) speedBadgeLayout.getParent();
                if (parent != null) {
                    parent.removeView(speedBadgeLayout);
                }
            } else if (speedBadge != null) {
                ViewGroup parent = (ViewGroup) speedBadge.getParent();
                if (parent != null) {
                    parent.removeView(speedBadge);
                }
            }
            speedBadgeLayout = null;
            speedBadge = null;
            removeSourceBadge();
            int size = DensityUtils.dp2px(this, 63f);
            ForegroundTextLayout badgeLayout = new ForegroundTextLayout(this);
            badgeLayout.setVisibility(View.VISIBLE);
            TextView foreground = badgeLayout.getForegroundTextView();
            View background = badgeLayout.getBackgroundLayer();
            foreground.setTextColor(Color.WHITE);
            foreground.setGravity(Gravity.CENTER);
            foreground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            foreground.setLineSpacing(0f, 0.7f);
            foreground.setPadding(DensityUtils.dp2px(this, 8f), DensityUtils.dp2px(this, 8f),
                    DensityUtils.dp2px(this, 8f), DensityUtils.dp2px(this, 8f));
            GradientDrawable ring = new GradientDrawable();
            ring.setCornerRadius(size / 2);
            ring.setColor(Color.parseColor("#80000000"));
            ring.setStroke(DensityUtils.dp2px(this, 3f), Color.parseColor("#FFD700"));
            background.setBackground(ring);
            badgeLayout.setElevation(DensityUtils.dp2px(this, 4f));
            FontManager.get(this).setFont(foreground);
            SpannableString text = new SpannableString("---\nkm/h");
            int unitIndex = text.toString().indexOf("km/h");
            if (unitIndex >= 0) {
                text.setSpan(new RelativeSizeSpan(0.7f), unitIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            foreground.setText(text);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = DensityUtils.dp2px(this, 12f);
            lp.topMargin = DensityUtils.dp2px(this, 500f);
            badgeLayout.setLayoutParams(lp);
            view.addView(badgeLayout);
            speedBadgeLayout = badgeLayout;
            speedBadge = foreground;
            attachBadgeDrag(badgeLayout);
            ensureSourceBadge();
            updateSourceBadge();
            view.post(this::refreshSpeedBadgeThenLayout);
            if (layoutListener == null && view != null) {
                // This listener is registered once and refreshes the badge on every global layout
                // of the SDK view that changes its size (the badge's own layout does not, so it
                // does not call itself again). onDestroy removes it.
                layoutListener = () -> {
                    String viewSize = view.getWidth() + "x" + view.getHeight();
                    if (!viewSize.equals(badgeLayoutSize)) {
                        badgeLayoutSize = viewSize;
                        refreshSpeedBadge();
                    }
                };
                view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the system touch slop once and hands it to every touch event of the badge.
     */
    public final void attachBadgeDrag(View badge) {
        int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        badge.setOnTouchListener((v, event) -> onBadgeTouch(touchSlop, v, event));
    }

    // A short tap toggles the overspeed voice, a drag moves the badge and stores its position.
    private boolean onBadgeTouch(int touchSlop, View v, MotionEvent event) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            return false;
        }
        int size = speedBadgeSizePx();
        switch (event.getActionMasked()) {
            // Blocks the parent from intercepting, so the SDK map does not take the gesture while
            // the badge is held.
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                dragDownX = event.getRawX();
                dragDownY = event.getRawY();
                dragLastX = dragDownX;
                dragLastY = dragDownY;
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - dragDownX;
                float dy = event.getRawY() - dragDownY;
                // Squared distance from the down point compared with the squared slop. Example:
                // slop 24 px, move of 15,20 px gives 625 > 576, so dragging starts.
                if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) {
                    dragging = true;
                }
                // Moves by the step since the last event, not since the down point, so clamping
                // does not make the badge lag behind the finger.
                if (dragging) {
                    float stepX = event.getRawX() - dragLastX;
                    float stepY = event.getRawY() - dragLastY;
                    dragLastX = event.getRawX();
                    dragLastY = event.getRawY();
                    lp.leftMargin = Math.round(lp.leftMargin + stepX);
                    lp.topMargin = Math.round(lp.topMargin + stepY);
                    clampBadgeMargins(lp, size);
                    v.setLayoutParams(lp);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                if (dragging) {
                    saveBadgePosition(lp, size);
                    dragging = false;
                    updateSourceBadgeAnchor();
                    return true;
                }
                // A release within the slop counts as a tap and toggles the overspeed voice.
                float dx = event.getRawX() - dragDownX;
                float dy = event.getRawY() - dragDownY;
                if (dx * dx + dy * dy <= touchSlop * touchSlop) {
                    syncOverspeedVoiceAndToast();
                }
                dragging = false;
                return true;
            }
            default:
                return false;
        }
    }

    public final int speedBadgeSizePx() {
        return DensityUtils.dp2px(this, 63f);
    }

    /**
     * Keeps a view inside the SDK view: 8 dp from the sides and at least 48 dp from the top.
     * Example: parent 1080×2000, toggle 96×120, margin 24, safeTop 144. That gives leftMargin in
     * 24..960 and topMargin in 144..1856; for bottom gravity, bottomMargin in 24..1736. It does
     * nothing before the parent is laid out.
     */
    public final void clampToBounds(FrameLayout.LayoutParams lp, int width, int height) {
        View root = view;
        if (root == null || lp == null) {
            return;
        }
        int parentW = root.getWidth();
        int parentH = this.view.getHeight();
        if (parentW <= 0 || parentH <= 0) {
            return;
        }

        int margin = DensityUtils.dp2px(this, 8f);
        int safeTop = DensityUtils.dp2px(this, 48f);

        int maxX = Math.max(margin, parentW - width - margin);
        int freeH = parentH - height;
        int maxY = Math.max(safeTop, freeH - margin);

        if ((lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            lp.bottomMargin = Math.max(margin, Math.min(Math.max(margin, freeH - safeTop), lp.bottomMargin));
            lp.leftMargin = Math.max(margin, Math.min(maxX, lp.leftMargin));
        } else {
            lp.leftMargin = Math.max(margin, Math.min(maxX, lp.leftMargin));
            lp.topMargin = Math.max(safeTop, Math.min(maxY, lp.topMargin));
        }
    }

    /**
     * Inverse of the custom branch of layoutSpeedBadge: margins become 0..1 fractions of the free
     * span, so the position survives size and rotation changes. Example: left 446 with span 843
     * stores nx ≈ 0.5.
     */
    public final void saveBadgePosition(FrameLayout.LayoutParams lp, int size) {
        if (view == null || lp == null) {
            return;
        }
        clampBadgeMargins(lp, size);
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int margin = DensityUtils.dp2px(this, 8f);
        int topMin = DensityUtils.dp2px(this, 48f);
        int rightMargin = DensityUtils.dp2px(this, 8f);
        int bottomOffset = DensityUtils.dp2px(this, 24f);
        int maxX = Math.max(margin, width - size - rightMargin);
        int maxY = Math.max(topMin, height - size - bottomOffset);
        float spanX = Math.max(1f, maxX - margin);
        float spanY = Math.max(1f, maxY - topMin);
        float nx = Math.max(0f, Math.min(1f, (lp.leftMargin - margin) / spanX));
        float ny = Math.max(0f, Math.min(1f, (lp.topMargin - topMin) / spanY));
        getSharedPreferences("unified_compact_speed_badge", MODE_PRIVATE).edit().putBoolean("use_custom", true)
                .putFloat("norm_x", nx).putFloat("norm_y", ny).apply();
    }

    /**
     * Same bounds as saveBadgePosition and layoutSpeedBadge: 8 dp at the sides, 48 dp at the top
     * and 24 dp above the bottom.
     */
    public final void clampBadgeMargins(FrameLayout.LayoutParams lp, int size) {
        View root = view;
        if (root == null || lp == null) {
            return;
        }
        int width = root.getWidth();
        int height = this.view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int margin = DensityUtils.dp2px(this, 8f);
        int topMin = DensityUtils.dp2px(this, 48f);
        int rightMargin = DensityUtils.dp2px(this, 8f);
        int bottomOffset = DensityUtils.dp2px(this, 24f);
        int maxX = Math.max(margin, width - size - rightMargin);
        int maxY = Math.max(topMin, height - size - bottomOffset);
        lp.leftMargin = Math.max(margin, Math.min(maxX, lp.leftMargin));
        lp.topMargin = Math.max(topMin, Math.min(maxY, lp.topMargin));
    }

    /**
     * Applies to the outermost badge view available: the positioning wrapper, then the layout,
     * then the text view.
     */
    public final void setSpeedBadgeVisibility(int visibility) {
        View target = speedBadge != null ? ForegroundTextLayout.positioningView(speedBadge) : null;
        if (target != null) {
            target.setVisibility(visibility);
            return;
        }
        if (speedBadgeLayout != null) {
            speedBadgeLayout.setVisibility(visibility);
            return;
        }
        if (speedBadge != null) {
            speedBadge.setVisibility(visibility);
        }
    }

    /**
     * With no status yet it shows a waiting toast. An open dialog is updated rather than opened a
     * second time, and the reference is cleared on dismiss.
     */
    public final void showGnssSignalDialog() {
        if (gnssStatus == null) {
            Toast.makeText(this, getString(R.string.gnss_signal_waiting), Toast.LENGTH_SHORT).show();
            return;
        }
        if (gnssDialog != null && gnssDialog.isAdded()) {
            gnssDialog.updateStatus(gnssStatus);
            return;
        }
        gnssDialog = GnssSignalDialog.newInstance(gnssStatus);
        gnssDialog.setOnDismissListener(this::clearGnssDialog);
        gnssDialog.show(getSupportFragmentManager(), "GnssSignalDialog");
    }

    private void ensureKkNav() {
        KkVoiceHelper.ensureForKkNav(this);
    }

    /**
     * Runs 10 flash cycles. Each is a 130 ms fade-in, a 150 ms fade-out and a 45 ms gap, about 325
     * ms, so roughly 3.25 s in all.
     */
    public final void showFlowView(boolean unstable) {
        if (flowView == null) return;

        if (flowView instanceof FlowBackgroundView) {
            ((FlowBackgroundView) flowView).startFlow();
        }
        flowView.setVisibility(View.VISIBLE);
        flowView.setAlpha(0f);

        fadeInFlowStep(1, 10, unstable);
    }

    // 第1阶段：淡入 (130ms) 最快，快速显示
    public final void fadeInFlowStep(int current, int total, boolean unstable) {
        // Past the last cycle the flow stops and the view goes back to GONE; before that each
        // fade-in starts the next fade-out when it ends.
        if (flowView != null && current <= total) {
            flowView.animate()
                    .alpha(0.82f)
                    .setDuration(130) // 快速淡入
                    .setInterpolator(new DecelerateInterpolator(1.35f))
                    .withStartAction(() -> maybeAlertOverspeed(unstable, current))
                    .withEndAction(() -> fadeOutFlow(current, total, unstable))
                    .start();
            return;
        }
        if (flowView != null) {
            if (flowView instanceof FlowBackgroundView) {
                ((FlowBackgroundView) flowView).stopFlow();
            }
            flowView.setAlpha(0f);
            flowView.setVisibility(View.GONE);
        }
    }

    // 第2阶段：淡出 (150ms)
    private void fadeOutFlow(int current, int total, boolean unstable) {
        // Chains to the gap step only when the fade-out ends normally; a cancelled animation does
        // not run the end action.
        flowView.animate()
                .alpha(0f)
                .setDuration(150) // 快速淡出
                .setInterpolator(new AccelerateInterpolator(1.25f))
                .withEndAction(() -> scheduleFlowStep(current, total, unstable))
                .start();
    }

    // 阶段间隔 (45ms) 快速间隔
    private void scheduleFlowStep(int current, int total, boolean unstable) {
        uiHandler.postDelayed(() -> nextFlowStep(current, total, unstable), 45);
    }

    // 进入下一个阶段
    private void nextFlowStep(int current, int total, boolean unstable) {
        fadeInFlowStep(current + 1, total, unstable);
    }

    // 立即停止流动背景
    private void stopFlowView() {
        try {
            // Cancels the running animation so its end action does not chain the next cycle, then
            // hides the view.
            flowView.animate().cancel();

            if (flowView instanceof FlowBackgroundView) {
                ((FlowBackgroundView) flowView).stopFlow();
            }

            flowView.setAlpha(0f);
            flowView.setVisibility(View.GONE);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * The sound plays only in the first two cycles and only when the overspeed state is stable.
     */
    private void maybeAlertOverspeed(boolean unstable, int cycle) {
        if (!unstable && cycle <= 2) {
            playOverspeedSound();
        }
    }

    public final void cancelKeywordIcons(){
        SpeedBadgeRenderer.cancelKeywordIconSequence(mainLooperHandler, keywordIconFirst, keywordIconSecond);
    }

    /**
     * Skips when the effective voice setting is off. Audio focus is requested before playback and
     * released after the clip length plus 300 ms. Example: a 1200 ms clip releases it after 1500
     * ms; an unknown length uses the helper's default delay.
     */
    public final void playOverspeedSound(){
        try {
            MapApplication app = MapApplication.getStatic();
            if (app != null && !app.isOverspeedVoiceEffectivelyEnabled()) {
                return;
            }
            MediaPlayer mp = MediaPlayer.create(CarGuideActivity.this, R.raw.overspeed);
            if (mp != null) {
                AudioFocusHelper focus = MapApplication.getStatic() != null
                        ? MapApplication.getStatic().getNavigationAudioFocusHelper()
                        : null;
                if (focus != null) {
                    focus.requestFocus();
                }
                mp.setOnCompletionListener(m -> releaseAlertAudio(focus, m));
                mp.start();
                if (focus != null) {
                    int dur = mp.getDuration();
                    focus.releaseFocusDelayed(dur > 0 ? dur + 300L : AudioFocusHelper.DEFAULT_RELEASE_DELAY_MS);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops and releases the alert player if one exists, then always releases the navigation audio
     * focus.
     */
    public final void releaseAlertPlayer() {
        if (alertPlayer != null) {
            try {
                if (alertPlayer.isPlaying()) {
                    alertPlayer.stop();
                }
            } catch (Exception ignored) {
            }
            try {
                alertPlayer.release();
            } catch (Exception ignored) {
            }
            alertPlayer = null;
        }
        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            AudioFocusHelper focus = app.getNavigationAudioFocusHelper();
            if (focus != null) {
                focus.releaseFocus();
            }
        }
    }

    /**
     * Removes any pending watchdog run first, so repeated onResume calls keep only one chain.
     */
    public final void startWatchdog() {
        uiHandler.removeCallbacks(watchdogRunnable);
        watchdogMisses = 0;
        uiHandler.postDelayed(watchdogRunnable, 1800);
    }

    public final void stopWatchdog() {
        uiHandler.removeCallbacks(watchdogRunnable);
        watchdogMisses = 0;
    }

    /**
     * Marks guidance active and registers this activity as the compact alert listener; onPause
     * after exit and onDestroy clear the listener only if it is still this activity.
     */
    public final void notifyCarGuideActive() {
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        app.setCarGuideNavigationActive(true);
        app.setCompactCruiseAlertListener(this);
        if (app.isCompactCruiseAlertStyleEnabled()) {
            refreshSpeedBadge();
        }
    }

    /**
     * Both fetches pass the phone digits from resolvePolicyTelDigits(0L); their callbacks move to
     * the UI thread before touching views.
     */
    public final void fetchGeoZones() {
        String tel = SourceBadgeHelper.resolvePolicyTelDigits(0L);
        RemoteApi.fetchGeoZonesSync(tel, this::handleGeoZoneSyncUi);
    }

    public final void fetchCruisePolicy() {
        String tel = SourceBadgeHelper.resolvePolicyTelDigits(0L);
        RemoteApi.fetchMapCruiseButtonVisible(tel, this::handleCruisePolicyUi);
    }

    public void exitAnalogNaviSilently() {
        exitNavigation();
    }

    public void finishWithSmoothReturnTransition() {
        finishWithSmoothReturnTransition(isRouteActivityAlive());
    }

    /**
     * The return flags are set only when a live RouteActivity exists. The finish uses the
     * route-return animation in both cases.
     */
    public void finishWithSmoothReturnTransition(boolean toRouteActivity) {
        if (toRouteActivity) {
            Activity route = sRouteActivity;
            if (route instanceof RouteActivity && !route.isFinishing()) {
                smoothReturnPending = true;
                routeResumePending = true;
            }
        }
        finish();
        overridePendingTransition(
                R.anim.nav_route_return_in,
                R.anim.dock_bottom_exit
        );
    }

    /**
     * Polls the traffic colour every 2 s, starting 2 s from now.
     */
    public final void startTrafficPoller() {
        uiHandler.postDelayed(new Runnable() {
            @Override public void run(){
                // This chain stops for good once navigation has ended, the activity is destroyed
                // or there is no TTS board. Nothing restarts it.
                if (isEnded || isDestroyed() || ttsBoard == null) return;
                pollTrafficColor();
                uiHandler.postDelayed(this, 2000);
            }
        }, 2000);
    }

    /**
     * Samples speed every 1 s until guidance ends or the activity is destroyed; nothing restarts
     * it after that.
     */
    public final void startSpeedSampler() {
        uiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isEnded || isDestroyed()) return;
                pollSpeed();
                uiHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Sends "green" to the TTS board now and "red" 3 s later; errors are only printed.
     */
    public final void startTrafficLightSimulation() {
        try {
            if (ttsBoard != null) {
                ttsBoard.checkTrafficLightColorChange("green");
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ttsBoard != null) {
                            ttsBoard.checkTrafficLightColorChange("red");
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps looking for the traffic-light count view every 800 ms, giving up after 30 retries,
     * about 24 s.
     */
    public final Runnable waitTrafficRunnable = new Runnable() {
        @Override public void run() {
            if (tryShowTrafficCount()){
                countdownTicks = 0;
            } else if (countdownTicks < 30){ countdownTicks++; uiHandler.postDelayed(this, 800); }
        }
    };

    public final Runnable noopRunnable = new Runnable(){ @Override public void run(){} };

    /**
     * Counts down once per second. Example: countdownSeconds 3 shows 2, 1 and 0, then the next run
     * sets -1 and shows the label alone. A negative start does nothing.
     */
    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (isEnded || hintView == null) {
                return;
            }
            if (countdownSeconds < 0) {
                return;
            }
            int left = countdownSeconds;
            if (left <= 0) {
                countdownSeconds = -1;
                updateCountdownText(0);
                return;
            }
            countdownSeconds = left - 1;
            updateCountdownText(countdownSeconds);
            uiHandler.postDelayed(this, 1000);
        }
    };

    public void onTrafficLightCountdown(int leftSec){  }

    public final TextWatcher trafficWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override public void afterTextChanged(Editable s) { onTrafficCountText(s); }
    };

    /**
     * Passes a parsed count of 0..999 on; text without digits or over 999 is dropped.
     */
    public final void onTrafficCountText(CharSequence cs){  int val = parseDigitsOrNeg(cs); if (val>=0) onTrafficLightCountdown(val); }

    /**
     * Finds the SDK's traffic-light count view through the translator. It moves the text watcher
     * to it when it is a new view and handles its current text at once. It returns true when the
     * view is already the watched one.
     */
    public final boolean tryShowTrafficCount() {
        try {
            if (!(view instanceof ViewGroup)) {
                return false;
            }
            NaviTextTranslator.getInstance().appendNewViews(view, this);
            TextView tv = NaviTextTranslator.getInstance().getTextView(NaviTextTranslator.ViewSlot.TRAFFIC_LIGHT_COUNT);
            if (tv == null) {
                return false;
            }
            if (tv == trafficCountView) {
                return true;
            }
            if (trafficCountView != null) {
                try {
                    trafficCountView.removeTextChangedListener(trafficWatcher);
                } catch (Exception ignored) {
                }
            }
            trafficCountView = tv;
            tv.addTextChangedListener(trafficWatcher);
            onTrafficCountText(tv.getText());
            if (hintView != null) {
                hintView.setVisibility(View.VISIBLE);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops the countdown chains and detaches the watcher, so no callback touches the count view
     * after a pause.
     */
    public final void cancelTimers() {
        uiHandler.removeCallbacks(waitTrafficRunnable);
        uiHandler.removeCallbacks(countdownRunnable);
        uiHandler.removeCallbacks(noopRunnable);
        countdownSeconds = -1;
        if (trafficCountView != null) {
            try {
                trafficCountView.removeTextChangedListener(trafficWatcher);
            } catch (Exception ignored) {
            }
            trafficCountView = null;
        }
    }

    /**
     * A latitude or longitude of exactly 0 means that endpoint is missing, and its point stays
     * null. The display name prefers the zh name, then the ug name, then an empty string.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;

        realNavi = intent.getBooleanExtra("com.jalroza.rawanyol-is-real-navi", false);
        isVideo = intent.getBooleanExtra("com.jalroza.rawanyol-is-video", false);

        double fromLat = intent.getDoubleExtra("com.jalroza.rawanyol-from-lat", 0);
        double fromLng = intent.getDoubleExtra("com.jalroza.rawanyol-from-lng", 0);
        String fromNameZh = intent.getStringExtra("com.jalroza.rawanyol-from-name-zh");
        String fromNameUg = intent.getStringExtra("com.jalroza.rawanyol-from-name-ug");
        if (fromLat != 0 && fromLng != 0) {
            String fromName = fromNameZh != null ? fromNameZh : (fromNameUg != null ? fromNameUg : "");
            fromPoint = new MapPoint(fromName, fromLat, fromLng);
            if (fromNameZh != null) {
                fromPoint.setZh(new MapPoint.PointData(fromNameZh, fromLat, fromLng));
            }
            if (fromNameUg != null) {
                fromPoint.setUg(new MapPoint.PointData(fromNameUg, fromLat, fromLng));
            }
        }

        double toLat = intent.getDoubleExtra("com.jalroza.rawanyol-to-lat", 0);
        double toLng = intent.getDoubleExtra("com.jalroza.rawanyol-to-lng", 0);
        String toNameZh = intent.getStringExtra("com.jalroza.rawanyol-to-name-zh");
        String toNameUg = intent.getStringExtra("com.jalroza.rawanyol-to-name-ug");
        if (toLat != 0 && toLng != 0) {
            String toName = toNameZh != null ? toNameZh : (toNameUg != null ? toNameUg : "");
            toPoint = new MapPoint(toName, toLat, toLng);
            if (toNameZh != null) {
                toPoint.setZh(new MapPoint.PointData(toNameZh, toLat, toLng));
            }
            if (toNameUg != null) {
                toPoint.setUg(new MapPoint.PointData(toNameUg, toLat, toLng));
            }
        }
    }

    /**
     * Once a real speed exists but the limit was lost, the last limit is shown again. Overspeed is
     * then checked. Example: limit 60 and speed 72 give 20% over. The first sample over the limit
     * starts a flash, and a repeat needs 180 s and at least 8 km/h. Dropping under the limit or
     * turning the voice off stops the flash.
     */
    public final void pollSpeed() {
        try {
            if (displaySpeed <= 0 && currentSpeed > 0 && lastLimit > 0) {
                displaySpeed = lastLimit;
                speedFromLimit = false;
                refreshSpeedBadge();
            }

            int limit = displaySpeed;
            if (limit <= 0) {
                if (overspeedAlerting) {
                    stopFlowOnMain();
                }
                return;
            }

            boolean over = currentSpeed > limit;
            long nowMs = System.currentTimeMillis();
            overspeedStability.onSample(over, nowMs);
            boolean unstable = overspeedStability.isUnstable(nowMs);

            if (!over) {
                if (overspeedAlerting) {
                    stopFlowOnMain();
                    overspeedAlerting = false;
                    overspeedAlertMs = 0;
                }
                return;
            }

            MapApplication app = getMapApplication();
            boolean voiceOn = app == null || app.isOverspeedVoiceEffectivelyEnabled();
            if (!voiceOn) {
                if (overspeedAlerting) {
                    stopFlowOnMain();
                    overspeedAlerting = false;
                    overspeedAlertMs = 0;
                }
                return;
            }

            float pct = (currentSpeed - limit) / limit * 100f;
            if (!overspeedAlerting) {
                showOverspeedFlow(pct, unstable);
                overspeedAlerting = true;
                overspeedAlertMs = nowMs;
            } else if (nowMs - overspeedAlertMs >= OVERSPEED_REPEAT_MS && currentSpeed >= 8f) {
                showOverspeedFlow(pct, unstable);
                overspeedAlertMs = nowMs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: (72, 60) shows 60 from the limit; a later (72, 0) still shows 60 but marked "~";
     * with no previous limit, 0 shows "---".
     */
    public void updateSpeedData(float speedKmh, int limitKmh) {
        currentSpeed = speedKmh;
        if (limitKmh > 0) {
            displaySpeed = limitKmh; lastLimit = limitKmh; speedFromLimit = true;
        } else if (lastLimit > 0) {
            displaySpeed = lastLimit; speedFromLimit = false;
        } else {
            displaySpeed = 0; speedFromLimit = false;
        }
        refreshSpeedBadge();
    }

    /**
     * Marks the exit and ended state before stopping guidance, so repeated taps and the watchdog
     * see it at once. Saved state is cleared and the listener released. The phone is forced to
     * portrait, and stop-and-finish runs once portrait is reached or after 140 ms on tablets, 100
     * ms on phones.
     */
    public final void exitNavigation() {
        removeExitBar();
        if (isEnded || isFinishing()) return;
        userExitRequested = true;
        isEnded = true;
        NavExitLogger.yaw("user_exit_confirmed",
                "orient=" + NavExitLogger.orientLabel(getResources().getConfiguration().orientation)
                        + " exitReason=USER_EXIT");
        NavExitLogger.i("exit_confirmed",
                "orient=" + NavExitLogger.orientLabel(getResources().getConfiguration().orientation)
                        + " forcePortrait=" + forcePortrait);
        NavigationStateStore.clearNavigationState(this);
        if (naviListener != null) naviListener.release();
        Runnable stopAndFinish = this::stopNaviAndFinish;
        forcePortraitOrientation();
        if (isLandscapeOnPhone()) {
            runWhenPortrait(stopAndFinish, 0);
        } else {
            uiHandler.postDelayed(stopAndFinish, MapApplication.isTablet() ? 140 : 100);
        }
    }

    /**
     * Tries to close an open settings page first and shows the bar only if nothing was closed. An
     * already attached bar is not added twice.
     */
    public void showExitConfirmDialog() {
        if (isEnded || isFinishing() || view == null) return;
        if (isNavSettingsPageOpen() && tryCloseNavSettingsPage()) {
            return;
        }
        if (exitBar != null && exitBar.getParent() != null) {
            return;
        }
        exitBar = getLayoutInflater()
                .inflate(R.layout.overlay_nav_exit_bar, view, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        view.addView(exitBar, lp);

        TextView btnCancel = exitBar.findViewById(R.id.btn_nav_exit_cancel);
        TextView btnConfirm = exitBar.findViewById(R.id.btn_nav_exit_confirm);
        if (btnCancel != null) {
            btnCancel.setText(getString(R.string.walk_navi_exit_no));
            btnCancel.setOnClickListener(this::onExitCancel);
        }
        if (btnConfirm != null) {
            btnConfirm.setText(getString(R.string.walk_navi_exit_btn));
            btnConfirm.setOnClickListener(this::onExitConfirm);
        }
        FontManager.get(this).setFontRecursive((ViewGroup) exitBar);
    }

    /**
     * Cancelling removes the bar and lets the phone rotate freely again.
     */
    private void onExitCancel(View v) {
        removeExitBar();
        restoreOrientation();
    }

    private void onExitConfirm(View v) {
        removeExitBar();
        exitNavigation();
    }

    /**
     * Both sync clocks are set to now because onResume fetches zones and policy itself right
     * after, so the first tick does not fetch them again.
     */
    public final void startSpeedTicker() {
        lastGeoSyncMs = System.currentTimeMillis();
        lastPolicyMs = System.currentTimeMillis();
        uiHandler.removeCallbacks(tickRunnable);
        uiHandler.post(tickRunnable);
    }

    public final void stopSpeedTicker() {
        uiHandler.removeCallbacks(tickRunnable);
    }

    /**
     * Only real guidance gets a colour, and at most once per 5 s; otherwise null. The random value
     * picks red below 0.33, green below 0.66, else yellow.
     */
    public final String randomTrafficColor() {
        if (realNavi) {
            long now = System.currentTimeMillis();
            if (now - lastRandomMs > 5000) {
                lastRandomMs = now; double r = Math.random(); if (r < 0.33) return "red"; if (r < 0.66) return "green"; return "yellow";
            }
        }
        return null;
    }

    /**
     * Forwards only changes, so the same colour drawn twice in a row is not sent again.
     */
    public final void pollTrafficColor() {
        try {
            String color = randomTrafficColor();
            if (color != null && !color.equals(lastTrafficColor)) {
                if (ttsBoard != null) ttsBoard.checkTrafficLightColorChange(color);
                lastTrafficColor = color;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Attaches the guide listener and the view listener to the SDK and logs the endpoints, using
     * "?" for any that is missing.
     */
    public final void initNaviListener() {
        naviListener = new NaviGuideListener(this);
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(naviListener);
        NavExitLogger.yawInfo("nav_listener_attached",
                "realNavi=" + realNavi
                        + " from=" + (fromPoint != null ? fromPoint.getLat() + "," + fromPoint.getLon() : "?")
                        + " to=" + (toPoint != null ? toPoint.getLat() + "," + toPoint.getLon() : "?"));
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new CarGuideListener(this));
    }

    /**
     * Lets the SDK handle the change first, then schedules surface recovery and toggle placement
     * for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (routeGuide != null) {
                try {
                    routeGuide.onConfigurationChanged(newConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            scheduleRecoverNavMapSurface("config_changed");
            refreshToggles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try { if (routeGuide != null) routeGuide.onActivityResult(requestCode, resultCode, data); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try { if (routeGuide != null) routeGuide.onRequestPermissionsResult(requestCode, permissions, grantResults); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The SDK is told it is in the foreground before its onStart.
     */
    @Override public void onStart() {
        super.onStart();
        TtsBoard.onStart(ttsBoard);
        if (routeGuide == null) return;
        try {
            if (isForegroundEnabled()) routeGuide.onForeground();
            routeGuide.onStart();
        } catch (Throwable ignored) {}
    }

    /**
     * Keeps the screen on during guidance. It restarts location, the voice flag, the map helpers,
     * the 2 s tick, both server fetches and the watchdog, all of which onPause or onDestroy stop.
     */
    @Override public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try { if (routeGuide != null) routeGuide.onResume(); } catch (Exception e) { e.printStackTrace(); }
        try {
            LocationController.getInstance().startLocation(this);
        } catch (Throwable ignored) {}

        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            syncOverspeedVoice(app);
        }
        notifyCarGuideActive();
        restoreMapSurface();
        startSpeedTicker();
        fetchGeoZones();
        fetchCruisePolicy();
        startWatchdog();
    }

    /**
     * Stops the timers and map tracker on every pause. The tick, location and the active flags are
     * stopped only after the user has exited, so a plain background keeps guidance counted as
     * active.
     */
    @Override public void onPause() {
        super.onPause();
        try { if (routeGuide != null) routeGuide.onPause(); } catch (Exception e) { e.printStackTrace(); }
        cancelTimers();
        pauseMapTracker();
        releaseAlertPlayer();
        if (isEnded) {
            GeoZoneManager.getInstance().tryFlushPendingAfterNavSpeech();
            stopSpeedTicker();
            try {
                LocationController.getInstance().stopLocation();
            } catch (Throwable ignored) {}
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainLooperHandler.removeCallbacksAndMessages(null);
        if (compactAlertShowing) finishCompactAlert();
        MapApplication app = MapApplication.getStatic();
        if (isEnded && app != null) {
            app.setCarGuideNavigationActive(false);
        }
        if (isEnded && app != null && app.getCompactCruiseAlertListener() == this) {
            app.setCompactCruiseAlertListener(null);
        }
    }

    /**
     * The SDK's onStop comes before it is sent to the background.
     */
    @Override public void onStop() {
        super.onStop();
        try { if (routeGuide != null) routeGuide.onStop(); } catch (Exception e) { e.printStackTrace(); }
        TtsBoard.onStop(ttsBoard);
        if (isForegroundEnabled()) {
            try { if (routeGuide != null) routeGuide.onBackground(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Tears down in order: app-side tasks and views first, then the SDK guide manager, then the
     * return to RouteActivity. sRouteActivity survives a configuration change so the recreated
     * activity can still return to it.
     */
    @Override public void onDestroy() {
        removeExitBar();
        super.onDestroy();
        if (gnssData != null) gnssData.stop();
        stopWatchdog();
        stopSpeedTicker();
        if (poiEntry != null) {
            poiEntry.shutdown();
            poiEntry = null;
        }
        GeoZoneManager.getInstance().clearPendingAfterNavSpeech();
        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            app.setCarGuideNavigationActive(false);
            if (app.getCompactCruiseAlertListener() == this) {
                app.setCompactCruiseAlertListener(null);
            }
            app.setLastSpeedLimit(0);
        }
        NaviGuideListener.resetNavigationGeoState();
        if (app != null) {
            // When no launching activity is still alive, the app is asked to recreate its map
            // fragment.
            boolean routeAlive = sRouteActivity != null
                    && !sRouteActivity.isFinishing()
                    && !sRouteActivity.isDestroyed();
            if (!routeAlive) {
                app.requestForceMapFragmentRecreate();
            }
        }
        cancelTimers();
        if (laneInfoUpdater != null){
            uiHandler.removeCallbacks(laneInfoUpdater);
            laneInfoUpdater = null;
        }
        if (laneTipView != null) {
            try {
                ViewGroup parent = (ViewGroup) laneTipView.getParent();
                if (parent != null) parent.removeView(laneTipView);
            } catch (Exception ignored) {}
            laneTipView = null;
        }
        if (hintView != null) {
            try {
                ViewGroup parent = (ViewGroup) hintView.getParent();
                if (parent != null) parent.removeView(hintView);
            } catch (Exception ignored) {}
            hintView = null;
        }
        detachMapAndHelpers();
        NaviTextTranslator.onDestroy();
        NavigationStateStore.clearNavigationState(this);
        if (overspeedPlayer != null) {
            try { if (overspeedPlayer.isPlaying()) overspeedPlayer.stop(); overspeedPlayer.release(); overspeedPlayer = null; } catch (Exception ignored) {}
        }
        releaseAlertPlayer();
        if (speedBadgeLayout != null){
            try { ViewGroup p=(ViewGroup)speedBadgeLayout.getParent(); if (p!=null) p.removeView(speedBadgeLayout);} catch(Exception ignored){}
            speedBadgeLayout = null;
            speedBadge = null;
        } else if (speedBadge != null){
            try { ViewGroup p=(ViewGroup)speedBadge.getParent(); if (p!=null) p.removeView(speedBadge);} catch(Exception ignored){}
            speedBadge = null;
        }
        removeSourceBadge();
        if (layoutListener != null && view != null){
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) vto.removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }

        try { if (routeGuide != null) routeGuide.onDestroy(false); } catch (Exception e) { e.printStackTrace(); }
        guideSdkActive = false;
        forcePortrait = false;
        NavExitLogger.i("guide_on_destroy", "routeGuideManager destroyed");
        resumeRouteIfNeeded();
        if (!isChangingConfigurations()) sRouteActivity = null;
        routeGuide = null; view = null;

    }

    /**
     * Back goes through handleBackNav and then onBackPressed, and is always consumed. Other keys
     * go to the SDK first and fall back to the default handling when it does not consume them.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackNav()) {
                return true;
            }
            onBackPressed();
            return true;
        }
        try {
            if (routeGuide != null) {
                if (!routeGuide.onKeyDown(keyCode, event)) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
    }
}
