/*
 * Collects the app's server calls behind static methods. Most methods build a parameter map,
 * either from ServerApi.commonParams() or a new LinkedHashMap, and pass it to
 * ServerApi.sendAp/sendPostAp or to a bridge class; others forward straight to a bridge. Cruise
 * alert upload runs as a chain: uploadCruiseAlerts asks for dedupe keys already stored near the
 * batch, filterNewAlerts drops matches and marks them synced locally, sendAlertBatch uploads the
 * rest, and markAlertsSynced flags them after success. Quota refresh is throttled through the
 * shared static lastQuotaRefreshMs, and its completion runs through runOnMainThread.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.bridge2.AsrBridge;
import app.bridge2.CruiseAlertsBridge;
import app.bridge2.FavoritesBridge;
import app.bridge2.FeedBridge;
import app.bridge2.FuelBridge;
import app.bridge2.GeoZonesBridge;
import app.bridge2.GroupTripBridge;
import app.bridge2.LonlatsBridge;
import app.bridge2.NavigationBridge;
import app.bridge2.NotificationBridge;
import app.bridge2.PaymentBridge;
import app.bridge2.PresenceBridge;
import app.bridge2.RegBridge;
import app.bridge2.RequestEncoder;
import app.bridge2.SearchBridge;
import app.bridge2.ShareBridge;
import app.bridge2.SmsBridge;
import app.bridge2.TrBridge;
import app.bridge2.UpgradeBridge;
import app.bridge2.UserBanBridge;
import app.bridge2.VideosBridge;
import app.bridge2.VipBridge;
import app.data.BaseDao;
import app.data.FavoriteDao;
import app.data.GroupInvite;
import app.data.InviteList;
import app.data.LonLat;
import app.data.MemberGroup;
import app.data.Paged;
import app.data.QrInvite;
import app.data.SearchParams;
import app.data.VideoCategory;
import app.data.VideoPaged;
import app.http2.RequestParams;
import app.http2.Response;
import app.http2.StringCallback;
import app.map.ApiResponse;
import app.map.PoiRecord;
import app.map.RouteItem;
import app.map.SearchQuota;
import app.map.ServerApi;
import app.map.UpdateManifest;
import app.map2.MapPoint;
import app.search.SearchKeywords;
import app.translate.PatternTemplate;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Announcement;
import com.jalroza.rawanyol.data.CruiseAlertRecord;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Favorite;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.ToastNotification;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.Visited;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.RateActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class RemoteApi {
    /**
     * A refresh that is not forced is skipped when it comes less than 8 seconds after the last
     * recorded refresh.
     */
    private static final long QUOTA_REFRESH_COOLDOWN_MS = 8_000L;

    /** 上次刷新配额的时间（毫秒） */
    public static long lastQuotaRefreshMs;

    /**
     * Immutable set of map feature flags, delivered by fetchMapCruiseButtonVisible. Every field is
     * final and set once in the constructor.
     */
    public static final class MapFeatures {
        public final boolean visible;
        public final boolean overspeedBadgeVisible;
        public final int overspeedVoiceForce;
        public final int cruiseReplayAtRecordedForce;
        public final boolean mapDouyinButtonVisible;
        public final String mapDouyinUrl;
        public final boolean compactSourceDebugVisible;

        public MapFeatures(
            boolean visible,
            boolean overspeedBadgeVisible,
            int overspeedVoiceForce,
            int cruiseReplayAtRecordedForce,
            boolean mapDouyinButtonVisible,
            String mapDouyinUrl,
            boolean compactSourceDebugVisible
        ) {
            this.visible = visible;
            this.overspeedBadgeVisible = overspeedBadgeVisible;
            this.overspeedVoiceForce = overspeedVoiceForce;
            this.cruiseReplayAtRecordedForce = cruiseReplayAtRecordedForce;
            this.mapDouyinButtonVisible = mapDouyinButtonVisible;
            this.mapDouyinUrl = mapDouyinUrl;
            this.compactSourceDebugVisible = compactSourceDebugVisible;
        }
    }

    /**
     * When the app or the current location is missing, an empty map is still sent. When the
     * location has no area, areaId is sent as 0.
     */
    public static void reportCruise() {
        AbstractMap<String, String> params = new LinkedHashMap<>();
        if (MapApplication.getStatic() != null && MapApplication.getStatic().getMyLocation() != null) {
            MapPoint.PointData zh = MapApplication.getStatic().getMyLocation().getZh();
            params.put("cityId", String.valueOf(zh.getCityId()));
            params.put("areaId", String.valueOf(zh.getArea() == null ? 0 : zh.getArea().id));
            params.put("city", MapApplication.getStatic().getMyLocation().getZh().getCity());
        }
        NavigationBridge.reportCruise(params);
    }

    /**
     * Builds three parallel newline-joined lists, so entry i of zhList, catList and typeList all
     * describe the same Dict. For example, two dicts give zhList "a\nb" and catList "1\n2". The
     * list must be non-null.
     */
    public static void reportTranslate(List<Dict> list) {
        RequestParams params = ServerApi.commonParams();
        ArrayList<String> zhs = new ArrayList<>();
        ArrayList<Integer> cats = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        for (Dict dict : list) {
            zhs.add(dict.zh);
            cats.add(dict.category);
            types.add(dict.type);
        }
        params.put("zhList", TextUtils.join("\n", zhs));
        params.put("catList", TextUtils.join("\n", cats));
        params.put("typeList", TextUtils.join("\n", types));
        ServerApi.sendAp("tr", params);
    }

    public static void rate(RateActivity.Rating rate) {
        RequestParams params = ServerApi.commonParams();
        // Sends the enum ordinal, so reordering Rating's constants changes the numbers the server
        // receives.
        params.put("rate", rate.ordinal());
        ServerApi.sendAp("rate", params);
    }

    /**
     * All location fields come from the point's Chinese data. nameZh goes out under "name", and
     * rotateSpeed goes out under "rotate".
     */
    public static void addRawanPoi(MapPoint mapPoint, String nameZh, String nameUg, int zoom, int rotateSpeed) {
        RequestParams params = ServerApi.commonParams();
        params.put("name", nameZh);

        params.put("lat", mapPoint.getZh().getLat());
        params.put("lon", mapPoint.getZh().getLon());
        params.put("cityCode", mapPoint.getZh().getCityCode());
        params.put("city", mapPoint.getZh().getCity());
        params.put("zoom", zoom);
        params.put("rotate", rotateSpeed);
        params.put("area", mapPoint.getZh().getDistrict());
        params.put("address", mapPoint.getZh().getAddress());
        params.put("nameUg", nameUg);
        ServerApi.sendAp("addrawanpoi", params);
    }

    public static void addTts(String tts, String notFounds, String type) {
        RequestParams params = ServerApi.commonParams();
        params.put("text", tts);
        params.put("notFounds", notFounds);
        // The cruise flag is taken at call time: 1 while cruising, 0 otherwise.
        params.put("cruise", CruiseActivity.isCruising() ? 1 : 0);
        // Type is left out entirely when it is null or empty.
        if (type != null && !type.isEmpty()) {
            params.put("type", type);
        }
        ServerApi.sendAp("addtts", params);
    }

    /**
     * Does nothing for a null or empty list. Otherwise the encoded list goes out through the POST
     * variant, not sendAp.
     */
    public static void reportPoi(ArrayList<PoiRecord> pois) {
        if (pois != null && !pois.isEmpty()) {
            RequestParams params = ServerApi.commonParams();
            params.put("pois", RequestEncoder.encodeReportablePois(pois));
            ServerApi.sendPostAp("gotpois", params);
        }
    }

    public static void postCompactSourceDebugLog(
        String tel,
        long messageTimestampMs,
        String sourceCode,
        String sourceEnum,
        String alertType,
        int speedLimitKmh,
        String alertText,
        String iconUrlLeft,
        String iconUrlRight,
        String iconUrlRadar,
        int keywordMatchStep
    ) {
        // The marker key comes first, and the optional fields are each added only when non-null.
        // tel is left out when it is null or empty. Speed limit and keyword step are always sent
        // as decimal strings.
        AbstractMap<String, String> params = new LinkedHashMap<>();
        params.put("compact_source_debug_log", "1");
        if (!TextUtils.isEmpty(tel)) {
            params.put("tel", tel);
        }
        params.put("source_code", sourceCode);
        params.put("source_enum", sourceEnum);
        if (alertType != null) {
            params.put("alert_type", alertType);
        }
        params.put("speed_limit_kmh", String.valueOf(speedLimitKmh));
        if (alertText != null) {
            params.put("alert_text", alertText);
        }
        if (iconUrlLeft != null) {
            params.put("icon_left", iconUrlLeft);
        }
        if (iconUrlRight != null) {
            params.put("icon_right", iconUrlRight);
        }
        if (iconUrlRadar != null) {
            params.put("icon_radar", iconUrlRadar);
        }
        params.put("keyword_step", String.valueOf(keywordMatchStep));
        CruiseAlertsBridge.postCompactSourceDebugLog(params);
    }

    /**
     * The three template getters forward to TrBridge unchanged, and forceRemote passes straight
     * through.
     */
    public static void getSearchtpls(Consumer<List<PatternTemplate>> callback, boolean forceRemote) {
        TrBridge.getSearchtpls(callback, forceRemote);
    }

    public static void getTrs(Consumer<List<PatternTemplate>> callback, boolean forceRemote) {
        TrBridge.getTrs(callback, forceRemote);
    }

    public static void getAsrtpls(Consumer<List<PatternTemplate>> callback, boolean forceRemote) {
        TrBridge.getAsrtpls(callback, forceRemote);
    }

    /**
     * Completes immediately, on the main thread, when no app, user or positive remoteId is
     * present. Otherwise it merges quota fields and then stamps the refresh time. For example,
     * last = 10_000 and now = 15_000 gives a gap of 5_000, under 8_000, so the call is skipped
     * unless force is set. A last time of 0 means never refreshed, so the first call always
     * proceeds.
     */
    public static void refreshQuotaFromServer(boolean force, Runnable onDone) {
        MapApplication app = MapApplication.getStatic();
        if (app == null || app.user == null || app.user.remoteId <= 0) {
            runOnMainThread(onDone);
            return;
        }
        long now = System.currentTimeMillis();
        if (!force && lastQuotaRefreshMs > 0 && (now - lastQuotaRefreshMs) < QUOTA_REFRESH_COOLDOWN_MS) {
            runOnMainThread(onDone);
            return;
        }
        // The timestamp is written only after the merge calls back, so calls made while a merge is
        // still running are not throttled.
        mergeQuotaFieldsFromDirectPhp(() -> runQuotaRefresh(onDone));
    }

    /**
     * Records the completion time that the cooldown check in refreshQuotaFromServer reads, then
     * delivers onDone.
     */
    public static void runQuotaRefresh(Runnable onDone) {
        lastQuotaRefreshMs = System.currentTimeMillis();
        runOnMainThread(onDone);
    }

    public static void checkDeviceSwitchBlocked(long remoteId, Consumer<ApiResponse<User>> callback) {
        RegBridge.checkDeviceSwitchBlocked(remoteId, callback);
    }

    public static void consumeSearch(Consumer<SearchQuota> callback) {
        SearchBridge.consumeSearch(callback);
    }

    public static void syncVipUntilFromDb(Runnable onFinished) {
        VipBridge.syncVipUntilFromDb(onFinished);
    }

    public static void syncVipUntilFromVipOrder(Runnable onFinished) {
        VipBridge.syncVipUntilFromVipOrder(onFinished);
    }

    public static void mergeQuotaFieldsFromDirectPhp(Runnable onFinished) {
        VipBridge.mergeQuotaFieldsFromDirectPhp(onFinished);
    }

    /**
     * Lets callbacks be invoked from any thread. A null runnable is ignored. On the main looper
     * the runnable runs inline; anywhere else, including threads with no looper where myLooper()
     * is null, it is posted to the main looper.
     */
    public static void runOnMainThread(Runnable onDone) {
        if (onDone == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onDone.run();
        } else {
            new Handler(Looper.getMainLooper()).post(onDone);
        }
    }

    /**
     * Null becomes "". Otherwise the text is trimmed, whitespace runs collapse to one space, and
     * it is lowercased with the root locale. For example, "  Speed   Camera\n" becomes "speed
     * camera". Fingerprints depend on this exact output.
     */
    public static String normalizeText(String text) {
        if (text == null) return "";
        return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * Null or blank types become "other". Other values are trimmed and lowercased with the root
     * locale.
     */
    public static String normalizeType(String type) {
        return (type == null || type.trim().isEmpty()) ? "other" : type.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Rounds half-up to three decimals and formats with Locale.US, so the decimal point is always
     * '.' and exactly three digits follow it. For example, 39.90456 gives "39.905" and 116.4 gives
     * "116.400".
     */
    public static String formatCoord(double value) {
        double rounded = Math.round(value * 1000d) / 1000d;
        return String.format(Locale.US, "%.3f", rounded);
    }

    /**
     * Returns "" for null or empty input. Each byte becomes two lowercase hex digits, with
     * negative bytes taken as unsigned, so -1 gives "ff". A 32-byte SHA-256 digest gives 64
     * characters.
     */
    public static String toHex(byte[] data) {
        if (data == null || data.length == 0) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(String.format(Locale.US, "%02x", data[i]));
        }
        return sb.toString();
    }

    /**
     * A timestamp of 0 or less is replaced by the current time, and a bucket size of 0 or less by
     * 10 minutes. For example, 1_200_000 ms with 600_000 ms buckets gives bucket 2.
     */
    public static long timeBucket(long timestampMs, long bucketMs) {
        long ts = timestampMs > 0 ? timestampMs : System.currentTimeMillis();
        long bucket = bucketMs > 0 ? bucketMs : 600_000L;
        return ts / bucket;
    }

    /**
     * Joins the normalized text, type, speed limit, 3-decimal coordinates, bucket and source with
     * '|', then hashes with SHA-256 into lowercase hex. A null record gives "". Changing any
     * field, its normalization or the order changes every key, so new keys stop matching those
     * stored earlier.
     */
    public static String alertFingerprint(CruiseAlertRecord record, long timeBucket) {
        if (record == null) return "";
        String latKey = formatCoord(record.lat);
        String lngKey = formatCoord(record.lon);
        String raw = normalizeText(record.text) + "|"
            + normalizeType(record.type) + "|"
            + record.speedLimitKmh + "|"
            + latKey + "|"
            + lngKey + "|"
            + timeBucket + "|"
            + normalizeSource(record.source);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(raw.getBytes(StandardCharsets.UTF_8));
            return toHex(hash);
        } catch (Throwable t) {
            return Integer.toHexString(raw.hashCode());
        }
    }

    /**
     * Uses the record's own 10-minute bucket. This is the key uploaded with each record, and
     * filterNewAlerts checks a record's neighbouring buckets against these keys.
     */
    public static String alertDedupeKey(CruiseAlertRecord record) {
        if (record == null) return "";
        return alertFingerprint(record, timeBucket(record.timestampMs, 600_000L));
    }

    /**
     * Null or blank sources count as "cruise". Others are trimmed and lowercased.
     */
    public static String normalizeSource(String source) {
        return (source == null || source.trim().isEmpty()) ? "cruise" : source.trim().toLowerCase(Locale.ROOT);
    }

    public static void fetchCruiseAlertsExistingDedupeKeys(double centerLat, double centerLon, int radiusMeters, Consumer<Set<String>> callback) {
        CruiseAlertsBridge.fetchCruiseAlertsExistingDedupeKeys(centerLat, centerLon, radiusMeters, callback);
    }

    public static void fetchCruiseAlertsNear(double lat, double lon, int radiusKm, Consumer<List<CruiseAlertRecord>> callback) {
        CruiseAlertsBridge.fetchCruiseAlertsNear(lat, lon, radiusKm, callback);
    }

    public static void fetchMapCruiseButtonVisible(String version, Consumer<MapFeatures> callback) {
        CruiseAlertsBridge.fetchMapCruiseButtonVisible(version, callback);
    }

    /**
     * Turns the bridge's single-result callback into StringCallback form. A non-null result
     * becomes onSuccess, and a null result becomes onError carrying an IllegalStateException. The
     * callback must be non-null.
     */
    public static void fetchFuelRetailPrices(final StringCallback callback) {
        FuelBridge.fetchFuelRetailPrices(result -> {
            if (result != null) {
                callback.onSuccess(Response.success(false, result, null, null));
            } else {
                callback.onError(Response.error(false, null, null,
                    new IllegalStateException("fuel fetch failed")));
            }
        });
    }

    public static void fetchGeoZonesSync(String version, Consumer<String> callback) {
        GeoZonesBridge.fetchGeoZonesSync(version, callback);
    }

    public static void getCruiseReplaySettings(Consumer<int[]> callback) {
        CruiseAlertsBridge.getCruiseReplaySettings(callback);
    }

    public static void getLauncher(Consumer<String> callback) {
        NotificationBridge.getLauncher(callback);
    }

    public static void syncPresencePing(Runnable onFinished) {
        PresenceBridge.pingPresenceFromApp(onFinished);
    }

    /**
     * The group trip methods below forward their arguments to GroupTripBridge unchanged.
     */
    public static void groupTripCreate(Consumer<GroupInvite> callback) {
        GroupTripBridge.groupTripCreate(callback);
    }

    public static void groupTripGetMembers(String tripId, boolean force, String memberId, Consumer<ApiResponse<MemberGroup>> callback) {
        GroupTripBridge.groupTripGetMembers(tripId, force, memberId, callback);
    }

    public static void groupTripJoin(String tripId, String memberId, String name, BiConsumer<GroupInvite, String> callback) {
        GroupTripBridge.groupTripJoin(tripId, memberId, name, callback);
    }

    public static void groupTripKelsunClear(String tripId, String memberId, String targetId, Runnable onFinished) {
        GroupTripBridge.groupTripKelsunClear(tripId, memberId, targetId, onFinished);
    }

    public static void groupTripKelsunInvite(String tripId, String memberId, String targetId, double lat, double lon,
            String placeName, Runnable onFinished) {
        GroupTripBridge.groupTripKelsunInvite(tripId, memberId, targetId, lat, lon, placeName, onFinished);
    }

    public static void groupTripKelsunPending(String tripId, String memberId, Consumer<InviteList> callback) {
        GroupTripBridge.groupTripKelsunPending(tripId, memberId, callback);
    }

    public static void groupTripLeave(String tripId, String memberId, Runnable onFinished) {
        GroupTripBridge.groupTripLeave(tripId, memberId, onFinished);
    }

    public static void groupTripPing(String tripId, String memberId) {
        GroupTripBridge.groupTripPing(tripId, memberId);
    }

    public static void groupTripRemoveMember(String tripId, String memberId, String targetId, Runnable onFinished) {
        GroupTripBridge.groupTripRemoveMember(tripId, memberId, targetId, onFinished);
    }

    public static void groupTripSetAvatar(String tripId, String memberId, byte[] avatar, Runnable onFinished) {
        GroupTripBridge.groupTripSetAvatar(tripId, memberId, avatar, onFinished);
    }

    public static void groupTripSetShareLocation(String tripId, String memberId, boolean share, Runnable onFinished) {
        GroupTripBridge.groupTripSetShareLocation(tripId, memberId, share, onFinished);
    }

    public static void groupTripUpdateLocation(String tripId, String memberId, double lat, double lon, String address) {
        GroupTripBridge.groupTripUpdateLocation(tripId, memberId, lat, lon, address);
    }

    /**
     * Sends the names as one newline-joined string. The list must be non-null.
     */
    public static void addPathLines(List<String> zhs) {
        RequestParams params = ServerApi.commonParams();
        params.put("zhs", TextUtils.join("\n", zhs));
        ServerApi.sendAp("addpathlines", params);
    }

    /**
     * Login, one-key login, auto login, ban sync and SMS all forward to their bridges without
     * building parameters here.
     */
    public static void login(long userId, String password, int password_type, int accessTokenNull, Consumer<ApiResponse<User>> callback) {
        RegBridge.login(userId, password, password_type, accessTokenNull, callback);
    }

    /** 一键登录：返回平台用户对象 */
    public static User getOneKeyLoginUser(String phoneOrUserId) {
        return RegBridge.getOneKeyLoginUser(phoneOrUserId);
    }

    public static void autoLogin(com.jalroza.rawanyol.util.Uuid uuid, SessionManager.SessionListener sessionListener) {
        RegBridge.autoLogin(uuid, sessionListener);
    }

    public static void syncUserBanStatus(Runnable onFinished) {
        UserBanBridge.syncUserBanStatus(onFinished);
    }

    public static void sendSms(long userId, int sms_code, Consumer<ApiResponse<Void>> callback) {
        SmsBridge.sendSms(userId, sms_code, callback);
    }

    /**
     * A record counts as a duplicate when the existing keys contain its fingerprint for the
     * previous, same or next 10-minute bucket. For example, a record in bucket 5 is checked
     * against the keys for buckets 4, 5 and 6, so an alert just across a bucket boundary from an
     * uploaded one still matches. existingDedupeKeys must be non-null.
     */
    public static void filterNewAlerts(List<CruiseAlertRecord> alerts, Consumer<Boolean> callback, Set<String> existingDedupeKeys) {
        List<CruiseAlertRecord> nonDuplicate = new ArrayList<>();
        for (CruiseAlertRecord record : alerts) {
            long bucket = timeBucket(record.timestampMs, 600_000L);
            // 相邻时间桶内的相同记录也视为重复
            String prevKey = alertFingerprint(record, bucket - 1);
            String currKey = alertFingerprint(record, bucket);
            String nextKey = alertFingerprint(record, bucket + 1);
            boolean duplicated = existingDedupeKeys.contains(prevKey)
                || existingDedupeKeys.contains(currKey)
                || existingDedupeKeys.contains(nextKey);
            if (!duplicated) {
                nonDuplicate.add(record);
            }
        }
        // Duplicates are marked synced locally, so they are not offered for upload again. When
        // there is no database, they stay unsynced. The membership test relies on List.contains,
        // that is on equals.
        if (MapApplication.database() != null && nonDuplicate.size() < alerts.size()) {
            BaseDao<CruiseAlertRecord> dao = MapApplication.database().cruiseAlertDao();
            for (CruiseAlertRecord record : alerts) {
                if (!nonDuplicate.contains(record)) {
                    record.synced = 1;
                    dao.update(record);
                }
            }
        }
        // Reports success without a network call when every record was a duplicate.
        if (nonDuplicate.isEmpty()) {
            if (callback != null) callback.accept(true);
            return;
        }
        sendAlertBatch(nonDuplicate, callback);
    }

    /**
     * Fills in resolved icons when any of the three is missing, before encoding. The dedupes list
     * runs index for index with alerts, and each key uses the record's own bucket.
     */
    public static void sendAlertBatch(List<CruiseAlertRecord> alerts, Consumer<Boolean> callback) {
        List<String> dedupes = new ArrayList<>(alerts.size());
        for (CruiseAlertRecord record : alerts) {
            if (record.iconLeft == null || record.iconRight == null || record.iconRadar == null) {
                record.fillResolvedIcons();
            }
            dedupes.add(alertDedupeKey(record));
        }
        String body = CruiseAlertsBridge.encodeUploadJson(alerts, dedupes);
        CruiseAlertsBridge.uploadAlerts(body, ok -> markAlertsSynced(callback, alerts, ok));
    }

    /**
     * A failed upload reports false and leaves the records untouched. After success each record is
     * set to synced and updated. If an exception occurs partway, the callback gets false, but
     * records already updated stay synced.
     */
    public static void markAlertsSynced(Consumer<Boolean> callback, List<CruiseAlertRecord> alerts, Boolean ok) {
        if (!ok) {
            if (callback != null) callback.accept(false);
            return;
        }
        try {
            if (MapApplication.database() != null) {
                BaseDao<CruiseAlertRecord> dao = MapApplication.database().cruiseAlertDao();
                for (CruiseAlertRecord rec : alerts) {
                    rec.synced = 1;
                    dao.update(rec);
                }
            }
            if (callback != null) callback.accept(true);
        } catch (Throwable t) {
            if (callback != null) callback.accept(false);
        }
    }

    /**
     * An empty or null batch reports true at once. Otherwise the centroid is the mean of all
     * latitudes and longitudes, and the spread is estimated in metres at about 111 km per degree.
     */
    public static void uploadCruiseAlerts(List<CruiseAlertRecord> alerts, Consumer<Boolean> callback) {
        if (alerts == null || alerts.isEmpty()) {
            if (callback != null) callback.accept(true);
            return;
        }
        double centerLat = 0, centerLng = 0;
        for (CruiseAlertRecord r : alerts) {
            centerLat += r.lat;
            centerLng += r.lon;
        }
        centerLat /= alerts.size();
        centerLng /= alerts.size();
        // The maximum spread starts at 200 m, so a tightly clustered batch still counts as 200 m
        // wide.
        double maxDist = 200.0;
        for (CruiseAlertRecord r : alerts) {
            double dLat = (r.lat - centerLat) * 111000.0 * Math.cos(Math.PI * centerLat / 180.0);
            double dLng = (r.lon - centerLng) * 111000.0;
            double dist = Math.sqrt(dLat * dLat + dLng * dLng);
            if (dist > maxDist) maxDist = dist;
        }
        // The radius is the spread plus 300, clamped to 50..500 m. Because the spread is at least
        // 200, the sum is at least 500, so the clamp gives 500 m for every batch. For example, a
        // spread of 200 gives 500, and a spread of 900 gives 1200, clamped to 500.
        int radiusM = Math.min(500, Math.max(50, (int) (maxDist + 300)));
        fetchCruiseAlertsExistingDedupeKeys(centerLat, centerLng, radiusM, existingKeys ->
            filterNewAlerts(alerts, callback, existingKeys));
    }

    public static void getAnnouncements(Consumer<List<Announcement>> callback) {
        FeedBridge.getAnnouncements(callback);
    }

    public static void getToastNotifications(Consumer<List<ToastNotification>> callback) {
        FeedBridge.getToastNotifications(callback);
    }

    public static void getVideoCats(Consumer<List<VideoCategory>> callback) {
        VideosBridge.getVideoCats(callback);
    }

    /**
     * Needs a non-null application for the area id. area_id and video_id are added after the
     * search parameters.
     */
    public static void getVideos(Consumer<VideoPaged> callback, SearchParams searchParams, int videoId) {
        AbstractMap<String, String> params = buildVideoParams(searchParams);
        int aid = MapApplication.getStatic().getAreaId();
        params.put("area_id", String.valueOf(aid));
        params.put("video_id", String.valueOf(videoId));
        VideosBridge.getVideos(params, callback);
    }

    /**
     * Category and city ids are always sent. The keyword is left out when null, and paging is left
     * out without a Paged. Page numbers are sent one-based: page 0 goes out as pg "1".
     */
    public static LinkedHashMap<String, String> buildVideoParams(SearchParams searchParams) {
        LinkedHashMap<String, String> args = new LinkedHashMap<>();
        args.put("city_id", String.valueOf(searchParams.getCityId()));
        args.put("videocat_parent_id", String.valueOf(searchParams.getCategoryParentId()));
        args.put("videocat_id", String.valueOf(searchParams.getCategoryId()));
        if (searchParams.getKeyword() != null) {
            args.put("keyword", searchParams.getKeyword());
        }
        Paged paged = searchParams.getPaged();
        if (paged != null) {
            args.put("pg", String.valueOf(paged.page + 1));
            args.put("ps", String.valueOf(paged.pageSize));
        }
        return args;
    }

    public static void reportVideoPlayed(int videoId) {
        RequestParams requestParams = ServerApi.commonParams();
        requestParams.put("videoId", videoId);
        ServerApi.sendAp("videoplayed", requestParams);
    }

    public static void reportVideoShared(int videoId) {
        RequestParams requestParams = ServerApi.commonParams();
        requestParams.put("videoId", videoId);
        ServerApi.sendAp("videoshared", requestParams);
    }

    /**
     * The like state is sent as 1 for liked and 0 for unliked.
     */
    public static void reportVideoLiked(int videoId, boolean liked) {
        RequestParams requestParams = ServerApi.commonParams();
        requestParams.put("videoId", videoId);
        requestParams.put("isLike", liked ? 1 : 0);
        ServerApi.sendAp("videoliked", requestParams);
    }

    public static void getUpgradeInfo(Consumer<Latest> callback) {
        UpgradeBridge.getUpgradeInfo(callback);
    }

    /**
     * Runs a favorites sync with no completion callback.
     */
    public static void getFavorites(FavoriteDao dao) {
        syncUserFavorites(dao, null);
    }

    public static void getVipAndIncrementalUpdateInfo(Consumer<UpdateManifest> callback) {
        VipBridge.getVipAndIncrementalUpdateInfo(callback);
    }

    /**
     * A travelPlaceId of 0 means none is attached.
     */
    public static void share(MapPoint from_point, MapPoint to_point, Consumer<ApiResponse<RouteItem>> callback) {
        share(from_point, to_point, 0, callback);
    }

    /**
     * The type is DETAIL when there is no destination and LINE otherwise. from_point's places go
     * under the toUg/toZh keys and to_point's under fromUg/fromZh, so keep this key mapping when
     * editing. from_point must be non-null.
     */
    public static void share(MapPoint from_point, MapPoint to_point, int travelPlaceId, Consumer<ApiResponse<RouteItem>> callback) {
        AbstractMap<String, String> params = new LinkedHashMap<>();
        params.put("type", (to_point == null ? Visited.VisitType.DETAIL : Visited.VisitType.LINE).name());

        RouteItem.Place fromUg = RouteItem.Place.from(from_point.getUg());
        RouteItem.Place fromZh = RouteItem.Place.from(from_point.getZh());
        // The place id is attached only to from_point's two places, and only when it is positive.
        if (travelPlaceId > 0) {
            fromUg.travelPlaceId = travelPlaceId;
            fromZh.travelPlaceId = travelPlaceId;
        }
        params.put("toUg", ShareBridge.shareDataJson(fromUg));
        params.put("toZh", ShareBridge.shareDataJson(fromZh));

        if (to_point != null) {
            params.put("fromUg", ShareBridge.shareDataJson(RouteItem.Place.from(to_point.getUg())));
            params.put("fromZh", ShareBridge.shareDataJson(RouteItem.Place.from(to_point.getZh())));
        }
        ShareBridge.share(params, callback);
    }

    /**
     * Both points are serialized by the bridge. qr must be non-null, and its encoded text is sent
     * as qrText.
     */
    public static void shareByScan(MapPoint from_point, MapPoint to_point, QrInvite qr, Consumer<String> callback) {
        AbstractMap<String, String> params = new LinkedHashMap<>();
        params.put("from", ShareBridge.paramMapPointJson(from_point));
        params.put("to", ShareBridge.paramMapPointJson(to_point));
        params.put("qrText", qr.getEncQr());
        ShareBridge.shareByScan(params, callback);
    }

    public static void getShare(int id, Consumer<ApiResponse<RouteItem>> callback) {
        ShareBridge.getShare(id, callback);
    }

    /**
     * With no signed-in user it reports false and never calls the bridge. This assumes getStatic()
     * is non-null.
     */
    public static void saveFavorite(Favorite fav, FavoriteDao dao, Consumer<Boolean> callback) {
        if (MapApplication.getStatic().user == null) {
            if (callback != null) callback.accept(false);
            return;
        }
        FavoritesBridge.saveFavorite(fav, dao, callback);
    }

    /**
     * Deletes with a callback that ignores the result.
     */
    public static void deleteFavorite(Favorite fav, FavoriteDao dao) {
        deleteFavorite(fav, dao, ok -> { });
    }

    public static void deleteFavorite(Favorite fav, FavoriteDao dao, Consumer<Boolean> callback) {
        FavoritesBridge.deleteFavorite(fav, dao, callback);
    }

    /**
     * Uses the same signed-in guard as saveFavorite: with no user, callback false and no sync.
     */
    public static void syncUserFavorites(FavoriteDao dao, Consumer<Boolean> callback) {
        if (MapApplication.getStatic().user == null) {
            if (callback != null) callback.accept(false);
            return;
        }
        FavoritesBridge.syncUserFavorites(dao, callback);
    }

    public static void checkVipPaymentAmount(Consumer<Double> callback) {
        PaymentBridge.checkVipPaymentAmount(callback);
    }

    public static void checkVoicePaymentStatus(int type, Consumer<Boolean> callback) {
        PaymentBridge.checkVoicePaymentStatus(type, callback);
    }

    public static void saveVoicePaymentRecord(int type, Consumer<Boolean> callback) {
        PaymentBridge.saveVoicePaymentRecord(type, callback);
    }

    public static void getLonlats(int version, Consumer<ApiResponse<List<LonLat>>> callback) {
        LonlatsBridge.getLonlats(version, callback);
    }

    public static void updateLonlats(List<LonLat> lonlats) {
        LonlatsBridge.updateLonlats(lonlats);
    }

    /**
     * City name, place name and coordinates come from the data for the current UI language. Both
     * city ids always come from the Chinese data. isReal is sent as a parameter and is also passed
     * to the bridge.
     */
    public static void reportGuide(MapPoint from, MapPoint to, boolean isVideo, boolean isReal) {
        MapPoint.PointData fromOo = from.getData(MapApplication.getStatic().isUg());
        MapPoint.PointData toOo = to.getData(MapApplication.getStatic().isUg());

        AbstractMap<String, String> params = new LinkedHashMap<>();
        params.put("fromCityId", String.valueOf(from.getZh().getCityId()));
        params.put("fromCity", fromOo.getCity());
        params.put("fromName", fromOo.getName());
        params.put("fromLat", String.valueOf(fromOo.getLat()));
        params.put("fromLon", String.valueOf(fromOo.getLon()));

        params.put("toCityId", String.valueOf(to.getZh().getCityId()));
        params.put("toCity", toOo.getCity());
        params.put("toName", toOo.getName());
        params.put("toLat", String.valueOf(toOo.getLat()));
        params.put("toLon", String.valueOf(toOo.getLon()));
        params.put("isVideo", isVideo ? "1" : "0");
        params.put("isReal", isReal ? "1" : "0");
        NavigationBridge.reportGuide(params, isReal);
    }

    /**
     * Adds the device brand and model, plus the app version name read through the context, to the
     * reported phone, device and hash.
     */
    public static void reportLoginError(Context context, String bindPhone, String device, int hash) {
        RequestParams requestParams = ServerApi.commonParams();
        requestParams.put("brand", Build.BRAND);
        requestParams.put("model", Build.MODEL);
        requestParams.put("vn", AppUtils.getVersionName(context));

        requestParams.put("tel", bindPhone);
        requestParams.put("device", device);
        requestParams.put("hash", hash);
        ServerApi.sendAp("loginerror", requestParams);
    }

    /**
     * Returns without sending when the app or the current location is missing. areaId is 0 when
     * the location has no area.
     */
    public static void reportKeyword(ArrayList<SearchKeywords.Keyword> keywords) {
        if (MapApplication.getStatic() == null || MapApplication.getStatic().getMyLocation() == null) {
            return;
        }
        MapPoint.PointData myLocation = MapApplication.getStatic().getMyLocation().getZh();
        RequestParams params = ServerApi.commonParams();

        params.put("keywords", RequestEncoder.encodeKeywords(keywords));
        params.put("cityId", myLocation.getCityId());
        params.put("areaId", myLocation.getArea() == null ? 0 : myLocation.getArea().id);
        params.put("city", MapApplication.getStatic().getMyLocation().getZh().getCity());
        ServerApi.sendAp("addkeywords", params);
    }

    /**
     * Clicks and impressions share sendAdEvent. Only the event name, which is also the endpoint,
     * differs.
     */
    public static void reportAdClicked(int adCampaignId, Pcas pcas, String areaNameZh) {
        sendAdEvent("adclicked", adCampaignId, pcas, areaNameZh);
    }

    public static void reportAdShown(int adCampaignId, Pcas pcas, String areaNameZh) {
        sendAdEvent("adshown", adCampaignId, pcas, areaNameZh);
    }

    /**
     * The Pcas argument supplies its id as areaId, or 0 when it is null. The event string is
     * passed as the endpoint name.
     */
    public static void sendAdEvent(String event, int adCampaignId, Pcas areaId, String areaNameZh) {
        RequestParams requestParams = ServerApi.commonParams();

        requestParams.put("adId", adCampaignId);
        requestParams.put("areaId", areaId == null ? 0 : areaId.id);
        requestParams.put("areaNameZh", areaNameZh);
        ServerApi.sendAp(event, requestParams);
    }

    /**
     * Forwards the audio file and its identifiers to AsrBridge unchanged.
     */
    public static void reportAsr(File file, String id, String path) {
        AsrBridge.reportAsr(file, id, path);
    }
}
