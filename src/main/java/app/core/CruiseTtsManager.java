/*
 * Adapts an app-side speech player to the navigation SDK's outer TTS callback. The SDK hands
 * guidance text to playTTSText, which strips bracketed words, classifies the text by keyword, and
 * then speaks it, beeps instead, or drops it, while compact cruise alerts and speed limits go to
 * the application. ttsState is the shared state: initTTSPlayer sets it, the player listener and
 * the stop and phone calls update it, and hasInitialized and getTTSState read it. Each classified
 * alert is also stored. recordAlert builds a record and skips repeats seen within two minutes. It
 * then either reverse-geocodes on the main thread or saves directly, and each insert runs on a new
 * thread that may upload a batch.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navcore.tts.BaseTTSPlayer;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.CruiseAlertRecord;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.MeActivity;

import java.lang.reflect.Method;
import java.util.List;

import tts.TtsPlayer;

import app.data.AppUtils;
import app.data.CruiseAlertDao;

import app.map2.MapPoint;

/**
 * Outer TTS player for the Baidu navigation SDK: plays guidance speech and records cruise alerts.
 * <p>
 * States: 0 initial, 1 idle, 2 playing, 4 failed.
 */
public class CruiseTtsManager extends IBNTTSManager.IBNOuterTTSPlayerCallback {
    public static final String TAG = "d7";
    public TtsPlayer player;
    /**
     * Set only after a successful initialisation, so a failed getInstance call leaves it null and
     * the next call tries again.
     */
    public static CruiseTtsManager instance = null;
    /**
     * Static and shared; getInstance overwrites it before initTTSPlayer, which reads it to build
     * and initialise the player.
     */
    public static android.content.Context context;
    public int ttsState = 0;

    public static void clearInstance() {
        instance = null;
    }
    /**
     * Not cached on failure: the returned manager has state 4, hasInitialized is false, and its
     * player still holds the failed instance.
     */
    static public CruiseTtsManager getInstance(android.content.Context c) {
        if (instance != null) return instance;
        CruiseTtsManager mgr = new CruiseTtsManager();
        // Must be assigned before initTTSPlayer, which passes this static context to the player
        // factory and init.
        context = c;
        mgr.initTTSPlayer();
        if (!mgr.hasInitialized()) return mgr;
        instance = mgr;
        return instance;
    }

    @Override
    public int cancelAudio() {
        stopTTS();
        return getTTSState();
    }

    @Override
    public int getCurrentVolume() {
        return 100;
    }

    @Override
    public int getTTSState() {
        return ttsState;
    }

    @Override
    public boolean hasInitialized() {
        // True for idle (1) or playing (2), false before init (0) or after a failed init (4).
        return ttsState != 0 && ttsState != 4;
    }

    @Override
    public void initTTSPlayer() {
        // Keeps an already working player from being replaced by a second call.
        if (hasInitialized()) return;
        player = TtsPlayer.fromPref(context);
        AppUtils.ErrorCode initResult = player.init(context);
        // Any result other than NO_ERROR marks the manager failed and attaches no listener, so
        // state stays 4.
        if (initResult != AppUtils.ErrorCode.NO_ERROR) {
            ttsState = 4;
            return;
        }
        ttsState = 1;
        player.setStateListener(new tts.TtsPlayer.PlayerListener() {
            @Override
            public void onPlay() {
                // Listener callbacks drive the state, so isPlaying and getTTSState follow the real
                // player rather than the SDK's requests.
                ttsState = 2;
            }

            @Override
            public void onPlayCompleted() {
                ttsState = 1;
                // Wait briefly before flushing speech that was held back during navigation speech
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                        () -> GeoZoneManager.getInstance().tryFlushPendingAfterNavSpeech(), 400L);
            }
        });
    }

    public boolean isPlaying() {
        return ttsState == 2;
    }

    public final void addToCruiseLog(String msg) {
        // Board logging happens only while that flag is on; playback does not depend on it.
        if (MeActivity.Flag.TTS_BOARD.isTrue)
            CruiseActivity.addTts(msg);
    }

    /**
     * Plays the text on the TTS player; failures are logged.
     * @param text full text to broadcast
     */
    public final void playSimple(String text) {
        // Without a player the text is dropped silently, as it is after a failed init.
        if (player == null) return;
        try {
            player.play(text);
        } catch (Throwable e) {
            // Falls back to the exception's string form when it has no message.
            String msg = "playSimpleTts failed: " + (e.getMessage() != null ? e.getMessage() : e);
            AppLog.e(TAG, msg);
            MapApplication app = MapApplication.getStatic();
            if (app != null && app.isCarGuideNavigationActive()) {
                // Only during route navigation, with the text cut to 48 characters plus an
                // ellipsis; a 60-character text logs its first 48.
                String preview = text != null && text.length() > 48 ? text.substring(0, 48) + "…" : text;
                NavExitLogger.yaw("tts_play_failed",
                        "text=" + preview + " err=" + (e.getMessage() != null ? e.getMessage() : e));
            }
        }
    }

    /**
     * Removes bracketed words in ASCII or full-width parentheses, e.g. "(qrt)" from "测速(qrt)".
     *
     * @param text text to process
     * @return processed text
     */
    public final String stripParentheticals(String text) {
        if (text == null) return null;
        // Without the Unicode flag, \w matches only ASCII letters, digits and underscore. So
        // "ab(x1)cd" becomes "abcd", mixed brackets such as "(x1）" are also removed, and brackets
        // holding spaces or non-ASCII text stay.
        return text.replaceAll("[(（]\\w+[）)]", "");
    }

    @Override
    public void pauseTTS() {
        // Stops output without changing ttsState, unlike stopTTS.
        player.stop();
    }

    @Override
    public void phoneCalling() {
        stopTTS();
        // Overrides the idle state set by stopTTS so the SDK sees the player as busy for the whole
        // call.
        ttsState = 2;
    }

    @Override
    public void phoneHangUp() {
        ttsState = 1;
    }

    @Override
    public int playAudio(String audioPath, IBNTTSPlayerListener.a_2 playEvent) {
        // The file is not played: the call only logs, reports playing, blocks the caller for 1.5
        // s, then reports idle and returns 1.
        addToCruiseLog("[playAudio] audioPath:" + audioPath);
        ttsState = 2;
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {

        }
        ttsState = 1;
        return 1;
    }

    @Override
    public int playTTSText(String content, String model, int priority, String extra) {
        // Strip bracketed words
        String first = stripParentheticals(content);
        addToCruiseLog("[play] " + first + ", s1:" + model + ", i:" + priority + ", s2:" + extra);
        // A text starting with this status phrase is replaced by a fixed sentence before it is
        // recorded or spoken.
        if (first != null && first.startsWith("卫星定位成功")) {
            first = "百度导航持续为您服务";
        }
        // Recording happens before any suppression, so an alert skipped below for the same
        // location is still stored.
        recordAlert(first, model, priority, extra);
        String brief = classifyType(first);
        MapApplication app = MapApplication.getStatic();
        NavigationMode ttsMode = (app != null && app.isCarGuideNavigationActive())
                ? NavigationMode.BAIDU_ROUTE_NAVIGATION_TTS
                : NavigationMode.BAIDU_CRUISE_MAP_TTS;
        // Compact handling needs the application, the style switch and non-blank text, and is
        // turned off below for unclassified text with no alert keyword.
        boolean shouldProcessCompactCruiseAlert = app != null
                && app.isCompactCruiseAlertStyleEnabled()
                && first != null
                && !first.trim().isEmpty();
        if ("other".equals(brief) && !containsAlertKeyword(first)) {
            shouldProcessCompactCruiseAlert = false;
        }
        if (shouldProcessCompactCruiseAlert) {
            // Location falls back to the cached point and then to NaN, unlike recordAlert, which
            // uses 0.
            int speedKmh = CruiseAlertRecord.speedLimitKmhFromText(first);
            int effLimit = CruiseAlertRecord.effectiveSpeedLimitForOverspeedMonitor(brief, first, speedKmh);
            if (effLimit > 0) {
                MapPoint mp = app.getMyLocation();
                if (mp == null) {
                    mp = app.getCachedLocation();
                }
                double lat = mp != null ? mp.getLat() : Double.NaN;
                double lon = mp != null ? mp.getLon() : Double.NaN;
                app.applyCruiseSpeedLimitFromAlert(brief, first, speedKmh,
                        CruiseAlertTracker.AlertSource.BAIDU_TTS, lat, lon);
            }
            // Only classified alerts are checked; a repeat at the same location returns without
            // speech or dispatch.
            if (!"other".equals(brief) && app.shouldSkipCompactAlertSameLocation(brief)) {
                return getTTSState();
            }
            // With overspeed voice off, the text is spoken and the alert dispatched with -1 as
            // speed when none was parsed, and a 5000 ms duration.
            if (!app.isOverspeedVoiceAlertEnabled()) {
                playSimple(first);
                app.dispatchCompactCruiseAlert(brief, speedKmh > 0 ? speedKmh : -1, 5000L, first, ttsMode);
                return getTTSState();
            }
            // In replay-at-recorded mode the alert is spoken and also logged as an overlap at the
            // current point.
            if (app.isCruiseReplayAtRecordedEffective()) {
                playSimple(first);
                MapPoint mp = app.getMyLocation();
                if (mp == null) {
                    mp = app.getCachedLocation();
                }
                double lat = mp != null ? mp.getLat() : Double.NaN;
                double lon = mp != null ? mp.getLon() : Double.NaN;
                app.recordBaiduReplayOverlapAlert(brief, first, lat, lon, speedKmh);
                app.dispatchCompactCruiseAlert(brief, speedKmh > 0 ? speedKmh : -1, 5000L, first, ttsMode);
                return getTTSState();
            }
            // Otherwise a beep matching the alert type replaces the speech.
            BeepPlayer.play(context, brief);
            app.dispatchCompactCruiseAlert(brief, speedKmh > 0 ? speedKmh : -1, 5000L, first, ttsMode);
            return getTTSState();
        }
        // Text that skips compact handling is always spoken unchanged.
        playSimple(first);
        return getTTSState();
    }

    /** Plays plain text through {@link #playTTSText}. */
    public int playText(String text) {
        return playTTSText(text, null, 0, null);
    }

    /**
     * Records a classified alert with location and context, skipping repeats of a recent record.
     */
    public final void recordAlert(String text, String paramS1, int paramI, String paramS2) {
        try {
            String type = classifyType(text);
            // Unclassified text is never stored.
            if ("other".equals(type)) {
                return;
            }
            final Context c = context;
            if (c == null) return;
            MapApplication app = c.getApplicationContext() instanceof MapApplication
                    ? (MapApplication) c.getApplicationContext() : null;
            if (app == null) return;
            MapPoint mp = app.getMyLocation();
            if (mp == null) {
                mp = app.getCachedLocation();
            }
            // Without a location both coordinates are 0, which fails the validity check below and
            // leads to the saved last road name.
            double lat = mp != null ? mp.getLat() : 0;
            double lon = mp != null ? mp.getLon() : 0;
            final Database db = MapApplication.database();
            if (db == null) return;
            final CruiseAlertDao dao = db.cruiseAlertDao();
            final CruiseAlertRecord rec = new CruiseAlertRecord();
            rec.text = text;
            rec.type = type;
            rec.speedLimitKmh = CruiseAlertRecord.speedLimitKmhFromText(text);
            rec.lat = lat;
            rec.lon = lon;
            rec.paramS1 = paramS1;
            rec.paramI = paramI;
            rec.paramS2 = paramS2;
            rec.timestampMs = System.currentTimeMillis();
            rec.speedKmh = app.getLastSpeedKmh();
            rec.bearingDeg = app.getLastBearingDeg();
            rec.directionRel = parseDirection(text);
            int dist = parseDistanceMeters(text);
            // When no distance is found, distanceM keeps the record's default value.
            if (dist >= 0) rec.distanceM = dist;
            // roadName set in reverseGeocodeAndSave (MainThread) or below for invalid coords
            rec.roadName = null;
            if (mp != null && mp.getZh() != null) {
                rec.cityName = mp.getZh().getCity();
                rec.districtName = mp.getZh().getDistrict();
            }
            // Fallback: last-known city/district when the location has none
            if (TextUtils.isEmpty(rec.cityName)) rec.cityName = app.getLastKnownCity();
            // Fills city and district from the application's last known values when the location
            // gave none.
            if (TextUtils.isEmpty(rec.districtName)) rec.districtName = app.getLastKnownDistrict();
            rec.appVersion = VersionUtils.getVersionName(c);
            rec.laneMarking = app.getLastLaneInfo();
            boolean cruiseActive = false;
            try {
                // Inside its own try, so an SDK failure only makes the source "navigation".
                cruiseActive = BaiduNaviManagerFactory.getCruiserManager() != null
                        && BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted();
            } catch (Throwable ignored) {
            }
            rec.source = cruiseActive ? "cruise" : "navigation";
            rec.fillResolvedIcons();

            // Dedupe: skip if the same alert was recorded within the last 120 s
            String replayKey = CruiseAlertRecord.buildReplayKey(rec);
            long ts = rec.timestampMs;
            // Compares against the records from findRecent(80). With the same key, an entry 119 s
            // older blocks the save and one 121 s older does not; a null key never matches.
            for (com.jalroza.rawanyol.data.CruiseAlertRecord recent : dao.findRecent(80)) {
                String recentKey = CruiseAlertRecord.buildReplayKey(recent);
                if (replayKey != null && replayKey.equals(recentKey) && ts - recent.timestampMs < 120_000L) {
                    return;
                }
            }

            // Reverse geocode on the main thread when the coordinates are valid
            final boolean validCoord = lat >= 1 && lon >= 1 && lat <= 90 && lon <= 180;
            if (validCoord) {
                final MapApplication appFinal = app;
                final double latFinal = lat;
                final double lonFinal = lon;
                // The geocoder is created and called on the main looper; the record is saved later
                // from its callback.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                    reverseGeocodeAndSave(rec, appFinal, dao, latFinal, lonFinal));
            } else {
                rec.roadName = app.getLastRoadName();
                // saveRecord itself starts another thread for the insert, so this thread only
                // hands the record over.
                new Thread(() -> saveRecord(dao, rec)).start();
            }
        } catch (Throwable ignored) {
        }
    }

    /** Reverse geocode then save; on failure save with the last known road name. */
    private void reverseGeocodeAndSave(com.jalroza.rawanyol.data.CruiseAlertRecord rec, MapApplication app,
                                       CruiseAlertDao dao, double lat, double lon) {
        // A one-element array lets the callback destroy the same geocoder that is assigned after
        // the listener is built.
        final com.baidu.mapapi.search.geocode.GeoCoder[] coderFinal = new com.baidu.mapapi.search.geocode.GeoCoder[1];
        try {
            coderFinal[0] = com.baidu.mapapi.search.geocode.GeoCoder.newInstance();
            coderFinal[0].setOnGetGeoCodeResultListener(new ReverseGeocodeCallback(this, coderFinal, rec, app, dao));
            coderFinal[0].reverseGeoCode(new com.baidu.mapapi.search.geocode.ReverseGeoCodeOption()
                    .location(new com.baidu.mapapi.model.LatLng(lat, lon)));
        } catch (Throwable geoErr) {
            // On any setup failure the geocoder is destroyed and the record is still saved, with
            // the last known road name.
            if (coderFinal[0] != null) {
                try { coderFinal[0].destroy(); } catch (Throwable ignored) {}
            }
            if (rec.roadName == null) rec.roadName = app.getLastRoadName();
            insertInBackground(dao, rec);
        }
    }

    /** Saves the record on a background thread. */
    public static void saveRecord(CruiseAlertDao dao,
                                  com.jalroza.rawanyol.data.CruiseAlertRecord rec) {
        insertInBackground(dao, rec);
    }

    /**
     * Parse distance in meters from alert text: 3000米, 3000公尺, 3000米处.
     */
    public static int parseDistanceMeters(String text) {
        if (text == null) return -1;
        // Takes the first match in the text and returns whichever group captured digits; "3000米处"
        // gives 3000.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*米|(\\d+)\\s*公尺|(\\d+)\\s*米处").matcher(text);
        if (m.find()) {
            for (int i = 1; i <= m.groupCount(); i++) {
                String g = m.group(i);
                if (g != null && !g.isEmpty()) {
                    try {
                        // A digit run too long for int fails to parse; that group is skipped and,
                        // if none other parses, -1 is returned.
                        return Integer.parseInt(g);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Parse relative direction from alert text for rendering (ahead/behind/left/right).
     */
    public static String parseDirection(String text) {
        if (text == null) return null;
        // Checked in the order ahead, behind, left, right, so a text with several direction words
        // gets the first in that order.
        if (text.contains("前方") || text.contains("前边") || text.contains("ئالدىدا") || text.contains("ئالدى")) {
            return "ahead";
        }
        if (text.contains("后方") || text.contains("后边") || text.contains("ئارقىدا") || text.contains("ئارقا")) {
            return "behind";
        }
        if (text.contains("左侧") || text.contains("左边") || text.contains("سولدىن") || text.contains("سول")) {
            return "left";
        }
        if (text.contains("右侧") || text.contains("右边") || text.contains("ئوڭدىن") || text.contains("ئوڭ")) {
            return "right";
        }
        return null;
    }

    /** Insert one record, then upload the unsynced records once there are at least 40 of them. */
    public static void insertAndUpload(CruiseAlertDao dao,
                                       com.jalroza.rawanyol.data.CruiseAlertRecord rec) {
        try {
            dao.insert(rec);
            List<com.jalroza.rawanyol.data.CruiseAlertRecord> unsynced = dao.findUnsynced();
            // Once 40 or more unsynced records exist, the whole unsynced list is sent after each
            // insert; errors from insert or upload are swallowed.
            if (unsynced != null && unsynced.size() >= 40) {
                RemoteApi.uploadCruiseAlerts(unsynced, CruiseTtsManager::onUploadResult);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void insertInBackground(CruiseAlertDao dao,
                                          com.jalroza.rawanyol.data.CruiseAlertRecord rec) {
        new Thread(() -> insertAndUpload(dao, rec)).start();
    }

    /**
     * Upload results are ignored.
     */
    public static void onUploadResult(Boolean success) {
    }

    /**
     * Classify alert type for deduplication. Used with lat/lon and time window.
     */
    public static String classifyType(String text) {
        // The first matching check wins. A text holding both a speed-limit word and a camera word
        // is speed_limit, and the single-word dangerous_road checks come before the later camera
        // words.
        if (text == null || text.isEmpty()) return "other";
        if (text.contains("限速")) return "speed_limit";
        if (text.contains("拥堵") || text.contains("缓行") || text.contains("缓慢") || text.contains("服务区")
                || text.contains("收费站") || text.contains("隧道") || text.contains("落石") || text.contains("易滑")
                || text.contains("横风") || text.contains("下坡")) return "dangerous_road";
        if (text.contains("压线") || text.contains("实线") || text.contains("逆向") || text.contains("规定车道")
                || text.contains("流动") || text.contains("区间测速") || text.contains("违章") || text.contains("拍照"))
            return "camera";
        if (text.contains("公交")) return "dangerous_road";
        if (text.contains("安全带")) return "dangerous_road";
        if (text.contains("摄像头") || text.contains("电子眼") || text.contains("测速") || text.contains("监控"))
            return "camera";
        if (text.contains("闯红灯") || text.contains("红绿灯")) return "red_light";
        if (text.contains("学校") || text.contains("幼儿园") || text.contains("学区") || text.contains("مەكتەپ") || text.contains("يەسلى") || text.contains("school"))
            return "school_zone";
        if (text.contains("人行横道") || text.contains("行人") || text.contains("斑马线") || text.contains("پىيادىلەر") || text.contains("ئۆتۈش") || text.contains("pedestrian"))
            return "pedestrian_crossing";
        if (text.contains("危险") || text.contains("事故多发") || text.contains("注意安全") || text.contains("خەتەرلىك") || text.contains("دanger"))
            return "dangerous_road";
        return "other";
    }

    // Whether the text looks like a road alert rather than a service announcement
    public static boolean containsAlertKeyword(String t) {
        if (t == null) return false;
        // Texts under three characters, or holding any service phrase, are rejected before the
        // keyword scan, even if they also contain an alert word.
        if (t.length() < 3) return false;
        if (t.contains("导航持续") || t.contains("为您服务") || t.contains("卫星定位成功")) return false;
        String[] k = { "前方", "即将", "注意", "公里", "路口", "弯道", "限速", "测速", "拍照", "学校", "服务区", "收费站", "拥堵",
                "隧道", "人行", "礼让", "红灯", "绿灯", "黄灯", "车道", "压线", "实线", "违法", "监控", "流动", "区间", "违章", "落石", "易滑", "横风", "下坡",
                "安全带", "公交", "缓慢", "缓行", "规定", "逆向", "拍照", "电子眼", "摄像头", "幼儿园", "学区", "斑马线", "事故", "危险" };
        for (String s : k) {
            if (t.contains(s)) return true;
        }
        return false;
    }

    /**
     * Calls a static no-argument method by reflection; returns null when the lookup, the call or
     * the type check fails.
     */
    public final BaseTTSPlayer findBaseTTSPlayer() {
        try {
            Method m = BaseTTSPlayer.class.getMethod("p");
            Object o = m.invoke(null);
            if (o instanceof BaseTTSPlayer) return (BaseTTSPlayer) o;
        } catch (Throwable ignore) {
        }
        return null;
    }

    @Override
    public void releaseTTSPlayer() {
        stopTTS();
        // Stops first so ttsState returns to idle before the player is released.
        player.release();
    }

    @Override
    public void resumeTTS() {
    }

    @Override
    public void setEnableTimeOut(boolean enable) {
    }

    @Override
    public void setTTSVolume(int volume) {
        // The volume goes by reflection to a one-int method on the runtime class; a missing player
        // or any reflection error leaves volume unchanged.
        BaseTTSPlayer base = findBaseTTSPlayer();
        if (base == null) return;
        try {
            Method m = base.getClass().getMethod("a", int.class);
            m.invoke(base, volume);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void stopTTS() {
        player.stop();
        // The state is set directly, so it is idle even if the player's own completion callback
        // does not fire.
        ttsState = 1;
    }

}
