/*
 * Talks to the remote service for two jobs. The first is the combined VIP-and-incremental-update
 * request, answered through a Consumer with a parsed UpdateManifest or null. The second copies the
 * user's VIP end date and quota fields into the in-memory User and VipUntilCache. Every job runs
 * as a coroutine on one main-dispatcher scope, and a shared Mutex makes the vipandinc requests go
 * one at a time. The update request sends stored usage rows plus the live segment, falls back from
 * POST to a second POST and then to GET, and may resend once with the fixed default timestamp. The
 * VIP sync tries the dedicated vip-until endpoint before the login response, while the quota path
 * prefers the quota endpoint's vip_until and otherwise merges its user fields.
 */
package app.bridge2

import android.os.Build
import app.core.AppUtils
import app.core.VipUntilCache
import app.map.UpdateManifest
import app.remote.ServiceGateway
import app.remote.ServiceLocator
import app.remote.UsageSegment
import app.remote.UserBanRepository
import app.remote.VipBundleParser
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.User
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import tts.TtsInfo
import tts.TtsPlayer

/** VIP durumu ve artımlı güncelleme bilgisi için köprü. */
object VipBridge {

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope or the other launches
     * running in it.
     */
    private val scope  = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Held only around the vipandinc network calls, so two overlapping
     * getVipAndIncrementalUpdateInfo calls send one after the other; the VIP and quota sync
     * methods never take it.
     */
    private val mutex  = Mutex()

    // -------------------------------------------------------------------------
    // vipandinc — VIP and incremental update info (getVipAndIncrementalUpdateInfo)
    // -------------------------------------------------------------------------
    @JvmStatic
    fun getVipAndIncrementalUpdateInfo(responseConsumer: Consumer<UpdateManifest?>) {
        // Each exit path below hands the consumer either the resolved manifest or null, including
        // the outer catch for unexpected exceptions.
        scope.launch {
            try {
                val app = MapApplication.getStatic()
                SharedKmpInstaller.refreshSession(app)
                val db  = MapApplication.database()
                val lastUpdate = db?.latestDao()?.find()
                val usages     = db?.usageDao()?.findAll() ?: emptyList()
                // Remembered so that rows before this id are deleted only after a usable response;
                // on any failure the same rows are sent again next time, and an empty table gives
                // 0.
                val lastId     = usages.lastOrNull()?.id ?: 0

                val segments = usages.map {
                    UsageSegment(it.activity, it.start, it.end)
                }.toMutableList()
                // Aktif canlı kullanım segmentini ekle
                ScreenTracker.appendLiveUsageSegment(segments)

                val ttsInfo  = TtsPlayer.getPrefTtsInfo(app)

                // A missing or blank lastLargeUpdate falls back to the fixed default timestamp,
                // the same constant the resend below uses.
                val last = lastUpdate?.lastLargeUpdate?.takeIf { it.isNotBlank() }
                    ?: "2023-09-14 12:37:00"
                val u = app.user
                android.util.Log.i(
                    "VipBridge",
                    "vipandinc request last=$last u=${u?.remoteId ?: 0} d=${u?.deviceId ?: 0}",
                )

                var body = ""
                var lastSent = last
                // Tries POST, then POST again, then GET, stopping at the first non-blank body;
                // each call is capped at 30 s, and a timed-out call counts as blank.
                mutex.withLock {
                    body = postVipAndIncBody(app, ttsInfo, last, segments)
                    if (body.isBlank()) {
                        android.util.Log.w("VipBridge", "vipandinc POST empty last=$last, retry POST once")
                        body = postVipAndIncBody(app, ttsInfo, last, segments)
                    }
                    if (body.isBlank()) {
                        android.util.Log.w("VipBridge", "vipandinc POST still empty, try GET last=$last")
                        body = getVipAndIncBody(app, ttsInfo, last, segments)
                    }
                }

                // A logged-out kick in the body applies the new status to the user and ends with
                // null, without parsing the body as a manifest.
                if (applyLoggedOutKick(body, u)) {
                    responseConsumer.accept(null)
                    return@launch
                }

                var info = resolveUser(buildAndroidUpdateInfo(body), app)
                // Counts URLs in the raw body separately from the parser, so a nonzero count
                // paired with a null or empty manifest shows that the parser missed packages.
                val urlHintRaw = countRawInfoListUrls(body)
                if (info == null && urlHintRaw > 0) {
                    android.util.Log.w(
                        "VipBridge",
                        "vipandinc parse miss: rawUrls=$urlHintRaw body=${body.take(320)}",
                    )
                }

                var urlHint = urlHintRaw
                // For example, a stored timestamp whose answer has no incremental packages and no
                // raw URLs gives false, so the request is sent once more with the default
                // timestamp; a request already sent with the default is never repeated.
                val needZero = info?.shouldDownloadIncremental() == true ||
                    urlHint != 0 ||
                    last == "2023-09-14 12:37:00"
                if (!needZero) {
                    android.util.Log.i("VipBridge", "vipandinc retry with DB_TIME (was last=$last)")
                    mutex.withLock {
                        // This resend has no second POST: a blank POST goes straight to GET, and
                        // lastSent records the timestamp for the failure log.
                        body = postVipAndIncBody(app, ttsInfo, "2023-09-14 12:37:00", segments)
                        lastSent = "2023-09-14 12:37:00"
                        if (body.isBlank()) {
                            body = getVipAndIncBody(app, ttsInfo, "2023-09-14 12:37:00", segments)
                        }
                    }
                    if (applyLoggedOutKick(body, u)) {
                        responseConsumer.accept(null)
                        return@launch
                    }
                    info = resolveUser(buildAndroidUpdateInfo(body), app)
                    urlHint = countRawInfoListUrls(body)
                }

                // Reached when both the first body and any resent body fail to parse, including
                // blank bodies.
                if (info == null) {
                    android.util.Log.w(
                        "VipBridge",
                        "vipandinc parse failed last=$lastSent bodyLen=${body.length} body=${body.take(320)}",
                    )
                    responseConsumer.accept(null)
                    return@launch
                }

                // Kullanıcı ve paket yoksa yanıt kullanılmaz
                if (info.user == null && !info.shouldDownloadIncremental()) {
                    android.util.Log.w("VipBridge", "vipandinc no user and no packages last=$last")
                    responseConsumer.accept(null)
                    return@launch
                }
                // infoList size is the parsed package count, compared below with the raw URL
                // count.
                val rawInfoUrls = info.infoList?.size ?: 0
                android.util.Log.i(
                    "VipBridge",
                    "vipandinc ok last=$last packages=$rawInfoUrls rows=${info.totalCount} rawUrls=$urlHint incremental=${info.shouldDownloadIncremental()}",
                )
                if (rawInfoUrls == 0 && urlHint > 0) {
                    android.util.Log.e(
                        "VipBridge",
                        "vipandinc BUG: server sent $urlHint URLs but parse got 0 packages",
                    )
                }
                // Runs only after a usable manifest was received, and before the consumer is
                // called.
                if (lastId > 0 && db != null) {
                    db.usageDao()?.deleteBefore(lastId)
                }
                responseConsumer.accept(info)

                // Arka planda güncelleme bilgisini ve kota alanlarını yenile
                scope.launch {
                    try {
                        // Runs as fire-and-forget after the consumer already has its result; the
                        // upgrade callback is empty and every exception is swallowed.
                        UpgradeBridge.getUpgradeInfo { }
                        mergeQuotaFieldsFromDirectPhp(null)
                    } catch (_: Exception) {
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("VipBridge", "getVipAndInc: ${e.message}")
                responseConsumer.accept(null)
            }
        }
    }

    /**
     * Result of one VIP end-date lookup; a null vipUntil together with authoritative=true makes
     * applyVipUntil clear the local date and cache.
     */
    data class VipSyncResult(
        val vipUntil: String?,
        /** true ise yerel vip_until ezilebilir (null = uçta üyelik yok / temizle). */
        val authoritative: Boolean,
    )

    /** [syncVipUntilFromVipOrder] ile aynı. */
    @JvmStatic
    fun syncVipUntilFromDb(onDone: Runnable?) {
        syncVipUntilFromVipOrder(onDone)
    }

    /**
     * VIP bitiş tarihini eşitler.
     * 1) Telefon numarasıyla vip until uç noktası
     * 2) Yedek: kayıt (login) yanıtındaki vip_until
     */
    @JvmStatic
    fun syncVipUntilFromVipOrder(onDone: Runnable?) {
        // Without an app, a user or a positive remoteId, onDone runs at once on the caller's
        // thread; otherwise it runs in the coroutine's finally block, after any apply.
        val app = MapApplication.getStatic()
        val user = app?.user
        if (app == null || user == null || user.remoteId <= 0) {
            onDone?.run()
            return
        }
        scope.launch {
            try {
                val phone = getUserPhoneDigits(user)
                // 1) Özel vip until uç noktası
                val direct = fetchVipUntilFromDedicatedApi(phone)
                // parseVipUntilResult marks every parsed reply as authoritative, so a reply that
                // parses but carries no date clears the local value here; a null result falls
                // through to the login fallback.
                if (direct != null && direct.authoritative) {
                    applyVipUntil(app, user, direct.vipUntil)
                } else {
                    // 2) Yedek: kayıt yanıtındaki user.vip_until
                    val reg = fetchVipUntilFromReg()
                    // fetchVipUntilFromReg returns only non-empty dates, so this fallback can set
                    // the value but never clear it.
                    if (reg?.authoritative == true) {
                        applyVipUntil(app, user, reg.vipUntil)
                    }
                }
            } catch (_: Exception) {
            } finally {
                onDone?.run()
            }
        }
    }

    /** Kota alanlarını sunucudan alıp yerel kullanıcıya birleştirir. */
    @JvmStatic
    fun mergeQuotaFieldsFromDirectPhp(onDone: Runnable?) {
        val app = MapApplication.getStatic()
        val user = app?.user
        if (app == null || user == null || user.remoteId <= 0) {
            onDone?.run()
            return
        }
        scope.launch {
            try {
                VipUntilCache.hydrate(app, app.user)
                // The quota endpoint's vip_until wins when present; otherwise the same endpoint is
                // called again and its user fields are merged in.
                val viaCustomer = fetchVipUntilFromQuotaApi()
                if (viaCustomer?.authoritative == true) {
                    applyVipUntil(app, app.user, viaCustomer.vipUntil)
                } else {
                    val response = ServiceLocator.vip.postVipAndIncQuota()
                    val manifest = VipBundleParser.parseUserFields(response)
                    val fresh = manifest?.toQuotaAndroidUser()
                    if (fresh != null) {
                        app.user.mergeQuotaFrom(fresh)
                        // The cache is written only for a non-blank merged value, so a blank
                        // result leaves any cached date in place.
                        if (!app.user.vipUntil.isNullOrBlank()) {
                            VipUntilCache.save(app, app.user.remoteId, app.user.vipUntil)
                        }
                    }
                }
            } catch (_: Exception) {
            } finally {
                onDone?.run()
            }
        }
    }

    private suspend fun fetchVipUntilFromDedicatedApi(phone: String): VipSyncResult? {
        return try {
            val p = LinkedHashMap<String, String>()
            // The phone is sent only when it has digits; otherwise the request goes out with an
            // empty map.
            if (phone.isNotBlank()) p["tel"] = phone
            val body = ServiceLocator.vip.postVipUntil(p)
            parseVipUntilResult(body)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun fetchVipUntilFromQuotaApi(): VipSyncResult? {
        return try {
            val manifest = ServiceLocator.vip.postVipAndIncQuota()
            val user = VipBundleParser.parseUserFields(manifest)
            // An absent or blank date returns null rather than a clearing result, so this path
            // never erases a stored date.
            val until = user?.vipUntil?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            VipSyncResult(vipUntil = until, authoritative = true)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun fetchVipUntilFromReg(): VipSyncResult? {
        val app = MapApplication.getStatic() ?: return null
        val user = app.user ?: return null
        val phone = getUserPhoneDigits(user)
        if (phone.isBlank()) return null
        // Needs both phone digits and a non-blank device; the login call is made only when both
        // exist.
        val device = user.device?.takeIf { it.isNotBlank() } ?: return null
        val metrics = app.resources.displayMetrics
        val p = linkedMapOf(
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "tel" to phone,
            "device" to device,
            "hash" to user.hash.toString(),
            "code" to "0",
            "p" to if (MapApplication.isTablet()) "0" else "1",
            "wd" to metrics.widthPixels.toString(),
            "ht" to metrics.heightPixels.toString(),
            "dpi" to metrics.density.toString(),
        )
        // A failed login call and a failed parse both end in null, so the caller ignores them.
        val body = try {
            ServiceLocator.reg.login(p)
        } catch (_: Exception) {
            return null
        }
        return try {
            val manifest = VipBundleParser.parseUserFields(body) ?: return null
            val until = manifest.vipUntil?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            VipSyncResult(vipUntil = until, authoritative = true)
        } catch (_: Exception) {
            null
        }
    }

    private fun applyVipUntil(app: MapApplication, user: User, vipUntil: String?) {
        // Null or whitespace clears both the user's field and the cache entry for its remoteId;
        // any other value is trimmed and saved.
        val trimmed = vipUntil?.trim()?.takeIf { it.isNotEmpty() }
        if (trimmed == null) {
            user.vipUntil = null
            VipUntilCache.clear(app, user.remoteId)
            return
        }
        persistVipUntil(app, user, trimmed)
    }

    private fun parseVipUntilResult(body: String): VipSyncResult? {
        val parsed = VipBundleParser.parseVipUntil(body) ?: return null
        val trimmed = parsed.vipUntil?.trim()?.takeIf { it.isNotEmpty() }
        // A non-null parse is always authoritative, even when the date inside is missing.
        return VipSyncResult(vipUntil = trimmed, authoritative = true)
    }

    private fun persistVipUntil(app: MapApplication, user: User, vipUntil: String) {
        val trimmed = vipUntil.trim()
        if (trimmed.isEmpty()) return
        user.vipUntil = trimmed
        VipUntilCache.save(app, user.remoteId, trimmed)
    }

    // Yanıtta user yoksa önce vip, sonra yerel kullanıcı atanır
    private fun resolveUser(info: UpdateManifest?, app: MapApplication): UpdateManifest? {
        // Mutates the manifest in place: a missing user is filled from vip first and then from the
        // app's current user.
        if (info == null) return null
        if (info.user == null) {
            info.vip?.let { info.user = it }
        }
        if (info.user == null) {
            app.user?.let { info.user = it }
        }
        return info
    }

    private suspend fun postVipAndIncBody(
        app: MapApplication,
        ttsInfo: TtsInfo?,
        last: String,
        segments: MutableList<UsageSegment>,
    ): String {
        val params = buildVipRequestParams(app, ttsInfo, last, segments)
        // withTimeoutOrNull yields null after 30 s, and orEmpty turns that into the blank string
        // the callers test for.
        return withTimeoutOrNull(30_000L) {
            SignedAccessPostBridge.post("vipandinc", params)
        }.orEmpty()
    }

    private suspend fun getVipAndIncBody(
        app: MapApplication,
        ttsInfo: TtsInfo?,
        last: String,
        segments: MutableList<UsageSegment>,
    ): String {
        return withTimeoutOrNull(30_000L) {
            // Unlike the POST helper, the parameters are built inside the timeout block.
            val params = buildVipRequestParams(app, ttsInfo, last, segments)
            SignedAccessPostBridge.get("vipandinc", params)
        }.orEmpty()
    }

    private fun buildVipRequestParams(
        app: MapApplication,
        ttsInfo: TtsInfo?,
        last: String,
        segments: MutableList<UsageSegment>,
    ): LinkedHashMap<String, String> {
        // Insertion order of the map is kept, so the tel and screen fields added below come last.
        val params = linkedMapOf(
            "brand" to android.os.Build.BRAND,
            "model" to android.os.Build.MODEL,
            "vn" to AppUtils.getVersionName(app),
            "ttsInfo" to (ttsInfo?.toTtsInfoJson() ?: "{}"),
            "last" to last,
            "usage" to ServiceGateway.encodeUsage(segments),
        )
        // A blank User stands in when no user is loaded, which sends the phone lookup straight to
        // the database.
        val tel = getUserPhoneDigits(app.user ?: User())
        if (tel.isNotBlank()) params["tel"] = tel
        ScreenTracker.getCurrentScreen()?.takeIf { it.isNotBlank() }?.let {
            params["screen"] = it
        }
        return params
    }

    private fun getUserPhoneDigits(user: User): String {
        var tel = user.tel
        if (tel.isNullOrBlank()) {
            try {
                tel = MapApplication.database()?.userDao()?.find()?.tel
            } catch (_: Exception) {
            }
        }
        // Keeps digits only; for example "+1 (234) 56" becomes "123456", and a missing number
        // becomes "".
        return tel?.replace(Regex("[^0-9]"), "").orEmpty()
    }

    private fun applyLoggedOutKick(body: String, user: User?): Boolean {
        // A null parse means the body holds no kick, and the caller goes on to parse it normally.
        val kick = UserBanRepository.parseLoggedOutKick(body) ?: return false
        user?.let { UserBanBridge.applyUserStatus(it, kick) }
        return true
    }
}
