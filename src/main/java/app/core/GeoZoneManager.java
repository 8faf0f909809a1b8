/*
 * Keeps a list of server-configured circular zones and, on each position fix, works out which
 * zones the device has just entered. For the highest-priority new entry it plays an alert made of
 * voice/TTS, a compact card and an optional toast. Config arrives through applySyncResponse, which
 * writes it to the "geo_zone_alert" prefs, and loadFromPrefs restores it. Positions arrive through
 * tickDuringNavigation, tickFromAppLocation or onLocationUpdate. Every alert passes deliverZone,
 * which applies the speed gate, the play-count and cooldown limits kept in "geo_zone_plays", and
 * an 8-second per-zone dedupe. Server force broadcasts play at once if the device is inside the
 * zone; otherwise they are kept as pending keys, then retried or acknowledged by sequence number.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.navi.NaviGuideListener;

import app.bridge2.GeoZonesBridge;
import app.map2.MapPoint;
import app.remote.GeoZoneForceBroadcast;
import app.remote.GeoZoneSyncResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 地理围栏提示：同步服务端围栏配置，进入围栏时播放语音/TTS、Toast 与卡片提示。
 *
 * 逻辑：
 * - 维护每个围栏的 {@code insideZones} 状态，出围栏即清除，下次进入可再次触发；
 * - 单例 {@link #getInstance()}；
 * - 进出围栏判定入口为 {@link #onLocationUpdate(double, double)}。
 */
public final class GeoZoneManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile GeoZoneManager instance;

    /**
     * Monitor under which masterEnabled, syncIntervalSec, serverVersion, zones, insideZones and
     * pendingZone are written. Readers such as onLocationUpdate copy what they need under it and
     * then work outside it.
     */
    public final Object lock = new Object();

    /** 服务端下发的总开关，默认开启。 */
    public boolean masterEnabled = true;
    /**
     * Defaults to 600 seconds. needsSync prefers the persisted value, uses this field only as the
     * fallback, and raises anything below 60 to 60.
     */
    public int syncIntervalSec = 600;
    /**
     * Version reported by the last applied sync; it is also persisted as server_version.
     */
    public int serverVersion;
    /**
     * Reassigned as a whole on load or sync rather than edited in place. It starts as an empty
     * immutable list.
     */
    public List<GeoZone> zones = Collections.emptyList();
    /**
     * Zone id to whether the device was last judged inside. A missing key counts as outside. True
     * is written only when an entry is accepted or a force broadcast plays, so a blocked entry is
     * re-checked on every later tick. Writing false on exit re-arms the zone.
     */
    public final Map<Integer, Boolean> insideZones = new HashMap<>();

    /** 待导航语音播完后再播放的围栏提示 */
    public GeoZone pendingZone;
    /**
     * Time the pending zone was queued. tryFlushPendingAfterNavSpeech measures its age against a
     * 2.5 s timeout while navigating and 8 s otherwise.
     */
    public long pendingSinceMs;
    /**
     * Bound to the main looper, so every trigger and flush poll posted through it runs on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a single field so that removeCallbacks can cancel exactly the flush poll that was
     * posted.
     */
    public final Runnable flushTask = this::tryFlushPendingAfterNavSpeech;
    /**
     * Last time an estimated (non-navGps) position was evaluated. updateNavPosition uses it to
     * allow one such evaluation per 2.5 s.
     */
    public long lastUpdateMs;

    /**
     * Key prefixes in "geo_zone_plays" that record the zone version and maxPlays seen at the last
     * play-count reset.
     */
    private static final String ZONE_CFG_VERSION_PREFIX = "zone_cfg_ver_";
    private static final String ZONE_CFG_MAX_PREFIX = "zone_cfg_max_";

    /**
     * Counts navigation heartbeats. Values 1 and 2 mark the first ticks, when onLocationUpdate
     * allows extra warnings. resetInsideState sets it back to zero.
     */
    public int heartbeatCount;
    /**
     * NaN until updateNavPosition first runs; while NaN, formatNavTickSummary reports pos=none.
     */
    public double lastLat = Double.NaN;
    public double lastLon = Double.NaN;
    /**
     * Holds the position source label: "navGps", "remainRatio" or "remainPolyline".
     */
    public String lastSource = "";
    /**
     * Makes the empty-zone heartbeat warning fire once per resetInsideState cycle.
     */
    public boolean emptyZonesWarned;
    /**
     * Per-zone time of the last "enter blocked" log line, used by logBlockedEnter's 30-second
     * throttle.
     */
    public final Map<Integer, Long> blockedLogMs = new HashMap<>();

    /** 每个围栏最近一次投递时间，用于 8 秒内去重。 */
    public final Map<Integer, Long> lastDeliveredMs = new HashMap<>();

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static GeoZoneManager getInstance() {
        if (instance == null) {
            synchronized (GeoZoneManager.class) {
                if (instance == null) {
                    instance = new GeoZoneManager();
                }
            }
        }
        return instance;
    }

    /** 从 SharedPreferences 载入缓存的围栏配置。 */
    public void loadFromPrefs(Context context) {
        // With a null context the current in-memory config is left as it is.
        if (context == null) return;
        // The application context is used so that no Activity is held while reading prefs.
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE);
        synchronized (lock) {
            masterEnabled = sp.getBoolean("master_enabled", true);
            syncIntervalSec = sp.getInt("sync_interval_sec", 600);
            serverVersion = sp.getInt("server_version", 0);
            // zones_json holds the full raw sync body saved by applySyncResponse, so it is parsed
            // with the same sync parser. A missing key yields "" and therefore an empty list.
            zones = parseZones(sp.getString("zones_json", ""));
        }
    }

    /** 解析同步 JSON 中的围栏列表。 */
    public static List<GeoZone> parseZones(String json) {
        // Null or empty input returns an empty list before the bridge parser is called.
        if (android.text.TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        // A null result from the bridge means the body could not be parsed. That case also yields
        // an empty list rather than an exception.
        GeoZoneSyncResult sync = GeoZonesBridge.parseSyncBody(json);
        if (sync == null) {
            return Collections.emptyList();
        }
        return GeoZonesBridge.toAndroidConfigs(sync.getZones());
    }

    /** 解析同步响应并写入地理围栏缓存。 */
    public void applySyncResponse(Context context, String json) {
        try {
            // If the body cannot be parsed, nothing is persisted and the current config stays
            // live.
            GeoZoneSyncResult sync = GeoZonesBridge.parseSyncBody(json);
            if (sync == null) {
                return;
            }
            // This local shadows the field until the synchronized block below assigns it.
            boolean masterEnabled = sync.getMasterEnabled();
            int intervalSec = sync.getSyncIntervalSec();
            int version = sync.getServerVersion();
            List<GeoZone> parsedZones = GeoZonesBridge.toAndroidConfigs(sync.getZones());
            // Zone icons are preloaded as soon as the config arrives so they are cached before any
            // card is shown.
            for (GeoZone z : parsedZones) {
                if (z.iconUrl != null) {
                    ImageLoader2.preload(z.iconUrl);
                }
            }

            // The raw json is stored rather than the parsed list, and loadFromPrefs parses it
            // again. last_sync_ms is what needsSync measures against.
            context.getApplicationContext()
                    .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("master_enabled", masterEnabled)
                    .putInt("sync_interval_sec", intervalSec)
                    .putInt("server_version", version)
                    .putString("zones_json", json)
                    .putLong("last_sync_ms", System.currentTimeMillis())
                    .apply();

            // Runs before the new zones go live and before the tickFromAppLocation below. A zone
            // whose version changed, or whose maxPlays went up, is therefore evaluated with
            // cleared counts.
            resetPlayCountsOnConfigChange(context, parsedZones);
            synchronized (lock) {
                this.masterEnabled = masterEnabled;
                this.syncIntervalSec = intervalSec;
                this.serverVersion = version;
                this.zones = parsedZones;
                // Inside-state is kept only for zone ids still present. Example: state {3:true,
                // 5:false} with new ids {5, 7} becomes {5:false}, so zone 3 counts as outside if
                // it is re-added later.
                Set<Integer> activeIds = new HashSet<>();
                for (GeoZone z : parsedZones) {
                    activeIds.add(z.id);
                }
                insideZones.keySet().retainAll(activeIds);
            }
            AppLog.d("GeoZoneManager", "applySyncResponse zones=" + parsedZones.size()
                    + " master=" + masterEnabled + " ver=" + version);

            // The force broadcast is handled after the new zones are installed.
            // tickFromAppLocation then evaluates the current position against the fresh config
            // straight away.
            handleForceBroadcast(context, sync.getForceBroadcast());
            tickFromAppLocation();
        } catch (Throwable e) {
            // Every exception, including one from a null context, is logged and swallowed so a bad
            // response never reaches the caller.
            AppLog.e("GeoZoneManager", "applySyncResponse failed: " + e.getMessage());
        }
    }

    /** 若待播强制广播属于该围栏，则记录其 seq 为已送达并清除待播记录。 */
    public final void ackForceBroadcast(Context context, int zoneId) {
        // Promotes the stored pending force broadcast to delivered, but only when its zone id
        // equals zoneId.
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE);
        int pendingSeq = sp.getInt("pending_force_broadcast_seq", 0);
        // A missing key reads as 0, which means nothing is pending.
        if (pendingSeq <= 0) {
            return;
        }
        String json = sp.getString("pending_force_zone_json", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            GeoZone zone = GeoZonesBridge.parseZoneJson(json);
            if (zone != null && zone.id == zoneId) {
                // The pending seq is already at or below the delivered seq. Example: pending 4,
                // delivered 5. The stale pending keys are dropped without moving the delivered seq
                // back.
                if (pendingSeq <= sp.getInt("force_broadcast_seq", 0)) {
                    clearPendingForceKeys(sp.edit()).apply();
                    return;
                }
                // Clearing the pending keys and promoting the seq and time happen in one edit.
                // After it, handleForceBroadcast and retryDeferredForceBroadcast both see this
                // send as done.
                String pendingAt = sp.getString("pending_force_broadcast_at", "");
                clearPendingForceKeys(sp.edit())
                        .putInt("force_broadcast_seq", pendingSeq)
                        .putString("force_broadcast_at", pendingAt)
                        .apply();
                AppLog.d("GeoZoneManager", "geo zone force_broadcast ack zone=" + zoneId + " seq=" + pendingSeq);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 清除待导航语音播完后再播放的围栏提示。 */
    public void clearPendingAfterNavSpeech() {
        // Clears the zone under the lock first, then removes any queued poll so it cannot fire
        // afterwards.
        synchronized (lock) {
            pendingZone = null;
        }
        handler.removeCallbacks(flushTask);
    }

    /**
     * 根据坐标判定进出围栏；新进入的围栏中取优先级最高者触发提示。
     */
    public void onLocationUpdate(double lat, double lon) {
        // Nothing is evaluated before the application object exists.
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        boolean master;
        List<GeoZone> zonesSnapshot;
        // The zone list is copied under the lock, and the distance loop below then runs without
        // holding it.
        synchronized (lock) {
            master = masterEnabled;
            zonesSnapshot = new ArrayList<>(zones);
        }
        if (!master || zonesSnapshot.isEmpty()) {
            // The warning is limited to the first two navigation heartbeats so a disabled or empty
            // config does not flood the log on every fix.
            if (isInNavigationContext(app) && heartbeatCount > 0 && heartbeatCount <= 2) {
                AppLog.w("GeoZoneManager", "onLocationUpdate skipped: master=" + master
                        + " zones=" + zonesSnapshot.size());
            }
            return;
        }

        // Decides which limit applies. During navigation only maxPlays blocks an entry; outside
        // navigation the cooldown also applies.
        boolean navActive = isInNavigationContext(app);
        GeoZone candidateZone = null;
        for (GeoZone z : zonesSnapshot) {
            // Zones outside their schedule, or failing the speed gate below, are skipped before
            // insideZones is touched. Their stored state stays as it was.
            if (!isZoneActiveNow(z)) {
                continue;
            }
            if (!passesSpeedGate(app, z)) {
                if (navActive && heartbeatCount <= 2) {
                    AppLog.d("GeoZoneManager", "geo zone skipped zone=" + z.id
                            + " overspeed gate (voice off)");
                }
                continue;
            }
            double dist = DistanceUtil.getDistance(
                    new LatLng(lat, lon),
                    new LatLng(z.lat, z.lon));
            // The boundary counts as inside. Example: radius 200 and distance 200.0 gives
            // nowInside true.
            boolean nowInside = dist <= z.radiusM;
            Boolean wasInside;
            synchronized (lock) {
                wasInside = insideZones.get(z.id);
            }
            if (wasInside == null) {
                wasInside = false;
            }

            // The exit tracker is told only on an inside-to-outside transition. False is then
            // written in every outside case, which re-arms the zone.
            if (!nowInside) {
                if (wasInside) {
                    // 出围栏：清除状态，回到围栏外
                    CruiseAlertTracker.getInstance().onGeoZoneExit(z.id);
                }
                synchronized (lock) {
                    insideZones.put(z.id, false);
                }
                continue;
            }
            // The device is still inside a zone that was already accepted, so nothing repeats
            // until it leaves and comes back.
            if (wasInside) {
                continue;
            }

            // A blocked entry is not marked inside. Later ticks test it again, so once a cooldown
            // expires the alert can fire while the device is still inside.
            String blockReason = navActive
                    ? maxPlaysBlockReason(app, z)
                    : cooldownBlockReason(app, z);
            if (blockReason != null) {
                logBlockedEnter(z.id, blockReason);
                continue;
            }

            // Every accepted new entry is marked inside, including zones that lose the priority
            // comparison below. Those zones stay silent until the device exits and re-enters.
            synchronized (lock) {
                insideZones.put(z.id, true);
            }
            // The strict > keeps the earliest zone in list order on a tie. Example: priorities 2,
            // 5, 5 select the first zone with 5.
            if (candidateZone == null || z.priority > candidateZone.priority) {
                candidateZone = z;
            }
        }

        // Only one alert plays per update. When nothing new was entered, a deferred force
        // broadcast is retried instead.
        if (candidateZone != null) {
            AppLog.d("GeoZoneManager", (navActive ? "geo zone nav enter zone=" : "geo zone enter zone=")
                    + candidateZone.id + " at " + lat + "," + lon);
            // 进入围栏时确认该围栏对应的待播强制广播
            ackForceBroadcast(app, candidateZone.id);
            // The pending force broadcast for this zone is acknowledged first so it is not retried
            // later. The application object doubles as the context for the trigger.
            clearPendingAndTrigger(app, app, candidateZone, navActive);
        } else {
            // 无新进入的围栏时重试延迟的强制广播
            retryDeferredForceBroadcast(app);
        }

        // The cruise tracker ticks on every update that got past the early return, whether or not
        // a zone was entered.
        CruiseAlertTracker.getInstance().tick(lat, lon);
    }

    /**
     * Keeps at most one log line per zone every 30 s. Example: blocked at t=0 is logged, t=10 s is
     * suppressed, t=31 s is logged.
     */
    public final void logBlockedEnter(int zoneId, String reason) {
        long now = System.currentTimeMillis();
        Long last = blockedLogMs.get(zoneId);
        if (last != null && now - last < 30000L) {
            return;
        }
        blockedLogMs.put(zoneId, now);
        AppLog.d("GeoZoneManager", "geo zone enter blocked zone=" + zoneId + " " + reason);
    }

    /**
     * 导航中驱动围栏判定：优先使用新鲜的导航 GPS，否则按剩余距离在路线上估算位置，
     * 都不可用时回退到 App 定位。
     */
    public void tickDuringNavigation(int remainDistanceM) {
        // Position sources are tried in order: fresh navigation GPS, an estimate from remaining
        // route distance, then the app's own location.
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        // 路线重算期间跳过本次判定
        if (NaviGuideListener.isRouteReplanningActive()) {
            // Route positions are unreliable while the route is being rebuilt, so this tick is
            // dropped.
            return;
        }
        // Navigation GPS no older than 20,000 ms is used as-is and always evaluated; see
        // updateNavPosition.
        double[] freshNavGcj = NaviGuideListener.getFreshNavGcjLatLon(20_000L);
        if (freshNavGcj != null && freshNavGcj.length >= 2) {
            updateNavPosition(app, freshNavGcj[0], freshNavGcj[1], "navGps", remainDistanceM);
            return;
        }
        // A negative remaining distance is treated as unknown, and estimation is skipped.
        if (remainDistanceM >= 0) {
            List<LatLng> route = app.getCurrentRoutePoints();
            // 先按剩余距离占初始剩余距离的比例在路线上插值
            int initialRemainM = NaviGuideListener.getInitialRemainDistanceM();
            // The ratio estimate relies on the initial remaining distance. If it returns null, the
            // plain remaining-distance estimate is tried next.
            LatLng est = PolylinePositionEstimator.estimateByRemainRatio(route, remainDistanceM, initialRemainM);
            String estSrc = "remainRatio";
            if (est == null) {
                // 兜底：按剩余距离沿路线估算
                est = PolylinePositionEstimator.estimate(route, remainDistanceM);
                estSrc = "remainPolyline";
            }
            if (est != null) {
                updateNavPosition(app, est.latitude, est.longitude, estSrc, remainDistanceM);
                return;
            }
        }
        // Logs why neither source worked, then falls back to the app location.
        AppLog.w("GeoZoneManager", "tickDuringNavigation: no nav GPS/route estimate remain=" + remainDistanceM
                + " routePts=" + (app.getCurrentRoutePoints() != null ? app.getCurrentRoutePoints().size() : 0));
        tickFromAppLocation();
    }

    /**
     * Stores the position for summaries and publishes it as the app's navigation location. City
     * and district are copied from the current app location, and then zones are evaluated.
     */
    public final void updateNavPosition(MapApplication app, double lat, double lon, String posSource,
            int remainDistanceM) {
        lastLat = lat;
        lastLon = lon;
        lastSource = posSource;
        // The point gets an empty name; only its coordinates and the copied city and district are
        // filled.
        MapPoint navPoint = new MapPoint("", lat, lon);
        MapPoint hint = app.getMyLocation();
        if (hint != null && hint.getZh() != null) {
            if (hint.getZh().getCity() != null) {
                navPoint.getZh().setCity(hint.getZh().getCity());
            }
            if (hint.getZh().getDistrict() != null) {
                navPoint.getZh().setDistrict(hint.getZh().getDistrict());
            }
        }
        app.setMyLocationForNavigation(navPoint);
        logNavHeartbeat(lat, lon, posSource, remainDistanceM);
        // navGps 每次都判围栏；估算位置按 2.5s 节流
        boolean freshNav = "navGps".equals(posSource);
        long nowUpdate = System.currentTimeMillis();
        // Estimated positions are throttled and navGps ones are not. Example: estimates at 0, 1000
        // and 2600 ms are evaluated at 0 and 2600. navGps fixes never update lastUpdateMs, so they
        // do not shift that throttle.
        if (!freshNav && nowUpdate - lastUpdateMs < 2500) {
            return;
        }
        if (!freshNav) {
            lastUpdateMs = nowUpdate;
        }
        onLocationUpdate(lat, lon);
    }

    /**
     * Heartbeat lines are logged only during car-guide navigation.
     */
    public final void logNavHeartbeat(double lat, double lon, String posSource, int remainDistanceM) {
        MapApplication app = MapApplication.getStatic();
        if (app == null || !isInNavigationContext(app)) {
            return;
        }
        heartbeatCount++;
        // Logs the 1st heartbeat and then every 15th: #1, #15, #30 and so on.
        if (heartbeatCount == 1 || heartbeatCount % 15 == 0) {
            boolean master;
            int zoneCount;
            synchronized (lock) {
                zoneCount = zones.size();
                master = masterEnabled;
                // Warns once about an empty zone list until resetInsideState clears the flag.
                if (zoneCount == 0 && !emptyZonesWarned) {
                    emptyZonesWarned = true;
                    AppLog.w("GeoZoneManager",
                            "nav heartbeat: no zones in memory — loadFromPrefs/sync required");
                }
            }
            int routePts = app.getCurrentRoutePoints() != null
                    ? app.getCurrentRoutePoints().size() : 0;
            String nearest = nearestZoneSummary(lat, lon);
            AppLog.d("GeoZoneManager",
                    "geo zone heartbeat #" + heartbeatCount
                            + " pos=" + lat + "," + lon + " src=" + posSource
                            + " remainM=" + remainDistanceM + " routePts=" + routePts
                            + " master=" + master + " zones=" + zoneCount
                            + " " + nearest);
        }
    }

    /**
     * Builds a log summary of the nearest zone that is in schedule and passes the speed gate. If
     * the device is inside that zone, the summary adds its stored inside-state and any reason that
     * would block an alert.
     */
    public final String nearestZoneSummary(double lat, double lon) {
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return "nearest=—";
        }
        GeoZone nearest = null;
        double nearestDist = Double.MAX_VALUE;
        synchronized (lock) {
            for (GeoZone z : zones) {
                if (!isZoneActiveNow(z) || !passesSpeedGate(app, z)) {
                    continue;
                }
                double dist = DistanceUtil.getDistance(
                        new LatLng(lat, lon),
                        new LatLng(z.lat, z.lon));
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = z;
                }
            }
        }
        if (nearest == null) {
            return "nearest=none";
        }
        boolean inside = nearestDist <= nearest.radiusM;
        // A missing entry is reported as was=false through Boolean.TRUE.equals.
        Boolean was = insideZones.get(nearest.id);
        String block = "";
        if (inside) {
            block = " was=" + Boolean.TRUE.equals(was);
            String blockReason = isInNavigationContext(app)
                    ? maxPlaysBlockReason(app, nearest)
                    : cooldownBlockReason(app, nearest);
            if (blockReason != null) {
                block += " block=" + blockReason;
            }
        }
        // The distance is truncated to whole metres in the text.
        return "nearest=id" + nearest.id
                + " center=" + nearest.lat + "," + nearest.lon
                + " distM=" + (int) nearestDist
                + " radiusM=" + nearest.radiusM
                + " inside=" + inside
                + block;
    }

    public int getZoneCount() {
        synchronized (lock) {
            return zones.size();
        }
    }

    /**
     * 根据 App 最新 GPS/缓存坐标判定是否进出围栏。
     */
    public void tickFromAppLocation() {
        // Uses the live app location, then the cached one, then the location controller's last GCJ
        // pair. If none exists, no evaluation runs.
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        MapPoint myLoc = app.getMyLocation();
        if (myLoc == null) {
            myLoc = app.getCachedLocation();
        }
        if (myLoc != null) {
            onLocationUpdate(myLoc.getLat(), myLoc.getLon());
            return;
        }
        double[] gcj = LocationController.getInstance().getLastGcjLatLon();
        if (gcj != null && gcj.length >= 2) {
            onLocationUpdate(gcj[0], gcj[1]);
        }
    }

    /**
     * A read-only query that neither reads nor changes insideZones. Returns the id of the
     * highest-priority containing zone; on equal priority the nearer centre wins. Example: two
     * priority-3 zones at 80 m and 40 m give the 40 m one. Returns -1 when nothing matches, the
     * master switch is off, or the coordinates are NaN.
     */
    public int findHighestPriorityInsideZoneId(double lat, double lon) {
        MapApplication app = MapApplication.getStatic();
        if (app == null || Double.isNaN(lat) || Double.isNaN(lon)) {
            return -1;
        }
        synchronized (lock) {
            if (!masterEnabled || zones.isEmpty()) {
                return -1;
            }
            GeoZone best = null;
            double bestDist = Double.MAX_VALUE;
            for (GeoZone z : zones) {
                if (!isZoneActiveNow(z) || !passesSpeedGate(app, z)) {
                    continue;
                }
                double dist = DistanceUtil.getDistance(
                        new LatLng(lat, lon),
                        new LatLng(z.lat, z.lon));
                if (dist <= z.radiusM) {
                    if (best == null || z.priority > best.priority
                            || (z.priority == best.priority && dist < bestDist)) {
                        best = z;
                        bestDist = dist;
                    }
                }
            }
            return best != null ? best.id : -1;
        }
    }

    public GeoZone findZoneByAlertType(String alertType) {
        if (alertType == null || !alertType.startsWith("geo_zone_")) {
            return null;
        }
        try {
            // 9 is the length of "geo_zone_". Example: "geo_zone_12" gives id 12, while
            // "geo_zone_x" hits NumberFormatException and returns null.
            int id = Integer.parseInt(alertType.substring(9));
            synchronized (lock) {
                for (GeoZone z : zones) {
                    if (z.id == id) {
                        return z;
                    }
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    /**
     * Combines config, route size, last navigation position and nearest-zone summary into one poll
     * log line. It reads state only.
     */
    public String formatNavTickSummary(int remainM) {
        MapApplication app = MapApplication.getStatic();
        int routePts = app != null && app.getCurrentRoutePoints() != null
                ? app.getCurrentRoutePoints().size() : 0;
        int zoneCount;
        boolean master;
        synchronized (lock) {
            zoneCount = zones.size();
            master = masterEnabled;
        }
        String posPart = Double.isNaN(lastLat)
                ? "pos=none"
                : "pos=" + lastLat + "," + lastLon + " src=" + lastSource;
        String nearestPart = Double.isNaN(lastLat)
                ? "nearest=—"
                : nearestZoneSummary(lastLat, lastLon);
        return "geo zone poll: master=" + master + " zones=" + zoneCount
                + " remainM=" + remainM + " routePts=" + routePts
                + " " + posPart + " " + nearestPart;
    }

    /**
     * Activity 正在结束或已销毁时不可用于展示提示。
     */
    public static boolean isContextUsable(Context context) {
        // Only an Activity can be finishing or destroyed. Any other context, such as the
        // application, counts as usable.
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Cancels any alert queued behind navigation speech so it cannot play in addition to this
     * zone's alert.
     */
    public final void clearPendingAndTrigger(MapApplication app, Context navContext,
                                             GeoZone zone, boolean navActive) {
        synchronized (lock) {
            pendingZone = null;
        }
        handler.removeCallbacks(flushTask);
        dispatchTrigger(app, navContext, zone, navActive);
    }

    public final void dispatchTrigger(MapApplication app, Context navContext, GeoZone zone, boolean navActive) {
        // On the main thread the trigger runs at once; from any other thread it is posted to the
        // main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            triggerZone(app, navContext, zone, navActive);
        } else {
            handler.post(() -> triggerZoneOnMain(app, navContext, zone, navActive));
        }
    }

    private void triggerZoneOnMain(MapApplication app, Context navContext, GeoZone zone, boolean navActive) {
        triggerZone(app, navContext, zone, navActive);
    }

    /**
     * 投递围栏提示：语音 + 卡片，navActive 时另显示 Toast。
     */
    public final void triggerZone(MapApplication app, Context navContext, GeoZone zone, boolean navActive) {
        // Always requests audio and a card and enforces play limits. A toast is shown only when
        // navActive is true. onLocationUpdate already checked the limits, and deliverZone checks
        // them again before recording the play.
        deliverZone(app, navContext, zone, true, true, navActive, true);
        AppLog.d("GeoZoneManager", "geo zone triggered zone=" + zone.id
                + " navActive=" + isInNavigationContext(app));
    }

    /**
     * 统一围栏投递：超速门槛、播放次数/冷却检查与 8 秒去重，通过后确认待播强制广播并播放。
     */
    public final boolean deliverZone(MapApplication app, Context context, GeoZone zone, boolean playAudio,
            boolean withCompactAlert, boolean withToast, boolean enforcePlayLimits) {
        // The order is: speed gate, then play limits, then the 8 s dedupe, and only then record,
        // acknowledge and play.
        if (!passesSpeedGate(app, zone)) {
            AppLog.d("GeoZoneManager", "geo zone deliver skipped overspeed gate zone=" + zone.id);
            return false;
        }
        boolean navActive = isInNavigationContext(app);
        if (enforcePlayLimits) {
            String blockReason = navActive
                    ? maxPlaysBlockReason(context, zone)
                    : cooldownBlockReason(context, zone);
            if (blockReason != null) {
                logBlockedEnter(zone.id, blockReason);
                return false;
            }
        }

        long now = System.currentTimeMillis();
        Long lastDelivered = lastDeliveredMs.get(zone.id);
        // Example: last delivered at 10,000 ms, so a call at 15,000 is deduped and one at 18,001
        // goes through. The dedupe applies even when enforcePlayLimits is false.
        if (lastDelivered != null && now - lastDelivered < 8_000L) {
            AppLog.d("GeoZoneManager", "geo zone deliver deduped zone=" + zone.id
                    + " agoMs=" + (now - lastDelivered));
            // 去重时也确认待播的强制广播
            ackForceBroadcast(context, zone.id);
            // The deduped path has already acknowledged the pending force broadcast, so it will
            // not be retried for a zone that just played.
            return false;
        }
        // Plays are counted only when limits are enforced, so unlimited deliveries never use up
        // maxPlays.
        if (enforcePlayLimits) {
            recordPlay(context, zone);
        }
        // The timestamp is set before playZoneAlert runs, so the dedupe window starts even if that
        // call returns early on an unusable context.
        lastDeliveredMs.put(zone.id, now);
        ackForceBroadcast(context, zone.id);
        playZoneAlert(app, context, zone, playAudio, withCompactAlert, withToast);
        return true;
    }

    /**
     * Increments count_<id> and sets last_ms_<id> in "geo_zone_plays". cooldownBlockReason and
     * maxPlaysBlockReason read these keys, and resetPlayCountsOnConfigChange removes them.
     */
    public final void recordPlay(Context context, GeoZone zone) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_plays", Context.MODE_PRIVATE);
        int count = sp.getInt("count_" + zone.id, 0);
        sp.edit()
                .putInt("count_" + zone.id, count + 1)
                .putLong("last_ms_" + zone.id, System.currentTimeMillis())
                .apply();
    }

    /** @return 不允许播放时的原因；null 表示可播 */
    public final String cooldownBlockReason(Context context, GeoZone zone) {
        // A maxPlays of 0 or less means unlimited. A cooldownSec of 0 or less, or no recorded
        // play, means no cooldown applies.
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_plays", Context.MODE_PRIVATE);
        int count = sp.getInt("count_" + zone.id, 0);
        if (zone.maxPlays > 0 && count >= zone.maxPlays) {
            return "maxPlays count=" + count + "/" + zone.maxPlays;
        }
        long lastMs = sp.getLong("last_ms_" + zone.id, 0L);
        if (zone.cooldownSec > 0 && lastMs > 0) {
            long elapsed = System.currentTimeMillis() - lastMs;
            // The 1000L literal makes the product long arithmetic. Example: cooldown 300 s with
            // the last play 120 s ago gives "cooldown leftSec=180".
            long cooldownMs = zone.cooldownSec * 1000L;
            if (elapsed < cooldownMs) {
                return "cooldown leftSec=" + (cooldownMs - elapsed) / 1000L;
            }
        }
        return null;
    }

    public final String maxPlaysBlockReason(Context context, GeoZone zone) {
        // The navigation variant applies only the maxPlays cap and ignores the cooldown.
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_plays", Context.MODE_PRIVATE);
        int count = sp.getInt("count_" + zone.id, 0);
        if (zone.maxPlays > 0 && count >= zone.maxPlays) {
            return "maxPlays count=" + count + "/" + zone.maxPlays;
        }
        return null;
    }

    public final void playZoneAlert(MapApplication app, Context context, GeoZone zone, boolean playAudio,
                                    boolean withCompactAlert, boolean withToast) {
        // The context and speed gate are checked again here because this method can run later,
        // from a posted task.
        if (!isContextUsable(context)) {
            return;
        }
        if (!passesSpeedGate(app, zone)) {
            AppLog.d("GeoZoneManager", "geo zone deliver skipped overspeed gate zone=" + zone.id
                    + " require=" + zone.requireOverspeedFeature
                    + " despite=" + zone.playDespiteOverspeedOff
                    + " voiceOn=" + app.isOverspeedVoiceEffectivelyEnabled());
            return;
        }
        String text = zoneText(context, zone);
        if (playAudio) {
            String tts;
            // Uses the zone's ttsUg text for speech whenever it is set, whatever the locale.
            // Otherwise the display text is spoken.
            if (!TextUtils.isEmpty(zone.ttsUg)) {
                tts = zone.ttsUg;
            } else {
                tts = text;
            }
            AppLog.d("GeoZoneManager", "geo zone play audio zone=" + zone.id
                    + " navActive=" + isInNavigationContext(app)
                    + " audioPath=" + (zone.audioPath != null ? zone.audioPath : "")
                    + " audioUrl=" + (zone.audioUrl != null ? zone.audioUrl : "")
                    + " tts=" + (!TextUtils.isEmpty(tts)));
            AlertAudioPlayer.playForGeoZone(context, zone, tts);
        }
        if (withToast) {
            showToast(context, text);
        }
        // A card is dispatched only when a compact alert listener is registered.
        if (withCompactAlert && app.getCompactCruiseAlertListener() != null) {
            // The icons are set on the app before the dispatch so that the listener can find them
            // when it handles the alert.
            ForceIcons icons = zone.toCompactForceIcons();
            if (icons != null) {
                if (icons.uploadUrl != null) {
                    ImageLoader2.preload(icons.uploadUrl);
                }
                app.setPendingCompactForceIcons(icons);
            }
            app.dispatchCompactCruiseAlert(zone.alertTypeKey(), 0, 5_000L, text, NavigationMode.UNKNOWN);
        }
    }

    /**
     * Plays the queued zone once navigation speech ends. While speech continues it polls every 600
     * ms, up to 2.5 s in navigation or 8 s otherwise, and then plays anyway.
     */
    public void tryFlushPendingAfterNavSpeech() {
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        GeoZone zone;
        synchronized (lock) {
            zone = pendingZone;
            if (zone == null) {
                return;
            }
            if (isNavSpeechPlaying()) {
                long age = System.currentTimeMillis() - pendingSinceMs;
                // Example in navigation: queued at t=0 with speech still playing, polls at about
                // 600, 1200, 1800 and 2400 ms wait. The first poll with an age of 2500 ms or more
                // plays the alert.
                long timeout = isInNavigationContext(app) ? 2500L : 8000L;
                if (age >= timeout) {
                    AppLog.d("GeoZoneManager", "geo zone pending timeout, playing anyway zone="
                            + zone.id + " ageMs=" + age);
                } else {
                    handler.postDelayed(flushTask, 600L);
                    return;
                }
            }
            // The pending zone is cleared under the lock before dispatch so a second flush cannot
            // play it again.
            pendingZone = null;
        }
        // Dispatched with navActive false, so this path never shows a toast.
        dispatchTrigger(app, app, zone, false);
    }

    public static boolean isNavSpeechPlaying() {
        try {
            MapApplication app = MapApplication.getStatic();
            if (app == null) {
                return false;
            }
            // Any failure to query the TTS manager counts as not playing, so the flush never waits
            // on an error.
            CruiseTtsManager tts = CruiseTtsManager.getInstance(app);
            return tts != null && tts.isPlaying();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Clearing inside-state makes every zone that currently contains the device a new entry on the
     * next tick, subject to limits. lastDeliveredMs and the stored play counts are left alone.
     */
    public void resetInsideState() {
        synchronized (lock) {
            insideZones.clear();
        }
        heartbeatCount = 0;
        emptyZonesWarned = false;
        blockedLogMs.clear();
    }

    public static boolean isZoneActiveNow(GeoZone zone) {
        // today is zero-padded yyyy-MM-dd, so plain string comparison follows date order. The date
        // bounds are inclusive.
        Calendar cal = Calendar.getInstance();
        String today = String.format(Locale.US, "%04d-%02d-%02d",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        if (!TextUtils.isEmpty(zone.activeDateFrom) && today.compareTo(zone.activeDateFrom) < 0) {
            return false;
        }
        if (!TextUtils.isEmpty(zone.activeDateTo) && today.compareTo(zone.activeDateTo) > 0) {
            return false;
        }
        // Calendar.MONDAY=2 … SUNDAY=1；映射到 0=周一 … 6=周日
        int calDow = cal.get(Calendar.DAY_OF_WEEK);
        // Example: Wednesday is 4, giving 4-2=2 and bit 4. Sunday maps to 6 and bit 64. An
        // activeWeekdays of 0 or less allows every day.
        int dow = calDow == Calendar.SUNDAY ? 6 : calDow - Calendar.MONDAY;
        int dowBit = 1 << dow;
        if (zone.activeWeekdays > 0 && (zone.activeWeekdays & dowBit) == 0) {
            return false;
        }
        // The time window applies only when both bounds are set, and both bounds are inclusive. If
        // either bound fails to parse (-1), the window is ignored.
        if (!TextUtils.isEmpty(zone.activeTimeStart) && !TextUtils.isEmpty(zone.activeTimeEnd)) {
            int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            int start = parseTimeOfDayMinutes(zone.activeTimeStart);
            int end = parseTimeOfDayMinutes(zone.activeTimeEnd);
            if (start >= 0 && end >= 0) {
                // When start is greater than end, the window crosses midnight. Example:
                // 22:00–06:00 is 1320–360. At 23:00 (1380) the zone is active; at 12:00 (720),
                // which is above 360 and below 1320, it is not.
                if (start <= end) {
                    if (now < start || now > end) {
                        return false;
                    }
                } else if (now > end && now < start) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns minutes since midnight. Examples: "08:30" gives 510, "08:30:15" also gives 510, and
     * "8" or non-numeric parts give -1.
     */
    public static int parseTimeOfDayMinutes(String hhmm) {
        if (hhmm == null) return -1;
        // 兼容 "HH:mm" 与 "HH:mm:ss"，只取前两段。
        String[] parts = hhmm.split(":");
        if (parts.length < 2) return -1;
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            return h * 60 + m;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Clears count and last_ms for a zone when its version differs from the stored one, or when
     * maxPlays rose above the stored value. A zone seen for the first time reads -1 and usually
     * resets.
     */
    public final void resetPlayCountsOnConfigChange(Context context, List<GeoZone> parsedZones) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_plays", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        for (GeoZone z : parsedZones) {
            int storedVer = sp.getInt(ZONE_CFG_VERSION_PREFIX + z.id, -1);
            int storedMax = sp.getInt(ZONE_CFG_MAX_PREFIX + z.id, -1);
            // Example: stored version 3 with max 2. New version 3 with max 5 resets the count; new
            // max 1 keeps it. Any version change resets regardless of max.
            boolean changed = z.version != storedVer || (storedMax >= 0 && z.maxPlays > storedMax);
            if (!changed) {
                continue;
            }
            // The editor is created only when some zone changed, and all removals are saved by the
            // single apply below.
            if (editor == null) {
                editor = sp.edit();
            }
            editor.remove("count_" + z.id);
            editor.remove("last_ms_" + z.id);
            editor.putInt(ZONE_CFG_VERSION_PREFIX + z.id, z.version);
            editor.putInt(ZONE_CFG_MAX_PREFIX + z.id, z.maxPlays);
            AppLog.d("GeoZoneManager", "geo zone play count reset zone=" + z.id
                    + " ver=" + z.version + " maxPlays=" + z.maxPlays);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Thin wrapper that leaves the overspeed rule to the zone itself.
     */
    public static boolean passesSpeedGate(MapApplication app, GeoZone zone) {
        return zone.passesOverspeedGate(app);
    }

    public static double distanceMeters(double lat, double lon, GeoZone zone) {
        return DistanceUtil.getDistance(new LatLng(lat, lon), new LatLng(zone.lat, zone.lon));
    }

    /**
     * Uses the same fallback order as tickFromAppLocation: live location, cached location,
     * controller GCJ. Returns null when none is available.
     */
    public static double[] currentLatLon(MapApplication app) {
        MapPoint myLoc = app.getMyLocation();
        if (myLoc == null) {
            myLoc = app.getCachedLocation();
        }
        if (myLoc != null) {
            return new double[]{myLoc.getLat(), myLoc.getLon()};
        }
        double[] gcj = LocationController.getInstance().getLastGcjLatLon();
        if (gcj != null && gcj.length >= 2) {
            return gcj;
        }
        return null;
    }

    /**
     * Returns true with no application object. A known geo-zone alert defers to that zone's gate;
     * anything else follows the app's overspeed voice setting.
     */
    public boolean voiceOnForCompactAlert(MapApplication app, String alertType) {
        if (app == null) {
            return true;
        }
        if (alertType != null && alertType.startsWith("geo_zone_")) {
            GeoZone zone = findZoneByAlertType(alertType);
            if (zone != null) {
                return zone.passesOverspeedGate(app);
            }
        }
        return app.isOverspeedVoiceEffectivelyEnabled();
    }

    public boolean shouldDeliverCompactGeoZoneAlert(MapApplication app, String alertType) {
        // alertType must be non-null here. Non-zone alerts always pass, and a zone id that is not
        // found falls back to the app's overspeed voice setting.
        if (!alertType.startsWith("geo_zone_")) {
            return true;
        }
        GeoZone zone = findZoneByAlertType(alertType);
        if (zone == null) {
            return app.isOverspeedVoiceEffectivelyEnabled();
        }
        return zone.passesOverspeedGate(app);
    }

    public static boolean isInNavigationContext(MapApplication app) {
        return app != null && app.isCarGuideNavigationActive();
    }

    public static String zoneText(Context context, GeoZone zone) {
        // Picks the locale's text first, then the other language's text, then the zone name. It
        // can still return null or empty.
        String text = LocaleManager.isUg(context) ? zone.textUg : zone.textZh;
        if (TextUtils.isEmpty(text)) {
            text = !TextUtils.isEmpty(zone.textUg) ? zone.textUg : zone.textZh;
        }
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(zone.name)) {
            text = zone.name;
        }
        return text;
    }

    /** 显示长 Toast；文本为空时使用默认提示 */
    public static void showToast(Context context, String text) {
        // Null or blank text is replaced with a built-in default message. The application context
        // keeps the toast from depending on an Activity.
        if (text == null) {
            text = "";
        }
        text = text.trim();
        if (text.isEmpty()) {
            text = "\u0626\u0648\u0631\u06c7\u0646 \u0632\u0648\u0646\u0627 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634\u0649";
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public final void handleForceBroadcast(Context context, GeoZoneForceBroadcast fb) {
        if (fb == null) {
            return;
        }
        int seq = fb.getSeq();
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE);
        // A send counts as new if its seq is higher than the delivered seq, or if a non-empty
        // broadcastAt differs from the stored one. Example: delivered seq 7 with a given
        // broadcastAt; seq 7 with the same value is skipped, and seq 7 with a new value plays.
        int lastSeq = sp.getInt("force_broadcast_seq", 0);
        // seq 增大或 broadcast_at 变化视为新的下发
        String broadcastAt = fb.getBroadcastAt() != null ? fb.getBroadcastAt() : "";
        String lastAt = sp.getString("force_broadcast_at", "");
        boolean newSend = seq > lastSeq
                || (!broadcastAt.isEmpty() && !broadcastAt.equals(lastAt));
        if (!newSend) {
            AppLog.d("GeoZoneManager", "geo zone force_broadcast skipped (same send) seq=" + seq
                    + " lastSeq=" + lastSeq + " at=" + broadcastAt);
            return;
        }
        GeoZone zone = GeoZonesBridge.zoneFromForceBroadcast(fb);
        if (zone == null) {
            return;
        }
        String forceZoneJson = GeoZonesBridge.encodeZoneJson(fb.getZone());

        MapApplication app = MapApplication.getStatic();
        // With no application object, the send is recorded as delivered without being played.
        if (app == null) {
            sp.edit()
                    .putInt("force_broadcast_seq", seq)
                    .putString("force_broadcast_at", broadcastAt)
                    .apply();
            return;
        }
        boolean hasCompactListener = app.getCompactCruiseAlertListener() != null;
        boolean navActive = isInNavigationContext(app);
        double[] pos = currentLatLon(app);
        // With no position, the send is kept as pending. retryDeferredForceBroadcast or
        // replayPendingForceBroadcastIfAny picks it up later.
        if (pos == null) {
            sp.edit()
                    .putString("pending_force_zone_json", forceZoneJson)
                    .putInt("pending_force_broadcast_seq", seq)
                    .putString("pending_force_broadcast_at", broadcastAt)
                    .apply();
            AppLog.d("GeoZoneManager", "geo zone force_broadcast deferred: no GPS seq=" + seq
                    + " zone=" + zone.id);
            return;
        }
        double distM = distanceMeters(pos[0], pos[1], zone);
        if (distM > zone.radiusM) {
            sp.edit()
                    .putString("pending_force_zone_json", forceZoneJson)
                    .putInt("pending_force_broadcast_seq", seq)
                    .putString("pending_force_broadcast_at", broadcastAt)
                    .apply();
            // Marked outside so that walking into the zone later counts as a fresh entry in
            // onLocationUpdate.
            synchronized (lock) {
                insideZones.put(zone.id, false);
            }
            AppLog.d("GeoZoneManager", "geo zone force_broadcast deferred: outside radius zone=" + zone.id
                    + " distM=" + (int) distM + " radiusM=" + zone.radiusM + " seq=" + seq);
            return;
        }
        // Inside the radius, the seq is recorded as delivered and the pending keys are cleared
        // before playback is posted.
        clearPendingForceKeys(sp.edit())
                .putInt("force_broadcast_seq", seq)
                .putString("force_broadcast_at", broadcastAt)
                .apply();
        // With no card listener yet, only the zone json is kept. retryDeferredForceBroadcast needs
        // a pending seq, so only replayPendingForceBroadcastIfAny uses it.
        if (!hasCompactListener) {
            sp.edit()
                    .putString("pending_force_zone_json", forceZoneJson)
                    .apply();
        }
        // Marked inside so the next location tick does not trigger this zone a second time.
        synchronized (lock) {
            insideZones.put(zone.id, true);
        }
        AppLog.d("GeoZoneManager", "geo zone force_broadcast seq=" + seq + " zone=" + zone.id
                + " navActive=" + navActive + " hasListener=" + hasCompactListener
                + " distM=" + (int) distM + " radiusM=" + zone.radiusM);
        Context navContext = context;
        boolean listenerReady = hasCompactListener;
        // Posted to the main thread. The card is requested only if a listener existed, and a toast
        // is shown only outside navigation.
        new Handler(Looper.getMainLooper()).post(() ->
                deliverForceBroadcast(navContext, app, zone, listenerReady, navActive));
    }

    /** 有卡片监听时，若当前位置在待播强制广播的围栏内则补播。 */
    public void replayPendingForceBroadcastIfAny(Context context) {
        if (context == null) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        // Needs a registered card listener. The seq is not checked; only the stored zone json and
        // the current distance decide.
        if (app == null || app.getCompactCruiseAlertListener() == null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE);
        String json = sp.getString("pending_force_zone_json", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            GeoZone zone = GeoZonesBridge.parseZoneJson(json);
            if (zone == null) {
                return;
            }
            double[] pos = currentLatLon(app);
            if (pos == null) {
                AppLog.d("GeoZoneManager", "geo zone pending force_broadcast: no GPS");
                return;
            }
            double distM = distanceMeters(pos[0], pos[1], zone);
            if (distM > zone.radiusM) {
                AppLog.d("GeoZoneManager", "geo zone pending force_broadcast waiting: outside radius zone="
                        + zone.id + " distM=" + (int) distM + " radiusM=" + zone.radiusM);
                return;
            }
            // Pending keys are cleared before delivery, so a blocked or deduped delivery is not
            // replayed.
            clearPendingForceKeys(sp.edit()).apply();
            synchronized (lock) {
                insideZones.put(zone.id, true);
            }
            // Delivery asks for audio, card and toast, and play limits are enforced.
            deliverZone(app, context, zone, true, true, true, true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 若有 seq 大于已送达 seq 的待播强制广播，且当前位置在其围栏内，则重新投递。
     */
    public void retryDeferredForceBroadcast(Context context) {
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE);
        int pendingSeq = sp.getInt("pending_force_broadcast_seq", 0);
        int lastSeq = sp.getInt("force_broadcast_seq", 0);
        // Acts only on a pending seq that is positive and higher than the delivered one.
        if (pendingSeq <= 0 || pendingSeq <= lastSeq) {
            return;
        }
        String json = sp.getString("pending_force_zone_json", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            GeoZone zone = GeoZonesBridge.parseZoneJson(json);
            if (zone == null) {
                return;
            }
            double[] pos = currentLatLon(app);
            if (pos == null) {
                return;
            }
            if (distanceMeters(pos[0], pos[1], zone) > zone.radiusM) {
                return;
            }
            // Marked inside before the listener check, so this zone is not reported as a new entry
            // afterwards even if nothing is delivered.
            synchronized (lock) {
                insideZones.put(zone.id, true);
            }
            // The pending keys are not cleared here. deliverZone's acknowledgement clears them on
            // success; a blocked delivery leaves them for the next retry.
            if (app.getCompactCruiseAlertListener() != null && isContextUsable(context)) {
                // A toast is shown only outside navigation.
                boolean withToast = !isInNavigationContext(app);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    deliverZone(app, context, zone, true, true, withToast, true);
                } else {
                    handler.post(() -> {
                        try {
                            deliverZone(app, context, zone, true, true, withToast, true);
                        } catch (Throwable e) {
                            AppLog.e("GeoZoneManager", "retryDeferredForceBroadcast: " + e.getMessage());
                        }
                    });
                }
            }
        } catch (Throwable e) {
            AppLog.e("GeoZoneManager", "retryDeferredForceBroadcast: " + e.getMessage());
        }
    }

    /**
     * Removes the three pending keys and returns the same editor for chaining. The caller must
     * still call apply.
     */
    public static SharedPreferences.Editor clearPendingForceKeys(SharedPreferences.Editor editor) {
        return editor.remove("pending_force_zone_json")
                .remove("pending_force_broadcast_seq")
                .remove("pending_force_broadcast_at");
    }

    private void deliverForceBroadcast(Context context, MapApplication app, GeoZone zone,
            boolean hasCompactListener, boolean navActive) {
        if (!isContextUsable(context)) {
            AppLog.w("GeoZoneManager", "geo zone force_broadcast deferred: UI context not usable");
            return;
        }
        try {
            // The card is requested only if a listener existed when the broadcast arrived, and a
            // toast only when not navigating.
            deliverZone(app, context, zone, true, hasCompactListener, !navActive, true);
        } catch (Throwable e) {
            AppLog.e("GeoZoneManager", "geo zone force_broadcast deliver failed: " + e.getMessage());
        }
    }

    /**
     * Logs the master switch, zone count and sync status under this class's tag, and also under
     * the given tag when one is supplied. It warns when no zones are loaded.
     */
    public void logNavConfig(Context context, String tag) {
        int zoneCount;
        boolean master;
        synchronized (lock) {
            zoneCount = zones.size();
            master = masterEnabled;
        }
        String msg = "geo zone nav config: master=" + master
                + " zones=" + zoneCount
                + (context != null ? " needsSync=" + needsSync(context) : "");
        AppLog.d("GeoZoneManager", msg);
        if (!TextUtils.isEmpty(tag)) {
            AppLog.d(tag, msg);
        }
        if (getZoneCount() == 0) {
            String warn = "geo zone nav: zones empty — open map to sync server geo_zone";
            AppLog.w("GeoZoneManager", warn);
            if (!TextUtils.isEmpty(tag)) {
                AppLog.w(tag, warn);
            }
        }
    }

    /** 距上次同步是否已超过同步间隔（至少 60 秒） */
    public boolean needsSync(Context context) {
        // With a null context it reports that no sync is needed.
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("geo_zone_alert", Context.MODE_PRIVATE);
        long last = sp.getLong("last_sync_ms", 0L);
        // The persisted interval wins and the in-memory field is only the fallback. Example: 30
        // becomes 60, so a sync 45 s ago returns false.
        int interval = sp.getInt("sync_interval_sec", syncIntervalSec);
        if (interval < 60) {
            interval = 60;
        }
        // A missing last_sync_ms reads as 0, so a device that has never synced always needs a
        // sync.
        return System.currentTimeMillis() - last >= interval * 1000L;
    }
}
