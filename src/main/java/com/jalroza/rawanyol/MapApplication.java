/*
 * Holds process-wide state for the map app: current and cached location, last road, lane, speed
 * and bearing, server policy flags, and one-shot handoff values that screens store and later take.
 * Startup runs the installers, crash hook and audio focus helper. The local database is opened
 * lazily through a shared helper. After privacy consent, the Baidu map SDK and navigation engine
 * are brought up by preloading native libraries on a background thread and then initializing on
 * the main thread, while callers wait through queued listeners or a 150 ms poll. Location updates
 * during cruising can fetch recorded alerts nearby and replay them, and every compact alert goes
 * through dispatchCompactCruiseAlert, which records the play for same-place throttling and posts
 * it to one listener on the main thread.
 */
package com.jalroza.rawanyol;

import pelrono.PelroNoSync;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.data.CruiseAlertRecord;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.ui.LauncherActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.util.CrashReporter;

import lexicon.LexiconTranslator;
import lexicon.BundleUpdater;

import com.beardedhen.androidbootstrap.TypefaceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.UserDao;
import app.data.AppDatabaseManager;
import app.data.DictExporter;

import app.bridge2.SharedKmpInstaller;

import app.map2.MapPoint;

import app.core.GeoZoneManager;
import app.core.CruiseTtsManager;
import app.core.LocationTracker;
import app.core.DeviceMode;
import app.core.LocaleManager;
import app.core.UyghurVoiceHelper;
import app.core.CruiseAlertTracker;
import app.core.StartupGate;
import app.core.TtsPlayerBridge;
import app.core.VoiceDialogLlm;
import app.core.SpeedBadgeRenderer;
import app.core.NavigationMode;
import app.core.RemoteApi;
import app.core.SourceBadgeHelper;
import app.core.AudioFocusHelper;
import app.core.ShortcutVisibility;
import app.core.PresenceTracker;
import app.core.SessionManager;
import app.core.ForceIcons;

/**
 * The application instance is published through sThis at the start of onCreate, so static helpers
 * such as getStatic, database and isDev depend on onCreate having run in this process.
 */
@Keep
public class MapApplication extends MultiDexApplication {


    /**
     * Invoked only from dispatchCompactCruiseAlert, on the main thread. By then durationMs is
     * positive (non-positive values become 5000) and source is non-null (null becomes UNKNOWN).
     * Replayed records pass their speed limit as code, or -1 when they have none.
     */
    public interface CompactCruiseAlertListener {
        void onCompactCruiseAlert(String alertType, int code, long durationMs, String text, NavigationMode source);
    }

    /**
     * getCachedLocation and isLocationCacheValid compare strictly with this window. A location
     * cached at time t is still accepted at t+299999 ms and rejected at t+300000 ms.
     */
    private static final long LOCATION_CACHE_DURATION = 300000; // 5 minutes

    public static final String TAG = "MapApplication";
    public static final String APP_FOLDER_NAME = "rawanyol";
    /**
     * The package name followed by a dot, "com.jalroza.rawanyol.", used as a prefix.
     */
    public static final String EXT_ = MapApplication.class.getPackage().getName() + ".";
    /**
     * Null until onCreate runs. isTablet and the travel inject point accessors check for null, but
     * database and isDev dereference it directly.
     */
    private static MapApplication sThis;
    public static final float REPLAY_MIN_SPEED_KMH = 20f;
    private static final double REPLAY_RADIUS_M = 50d;
    private static final double COMPACT_ALERT_MIN_MOVE_M = 25.0;
    private static final long COMPACT_ALERT_SAME_PLACE_COOLDOWN_MS = 90000L;

    public boolean shouldCenterMap;
    public User user = null;
    /**
     * Current fix. setMyLocation(null) clears it, while mCachedLocation keeps the last non-null
     * point so the throttle code and getCachedLocation can fall back to it.
     */
    private MapPoint mMyLocation;
    /**
     * Last non-null location together with mLocationCacheTime. Both setMyLocation and
     * setMyLocationForNavigation refresh the pair.
     */
    private MapPoint mCachedLocation;
    private long mLocationCacheTime = 0L;
    private String mLastKnownCity;
    private String mLastKnownDistrict;

    /** 最近一次百度播报记录时间（毫秒），0 表示无 */
    private volatile long mBaiduReplayOverlapAlertTimeMs;
    /** 最近一次百度播报的 type，供 fallback 比对 */
    private volatile String mBaiduReplayOverlapAlertType;
    /** 最近一次百度播报的 replay key，便于精准比对 */
    private volatile String mBaiduReplayOverlapAlertKey;

    /**
     * Volatile because dispatch reads it from whatever thread raises an alert. dispatch copies it
     * into a local first, so clearing it concurrently cannot null it between the check and the
     * posted call.
     */
    private volatile CompactCruiseAlertListener mCompactCruiseAlertListener;

    /**
     * Pending values written by one caller and taken once by the consume methods, which clear them
     * on read.
     */
    private volatile String mPendingCompactForceIconBase;
    private volatile ForceIcons mPendingCompactForceIcons;

    private String mLastRoadName;

    /**
     * Stored as null instead of empty by setLastLaneInfo; setLastRoadName applies the same rule to
     * mLastRoadName.
     */
    private String mLastLaneInfo;
    /** 最近一次限速；-1 表示无 */
    private int mLastSpeedLimit = -1;
    /** 最近一次有效速度 km/h；负数表示无 */
    private float mLastSpeedKmh = -1f;
    /** 最近一次有效航向度；-1 表示无 */
    private float mLastBearingDeg = -1f;

    /**
     * -1 means no active limit. setCruiseActiveSpeedLimit only raises or changes it to a positive
     * value; syncCruiseActiveSpeedLimit can reset it to -1.
     */
    private int mCruiseActiveSpeedLimit = -1;

    /**
     * Guards the four fields below it, so shouldSkipCompactAlertSameLocation never sees a type key
     * from one play paired with the position or time of another.
     */
    private final Object mCompactAlertThrottleLock = new Object();
    /**
     * NaN marks that no position was known at the last play, and
     * shouldSkipCompactAlertSameLocation then returns false.
     */
    private double mLastCompactAlertLat = Double.NaN;
    private double mLastCompactAlertLon = Double.NaN;
    private long mLastCompactAlertTimeMs;
    private String mLastCompactAlertTypeKey;

    public boolean shouldRecreateForLocaleChange = false;

    private boolean mIsUg;
    private boolean mIsTtsInitialized;
    /**
     * Volatile because the fast paths in startBaiduSdkInitAsync, retryBaiduSdkInitAsync and
     * runWhenBaiduSdkReady read it without holding the instance lock.
     */
    private volatile boolean mBaiduSdkInitialized = false;
    private boolean mOkGoInitialized = false;
    /**
     * Created lazily by getSharedLocationClient(Context) only once Baidu LBS is usable, and
     * dropped by releaseSharedLocationClient.
     */
    private LocationClient mSharedLocationClient;
    /** 是否仍允许首次启动定位；consumeLocationClientStartOnce 后置 false */
    private boolean mLocationClientStartAllowed = true;

    // ========================== lifecycle ==========================
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so every call below that reaches getStatic already
        // sees this instance.
        sThis = this;

        SharedKmpInstaller.install(this);

        SpeedBadgeRenderer.migrateUnifiedCompactBadgePrefsIfNeeded(this);
        ShortcutVisibility.ensureNewShortcutsVisible(this);

        // The lexicon reload runs on every launch. The heavier bundle reload, server sync and
        // presence install below are skipped while StartupGate defers heavy startup.
        LexiconTranslator.getInstance().reloadFromAssets(this);
        if (!StartupGate.deferHeavyStartup(this)) {
            BundleUpdater.reloadFromDisk(this);
            PelroNoSync.reloadFromDisk(this);
            // The sync result is ignored here.
            PelroNoSync.syncFromServer(this, (ok, msg) -> { });
            PresenceTracker.install(this);
        }
        MeActivity.resetCruiseUploadUnlockForNewSession();
        // The stored session is restored before the first screen starts, which opens the
        // presence session for it.
        SessionManager.getInstance().autoLogin(this);

        // The previous default handler is captured before CrashReporter installs its own.
        // Throwables that CrashReporter does not suppress are forwarded to it. When there was no
        // previous handler, the lambda does nothing for them.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReporter.install(this, (t, e) -> {
            if (CrashReporter.shouldSuppress(e)) {
                Log.e(TAG, "Walk/Bike navi native lib not loaded; suppressing crash: " + e.getMessage());
            } else if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });

        // The audio focus helper is created in the same try as the icon registration. If
        // registration throws, mAudioFocusHelper stays null, and playTts and
        // getNavigationAudioFocusHelper then skip focus handling.
        try {
            // Initialize the icon set registry
            TypefaceProvider.registerDefaultIconSets();
            mAudioFocusHelper = new AudioFocusHelper(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
                getMainHandler().post(() -> {
                    try { Glide.get(this).clearMemory(); } catch (Throwable ignored) {}
                });
            }
            if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                getMainHandler().post(() -> {
                    try {
                        Glide.get(this).clearMemory();
                        System.gc();
                    } catch (Throwable ignored) {}
                });
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Locale handling is reapplied on every configuration change; the null second argument is
        // passed as is, and failures are ignored so the change still completes.
        super.onConfigurationChanged(configuration);
        try {
            LocaleManager.updateConfig(this, null, configuration);
        } catch (Exception ignored) {}
    }

    public static MapApplication getStatic() { return sThis; }

    /**
     * Returns a new Handler bound to the main looper on each call, so work posted through it runs
     * on the main thread whatever thread calls it.
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isTablet() {
        MapApplication app = getStatic();
        return app != null && DeviceMode.isTablet(app);
    }

    public static boolean isDev() {
        // Reads user twice without a local copy; with no user it returns false.
        return MapApplication.getStatic().user != null && MapApplication.getStatic().user.isDeveloper();
    }

    // ========================== TTS ==========================
    public boolean isTtsInitialized() {
        return mIsTtsInitialized;
    }

    public int getAreaId() {
        // Returns 0 when there is no location, no Zh data or no area, so 0 means unknown to
        // callers.
        return mMyLocation != null && mMyLocation.getZh() != null && mMyLocation.getZh().getArea() != null ? mMyLocation.getZh().getArea().id : 0;
    }

    public int getCityId() {
        return getLocationZh() == null ? 0 : getLocationZh().getCityId();
    }

    /**
     * Returns the Zh data of the current location or null; getCityId maps null to 0.
     */
    public MapPoint.PointData getLocationZh() {
        return mMyLocation != null && mMyLocation.getZh() != null ? mMyLocation.getZh() : null;
    }

    public MapPoint getMyLocation() {
        return mMyLocation;
    }

    /**
     * A null location only clears mMyLocation and keeps the cache. City and district are updated
     * only by non-empty values, so a fix without an address keeps the last known names. Geo-zone
     * updates and replay of recorded alerts are skipped while car-guide navigation is active.
     */
    public void setMyLocation(MapPoint location) {
        this.mMyLocation = location;
        // Cache the location
        if (location != null) {
            this.mCachedLocation = location;
            this.mLocationCacheTime = System.currentTimeMillis();
            if (location.getZh() != null) {
                if (location.getZh().getCity() != null && !location.getZh().getCity().isEmpty()) {
                    this.mLastKnownCity = location.getZh().getCity();
                }
                if (location.getZh().getDistrict() != null && !location.getZh().getDistrict().isEmpty()) {
                    this.mLastKnownDistrict = location.getZh().getDistrict();
                }
            }
            if (!mCarGuideNavigationActive) {
                try {
                    // Geo-zone failures are swallowed so the replay check below still runs for
                    // this fix.
                    GeoZoneManager.getInstance().onLocationUpdate(location.getLat(), location.getLon());
                } catch (Throwable ignored) {}
                replayRecordedAlertsNear(location.getLat(), location.getLon());
            }
        }
    }

    // ========================== cruise replay at recorded points ==========================

    private static final long REPLAY_FETCH_INTERVAL_MS = 5000L;
    /**
     * Time of the last nearby-alert fetch. It starts at 0, so the first eligible location update
     * fetches immediately.
     */
    private long mLastReplayFetchMs;
    /**
     * Maps a replay key to the time it last played. Entries are only added or overwritten here,
     * and the fetch callback may run on a different thread from the caller.
     */
    private final Map<String, Long> mReplayPlayedMs = new ConcurrentHashMap<>();

    /**
     * While cruising, the alerts recorded near the position (cruise_alerts on the server) are
     * played once the user is within the play radius, through the same path as the cruiser's own
     * speech: recorded, applied as the active limit, spoken and shown as a compact alert.
     */
    public void replayRecordedAlertsNear(double lat, double lon) {
        // Three gates: replay is in effect (server force or local switch), the last speed is above
        // 20 km/h, and the Baidu cruiser is running. Failing any one of them skips both the fetch
        // and the throttle update.
        if (!isCruiseReplayAtRecordedEffective() || !isCruiseReplayAllowedByCurrentSpeed()
                || !BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) return;
        long now = System.currentTimeMillis();
        // At most one fetch every 5 s. Calls at 0, 3000 and 6000 ms fetch at 0 and 6000 only.
        if (now - mLastReplayFetchMs < REPLAY_FETCH_INTERVAL_MS) return;
        mLastReplayFetchMs = now;
        // The callback reuses the outer lat, lon and now, so distances and cooldowns are measured
        // from where and when the fetch started, not from when results arrive.
        RemoteApi.fetchCruiseAlertsNear(lat, lon, getReplayFetchRadiusM(), records -> {
            if (records == null) return;
            for (CruiseAlertRecord rec : records) {
                // Records are fetched within the fetch radius (default 100 m) but play only within
                // the play radius (default 50 m). A record 70 m away is skipped now and can play
                // on a later fetch once the user gets closer.
                if (DistanceUtil.getDistance(new LatLng(lat, lon), new LatLng(rec.lat, rec.lon)) > getReplayPlayRadiusM()) continue;
                String type = CruiseTtsManager.classifyType(rec.text);
                String key = CruiseAlertRecord.buildReplayKey(rec);
                Long played = key != null ? mReplayPlayedMs.get(key) : null;
                // Cooldown per key, 60 s by default. A key played at 10000 ms is skipped by a
                // fetch at 65000 ms, because 55000 < 60000.
                if (played != null && now - played < getReplayCooldownSec() * 1000L) continue;
                // This check comes before the played mark, so a record suppressed because Baidu
                // just announced the same thing is not marked and can still play on a later fetch
                // once the 4 s overlap window has passed.
                if (shouldSuppressReplayCompactForBaiduOverlap(type, rec.text, rec.lat, rec.lon, rec.speedLimitKmh)) continue;
                // Records whose key is null are never marked, so they can play again on every
                // fetch while they stay in range.
                if (key != null) mReplayPlayedMs.put(key, now);
                CruiseTtsManager tts = CruiseTtsManager.getInstance(this);
                // Order: record the alert for the TTS manager, apply it as the active speed limit,
                // speak it, then show it as a compact alert tagged as a server replay.
                tts.recordAlert(rec.text, null, 0, null);
                applyCruiseSpeedLimitFromAlert(type, rec.text, rec.speedLimitKmh, CruiseAlertTracker.AlertSource.REPLAY, rec.lat, rec.lon);
                tts.playSimple(rec.text);
                dispatchCompactCruiseAlert(type, rec.speedLimitKmh > 0 ? rec.speedLimitKmh : -1, 5000L, rec.text,
                        NavigationMode.CRUISE_RECORD_REPLAY_SERVER);
            }
        });
    }

    // ========================== Listener for compact alert ==========================

    public void setCompactCruiseAlertListener(CompactCruiseAlertListener listener) {
        mCompactCruiseAlertListener = listener;
    }

    public CompactCruiseAlertListener getCompactCruiseAlertListener() {
        return mCompactCruiseAlertListener;
    }

    public void setPendingCompactForceIconBase(String iconBase) {
        mPendingCompactForceIconBase = iconBase;
    }

    public void setPendingCompactForceIcons(ForceIcons icons) {
        mPendingCompactForceIcons = icons;
    }

    /**
     * Takes and clears the pending icon prefix only; the icon set stays pending.
     */
    public synchronized String consumePendingCompactForceIconBase() {
        String iconBase = mPendingCompactForceIconBase;
        mPendingCompactForceIconBase = null;
        return iconBase;
    }

    /** 一次性取出待用图标；无图标集时退回到图标前缀 */
    public synchronized ForceIcons consumePendingCompactForceIcons() {
        ForceIcons icons = mPendingCompactForceIcons;
        mPendingCompactForceIcons = null;
        if (icons != null) {
            return icons;
        }
        // If no icon set is pending, the prefix is used instead, and both are cleared either way.
        // A prefix of " arrow " yields ForceIcons("arrow", null, null, null). A blank prefix
        // yields null.
        String iconBase = mPendingCompactForceIconBase;
        mPendingCompactForceIconBase = null;
        if (iconBase != null && !iconBase.trim().isEmpty()) {
            return new ForceIcons(iconBase.trim(), null, null, null);
        }
        return null;
    }

    /**
     * Convenience overloads: 5000 ms duration, no text and UNKNOWN source unless given.
     */
    public void dispatchCompactCruiseAlert(String alertType, int code) {
        dispatchCompactCruiseAlert(alertType, code, 5000L, null, NavigationMode.UNKNOWN);
    }

    public void dispatchCompactCruiseAlert(String alertType, int code, long durationMs) {
        dispatchCompactCruiseAlert(alertType, code, durationMs, null, NavigationMode.UNKNOWN);
    }

    public void dispatchCompactCruiseAlert(String alertType, int code, long durationMs, String text) {
        dispatchCompactCruiseAlert(alertType, code, durationMs, text, NavigationMode.UNKNOWN);
    }

    public void dispatchCompactCruiseAlert(String alertType, int code, long durationMs, String text, NavigationMode source) {
        // alertType must not be null. Alerts prefixed geo_zone_ are dropped here when the geo-zone
        // manager says not to deliver them, before any throttle state or log is touched.
        if (alertType.startsWith("geo_zone_") && !GeoZoneManager.getInstance()
            .shouldDeliverCompactGeoZoneAlert(this, alertType)) {
            return;
        }
        CompactCruiseAlertListener listener = mCompactCruiseAlertListener;
        if (listener == null) {
            // With no listener the method returns before markCompactAlertPlayed, so same-place
            // throttling only counts alerts that were actually delivered.
            return;
        }
        // The play is recorded on the calling thread before posting, so a
        // shouldSkipCompactAlertSameLocation check made right after dispatch already sees it.
        markCompactAlertPlayed(alertType);
        long ms = durationMs > 0L ? durationMs : 5000L;
        NavigationMode navMode = source != null ? source : NavigationMode.UNKNOWN;
        // The log upload runs on the calling thread with the defaulted mode.
        SourceBadgeHelper.maybeUploadLog(alertType, code, text, navMode, 0);
        // Delivery is posted to the main thread, and any exception from the listener is swallowed
        // so it cannot break the caller or the main loop.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onCompactCruiseAlert(alertType, code, ms, text, navMode);
            } catch (Throwable ignored) {
            }
        });
    }

    // ========================== compact queue / floating nav ==========================

    /**
     * 紧凑播报同位置/同类节流：同类型在 90 秒内且位移小于 25 米视为原地重复。
     */
    public boolean shouldSkipCompactAlertSameLocation(String typeKey) {
        // typeKey must not be null. Example: the last "camera" alert played at point A at time 0.
        // A check at 60000 ms while 10 m from A returns true. A check 30 m from A, or at 95000 ms,
        // returns false. A different type key, or no recorded type yet, also returns false.
        synchronized (mCompactAlertThrottleLock) {
            long now = System.currentTimeMillis();
            if (mLastCompactAlertTypeKey == null || !typeKey.equals(mLastCompactAlertTypeKey)) {
                return false;
            }
            if (now - mLastCompactAlertTimeMs > 90000L) {
                return false;
            }
            // Falls back to the cached location, which is at most 5 minutes old. With neither, the
            // alert is not skipped.
            MapPoint loc = getMyLocation();
            if (loc == null) loc = getCachedLocation();
            if (loc == null) {
                return false;
            }
            if (Double.isNaN(mLastCompactAlertLat) || Double.isNaN(mLastCompactAlertLon)) {
                return false;
            }
            double d = DistanceUtil.getDistance(
                new LatLng(mLastCompactAlertLat, mLastCompactAlertLon),
                new LatLng(loc.getLat(), loc.getLon()));
            return d < 25.0d;
        }
    }

    public void markCompactAlertPlayed(String typeKey) {
        synchronized (mCompactAlertThrottleLock) {
            // Uses the same location fallback as the check. Without any location it stores NaN, so
            // the next same-type check cannot skip on distance.
            MapPoint loc = getMyLocation();
            if (loc == null) loc = getCachedLocation();
            if (loc != null) {
                mLastCompactAlertLat = loc.getLat();
                mLastCompactAlertLon = loc.getLon();
            } else {
                mLastCompactAlertLat = Double.NaN;
                mLastCompactAlertLon = Double.NaN;
            }
            mLastCompactAlertTimeMs = System.currentTimeMillis();
            mLastCompactAlertTypeKey = typeKey;
        }
    }

    /** 记录最近一次百度播报，供回放侧判断是否重复。 */
    public void recordBaiduReplayOverlapAlert(String apiType) {
        // This overload leaves no replay key, so later overlap checks compare by type only.
        recordBaiduReplayOverlapAlert(apiType, null, Double.NaN, Double.NaN, -1);
    }

    /** 精准版本：传入原始 name / lat,lon / code，用 buildReplayKey 得到 key 用于比对。 */
    public void recordBaiduReplayOverlapAlert(String apiType, String name, double lat, double lon, int code) {
        mBaiduReplayOverlapAlertTimeMs = System.currentTimeMillis();
        // A null type is stored as "other", so a later check with apiType "other" matches it.
        String t = apiType != null ? apiType : "other";
        mBaiduReplayOverlapAlertType = t;
        // A precise key is built only when the name and both coordinates are present; otherwise
        // the previous key is cleared so it cannot match a later record.
        if (name != null && !Double.isNaN(lat) && !Double.isNaN(lon)) {
            mBaiduReplayOverlapAlertKey = CruiseAlertRecord.buildReplayKey(t, name, lat, lon, code);
        } else {
            mBaiduReplayOverlapAlertKey = null;
        }
    }

    public boolean shouldSuppressReplayCompactForBaiduOverlap(String apiType) {
        // Without a name or position the comparison is by type only.
        return shouldSuppressReplayCompactForBaiduOverlap(apiType, null, Double.NaN, Double.NaN, -1);
    }

    /** 4 秒内百度已播报同一 key（无 key 时比对 type）时，压制回放的紧凑播报。 */
    public boolean shouldSuppressReplayCompactForBaiduOverlap(String apiType, String name, double lat, double lon, int code) {
        // Never suppresses while replay at recorded points is not in effect.
        if (!isCruiseReplayAtRecordedEffective()) {
            return false;
        }
        long alertTimeMs = mBaiduReplayOverlapAlertTimeMs;
        // 0 means Baidu has announced nothing yet this process.
        if (alertTimeMs <= 0L) {
            return false;
        }
        // Window of 4 s after the last Baidu announcement. Recorded at 10000 ms: a check at 13500
        // ms can suppress, a check at 14001 ms cannot.
        if (System.currentTimeMillis() - alertTimeMs > 4000L) {
            return false;
        }
        String alertKey = mBaiduReplayOverlapAlertKey;
        // When both sides have full key data, only an exact key match suppresses, even if the
        // types match. Otherwise the stored type is compared with apiType.
        if (name != null && !Double.isNaN(lat) && !Double.isNaN(lon) && alertKey != null) {
            String replayKey = CruiseAlertRecord.buildReplayKey(apiType, name, lat, lon, code);
            return replayKey != null && replayKey.equals(alertKey);
        }
        String alertType = mBaiduReplayOverlapAlertType;
        return alertType != null && alertType.equals(apiType);
    }

    @Nullable
    public String getLastLaneInfo() {
        return mLastLaneInfo;
    }

    public void setLastLaneInfo(@Nullable String laneInfo) {
        mLastLaneInfo = laneInfo != null && !laneInfo.isEmpty() ? laneInfo : null;
    }

    public String getLastRoadName() {
        return mLastRoadName;
    }

    public void setLastRoadName(@Nullable String roadName) {
        mLastRoadName = roadName != null && !roadName.isEmpty() ? roadName : null;
    }

    /** 最近一次限速（km/h），-1 表示无。 */
    public int getLastSpeedLimit() {
        return mLastSpeedLimit;
    }

    public void setLastSpeedLimit(int speedLimit) {
        // Zero or negative limits are stored as -1, meaning none.
        mLastSpeedLimit = speedLimit > 0 ? speedLimit : -1;
    }

    /** 最近一次速度（km/h）；无有效值时为负数 */
    public float getLastSpeedKmh() {
        return mLastSpeedKmh;
    }

    /** 最近一次航向（度）；无有效值时为负数 */
    public float getLastBearingDeg() {
        return mLastBearingDeg;
    }

    public void setLastSpeedAndBearing(float speedKmh, float bearingDeg) {
        // Negative or NaN speed becomes -1. Bearing must lie in 0..360 inclusive: 360 is kept,
        // while 361 or NaN becomes -1.
        mLastSpeedKmh = speedKmh >= 0f && !Float.isNaN(speedKmh) ? speedKmh : -1f;
        mLastBearingDeg = bearingDeg >= 0f && bearingDeg <= 360f && !Float.isNaN(bearingDeg) ? bearingDeg : -1f;
    }

    @Nullable
    private List<LatLng> mCurrentRoutePoints;

    @Nullable
    public List<LatLng> getCurrentRoutePoints() {
        return mCurrentRoutePoints;
    }

    /**
     * Same caching as setMyLocation, but null is ignored instead of clearing the current location,
     * and neither the geo-zone update nor replay runs.
     */
    public void setMyLocationForNavigation(MapPoint location) {
        if (location == null) {
            return;
        }
        this.mMyLocation = location;
        this.mCachedLocation = location;
        this.mLocationCacheTime = System.currentTimeMillis();
        if (location.getZh() != null) {
            if (location.getZh().getCity() != null && !location.getZh().getCity().isEmpty()) {
                this.mLastKnownCity = location.getZh().getCity();
            }
            if (location.getZh().getDistrict() != null && !location.getZh().getDistrict().isEmpty()) {
                this.mLastKnownDistrict = location.getZh().getDistrict();
            }
        }
    }

    public void setCurrentRoutePoints(@Nullable List<LatLng> points) {
        // The list is copied so later changes to the caller's list do not affect it. Null and
        // empty both store null.
        mCurrentRoutePoints = (points == null || points.isEmpty()) ? null : new ArrayList<>(points);
        // The change callback runs synchronously on the caller's thread, also when the route is
        // cleared, and its exceptions are swallowed.
        Runnable cb = mOnCurrentRoutePointsChanged;
        if (cb != null) {
            try {
                cb.run();
            } catch (Throwable ignored) {
            }
        }
    }

    /** 路线点集变化回调 */
    @Nullable
    private Runnable mOnCurrentRoutePointsChanged;

    public void setOnCurrentRoutePointsChanged(@Nullable Runnable r) {
        mOnCurrentRoutePointsChanged = r;
    }

    /**
     * Empty string rather than null when no city has been seen; getLastKnownDistrict follows the
     * same rule.
     */
    public String getLastKnownCity() { return mLastKnownCity != null ? mLastKnownCity : ""; }

    /**
     * Compact style is on when replay is in effect, car-guide navigation is active, or the Baidu
     * cruiser has started. If querying the cruiser throws, only the first two conditions are used.
     */
    public boolean isCompactCruiseAlertStyleEnabled() {
        try {
            if (isCruiseReplayAtRecordedEffective()) {
                return true;
            }
            if (mCarGuideNavigationActive) {
                return true;
            }
            return BaiduNaviManagerFactory.getCruiserManager() != null
                && BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted();
        } catch (Throwable e) {
            return isCruiseReplayAtRecordedEffective() || mCarGuideNavigationActive;
        }
    }

    public String getLastKnownDistrict() { return mLastKnownDistrict != null ? mLastKnownDistrict : ""; }

    private volatile boolean mForceMapFragmentRecreate;

    /**
     * One-shot flag: the next consumeForceMapFragmentRecreate returns true and resets it, so only
     * one reader sees each request.
     */
    public void requestForceMapFragmentRecreate() {
        mForceMapFragmentRecreate = true;
    }

    public boolean consumeForceMapFragmentRecreate() {
        boolean b = mForceMapFragmentRecreate;
        mForceMapFragmentRecreate = false;
        return b;
    }

    /**
     * 是否已完成隐私同意
     */
    public boolean hasPrivacyConsent() {
        // Any failure in the consent check counts as no consent.
        try {
            return LauncherActivity.isAgreed(this);
        } catch (Throwable t) {
            return false;
        }
    }

    public boolean canUseBaiduLbs() {
        // Both consent and a finished map SDK init are needed; getSharedLocationClient(Context)
        // relies on this before creating a client.
        return hasPrivacyConsent() && mBaiduSdkInitialized;
    }

    public void initOkGoAfterConsent() {
        if (mOkGoInitialized) return;
        mOkGoInitialized = true;
    }

    public void initSparkChainAfterConsent() {
        // Skipped while heavy startup is deferred or before consent. Otherwise the voice SDK init
        // is posted to the main thread after 300 ms, and its result is ignored.
        if (StartupGate.deferHeavyStartup(this)) return;
        if (!hasPrivacyConsent()) return;
        try {
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                try {
                    UyghurVoiceHelper.getInstance(this).initSdk((ok, m) -> { });
                } catch (Throwable ignored) { }
            }, 300);
        } catch (Throwable ignored) { }
    }

    /** 须在隐私同意后调用，见 {@link VoiceDialogLlm#setDeepSeekDefault(Context, String)} */
    public void initDeepSeekLlmAfterConsent() {
        // Same gating as the voice SDK: nothing happens while heavy startup is deferred or before
        // consent.
        if (StartupGate.deferHeavyStartup(this)) return;
        if (!hasPrivacyConsent()) return;
        try {
            VoiceDialogLlm.setDeepSeekDefault(this, "YOUR_DEEPSEEK_API_KEY");
        } catch (Throwable ignored) { }
    }

    /**
     * Marks TTS initialized only when the cruise TTS manager is already initialized. Otherwise the
     * flag stays false so a later call can try again. On success the cruise manager becomes the
     * navigation SDK's TTS player.
     */
    public void initTTS() {
        if (mIsTtsInitialized) {
            return;
        }

        CruiseTtsManager cruiseTts = CruiseTtsManager.getInstance(getApplicationContext());
        if (cruiseTts.hasInitialized()) {
            mIsTtsInitialized = true;

            BaiduNaviManagerFactory.getTTSManager().initTTS(cruiseTts);
        }
    }

    public void clearTts() {
        if (!mIsTtsInitialized) {
            return;
        }
        // Hands the navigation TTS back to the bridge player before dropping the flag, so the SDK
        // is not left pointing at the cruise manager.
        BaiduNaviManagerFactory.getTTSManager().initTTS(TtsPlayerBridge.getInstance(getApplicationContext()));
        mIsTtsInitialized = false;
    }

    public void unInitTts() {
        // The navigation TTS is switched away first, and only then is the cruise manager instance
        // cleared.
        clearTts();
        CruiseTtsManager.clearInstance();
    }

    public void release() {
        // Closes the database, drops the TTS flag without switching the SDK's player, and stops
        // and drops the shared location client.
        closeDatabase();
        mIsTtsInitialized = false;
        releaseSharedLocationClient();
    }

    // ========================== DB / 定位 / 鉴权 ==========================

    public LocationClient getSharedLocationClient() {
        return mSharedLocationClient;
    }

    /**
     * Synchronized so two callers cannot create two clients. Before consent and map SDK init it
     * returns null. The client is set for GPS, GCJ02 coordinates, address and description, a 300
     * ms scan span, device direction and high-accuracy mode.
     */
    public synchronized LocationClient getSharedLocationClient(Context context) {
        // 隐私协议同意前不创建百度定位实例
        if (mSharedLocationClient == null && context != null && canUseBaiduLbs()) {
            try {
                LocationClient.setAgreePrivacy(true);
                mSharedLocationClient = new LocationClient(context.getApplicationContext());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType(CoordType.GCJ02.name());
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);
                option.setScanSpan(300);
                option.setNeedDeviceDirect(true);
                try {
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                } catch (Throwable ignored) {}
                mSharedLocationClient.setLocOption(option);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSharedLocationClient;
    }

    public synchronized void releaseSharedLocationClient() {
        // Stops the client if it is running, then forgets it, so the next
        // getSharedLocationClient(Context) builds a new one.
        if (mSharedLocationClient != null) {
            try {
                if (mSharedLocationClient.isStarted()) {
                    mSharedLocationClient.stop();
                }
                mSharedLocationClient = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBaiduSdkInitialized() {
        return mBaiduSdkInitialized;
    }

    /**
     * Runs on the main thread, posted by ensureBaiduNaviReady after the preload thread. If it
     * throws, the in-flight flag is cleared so a later ensure call can start a new preload.
     */
    private void initBaiduSdkAndNaviOnMain() {
        try {
            initBaiduSdk();
            if (!mBaiduSdkInitialized && !isBaiduNaviInited()) {
                initNavi();
            }
        } catch (Exception e) {
            Log.e(TAG, "ensureBaiduNaviReady error: " + e.getMessage(), e);
            mNaviEnsureInFlight = false;
        }
    }

    private static final String PREF_REPLAY_COOLDOWN_SEC = "replay_cooldown_sec";
    private static final long REPLAY_CHECK_INTERVAL_MS = 5000L; // 检查间隔 5 秒
    private static final long REPLAY_SAME_RECORD_COOLDOWN_MS = 60000L;

    /** 导航引擎就绪的最长等待时间（毫秒）：deferHeavy 或 32 位进程放宽 */
    private int getNaviReadyMaxMs() {
        // The wait is extended for deferred or 32-bit startup. At a 150 ms poll that is 80 checks
        // by default (12000 ms) and 600 in lite mode (90000 ms).
        if (StartupGate.deferHeavyStartup(this) || StartupGate.is32BitProcess()) {
            return NAVI_READY_MAX_MS_LITE;
        }
        return NAVI_READY_MAX_MS_DEFAULT;
    }

    /**
     * 异步初始化百度 SDK：后台线程预加载 so，再回到主线程执行初始化。
     */
    public void startBaiduSdkInitAsync() {
        // Unlocked fast check on the volatile flags, then the same check under the lock, so two
        // callers cannot both start a preload thread.
        if (mBaiduSdkInitialized || mBaiduSdkInitAsyncRunning) {
            return;
        }
        synchronized (this) {
            if (mBaiduSdkInitialized || mBaiduSdkInitAsyncRunning) {
                return;
            }
            mBaiduSdkInitAsyncRunning = true;
        }
        new Thread(() -> {
            try {
                // 32-bit processes preload the car navigation engine libraries, after a GC request
                // when heavy startup is deferred. Other processes preload the core libraries. A
                // preload failure is only logged, and init is still attempted.
                if (StartupGate.is32BitProcess()) {
                    if (StartupGate.deferHeavyStartup(this)) {
                        System.gc();
                    }
                    BaiduNativeLibHelper.preloadCarNaviEngineLibs();
                } else {
                    BaiduNativeLibHelper.preloadCoreNaviLibs();
                }
            } catch (Throwable t) {
                Log.e(TAG, "startBaiduSdkInitAsync preload: " + t.getMessage());
            }
            // 始终在主线程执行 initBaiduSdk
            getMainHandler().post(() -> {
                try {
                    // Preloading is skipped because this thread has just done it.
                    initBaiduSdk(false);
                } catch (Throwable t) {
                    Log.e(TAG, "initBaiduSdk on main failed: " + t.getMessage(), t);
                } finally {
                    // Cleared in finally so a failed init still allows retryBaiduSdkInitAsync or
                    // startBaiduSdkInitAsync to begin again.
                    mBaiduSdkInitAsyncRunning = false;
                }
            });
        }, "baidu-preload").start();
    }

    private static final String PREF_CRUISE_REPLAY_AT_RECORDED = "cruise_replay_at_recorded";
    private static final String PREF_REPLAY_FETCH_RADIUS_M = "replay_fetch_radius_m";
    private static final String PREF_REPLAY_PLAY_RADIUS_M = "replay_play_radius_m";

    @Nullable private static List<String> sNextPoiDetailTravelGalleryImages;
    @Nullable private static List<String> sNextPoiDetailTravelGalleryVideos;

    public static void setNextPoiDetailTravelGallery(@Nullable List<String> images, @Nullable List<String> videos) {
        // Both slots are cleared first, so a call with empty lists also discards an earlier unread
        // gallery. Non-empty lists are copied.
        sNextPoiDetailTravelGalleryImages = null;
        sNextPoiDetailTravelGalleryVideos = null;
        if (images != null && !images.isEmpty()) {
            sNextPoiDetailTravelGalleryImages = new ArrayList<>(images);
        }
        if (videos != null && !videos.isEmpty()) {
            sNextPoiDetailTravelGalleryVideos = new ArrayList<>(videos);
        }
    }

    /** 一次性取出并清空 */
    public static void takeNextPoiDetailTravelGallery(@NonNull List<String> images,
                                                      @NonNull List<String> videos) {
        // The caller's lists are cleared before filling, so they end up empty when nothing was
        // stored. Each stored list is handed over only once.
        images.clear();
        videos.clear();
        if (sNextPoiDetailTravelGalleryImages != null) {
            images.addAll(sNextPoiDetailTravelGalleryImages);
            sNextPoiDetailTravelGalleryImages = null;
        }
        if (sNextPoiDetailTravelGalleryVideos != null) {
            videos.addAll(sNextPoiDetailTravelGalleryVideos);
            sNextPoiDetailTravelGalleryVideos = null;
        }
    }

    /** 按 placeId 暂存的预取景点 JSON */
    private static final ConcurrentHashMap<String, String> sTravelSharePrefetchSpotJsonByPlaceId = new ConcurrentHashMap<>();

    public static void storeTravelSharePrefetchSpot(@NonNull String placeId, String spotJson) {
        // Place ids are trimmed on both store and take, so " a " and "a" refer to the same entry.
        // A blank id is ignored.
        String norm = placeId.trim();
        if (norm.isEmpty()) return;
        sTravelSharePrefetchSpotJsonByPlaceId.put(norm, spotJson);
        // 最多保留 12 条
        while (sTravelSharePrefetchSpotJsonByPlaceId.size() > 12) {
            Iterator<String> iterator = sTravelSharePrefetchSpotJsonByPlaceId.keySet().iterator();
            if (!iterator.hasNext()) {
                break;
            }
            String victim = iterator.next();
            if (victim.equals(norm)) {
                if (!iterator.hasNext()) {
                    break;
                }
                victim = iterator.next();
            }
            sTravelSharePrefetchSpotJsonByPlaceId.remove(victim);
        }
    }

    /** 一次性取出并消费 */
    @Nullable
    public static String takeTravelSharePrefetchSpotJson(@NonNull String placeId) {
        // Removes and returns the JSON, so a second take for the same id returns null.
        return sTravelSharePrefetchSpotJsonByPlaceId.remove(placeId.trim());
    }

    public static void clearTravelSharePrefetchSpots() {
        sTravelSharePrefetchSpotJsonByPlaceId.clear();
    }

    @Nullable private MapPoint mTravelWebInjectPoint;

    @Nullable
    public static MapPoint getTravelWebInjectPoint() {
        MapApplication app = getStatic();
        return app != null ? app.mTravelWebInjectPoint : null;
    }

    public static void setTravelWebInjectPoint(@Nullable MapPoint point) {
        MapApplication app = getStatic();
        if (app != null) app.mTravelWebInjectPoint = point;
    }

    /** 是否启用巡航到记录点播放（默认开启） */
    public boolean isCruiseReplayAtRecordedEnabled() {
        // Reading the "cruise" preferences defaults to on, and a read failure also counts as on.
        try {
            return getSharedPreferences("cruise", MODE_PRIVATE).getBoolean(PREF_CRUISE_REPLAY_AT_RECORDED, true);
        } catch (Exception e) { return true; }
    }

    public void setCruiseReplayAtRecordedEnabled(boolean enabled) {
        try {
            getSharedPreferences("cruise", MODE_PRIVATE).edit().putBoolean(PREF_CRUISE_REPLAY_AT_RECORDED, enabled).apply();
        } catch (Exception ignored) {}
    }

    /** 服务端强制值优先，否则跟随本地开关 */
    public boolean isCruiseReplayAtRecordedEffective() {
        // Server force wins: 1 means on and 2 means off whatever the local switch says, and 0
        // defers to the local switch.
        int force = mServerCruiseReplayAtRecordedForce;
        if (force == 1) {
            return true;
        }
        if (force == 2) {
            return false;
        }
        return isCruiseReplayAtRecordedEnabled();
    }

    /** 1=强制开启, 2=强制关闭, 0=跟随本地开关 */
    private volatile int mServerCruiseReplayAtRecordedForce = 0;
    /**
     * Same 0/1/2 encoding as the replay force; read by isOverspeedVoiceEffectivelyEnabled.
     */
    private volatile int mServerOverspeedVoiceForce = 0;
    private volatile boolean mServerCompactSourceDebugVisible;
    /** 服务端下发；null 表示未知 */
    private volatile Boolean mServerMapCruisePolicyVisible;
    /** 服务端下发；null 表示未知 */
    private volatile Boolean mServerOverspeedBadgePolicyVisible;

    /** 服务端下发：是否展示抖音按钮；null 表示未知。 */
    private volatile Boolean mServerMapDouyinButtonVisible;
    @Nullable
    private volatile String mServerMapDouyinUrl;
    public int getServerCruiseReplayAtRecordedForce() { return mServerCruiseReplayAtRecordedForce; }
    public int getServerOverspeedVoiceForce() { return mServerOverspeedVoiceForce; }
    public boolean isServerCompactSourceDebugVisible() { return mServerCompactSourceDebugVisible; }

    public Boolean getServerMapCruisePolicyVisible() {
        return mServerMapCruisePolicyVisible;
    }

    public Boolean getServerOverspeedBadgePolicyVisible() {
        return mServerOverspeedBadgePolicyVisible;
    }

    public boolean isServerMapCruisePolicyHidden() {
        // Only an explicit FALSE hides it. Null (unknown) counts as not hidden.
        Boolean v = mServerMapCruisePolicyVisible;
        return Boolean.FALSE.equals(v);
    }

    public boolean isServerOverspeedBadgePolicyHidden() {
        Boolean v = mServerOverspeedBadgePolicyVisible;
        return Boolean.FALSE.equals(v);
    }

    public Boolean getServerMapDouyinButtonVisible() {
        return mServerMapDouyinButtonVisible;
    }

    @Nullable
    public String getServerMapDouyinUrl() {
        return mServerMapDouyinUrl;
    }

    public void setServerMapDouyinPolicy(@Nullable Boolean visible, @Nullable String url) {
        // A URL is kept only when visibility is TRUE and the trimmed URL is non-empty. (TRUE, " x
        // ") stores "x", while (null, "x") or (TRUE, " ") store null.
        mServerMapDouyinButtonVisible = visible;
        if (!Boolean.TRUE.equals(visible) || url == null) {
            mServerMapDouyinUrl = null;
            return;
        }
        String trimmed = url.trim();
        mServerMapDouyinUrl = trimmed.isEmpty() ? null : trimmed;
    }

    @Nullable
    public AudioFocusHelper getNavigationAudioFocusHelper() {
        return mAudioFocusHelper;
    }

    public boolean isLoggedIn() {
        // A user with no positive remote id counts as logged out.
        return this.user != null && this.user.remoteId > 0;
    }

    public boolean isVip() {
        return this.user != null && this.user.isVipActive();
    }

    public void retrieveVip() {
        retrieveVip(null);
    }

    public void retrieveVip(@Nullable Runnable after) {
        // Delegates to RemoteApi; after, if given, is passed on unchanged.
        RemoteApi.syncVipUntilFromDb(after);
    }

    /** 将当前用户写回数据库中已有的用户行。 */
    public void persistCurrentUser() {
        // The field is read once into a local, so a concurrent logout cannot swap the user
        // mid-write.
        final User u = user;
        if (u == null) {
            return;
        }
        try {
            Database db = database();
            if (db == null) {
                return;
            }
            UserDao dao = db.userDao();
            // Only updates an existing row: its id is copied onto the current user so update
            // targets that row. With no row nothing is written, and errors are ignored.
            User existing = dao.find();
            if (existing != null) {
                u.id = existing.id;
                dao.update(u);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the helper if needed, then delegates preparation to it with the application context
     * and database name.
     */
    public synchronized Database prepareDb(File assets) {
        if (sDbHelper == null) {
            initDatabase();
        }
        return sDbHelper.prepareDb(getApplicationContext(), getDbName(), assets);
    }

    public String getCounts() {
        // Called for its side effect of opening the database; the result is ignored.
        isDbReady();
        Database db = getDatabase();
        if (db != null) {
            DictExporter.tryExportDictIfRequested(this, db);
        }
        if (db == null) {
            return "";
        }

        // Builds one newline-led line per table, each with its row count. If no database is
        // available the result is empty.
        String counts = "\ndict:    " + db.dictDao().count();
        counts += "\npathline:    " + db.pathlineDao().count();
        counts += "\npcas:    " + db.pcasDao().count();
        counts += "\npinyin:    " + db.pinyinDao().count();
        counts += "\npoi:    " + db.poiDao().count();
        counts += "\nbaidupoi:    " + db.baidupoiDao().count();
        counts += "\nvideo:    " + db.videoDao().count();
        return counts;
    }

    /**
     * Locks on the class, not on the instance lock used by initDatabase and getDatabase. If the
     * first read finds no database, init runs once more before giving up. Any exception yields
     * null.
     */
    public static Database database() {
        synchronized (MapApplication.class) { // thread safe
            try {
                Database db = getStatic().getDatabase();
                if (db == null) {
                    getStatic().initDatabase();
                    db = getStatic().getDatabase();
                }
                return db;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public boolean isDbReady() {
        // Each call also tries to open the database, so checking readiness can change its state.
        initDatabase();
        return sDbHelper != null && sDbHelper.getState() == AppDatabaseManager.DbState.READY;
    }

    public boolean isLocationCacheValid() {
        // Same 5-minute rule as getCachedLocation, without returning the point.
        return mCachedLocation != null && (System.currentTimeMillis() - mLocationCacheTime) < LOCATION_CACHE_DURATION;
    }

    private boolean mIsLoggingOut = false;

    /**
     * While true, location updates skip geo-zone and replay work, and compact alert style is
     * enabled.
     */
    private volatile boolean mCarGuideNavigationActive;

    public boolean isLoggingOut() {
        return mIsLoggingOut;
    }

    public void setLoggingOut(boolean loggingOut) {
        mIsLoggingOut = loggingOut;
    }

    public boolean isCarGuideNavigationActive() {
        return mCarGuideNavigationActive;
    }

    public void setCarGuideNavigationActive(boolean active) {
        mCarGuideNavigationActive = active;
    }

    /**
     * 返回最近一次获取的缓存位置信息（5 分钟内有效）
     * @return 有效的 MapPoint 位置对象, 如果缓存无效则返回 null
     */
    public MapPoint getCachedLocation() {
        if (mCachedLocation != null && (System.currentTimeMillis() - mLocationCacheTime) < LOCATION_CACHE_DURATION) {
            return mCachedLocation;
        }
        return null;
    }

    /**
     * The network is assumed available until setNetworkState reports otherwise.
     */
    private static volatile boolean sIsNetworkAvailable = true;
    private static volatile boolean sWasOffline = false;

    public static boolean isNetworkAvailable() {
        return sIsNetworkAvailable;
    }

    public static void setNetworkState(boolean available) {
        // sWasOffline is set on a change from online to offline and kept until
        // wasOfflineAndNowOnline reports it once the network is back.
        if (!available && sIsNetworkAvailable) {
            sWasOffline = true;
        }
        sIsNetworkAvailable = available;
    }

    public static boolean wasOfflineAndNowOnline() {
        // Reports a recovery only once: online, then offline, then online makes the first call
        // return true and later calls false until the network drops again.
        if (sWasOffline && sIsNetworkAvailable) {
            sWasOffline = false;
            return true;
        }
        return false;
    }

    public void quickLatLon(LocationTracker.LocationCallback callback) {
        LocationTracker location = LocationTracker.instance;
        // A new fix is requested only when permitted and the stored longitude is 0 or stale; the
        // callback is registered as the listener for that fix. Otherwise a positive longitude is
        // returned right away. When not permitted and the longitude is not positive, the callback
        // is not called.
        if (location.isPermitted && (location.lon == 0 || location.isLongAgo())) {
            if (callback != null) {
                location.setListener(callback);
            }
            location.retrieveLatLon(this);
        } else if (callback != null && location.lon > 0) {
            callback.onSuccess(location);
        }
    }

    /**
     * The first call creates the helper and opens the database. Later calls reopen it only when it
     * is not READY. A database that opens READY but fails the isDbNotOld check is closed again
     * right away.
     */
    public synchronized void initDatabase() {
        try {
            if (sDbHelper == null) {
                try {
                    sDbHelper = new AppDatabaseManager();
                    sDbHelper.open(getApplicationContext(), getDbName());
                    if (sDbHelper.getState() == AppDatabaseManager.DbState.READY && !sDbHelper.isDbNotOld()) {
                        sDbHelper.closeDbIfOpen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sDbHelper.getState() != AppDatabaseManager.DbState.READY) {
                try {
                    sDbHelper.open(getApplicationContext(), getDbName());
                    if (sDbHelper.getState() == AppDatabaseManager.DbState.READY && !sDbHelper.isDbNotOld()) {
                        sDbHelper.closeDbIfOpen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDbName() {
        // Removes slashes and dots from the name before it is used as the database name.
        return "rawanyol".replaceAll("[/\\.]", "");
    }

    /**
     * Closes the database and drops the helper, so the next access builds a new one through
     * initDatabase.
     */
    private synchronized void closeDatabase() {
        if (sDbHelper == null) return;
        if (sDbHelper.getState() == AppDatabaseManager.DbState.IDLE) {
        }
        sDbHelper.closeDbIfOpen();
        sDbHelper = null;
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. Failures are not reported.
     */
    private static void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) return;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // noinspection ResultOfMethodCallIgnored
        dir.delete();
    }

    public void deleteDb() {
        // Closed before deletion so no open handle remains on the file that Context.deleteDatabase
        // removes.
        closeDatabase();
        deleteDatabase(getDbName());
    }

    /**
     * Static helper shared by all database paths. Instance methods guard it with the instance
     * lock, and database() guards it with the class lock.
     */
    private static AppDatabaseManager sDbHelper;

    /**
     * Returns a database only when the helper ends up READY. One init attempt is made when the
     * helper is missing or not READY, and null is returned otherwise or on exception.
     */
    private synchronized Database getDatabase() {
        try {
            if (sDbHelper == null) {
                initDatabase();
                if (sDbHelper == null) return null;
            }
            if (sDbHelper.getState() != AppDatabaseManager.DbState.READY) {
                initDatabase();
                if (sDbHelper == null || sDbHelper.getState() != AppDatabaseManager.DbState.READY) return null;
            }
            return sDbHelper.getDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isUg() {
        return mIsUg;
    }

    public void setUg(boolean value) {
        this.mIsUg = value;
    }

    /** 播放TTS语音：维吾尔语优先走 Uyghur SDK，未就绪时退回通用 TTS */
    public void playTts(String text) {
        try {
            if (text == null || text.isEmpty()) return;
            // 播报时短暂申请音频焦点
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.requestFocus();
            }

            // The Uyghur SDK is used only when the app is in Ug mode and LocaleManager.isKk is
            // false. If that SDK is not initialized, the text falls through to the general TTS.
            boolean useUyghurSdk = isUg() && !LocaleManager.isKk(this);

            if (useUyghurSdk) {
                UyghurVoiceHelper voiceHelper = UyghurVoiceHelper.getInstance(getApplicationContext());
                if (voiceHelper != null && voiceHelper.isSdkInitialized()) {
                    voiceHelper.playUyghurSpeech(text);
                    if (mAudioFocusHelper != null) {
                        mAudioFocusHelper.releaseFocusDelayedDefault();
                    }
                    return;
                }
            }
            // ----------------------------------------------------------
            // Chinese / other language TTS
            // ----------------------------------------------------------
            if (mIsTtsInitialized) {
                CruiseTtsManager mgr = CruiseTtsManager.getInstance(getApplicationContext());
                if (mgr != null && mgr.hasInitialized()) {
                    mgr.playText(text);
                }
            }
            // 短暂释放音频焦点
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.releaseFocusDelayedDefault();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前生效巡航限速（km/h），-1 表示未知或已清除。
     */
    public int getCruiseActiveSpeedLimit() {
        return mCruiseActiveSpeedLimit;
    }

    public void setCruiseActiveSpeedLimit(int kmh) {
        // Zero and negative values are ignored, so this cannot clear the limit;
        // syncCruiseActiveSpeedLimit can.
        if (kmh > 0) {
            mCruiseActiveSpeedLimit = kmh;
        }
    }

    public void applyCruiseSpeedLimitFromAlert(String apiType, String text, int code, CruiseAlertTracker.AlertSource source, double lat, double lon) {
        // Delegates to the tracker; this method does not write mCruiseActiveSpeedLimit itself.
        CruiseAlertTracker.getInstance().applyFromAlert(apiType, text, code, source, lat, lon);
    }

    public void clearCruiseActiveSpeedLimit() {
        CruiseAlertTracker.getInstance().reset();
    }

    public void syncCruiseActiveSpeedLimit(int speedLimit) {
        // Non-positive values clear the limit to -1.
        mCruiseActiveSpeedLimit = speedLimit > 0 ? speedLimit : -1;
    }

    private AudioFocusHelper mAudioFocusHelper;

    private volatile boolean mRouteNavigationStarting = false;

    private volatile boolean mBaiduSdkInitAsyncRunning;

    /**
     * Returns true only to the first caller for the life of the process; every later caller gets
     * false.
     */
    public synchronized boolean consumeLocationClientStartOnce() {
        if (!mLocationClientStartAllowed) {
            return false;
        }
        mLocationClientStartAllowed = false;
        return true;
    }

    /** 与 {@link #consumeLocationClientStartOnce()} 对称：本生命周期是否已尝试启动过 {@link LocationClient}。 */
    public synchronized boolean hasLocationClientStartAlreadyConsumed() {
        return !mLocationClientStartAllowed;
    }

    // ========================== Baidu Navi Engine ==========================

    /** 清除进行中/重试标记后重新确保导航引擎就绪 */
    public void forceRetryBaiduNaviInit(@Nullable Runnable onReady) {
        // Clears the in-flight and retry flags under the lock. A preload thread that is still
        // running does not stop ensureBaiduNaviReady from starting another one.
        synchronized (this) {
            mNaviEnsureInFlight = false;
            mNaviLegacyRetryAttempted = false;
            mNaviInitUsingConfig = false;
        }
        ensureBaiduNaviReady(onReady);
    }

    public void ensureBaiduNaviReady(@Nullable Runnable onReady) {
        ensureBaiduNaviReady(onReady, null);
    }

    public void ensureBaiduNaviReady(@Nullable Runnable onReady, @Nullable Runnable onTimeoutAbandon) {
        // When the engine is already up, onReady runs synchronously on the caller's thread. On the
        // polled path it runs on the main thread.
        if (isBaiduNaviInited()) {
            if (onReady != null) onReady.run();
            return;
        }
        synchronized (this) {
            // At most one preload thread is started while a previous attempt is in flight. Every
            // caller still gets its own poll chain. The flag is cleared by initSuccess,
            // initFailed, a poll timeout or an init exception.
            if (!mNaviEnsureInFlight) {
                mNaviEnsureInFlight = true;
                if (StartupGate.deferHeavyStartup(this)) {
                    System.gc();
                }
                new Thread(() -> {
                    try {
                        BaiduNativeLibHelper.preloadCarNaviEngineLibs();
                    } catch (Throwable t) {
                        Log.e(TAG, "ensureBaiduNaviReady preload: " + t.getMessage());
                    }
                    getMainHandler().post(this::initBaiduSdkAndNaviOnMain);
                }, "navi-preload").start();
            }
        }
        pollBaiduNaviReady(onReady, onTimeoutAbandon, 0);
    }

    /** 每 150ms 检查一次引擎是否就绪；累计等待超过上限则放弃并回调 onTimeoutAbandon */
    private void pollBaiduNaviReady(@Nullable Runnable onReady, @Nullable Runnable onTimeoutAbandon,
                                    int elapsedMs) {
        // First check 150 ms after the call. Starting from elapsed 0 with the 12000 ms default,
        // checks run at elapsed 0 through 11850. When elapsed 11850 fails, the next value reaches
        // 12000, so the wait ends after 80 checks: the in-flight flag is cleared so a later call
        // can retry, and onTimeoutAbandon runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isBaiduNaviInited()) {
                if (onReady != null) onReady.run();
                return;
            }
            int nextElapsedMs = elapsedMs + NAVI_READY_POLL_MS;
            if (nextElapsedMs >= getNaviReadyMaxMs()) {
                mNaviEnsureInFlight = false;
                if (onTimeoutAbandon != null) onTimeoutAbandon.run();
                return;
            }
            pollBaiduNaviReady(onReady, onTimeoutAbandon, nextElapsedMs);
        }, NAVI_READY_POLL_MS);
    }

    public boolean isBaiduNaviInited() {
        try {
            // Any throwable from the SDK, such as missing native libraries, counts as not
            // initialized.
            return BaiduNaviManagerFactory.getBaiduNaviManager().isInited();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 百度 SDK 已初始化时在主线程执行；否则先加入等待列表，初始化完成后执行。
     */
    public void runWhenBaiduSdkReady(@Nullable Runnable onReady) {
        if (onReady == null) {
            return;
        }
        if (mBaiduSdkInitialized) {
            getMainHandler().post(onReady);
        } else {
            mBaiduSdkReadyListeners.add(onReady);
            // Rechecks after adding, in case init finished between the first check and the add.
            // Only one of this path and notifyBaiduSdkReadyListeners can remove the listener, so
            // it runs once.
            if (mBaiduSdkInitialized && mBaiduSdkReadyListeners.remove(onReady)) {
                getMainHandler().post(onReady);
            }
        }
    }

    private void notifyBaiduSdkReadyListeners() {
        if (!mBaiduSdkInitialized) {
            return;
        }
        // An exception in one listener is swallowed so the remaining listeners still run. Each
        // listener is removed from the list before it runs so it runs once.
        for (Runnable listener : mBaiduSdkReadyListeners) {
            if (!mBaiduSdkReadyListeners.remove(listener)) {
                continue;
            }
            try {
                listener.run();
            } catch (Throwable ignored) {
            }
        }
    }

    public void retryBaiduSdkInitAsync() {
        if (mBaiduSdkInitialized) {
            return;
        }
        synchronized (this) {
            if (mBaiduSdkInitialized) {
                return;
            }
            // Clears the running flag even if an earlier preload thread is still working, so the
            // start call below can launch a fresh one.
            mBaiduSdkInitAsyncRunning = false;
        }
        Log.w(TAG, "retryBaiduSdkInitAsync");
        startBaiduSdkInitAsync();
    }

    // ========================== CRUISE / REPLAY ==========================

    public long getLastReplayPlayedId() {
        return mLastReplayPlayedId;
    }

    public void setLastReplayPlayedId(long replayId) {
        mLastReplayPlayedId = replayId;
    }

    public String getLastReplayPlayedKey() {
        return mLastReplayPlayedKey;
    }

    public void setLastReplayPlayedKey(String key) {
        mLastReplayPlayedKey = key;
    }

    public long getLastReplayPlayedTimeMs() {
        return mLastReplayPlayedTimeMs;
    }

    public void setLastReplayPlayedTimeMs(long ms) {
        mLastReplayPlayedTimeMs = ms;
    }

    private void applyReplaySettings(@Nullable Runnable onDone, int[] arr) {
        if (arr != null && arr.length >= 3) {
            try {
                // Server values are clamped before saving: fetch radius 50–500 m, play radius
                // 20–200 m, cooldown 10–300 s. [30, 250, 60] becomes 50, 200, 60. A null or short
                // array saves nothing, but onDone still runs.
                int fetch = Math.min(500, Math.max(50, arr[0]));
                int play = Math.min(200, Math.max(20, arr[1]));
                int cd = Math.min(300, Math.max(10, arr[2]));
                setReplayFetchRadiusM(fetch);
                setReplayPlayRadiusM(play);
                setReplayCooldownSec(cd);
            } catch (Exception ignored) {
            }
        }
        if (onDone != null) {
            onDone.run();
        }
    }
    public long getLastReplayCheckTimeMs() { return mLastReplayCheckTimeMs; }
    public void setLastReplayCheckTimeMs(long ms) { mLastReplayCheckTimeMs = ms; }

    /**
     * 隐私同意后初始化百度地图 SDK，并预加载导航 so。
     */
    public synchronized void initBaiduSdk() {
        initBaiduSdk(true);
    }

    private synchronized void initBaiduSdk(boolean preloadLibs) {
        if (!hasPrivacyConsent()) {
            return;
        }
        try {
            // Any extracted libs directory left under files is removed before init.
            File libsDir = new File(getFilesDir(), "libs");
            if (libsDir.exists()) {
                deleteRecursively(libsDir);
            }
        } catch (Throwable ignored) {
        }
        // When the map SDK is already initialized, only the navigation engine is started if it is
        // missing, and preload or init errors are ignored.
        if (mBaiduSdkInitialized) {
            // 地图 SDK 已就绪：只补导航引擎
            if (!isBaiduNaviInited()) {
                try {
                    BaiduNativeLibHelper.preloadCarNaviEngineLibs();
                    initNavi();
                } catch (Exception ignored) {
                }
            }
            return;
        }
        try {
            // On devices whose manufacturer name contains the checked string, and unless heavy
            // startup is deferred, the calling thread pauses for 150 ms before init.
            if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") && !StartupGate.deferHeavyStartup(this)) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException ignored) {
                }
            }
            // Skipped on the async path, whose background thread has already preloaded.
            if (preloadLibs) {
                if (StartupGate.is32BitProcess()) {
                    BaiduNativeLibHelper.preloadCarNaviEngineLibs();
                } else {
                    BaiduNativeLibHelper.preloadCoreNaviLibs();
                }
            }
            BaiduJniToolsHelper.ensureInitialized();
            SDKInitializer.setAgreePrivacy(this, true);
            SDKInitializer.initialize(this);
            BaiduJniToolsHelper.ensureInitialized();
            SDKInitializer.setCoordType(CoordType.GCJ02);
            // Set before notifying, so listeners and any runWhenBaiduSdkReady call made from them
            // see the SDK as ready.
            mBaiduSdkInitialized = true;
            notifyBaiduSdkReadyListeners();
        } catch (Exception e) {
            Log.e(TAG, "Error during initBaiduSdk: " + e.getMessage(), e);
            // On failure the flag stays false, so the navigation step below does nothing and a
            // later retry can run the whole init again.
            mBaiduSdkInitialized = false;
        }
        ensureNaviEngineAfterMapSdk();
    }

    private void ensureNaviEngineAfterMapSdk() {
        if (mBaiduSdkInitialized && !isBaiduNaviInited()) {
            try {
                if (StartupGate.is32BitProcess()) {
                    BaiduNativeLibHelper.preloadCarNaviEngineLibs();
                }
                Log.i(TAG, "Starting Baidu Navi engine after map SDK (32bit=" + StartupGate.is32BitProcess()
                    + ", lite=" + StartupGate.isEnabled() + ")");
                initNavi();
            } catch (Exception e) {
                Log.e(TAG, "ensureNaviEngineAfterMapSdk: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Copy-on-write so runWhenBaiduSdkReady can add listeners while notifyBaiduSdkReadyListeners
     * is iterating.
     */
    private final List<Runnable> mBaiduSdkReadyListeners = new CopyOnWriteArrayList<>();

    /**
     * Poll limits in ms: 12 s normally, 90 s for deferred or 32-bit startup, checked every 150 ms.
     */
    private static final int NAVI_READY_MAX_MS_DEFAULT = 12_000;
    private static final int NAVI_READY_MAX_MS_LITE = 90_000;
    private static final int NAVI_READY_POLL_MS = 150;

    /**
     * True while a preload and init attempt is running, so ensureBaiduNaviReady does not start a
     * second one.
     */
    private volatile boolean mNaviEnsureInFlight = false;
    /** 仅 1 次：新版 init 回调 initFailed 时改用旧版 init 重试 */
    private volatile boolean mNaviLegacyRetryAttempted = false;
    /**
     * Records that the config-based init was used, so initFailed knows a legacy retry is still
     * possible.
     */
    private volatile boolean mNaviInitUsingConfig = false;

    /**
     * 初始化百度导航引擎；非主线程调用时转到主线程执行。异常在内部捕获。
     */
    private synchronized void initNavi() {
        try {
            // Already initialized: the in-flight flag is cleared and nothing else is done.
            if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                mNaviEnsureInFlight = false;
                return;
            }
            // INaviInitListener 的回调需在主线程
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                getMainHandler().post(this::initNavi);
                return;
            }
            BaiduNativeLibHelper.preloadCarNaviEngineLibs();

            final IBaiduNaviManager.INaviInitListener listener = createNaviInitListener();
            Log.i(TAG, "Initializing Baidu Navigation Manager (32bit=" + StartupGate.is32BitProcess() + ")");

            IBaiduNaviManager naviManager = BaiduNaviManagerFactory.getBaiduNaviManager();
            // The engine's data path is the external files directory when available, otherwise
            // internal files.
            final String filesDir = (getExternalFilesDir(null) != null
                ? getExternalFilesDir(null) : getFilesDir()).getPath();

            // 32 位进程直接走 legacy init
            boolean usedConfigInit = false;
            // 64-bit processes try the config init first and fall back to the legacy init only if
            // that reflective call fails.
            if (!StartupGate.is32BitProcess()) {
                usedConfigInit = tryInitNaviWithConfig(naviManager, filesDir, listener);
                mNaviInitUsingConfig = usedConfigInit;
            }
            if (!usedConfigInit) {
                invokeLegacyNaviInit(naviManager, filesDir, listener);
            }
        } catch (Exception e) {
            mNaviEnsureInFlight = false;
            String msg = "Error initializing Baidu Navigation: "
                + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
            if (e.getCause() != null) {
                msg += " cause=" + e.getCause().getMessage();
            }
            Log.e(TAG, msg, e);
        }
    }

    @NonNull
    private IBaiduNaviManager.INaviInitListener createNaviInitListener() {
        return new IBaiduNaviManager.INaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (status == 0) {
                    Log.i(TAG, "Baidu Navi key校验成功 / Key auth OK");
                } else {
                    Log.e(TAG, "Baidu Navi key校验失败 / Key auth failed: status=" + status + ", msg=" + msg);
                    Log.e(TAG, "请检查 lbsyun.baidu.com：该Key是否开通「导航」、包名 com.jalroza.rawanyol、SHA1 是否正确");
                }
            }
            @Override
            public void initStart() {
                Log.i(TAG, "Baidu Navigation initStart");
            }
            @Override
            public void initSuccess() {
                Log.i(TAG, "Baidu Navigation initSuccess");
                mNaviEnsureInFlight = false;
                mNaviLegacyRetryAttempted = false;
                mNaviInitUsingConfig = false;
                scheduleRemoveExtractedLibsDir(8000);
            }
            @Override
            public void initFailed(int errCode) {
                Log.e(TAG, "Baidu Navi initFailed - error code: " + errCode);
                mNaviEnsureInFlight = false;
                if (mNaviInitUsingConfig && !mNaviLegacyRetryAttempted) {
                    mNaviLegacyRetryAttempted = true;
                    mNaviInitUsingConfig = false;
                    getMainHandler().postDelayed(() -> {
                        try {
                            if (!isBaiduNaviInited()) {
                                IBaiduNaviManager retryManager = BaiduNaviManagerFactory.getBaiduNaviManager();
                                final String retryPath = (getExternalFilesDir(null) != null
                                    ? getExternalFilesDir(null) : getFilesDir()).getPath();
                                BaiduNativeLibHelper.preloadCarNaviEngineLibs();
                                invokeLegacyNaviInit(retryManager, retryPath, this);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Legacy navi init retry failed: " + e.getMessage(), e);
                        }
                    }, 300);
                }
            }
        };
    }

    /**
     * Reflection tries the builder methods path, appName and listener. If any is missing, it calls
     * setPath, setAppName and setListener instead. Any other exception, including from the
     * fallback, build or init, returns false so initNavi uses the legacy init.
     */
    private boolean tryInitNaviWithConfig(
        @NonNull Object naviManager,
        @NonNull String filesDir,
        @NonNull IBaiduNaviManager.INaviInitListener listener
    ) {
        try {
            // 通过反射构建 Builder，兼容不同 SDK 版本的方法名
            Object builder = BNaviInitConfig.Builder.class
                .getDeclaredConstructor(Context.class)
                .newInstance(this);

            try {
                BNaviInitConfig.Builder.class
                    .getMethod("path", String.class)
                    .invoke(builder, filesDir);
                BNaviInitConfig.Builder.class
                    .getMethod("appName", String.class)
                    .invoke(builder, "rawanyol");
                BNaviInitConfig.Builder.class
                    .getMethod("listener", IBaiduNaviManager.INaviInitListener.class)
                    .invoke(builder, listener);
            } catch (NoSuchMethodException ignored) {
                BNaviInitConfig.Builder.class
                    .getMethod("setPath", String.class)
                    .invoke(builder, filesDir);
                BNaviInitConfig.Builder.class
                    .getMethod("setAppName", String.class)
                    .invoke(builder, "rawanyol");
                BNaviInitConfig.Builder.class
                    .getMethod("setListener", IBaiduNaviManager.INaviInitListener.class)
                    .invoke(builder, listener);
            }

            Object config = BNaviInitConfig.Builder.class
                .getMethod("build")
                .invoke(builder);
            naviManager.getClass()
                .getMethod("init", BNaviInitConfig.class)
                .invoke(naviManager, config);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the four-argument init by reflection. Failures propagate to the caller, whose catch
     * clears the in-flight flag and logs.
     */
    private void invokeLegacyNaviInit(
        @NonNull Object naviManager,
        @NonNull String filesDir,
        @NonNull IBaiduNaviManager.INaviInitListener listener
    ) throws Exception {
        naviManager.getClass()
            .getMethod(
                "init",
                Context.class,
                String.class,
                String.class,
                IBaiduNaviManager.INaviInitListener.class
            )
            .invoke(naviManager, this, filesDir, "rawanyol", listener);
        Log.i(TAG, "Baidu Navigation legacy init invoked");
    }

    private void scheduleRemoveExtractedLibsDir(long delayMs) {
        // Posted to the main thread after the delay; deletion errors are swallowed.
        getMainHandler().postDelayed(this::removeExtractedLibsDirSafe, delayMs);
    }

    private void removeExtractedLibsDirSafe() {
        try {
            File libsDir = new File(getFilesDir(), "libs");
            if (libsDir.exists()) {
                deleteRecursively(libsDir);
            }
        } catch (Throwable ignored) {
        }
    }

    public void notifyRouteNavigationStarting() {
        // Set when route navigation begins; shouldReleaseBackgroundMapHost reports it until
        // clearRouteNavigationStarting.
        mRouteNavigationStarting = true;
    }

    public void clearRouteNavigationStarting() {
        mRouteNavigationStarting = false;
    }

    public boolean shouldReleaseBackgroundMapHost() {
        return mRouteNavigationStarting;
    }

    /**
     * Bookkeeping for the last replayed record, read and written only through the getters and
     * setters above.
     */
    private long mLastReplayPlayedId = -1L;
    private String mLastReplayPlayedKey = null;
    private long mLastReplayPlayedTimeMs = 0L;
    private long mLastReplayCheckTimeMs = 0L;
    private static final long REPLAY_SETTINGS_FETCH_INTERVAL_MS = 120000L;
    private long mLastReplaySettingsFetchMs = 0L;
    public void fetchAndApplyReplaySettingsFromServer(@Nullable Runnable onDone) {
        long now = System.currentTimeMillis();
        // Without onDone, fetches are limited to one per 120 s: calls at 0 and 60 s fetch only at
        // 0. With onDone it always fetches. The timestamp is set before the reply, so a failed
        // fetch still counts.
        if (onDone == null && (now - mLastReplaySettingsFetchMs) < REPLAY_SETTINGS_FETCH_INTERVAL_MS) return;
        mLastReplaySettingsFetchMs = now;
        RemoteApi.getCruiseReplaySettings(arr -> {
            applyReplaySettings(onDone, arr);
        });
    }
    public int getReplayFetchRadiusM() {
        // Defaults to 100 m, also when reading fails; the setter stores the value clamped to
        // 50–500 m.
        try { return getSharedPreferences("cruise", MODE_PRIVATE).getInt(PREF_REPLAY_FETCH_RADIUS_M, 100); } catch (Exception e) { return 100; }
    }
    public void setReplayFetchRadiusM(int m) {
        try { getSharedPreferences("cruise", MODE_PRIVATE).edit().putInt(PREF_REPLAY_FETCH_RADIUS_M, Math.min(500, Math.max(50, m))).apply(); } catch (Exception ignored) {}
    }
    /** 无有效速度时返回 `false`。 */
    public boolean isCruiseReplayAllowedByCurrentSpeed() {
        final float MIN_SPEED_FOR_DOWNLOAD = 20.0f;
        float currentSpeedKmh = getLastSpeedKmh();
        // Strictly above 20 km/h: exactly 20 does not pass, and neither does the -1 stored for an
        // unknown speed.
        return currentSpeedKmh > MIN_SPEED_FOR_DOWNLOAD;
    }

    public void setServerCruiseReplayAtRecordedForce(int force) {
        // Values other than 1 and 2 are stored as 0, which defers to the local switch.
        mServerCruiseReplayAtRecordedForce = force == 1 || force == 2 ? force : 0;
    }

    public void setServerOverspeedVoiceForce(int force) {
        mServerOverspeedVoiceForce = force == 1 || force == 2 ? force : 0;
    }

    public void setServerCompactSourceDebugVisible(boolean visible) {
        mServerCompactSourceDebugVisible = visible;
    }

    public void setServerMapCruisePolicyVisible(@Nullable Boolean visible) {
        mServerMapCruisePolicyVisible = visible;
    }

    public void setServerOverspeedBadgePolicyVisible(@Nullable Boolean visible) {
        mServerOverspeedBadgePolicyVisible = visible;
    }

    public int getReplayPlayRadiusM() {
        // Defaults to 50 m; the setter clamps to 20–200 m.
        try { return getSharedPreferences("cruise", MODE_PRIVATE).getInt(PREF_REPLAY_PLAY_RADIUS_M, 50); } catch (Exception e) { return 50; }
    }
    public void setReplayPlayRadiusM(int m) {
        try { getSharedPreferences("cruise", MODE_PRIVATE).edit().putInt(PREF_REPLAY_PLAY_RADIUS_M, Math.min(200, Math.max(20, m))).apply(); } catch (Exception ignored) {}
    }
    /** 同一回放 key 的冷却时间（秒），默认 60。 */
    public int getReplayCooldownSec() {
        // The setter clamps to 10–300 s, and replayRecordedAlertsNear multiplies by 1000 to
        // compare in ms.
        try { return getSharedPreferences("cruise", MODE_PRIVATE).getInt(PREF_REPLAY_COOLDOWN_SEC, 60); } catch (Exception e) { return 60; }
    }
    public void setReplayCooldownSec(int sec) {
        try { getSharedPreferences("cruise", MODE_PRIVATE).edit().putInt(PREF_REPLAY_COOLDOWN_SEC, Math.min(300, Math.max(10, sec))).apply(); } catch (Exception ignored) {}
    }

    public boolean isOverspeedNavFlashAlertEnabled() {
        try {
            // Reads from a separate badge preference file; a missing key or a read failure counts
            // as enabled.
            return getSharedPreferences("unified_compact_speed_badge", MODE_PRIVATE).getBoolean("overspeed_nav_flash_enabled", true);
        } catch (Throwable t) { return true; }
    }

    public void setOverspeedNavFlashAlertEnabled(boolean enabled) {
        try {
            getSharedPreferences("unified_compact_speed_badge", MODE_PRIVATE).edit().putBoolean("overspeed_nav_flash_enabled", enabled).apply();
        } catch (Throwable ignored) {}
    }

    public boolean isOverspeedVoiceAlertEnabled() {
        try {
            return getSharedPreferences("unified_compact_speed_badge", MODE_PRIVATE).getBoolean("overspeed_voice_enabled", true);
        } catch (Throwable t) { return true; }
    }

    public void setOverspeedVoiceAlertEnabled(boolean enabled) {
        try {
            getSharedPreferences("unified_compact_speed_badge", MODE_PRIVATE).edit().putBoolean("overspeed_voice_enabled", enabled).apply();
        } catch (Throwable ignored) {}
    }

    /** 服务端强制值优先（1=开, 2=关），否则跟随本地开关 */
    public boolean isOverspeedVoiceEffectivelyEnabled() {
        // Same rule as the replay switch: 1 forces on, 2 forces off, anything else uses the local
        // toggle.
        int force = getServerOverspeedVoiceForce();
        if (force == 1) {
            return true;
        }
        if (force == 2) {
            return false;
        }
        return isOverspeedVoiceAlertEnabled();
    }
}
