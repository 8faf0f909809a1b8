/*
 * Acts as the outer TTS player that Baidu navigation calls into. Spoken text is stripped of
 * bracketed romanisation and handed to a SimpleTts engine chosen from preferences. When the text
 * looks like a road alert, it is also saved as a CruiseAlertRecord together with location and
 * driving context. One instance and the application context are held statically, and getInstance
 * caches the instance only after initTTSPlayer leaves it initialised, so a failed init is retried
 * on the next call. mState is the single state reported back to the SDK; it is set by init, the
 * SimpleTts listener, stop and phone-call events.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navcore.tts.BaseTTSPlayer;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.jalroza.rawanyol.MapApplication;
import app.core.AppUtils;
import app.data.CruiseAlertDao;
import com.jalroza.rawanyol.data.CruiseAlertRecord;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Util;
import app.map2.MapPoint;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.MeActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 百度导航TTS语音播放回调，实际由 SimpleTts 进行播放，
 * 百度导航仅将其作为外部TTS播放器统一调用。
 */
public class SimpleBaiduTTS extends IBNTTSManager.IBNOuterTTSPlayerCallback {
    private final static String TAG = "SimpleBaiduTTS";
    
    private static SimpleBaiduTTS    sThis;
    private static Context mAppContext;

    public static SimpleBaiduTTS getInstance(Context ctx) {
        if (sThis != null) {
            return sThis;
        } else {
            SimpleBaiduTTS instance = new SimpleBaiduTTS();
            // The context is stored before initTTSPlayer because init reads mAppContext. It is
            // static, so every new getInstance attempt replaces it.
            mAppContext = ctx;
            instance.initTTSPlayer();
            if (!instance.hasInitialized()) {
                // 如果没有初始化成功，直接结束，下次 getInstance 再初始化
                return instance;
            }
            sThis = instance;
            return sThis;
        }
    }

    /**
     * 清除本单例对象，以确保下次重新初始化
     */
    public static void clearInstance() {
        sThis = null;
    }
    
    private SimpleTts mSimpleTts;
    /**
     * Values set in this class are 1 after init or stop, 2 while SimpleTts reports playback or
     * during a phone call, and 4 after a failed init. It stays 0 until initTTSPlayer sets it, and
     * hasInitialized treats both 0 and 4 as not ready.
     */
    private int mState;

    @Override
    public int playTTSText(String contentoriginal, String part1, int part2, String callback) {
        String str = removePinyin(contentoriginal);
        log("[play] " + str + ", s1:" + part1 + ", i:" + part2 + ", s2:" + callback);

        // A text starting with 卫星定位成功 is replaced wholesale, so the substitute is what gets spoken
        // and classified. It matches no alert keyword, so nothing is stored for it.
        if (str != null && str.startsWith("卫星定位成功")) {
            str = "百度导航持续为您服务";
        }

        // Alert saving runs before play and catches every Throwable, so a storage problem never
        // stops the text from being spoken.
        saveCruiseAlertIfPossible(str, part1, part2, callback);
        mSimpleTts.play(str);
        // Returns mState as it stands right after play is handed the text; the listener may change
        // it afterwards.
        return getTTSState();
    }

    /**
     * Keyword checks run in a fixed order and the first hit wins, so 限速 outranks the camera words.
     * For example, 前方测速限速60 gives speed_limit, while 前方测速摄像头 gives camera. Null, empty or
     * unmatched text yields other.
     */
    private static String inferAlertType(String text) {
        if (text == null || text.isEmpty()) {
            return "other";
        }
        if (text.contains("限速")) {
            return "speed_limit";
        }
        if (text.contains("摄像头") || text.contains("电子眼") || text.contains("测速") || text.contains("监控")) {
            return "camera";
        }
        if (text.contains("闯红灯") || text.contains("红绿灯")) {
            return "red_light";
        }
        if (text.contains("学校") || text.contains("幼儿园") || text.contains("学区")
                || text.contains("مەكتەپ") || text.contains("يەسلى") || text.contains("school")) {
            return "school_zone";
        }
        if (text.contains("人行横道") || text.contains("行人") || text.contains("斑马线")
                || text.contains("پىيادىلەر") || text.contains("ئۆتۈش") || text.contains("pedestrian")) {
            return "pedestrian_crossing";
        }
        if (text.contains("危险") || text.contains("事故多发") || text.contains("注意安全")
                || text.contains("خەتەرلىك") || text.contains("danger")) {
            return "dangerous_road";
        }
        return "other";
    }

    private static int parseSpeedLimitKmh(String text) {
        if (text == null) {
            return -1;
        }
        // Chinese: 限速40 / 40公里 / 40km
        Pattern p = Pattern.compile("限速\\s*(\\d+)|(\\d+)\\s*公里|(\\d+)\\s*km", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        // Only the first match is used, and the digits come from whichever of the three groups
        // took part. 限速60 fills group 1 and returns 60, 40公里 fills group 2 and returns 40, and
        // 80KM matches the case-insensitive third branch and returns 80. No match gives -1, and so
        // does a digit run too long for an int, since the parse error is caught and the other
        // groups are null.
        if (m.find()) {
            for (int i = 1; i <= m.groupCount(); i++) {
                String g = m.group(i);
                if (g != null && !g.isEmpty()) {
                    try {
                        return Integer.parseInt(g);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return -1;
    }

    /**
     * When at least this many unsynced records exist after an insert, the whole unsynced list is
     * sent in one upload.
     */
    private static final int CRUISE_ALERT_AUTO_UPLOAD_THRESHOLD = 40;

    private void saveCruiseAlertIfPossible(String text, String part1, int part2, String callback) {
        try {
            String type = inferAlertType(text);
            // Only texts classified as an alert are stored.
            if ("other".equals(type)) {
                return;
            }

            Context ctx = mAppContext;
            // Without a MapApplication there is no location or database to record against, so
            // nothing is saved.
            MapApplication app = (ctx != null && ctx.getApplicationContext() instanceof MapApplication)
                    ? (MapApplication) ctx.getApplicationContext()
                    : null;
            if (app == null) {
                return;
            }

            MapPoint loc = app.getMyLocation();
            // Falls back to the cached fix. With neither fix available, the coordinates are
            // recorded as 0.0, 0.0.
            if (loc == null) {
                loc = app.getCachedLocation();
            }
            double lat = loc != null ? loc.getLat() : 0.0;
            double lon = loc != null ? loc.getLon() : 0.0;

            Database db = MapApplication.database();
            if (db == null) {
                return;
            }
            CruiseAlertDao dao = db.cruiseAlertDao();

            CruiseAlertRecord record = new CruiseAlertRecord();
            record.text = text;
            record.type = type;
            record.speedLimitKmh = parseSpeedLimitKmh(text);
            // When the text carries no limit, the app's last known limit is used instead. -1 marks
            // that neither source had a positive value.
            if (record.speedLimitKmh <= 0) {
                int lim = app.getLastSpeedLimit();
                record.speedLimitKmh = lim > 0 ? lim : -1;
            }
            record.lat = lat;
            record.lon = lon;
            record.paramS1 = part1;
            record.paramI = part2;
            record.paramS2 = callback;
            record.timestampMs = System.currentTimeMillis();
            record.speedKmh = app.getLastSpeedKmh();
            record.bearingDeg = app.getLastBearingDeg();
            record.roadName = app.getLastRoadName();
            // City and district come from the location's zh data first. Either one left empty is
            // filled from the app's last known value.
            if (loc != null && loc.getZh() != null) {
                record.cityName = loc.getZh().getCity();
                record.districtName = loc.getZh().getDistrict();
            }
            if (TextUtils.isEmpty(record.cityName)) {
                record.cityName = app.getLastKnownCity();
            }
            if (TextUtils.isEmpty(record.districtName)) {
                record.districtName = app.getLastKnownDistrict();
            }
            record.appVersion = AppUtils.getVersionName(mAppContext);
            record.laneMarking = app.getLastLaneInfo();

            boolean inCruise;
            // Any failure while asking the cruiser manager counts as not cruising, so the record
            // is labelled navigation.
            try {
                inCruise = BaiduNaviManagerFactory.getCruiserManager() != null
                        && BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted();
            } catch (Throwable ignored) {
                inCruise = false;
            }
            record.source = inCruise ? "cruise" : "navigation";

            // The insert, the unsynced query and the upload run off the calling thread, using the
            // captured dao and record. The upload callback does nothing with its result, and any
            // error on this thread is swallowed.
            new Thread(() -> {
                try {
                    dao.insert(record);
                    List<CruiseAlertRecord> unsynced = dao.findUnsynced();
                    if (unsynced != null && unsynced.size() >= CRUISE_ALERT_AUTO_UPLOAD_THRESHOLD) {
                        ServerAPI.uploadCruiseAlerts(unsynced, result -> {
                        });
                    }
                } catch (Throwable e) {
                }
            }).start();
        } catch (Throwable e) {
        }
    }

    private String removePinyin(String text) {
        // Removes every bracketed run of word characters, and ASCII and full-width brackets may be
        // mixed; for example, 左转(zuo)进入 becomes 左转进入. Java's \w matches only ASCII letters, digits
        // and underscore here, so a bracketed Chinese phrase is left in place.
        return text == null ? null : text.replaceAll("[(（]\\w+[）)]", "");
    }

    @Override
    public int playAudio(String audioPath, IBNTTSPlayerListener.a listener) {
        // 不实际播放音频，仅模拟播放状态
        log("[playAudio] audioPath:" + audioPath);
        // No audio is played. The caller is blocked for 1.5 s with mState at 2, the same value
        // onPlay sets, and then 1 is set and returned.
        int playingState = 2;
        mState = playingState;
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
        }
        int idleState = 1;
        mState = idleState;
        return idleState;
    }

    private void log(String message) {
        // Messages reach the TTS board only when its flag is on; otherwise they are dropped.
        if (MeActivity.Flag.TTS_BOARD.isTrue)
            CruiseActivity.addTts(message); // 在 TTS 面板上打印
    }
    
    @Override
    public int getCurrentVolume() {
        return 100;
    }

    @Override
    public int getTTSState() {
        return mState;
    }

    @Override
    public void pauseTTS() {
        mSimpleTts.stop();
    }

    @Override
    public void resumeTTS() {
    }

    @Override
    public void stopTTS() {
        mSimpleTts.stop();
        mState = 1;
    }

    public int playText(String text) {
        // Plays text through the same path the SDK uses, so it is also logged and checked for
        // alerts. The extra parameters are stored as null, 0 and null.
        return playTTSText(text, null, 0, null);
    }

    @Override
    public void phoneCalling() {
        stopTTS();
        // stopTTS sets 1 first, and this line overrides it with 2 for the call, so hasInitialized
        // stays true.
        mState = 2;
    }

    @Override
    public void phoneHangUp() {
        mState = 1;
    }

    @Override
    public void initTTSPlayer() {
        // Repeat calls do nothing once init has succeeded. After a failed init (state 4), a new
        // engine is taken from preferences and init is tried again.
        if (hasInitialized()) {
            return;
        }

        mSimpleTts = SimpleTts.fromPref(mAppContext);
        // 初始化TTS语音系统
        Util.Error error = mSimpleTts.init(mAppContext);

        if (error != Util.Error.NO_ERROR) {
            // Setting 4 makes hasInitialized false, which keeps getInstance from caching this
            // instance.
            mState = 4;
            return;
        }

        mState = 1;
        // The listener keeps mState in step with the engine; that is the value getTTSState and
        // playTTSText report.
        mSimpleTts.setStateListener(new SimpleTts.StateListener() {
            @Override
            public void onPlay() {
                mState = 2;
            }
            @Override
            public void onPlayCompleted() {
                mState = 1;
            }
        });
    }

    @Override
    public void releaseTTSPlayer() {
        stopTTS();
        // stopTTS runs first, which also sets mState to 1 before the engine is released.
        mSimpleTts.release();

    }

    @Override
    public int cancelAudio() {
        stopTTS();
        return getTTSState();
    }

    @Override
    public void setTTSVolume(int w) {
        // The SDK's player is reached by reflection: the static method p on BaseTTSPlayer returns
        // it, and its method a receives the volume. If either lookup fails, or the call throws,
        // nothing happens.
        BaseTTSPlayer ttsPlayer = staticBaseTTSPlayner();
        if (ttsPlayer == null) {
            return;
        }
        try {
            java.lang.reflect.Method method = ttsPlayer.getClass().getMethod("a", int.class);
            method.invoke(ttsPlayer, w);
        } catch (Throwable e) {
        }
    }

    private BaseTTSPlayer staticBaseTTSPlayner() {
        BaseTTSPlayer ttsPlayer = null;
        try {
            java.lang.reflect.Method method = BaseTTSPlayer.class.getMethod("p");
            // A null result, a result that is not a BaseTTSPlayer, or any reflection error leaves
            // ttsPlayer as null.
            Object object = method.invoke(null);
            if (object instanceof BaseTTSPlayer) {
                ttsPlayer = (BaseTTSPlayer) object;
            }
        } catch (Throwable e) {
        }
        return ttsPlayer;
    }

    @Override
    public boolean hasInitialized() {
        return mState != 0 && mState != 4;
    }

    @Override
    public void setEnableTimeOut(boolean enable) {
        // 扩展定制用途的方法，空实现
    }
    
    public String getCurTTSSpeech() {
        // 扩展定制用途的方法，空实现
        return "";
    }
}
