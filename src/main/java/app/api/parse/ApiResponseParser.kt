/*
 * Turns raw HTTP response body strings into the app's model objects, without any network access.
 * Each public function parses the body with the one shared lenient Json instance and usually
 * checks isSuccess first. It then reads fields through the private JsonObject helpers, which give
 * null instead of throwing for absent or mistyped primitives, so callers can chain alternate key
 * spellings with ?: and end on a default. Most results come from the root "data" member, read
 * either as an object through extractDataObject/getDataObject or as an array. Functions are
 * independent of one another: several parse the same body more than once, no mutable state is
 * shared, and no call order is needed.
 */
package app.api.parse

import app.remote.AnnouncementItem
import app.remote.ApiCallOutcome
import app.remote.CruiseAlertUploadResult
import app.remote.Dat1PackageItem
import app.remote.DatStorage
import app.remote.Dat1Info
import app.remote.FavoriteItem
import app.remote.FuelRetailPrices
import app.remote.IncrementalUpdateInfo
import app.remote.LoginSession
import app.remote.LonlatItem
import app.remote.MarqueeInfo
import app.remote.PagedVideosResult
import app.remote.RemoteToastNotification
import app.remote.ResolvedShare
import app.remote.ShareLink
import app.remote.ShareSigner
import app.remote.TtsVoiceItem
import app.remote.UpgradeInfo
import app.remote.UserStatus
import app.remote.VideoCategoryItem
import app.remote.VideoItem
import app.remote.VipAndIncBundle
import app.remote.VipIncTtsHint
import app.remote.VipIncUserFields
import app.remote.VipUntilInfo
import app.remote.dto.SearchQuotaResponse
import voice.VoiceParser
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * كل منطق تحليل رد API في مكان واحد — لا يحتوي HTTP ولا يتصل بالشبكة.
 */
object ApiResponseParser {

    /**
     * isLenient lets the parser accept loosely formatted input such as unquoted string values; the
     * instance is immutable and shared by every function here.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * Returns null for malformed text and also for valid JSON whose root is not an object, e.g.
     * "[1,2]", because .jsonObject throws and the exception is caught.
     */
    fun parseJsonObject(body: String): JsonObject? =
        try {
            json.parseToJsonElement(body).jsonObject
        } catch (e: Exception) {
            null
        }

    /**
     * Success when code is 0, 1 or 200, or when status is 1; a missing or non-integer field counts
     * as -1. Example: {"status":1,"code":5} succeeds, and so does {"code":"200"} because intOrNull
     * parses string content; {} and unparseable bodies do not.
     */
    fun isSuccess(body: String): Boolean {
        val o = parseJsonObject(body) ?: return false
        val code = o.readInt("code") ?: -1
        val status = o.readInt("status") ?: -1
        return code == 1 || status == 1 || code == 0 || code == 200
    }

    /**
     * intOrNull parses the primitive's content, so both 5 and "5" give 5, while 5.5, "abc" and
     * JSON null give null.
     */
    private fun JsonObject.readInt(key: String): Int? =
        this[key]?.jsonPrimitive?.intOrNull

    private fun JsonObject.readLong(key: String): Long? =
        this[key]?.jsonPrimitive?.let { it.longOrNull ?: it.contentOrNull?.toLongOrNull() }

    private fun JsonObject.readDouble(key: String): Double? =
        this[key]?.jsonPrimitive?.doubleOrNull

    private fun JsonObject.readString(key: String): String? =
        this[key]?.jsonPrimitive?.contentOrNull

    /**
     * Accepts real booleans, integers (non-zero is true) and the text "true" in any case or "1".
     * Everything else, including a missing key or JSON null, is false. Example: "TRUE" fails the
     * strict boolean check and the integer check, then matches the case-insensitive comparison.
     */
    private fun JsonObject.readBoolean(key: String): Boolean {
        val p = this[key]?.jsonPrimitive ?: return false
        p.booleanOrNull?.let { return it }
        p.intOrNull?.let { return it != 0 }
        return p.contentOrNull?.let { it.equals("true", true) || it == "1" } ?: false
    }

    private fun JsonElement?.isNullValue(): Boolean = this == null || this is JsonNull

    /**
     * Treats an explicit JSON null like an absent key, so getDataObject returns null for "data":
     * null as well as for a missing or non-object data.
     */
    private fun JsonObject.getElement(key: String): JsonElement? =
        this[key]?.takeIf { !it.isNullValue() }

    private fun JsonObject.getDataObject(): JsonObject? = getElement("data") as? JsonObject

    /**
     * Gets text from a message field that may be a plain value or a nested error object; inside an
     * object the keys Message, message, Code and code are tried in that order. Arrays and JSON
     * null give null.
     */
    private fun messageFromJson(element: JsonElement?): String? = when (element) {
        null -> null
        is JsonPrimitive -> element.contentOrNull
        is JsonObject -> element.readString("Message")
            ?: element.readString("message")
            ?: element.readString("Code")
            ?: element.readString("code")
        else -> null
    }

    /**
     * Falls back to "msg" whenever "message" is missing, null, an array or an object without any
     * of the four keys; the result is an empty string rather than null.
     */
    fun readMessage(o: JsonObject): String =
        messageFromJson(o["message"]) ?: messageFromJson(o["msg"]) ?: ""

    /**
     * Picks the first usable text: the data message unless it is just a success word, then reason
     * unless blank, then the root message under the same success-word rule. A blank data message
     * is not filtered here, so it is returned as is.
     */
    private fun firstValidMessage(message: String?, reason: String?, rootMessage: String?): String? =
        message?.takeUnless { isSuccessText(it) }
            ?: reason?.takeUnless { it.isBlank() }
            ?: rootMessage?.takeUnless { isSuccessText(it) }

    /**
     * The comparison is on trimmed, lower-cased text, so " OK " also counts as a success word.
     */
    private fun isSuccessText(text: String): Boolean =
        when (text.trim().lowercase()) {
            "success", "ok" -> true
            else -> false
        }

    /**
     * Names longer than 20 characters keep their first 20 and gain " ...", so a 25-character name
     * becomes 24 characters; shorter names come back unchanged.
     */
    private fun shorten(name: String): String =
        if (name.length > 20) name.take(20) + " ..." else name.take(20)

    fun extractDataObject(body: String): JsonObject? {
        // Parses and unwraps data in one step; the functions that also call isSuccess therefore
        // parse the same body twice.
        val root = parseJsonObject(body) ?: return null
        return root.getDataObject()
    }

    /**
     * Unlike isSuccess, the reported code takes code first and uses status only when code is
     * missing. So {"status":1} yields success with code 1, and {"code":5,"status":1} yields
     * success with code 5. An unparseable body gives failure with message parse_failed.
     */
    fun parseApiOutcome(body: String): ApiCallOutcome {
        val o = parseJsonObject(body)
            ?: return ApiCallOutcome(false, message = "parse_failed")
        val code = o.readInt("code") ?: o.readInt("status") ?: -1
        val message = readMessage(o)
        val success = isSuccess(body)
        return ApiCallOutcome(success, code, message)
    }

    // إصدار
    fun parseUpgrade(body: String): UpgradeInfo? {
        // Returns null unless the body succeeds and has an object data with an integer v. Every
        // other field has a default, and isForce goes through readBoolean, so 1 and "true" both
        // force the upgrade.
        if (!isSuccess(body)) return null
        val data = extractDataObject(body) ?: return null
        val version = data.readInt("v") ?: return null
        return UpgradeInfo(
            versionCode = version,
            versionName = data.readString("vn") ?: "",
            localDbTime = data.readString("localDbTime"),
            isForce = data.readBoolean("isForce"),
            downloadUrl = data.readString("url") ?: "",
            sizeBytes = data.readInt("size") ?: 0,
            patchUrl = data.readString("patchUrl"),
            patchSizeBytes = data.readInt("patchSize") ?: 0,
            lastAdId = data.readInt("lastAdId") ?: 0
        )
    }

    // إعلانات / إشعارات / أصوات
    fun parseAnnouncements(body: String): List<AnnouncementItem> {
        val root = parseJsonObject(body) ?: return emptyList()
        if (!isSuccess(body)) return emptyList()
        // A data object in place of an array gives an empty list, the same result as a failed
        // body.
        val arr = root["data"] as? JsonArray ?: return emptyList()
        return arr.mapNotNull { el ->
            val o = el as? JsonObject ?: return@mapNotNull null
            parseAnnouncement(o)
        }
    }

    private fun parseAnnouncement(o: JsonObject): AnnouncementItem? {
        // The id comes from serverId, server_id or id, in that order. Zero or negative ids are
        // discarded, and so are items whose title and content are both blank.
        val serverId = o.readLong("serverId") ?: o.readLong("server_id") ?: o.readLong("id") ?: return null
        if (serverId <= 0L) return null
        val title = o.readString("title") ?: ""
        val content = o.readString("content") ?: ""
        if (title.isBlank() && content.isBlank()) return null
        return AnnouncementItem(
            serverId = serverId,
            title = title,
            content = content,
            url = o.readString("url"),
            imageUrl = o.readString("imageUrl") ?: o.readString("image_url"),
            type = o.readInt("type") ?: 0,
            createdAt = o.readLong("createdAt") ?: o.readLong("created_at") ?: 0L,
            displayTime = o.readLong("displayTime") ?: o.readLong("display_time")
        )
    }

    fun parseToastNotifications(body: String): List<RemoteToastNotification> {
        val root = parseJsonObject(body) ?: return emptyList()
        if (!isSuccess(body)) return emptyList()
        val arr = root["data"] as? JsonArray ?: return emptyList()
        // parseToast returns null for non-object elements, so malformed entries are skipped
        // instead of failing the whole list.
        return arr.mapNotNull { el -> parseToast(el) }
    }

    private fun parseToast(el: JsonElement?): RemoteToastNotification? {
        val o = el as? JsonObject ?: return null
        val serverId = o.readLong("serverId") ?: o.readLong("server_id") ?: o.readLong("id") ?: return null
        if (serverId <= 0L) return null
        val message = o.readString("message")?.trim() ?: ""
        val imageUrl = o.readString("imageUrl") ?: o.readString("image_url")
        val audioUrl = o.readString("audioUrl") ?: o.readString("audio_url")
        // A toast is kept only if it has a non-empty message, image or audio. Example: message "
        // " trims to empty, so with no image or audio URL the item is rejected.
        if (message.isEmpty() && imageUrl.isNullOrBlank() && audioUrl.isNullOrBlank()) return null
        // Missing fields fall back to type "info", action "none", duration 3500, one show and no
        // interval. Media URLs are trimmed and stored as null when they end up empty.
        return RemoteToastNotification(
            serverId = serverId,
            message = message,
            type = o.readString("type") ?: "info",
            actionType = o.readString("actionType") ?: o.readString("action_type") ?: "none",
            actionData = o.readString("actionData") ?: o.readString("action_data") ?: "",
            duration = o.readInt("duration") ?: 3500,
            createdAt = o.readLong("createdAt") ?: o.readLong("created_at") ?: 0L,
            displayTime = o.readLong("displayTime") ?: o.readLong("display_time"),
            maxShowCount = o.readInt("maxShowCount") ?: o.readInt("max_show_count") ?: 1,
            showInterval = o.readLong("showInterval") ?: o.readLong("show_interval") ?: 0L,
            targetRegion = o.readString("targetRegion") ?: o.readString("target_region"),
            targetCity = o.readString("targetCity") ?: o.readString("target_city"),
            shakeToClick = o.readInt("shakeToClick") ?: o.readInt("shake_to_click") ?: 0,
            imageUrl = imageUrl?.trim()?.takeIf { it.isNotEmpty() },
            imageWidth = o.readInt("imageWidth") ?: o.readInt("image_width") ?: 0,
            imageHeight = o.readInt("imageHeight") ?: o.readInt("image_height") ?: 0,
            audioUrl = audioUrl?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * The hint needs an integer id and a positive size inside ttsInfo.downloadInfo; a missing
     * piece or a size of 0 gives null, which parseVipAndIncBundle passes on as no hint.
     */
    private fun parseTtsInfoFromBody(root: JsonObject): VipIncTtsHint? {
        val tts = root["ttsInfo"] as? JsonObject ?: return null
        val newId = tts.readInt("id") ?: return null
        val size = (tts["downloadInfo"] as? JsonObject)?.get("size")?.jsonPrimitive?.longOrNull ?: return null
        if (size <= 0L) return null
        return VipIncTtsHint(newId, size)
    }

    // مستخدم / vipAndInc
    fun parseUserStatus(body: String): UserStatus? {
        // Once the body parses, a status is always returned; only unparseable text gives null.
        val root = parseJsonObject(body) ?: return null
        val data = root.getDataObject()
        if (data != null) {
            // rawanyol defaults to 1 when absent. A value of 2 forces exit and 0 marks the user as
            // banned; other values affect neither flag.
            val rawanyol = data.readInt("rawanyol") ?: 1
            val forceExit = data.readBoolean("forceExit") ||
                data.readBoolean("forceExitBeforeOpen") ||
                rawanyol == 2
            val banned = data.readBoolean("banned") ||
                data.readBoolean("isBanned") ||
                data.readBoolean("rawanyolBan") ||
                rawanyol == 0 ||
                data.readString("status") == "banned"
            val disabled = data.readBoolean("disabled") || data.readString("status") == "disabled"
            val loggedOutElsewhere = data.readBoolean("loggedOutElsewhere")
            val messageUg = data.readString("messageUg")
            val messageZh = data.readString("messageZh")
            // reason falls back to banReason, and banUntil falls back to ban_until, for servers
            // that use either spelling.
            val reason = data.readString("reason") ?: data.readString("banReason")
            val banUntil = data.readString("banUntil") ?: data.readString("ban_until")
            // A logged-out-elsewhere notice prefers messageZh, then messageUg; in all other cases
            // firstValidMessage chooses among the data message, reason and root message.
            val serverMessage = when {
                loggedOutElsewhere && !messageZh.isNullOrBlank() -> messageZh
                loggedOutElsewhere && !messageUg.isNullOrBlank() -> messageUg
                else -> firstValidMessage(
                    data.readString("message"),
                    reason,
                    root.readString("message")
                )
            }
            // Forced exit is checked before bans, so it wins even when banned is also set, and it
            // always reports allowed = false with the ban details attached.
            if (forceExit) {
                return UserStatus(
                    allowed = false,
                    message = serverMessage,
                    rawanyol = rawanyol,
                    forceExitBeforeOpen = true,
                    banReason = reason,
                    banUntil = banUntil,
                    loggedOutElsewhere = loggedOutElsewhere,
                    messageUg = messageUg,
                    messageZh = messageZh
                )
            }
            // Any of ban, disable or logout elsewhere denies access. When access is allowed,
            // message and ban fields are cleared so that no stale reason is shown.
            val allowed = !banned && !disabled && !loggedOutElsewhere
            return UserStatus(
                allowed = allowed,
                message = if (allowed) null else serverMessage,
                rawanyol = rawanyol,
                forceExitBeforeOpen = false,
                banReason = if (allowed) null else reason,
                banUntil = if (allowed) null else banUntil,
                loggedOutElsewhere = loggedOutElsewhere,
                messageUg = messageUg,
                messageZh = messageZh
            )
        }
        // With no data object, access is denied only by a failed body that carries a real root
        // message rather than a success word. For example, {"code":0} and {"code":-1} with no
        // message both give allowed.
        if (!isSuccess(body)) {
            val message = root.readString("message")?.takeUnless { isSuccessText(it) }
            if (!message.isNullOrBlank()) {
                return UserStatus(allowed = false, message = message)
            }
        }
        return UserStatus(allowed = true, message = null)
    }

    fun parseLoginSession(body: String): LoginSession? {
        val root = parseJsonObject(body) ?: return null
        val data = root.getDataObject()
        // A blocked device switch is returned before any code check, so it is reported even when
        // code is not 1; the first two positional values are 0L.
        if (data != null && data.readBoolean("deviceSwitchBlocked")) {
            return LoginSession(
                0L,
                0L,
                data.readString("tel") ?: "",
                deviceSwitchBlocked = true,
                deviceSwitchMessageUg = data.readString("deviceSwitchMessageUg") ?: "",
                deviceSwitchMessageZh = data.readString("deviceSwitchMessageZh") ?: "",
                deviceSwitchCount = data.readInt("deviceSwitchCount") ?: 0,
                deviceSwitchLimit = data.readInt("deviceSwitchLimit") ?: 0,
                deviceSwitchType = data.readString("deviceSwitchType") ?: ""
            )
        }
        // Here only code equal to exactly 1 counts, or status when code is missing; codes 0 and
        // 200, which isSuccess accepts, give null.
        val code = root.readInt("code") ?: root.readInt("status") ?: -1
        if (code != 1) return null
        if (data == null) return null
        // The id may come under any of four keys; without one of them no session is built.
        val remoteId = data.readLong("remoteId")
            ?: data.readLong("remote_id")
            ?: data.readLong("id")
            ?: data.readLong("u")
            ?: return null
        return LoginSession(
            remoteId,
            data.readLong("deviceId") ?: data.readLong("device_id") ?: 0L,
            data.readString("tel") ?: "",
            data.readString("device") ?: "",
            data.readInt("hash") ?: 0,
            data.readInt("state") ?: 1,
            data.readBoolean("deviceSwitchWarning"),
            deviceSwitchMessageUg = data.readString("deviceSwitchMessageUg") ?: "",
            deviceSwitchMessageZh = data.readString("deviceSwitchMessageZh") ?: "",
            deviceSwitchCount = data.readInt("deviceSwitchCount") ?: 0,
            deviceSwitchLimit = data.readInt("deviceSwitchLimit") ?: 0,
            deviceSwitchType = data.readString("deviceSwitchType") ?: ""
        )
    }

    fun parseLoggedOutElsewhere(body: String): Boolean {
        val data = extractDataObject(body) ?: return false
        return data.readBoolean("loggedOutElsewhere")
    }

    /**
     * A missing data object gives two empty strings; the first holds messageUg and the second
     * messageZh.
     */
    fun parseLoggedOutMessages(body: String): Pair<String, String> {
        val data = extractDataObject(body) ?: return "" to ""
        return (data.readString("messageUg") ?: "") to (data.readString("messageZh") ?: "")
    }

    fun parseLauncherOffsetSeconds(body: String): Long? {
        val root = parseJsonObject(body) ?: return null
        if (!isSuccess(body)) return null
        // data must be a primitive; both 120 and "120" give 120, while a decimal such as 1.5 or
        // non-numeric text gives null.
        return (root["data"] as? JsonPrimitive)?.content?.toLongOrNull()
    }

    fun parseVipAndIncBundle(body: String): VipAndIncBundle? {
        if (!isSuccess(body)) return null
        val root = extractDataObject(body) ?: return null
        // marquee is null when absent or not an object; a blank url is stored as null.
        val marqueeObj = (root["marquee"] as? JsonObject)?.let { m ->
            MarqueeInfo(
                newReplies = m.readInt("newReplies") ?: m.readInt("new_replies") ?: 0,
                text = m.readString("text") ?: "",
                url = m.readString("url")?.trim()?.takeIf { it.isNotEmpty() }
            )
        }
        // When infoList is absent, the bundle still carries an empty IncrementalUpdateInfo rather
        // than null.
        val inc = parseVipAndIncInfoList(root) ?: IncrementalUpdateInfo()
        val ttsHint = parseTtsInfoFromBody(root)
        val isNewDb = root.readBoolean("isNewDb")
        // A fresh database is forced by the server flag or when totalCount is above 10000; exactly
        // 10000 does not force it.
        val forceNewDb = isNewDb || inc.totalCount > 10000
        return VipAndIncBundle(marqueeObj, inc, ttsHint, forceNewDb)
    }

    fun parseVipIncTtsItem(body: String): TtsVoiceItem? {
        if (!isSuccess(body)) return null
        val root = extractDataObject(body) ?: return null
        // This function only checks success and unwraps data and ttsInfo; reading the voice fields
        // is left to VoiceParser.
        val tts = root["ttsInfo"] as? JsonObject ?: return null
        return VoiceParser.parseVoiceFromObject(tts)
    }

    fun parseVipIncUserFields(body: String): VipIncUserFields? {
        if (!isSuccess(body)) return null
        val root = extractDataObject(body) ?: return null
        // Fields are read from data.user, else data.vip, else data itself, so both flat and nested
        // layouts work.
        val user = root["user"] as? JsonObject ?: root["vip"] as? JsonObject ?: root
        // Each field tries camelCase and then snake_case (navigation also tries freeNavCount).
        // remoteId falls back to id, read as Long and narrowed with toInt, and finally to 0.
        return VipIncUserFields(
            state = user.readInt("state") ?: 0,
            isDev = user.readInt("isDev") ?: user.readInt("is_dev") ?: 0,
            freeNaviCount = user.readInt("freeNaviCount")
                ?: user.readInt("free_navi_count")
                ?: user.readInt("freeNavCount")
                ?: 0,
            freeDzg = user.readInt("freeDzg")
                ?: user.readInt("free_dzg_count")
                ?: user.readInt("free_dzg")
                ?: 0,
            noDzgMsg = user.readString("noDzgMsg") ?: user.readString("no_dzg_msg"),
            vipUntil = user.readString("vipUntil") ?: user.readString("vip_until"),
            remoteId = user.readInt("remoteId")?:user.readInt("remote_id")?:(user.readLong("id")?.toInt()?:0)
        )
    }

    fun parseVipUntil(body: String): VipUntilInfo? {
        if (!isSuccess(body)) return null
        // If data is missing or not an object, the root itself is searched, so a flat
        // {"code":1,"vipUntil":...} also works.
        val root = extractDataObject(body) ?: parseJsonObject(body) ?: return null
        val vipUntil = root.readString("vipUntil")
            ?: root.readString("vip_until")
            ?: root.readString("vipUntilStr")
        val source = root.readString("source")
        // Null only when vipUntil and source are both blank; the values kept are trimmed.
        if (vipUntil.isNullOrBlank() && source.isNullOrBlank()) return null
        return VipUntilInfo(vipUntil = vipUntil?.trim(), source = source?.trim())
    }

    fun parseSearchQuota(body: String): SearchQuotaResponse? {
        if (!isSuccess(body)) return null
        val data = extractDataObject(body) ?: return null
        // Defaults are allowed true, used 0, limit 35 and a 24-hour window. allowed uses
        // booleanOrNull directly, so only true/false are read; a numeric 0 or 1 falls back to
        // true.
        return SearchQuotaResponse(
            data["allowed"]?.jsonPrimitive?.booleanOrNull ?: true,
            data.readInt("used") ?: 0,
            data.readInt("limit") ?: 35,
            data.readInt("windowHours") ?: 24,
            data.readString("message")
        )
    }

    fun parseFuelRetailPrices(body: String): FuelRetailPrices? {
        val root = parseJsonObject(body) ?: return null
        // This endpoint signals success with a root ok flag (read through readBoolean) rather than
        // a code; each missing price becomes a dash placeholder text.
        if (!root.readBoolean("ok")) return null
        return FuelRetailPrices(
            root.readString("gasoline_92") ?: "\u2014",
            root.readString("gasoline_95") ?: "\u2014",
            root.readString("gasoline_98") ?: "\u2014",
            root.readString("diesel_0") ?: "\u2014"
        )
    }

    fun parseCruiseAlertUpload(body: String): CruiseAlertUploadResult? {
        val root = parseJsonObject(body) ?: return null
        val code = root.readInt("code") ?: root.readInt("status") ?: -1
        val message = root.readString("message") ?: ""
        // Success is tested on code, or on status only when code is absent, against 0, 1 and 200.
        // So {"status":1} succeeds but {"code":5,"status":1} does not, unlike with isSuccess.
        val success = code == 1 || code == 0 || code == 200
        // count is read from the data object, then from the root.
        val count = (root["data"] as? JsonObject)?.readInt("count") ?: root.readInt("count") ?: 0
        return CruiseAlertUploadResult(success, message, count)
    }

    // مشاركة
    data class SharePointJson(val name: String, val lat: Double, val lon: Double, val travelPlaceId: Int)

    /**
     * Returns null unless lat and lon are both numbers; name defaults to empty and travelPlaceId
     * to 0.
     */
    private fun parseSharePoint(el: JsonElement?): SharePointJson? {
        val o = when (el) {
            is JsonObject -> el
            // قد تصل النقطة كنص JSON مضمَّن
            is JsonPrimitive -> runCatching { json.parseToJsonElement(el.content).jsonObject }.getOrNull()
            else -> null
        } ?: return null
        val lat = o.readDouble("lat") ?: return null
        val lon = o.readDouble("lon") ?: return null
        return SharePointJson(
            name = o.readString("name") ?: "",
            lat = lat,
            lon = lon,
            travelPlaceId = o.readInt("travelPlaceId") ?: 0
        )
    }

    private fun readWaypoints(o: JsonObject): String {
        // Uses the first key present among waypoints, waypointsUg and waypointsZh. An array is
        // returned as its JSON text and a primitive as its content, so callers get a string in
        // either case.
        val el = o["waypoints"] ?: o["waypointsUg"] ?: o["waypointsZh"] ?: return ""
        return when (el) {
            is JsonArray -> el.toString()
            is JsonPrimitive -> el.content
            else -> ""
        }
    }

    fun parseResolvedShare(body: String): ResolvedShare? {
        val root = parseJsonObject(body) ?: return null
        if (!isSuccess(body)) return null
        val data = root["data"] as? JsonObject ?: return null
        val isLine = (data.readString("type") ?: "").equals("LINE", ignoreCase = true)
        val toZh = parseSharePoint(data["toZh"])
        val toUg = parseSharePoint(data["toUg"])
        // The destination prefers toZh over toUg; without either of them the share cannot be
        // resolved.
        val to = toZh ?: toUg ?: return null
        val lat = to.lat
        val lon = to.lon
        // Rejects NaN and out-of-range coordinates, so lat 91.0 or lon -181.0 both give null.
        if (lat.isNaN() || lon.isNaN() || lat < -90.0 || lat > 90.0 || lon < -180.0 || lon > 180.0) return null
        // The exact point 0,0 is taken as unset and rejected.
        if (lat == 0.0 && lon == 0.0) return null
        val fromZh = parseSharePoint(data["fromZh"])
        val fromUg = parseSharePoint(data["fromUg"])
        val from = fromZh ?: fromUg
        // A start point counts only when it is finite and not 0,0; it does not get the range check
        // that the destination gets.
        val hasFrom = from != null &&
            from.lat.isFinite() &&
            from.lon.isFinite() &&
            (from.lat != 0.0 || from.lon != 0.0)
        // Each language name falls back to the chosen destination's name. Example: only toUg with
        // name "A" gives "A" for both names. If toZh is present with a blank name, nameZh stays
        // blank because to is toZh.
        val nameUg = toUg?.name?.takeUnless { it.isBlank() } ?: to.name
        val nameZh = toZh?.name?.takeUnless { it.isBlank() } ?: to.name
        val fromNameUg = fromUg?.name?.takeUnless { it.isBlank() } ?: from?.name ?: ""
        val fromNameZh = fromZh?.name?.takeUnless { it.isBlank() } ?: from?.name ?: ""
        // The line flag is set only when type is LINE, in any case, and a valid start point
        // exists.
        return ResolvedShare(
            nameUg,
            nameZh,
            lat,
            lon,
            to.travelPlaceId,
            fromNameUg,
            fromNameZh,
            from?.lat ?: 0.0,
            from?.lon ?: 0.0,
            isLine && hasFrom,
            readWaypoints(data),
            data.readString("transport") ?: ""
        )
    }

    fun parseShareLink(body: String, fallbackTitle: String): ShareLink? {
        if (!isSuccess(body)) return null
        val data = extractDataObject(body) ?: return null
        // Only a positive integer id yields a link; the URL comes from ShareSigner.shareUrl for
        // that id.
        val id = data.readInt("id") ?: return null
        if (id <= 0) return null
        val toUg = parseSharePoint(data.getElement("toUg"))
        val toZh = parseSharePoint(data.getElement("toZh"))
        // The title prefers the toUg name, then toZh, and both are shortened with " ..." past 20
        // characters. The caller's fallbackTitle is cut to 20 characters without the suffix.
        val displayName = when {
            !toUg?.name.isNullOrBlank() -> shorten(toUg!!.name)
            !toZh?.name.isNullOrBlank() -> shorten(toZh!!.name)
            else -> fallbackTitle.take(20)
        }
        return ShareLink(
            id = id,
            url = ShareSigner.shareUrl(id),
            title = displayName,
            description = "Rawanyol"
        )
    }

    // مفضلة
    private fun parseFavorite(el: JsonElement?): FavoriteItem? {
        // Favorites without numeric lat and lon are skipped. Other fields default to 0 or empty,
        // and names accept camelCase or snake_case keys.
        val o = el as? JsonObject ?: return null
        val lat = o.readDouble("lat") ?: return null
        val lon = o.readDouble("lon") ?: return null
        return FavoriteItem(
            id = o.readInt("id") ?: 0,
            nameUg = o.readString("nameUg") ?: o.readString("name_ug") ?: "",
            nameZh = o.readString("nameZh") ?: o.readString("name_zh") ?: "",
            lat = lat,
            lon = lon,
            areaId = o.readInt("areaId") ?: o.readInt("area_id") ?: 0,
            categoryKey = o.readString("categoryKey") ?: o.readString("category_key") ?: ""
        )
    }

    /**
     * structured tells whether the body looked like a favorites response at all, separately from
     * whether it held any items.
     */
    data class FavoriteListParse(val structured: Boolean, val items: List<FavoriteItem>)

    fun parseFavoritesFromBody(body: String): FavoriteListParse {
        if (body.isBlank()) return FavoriteListParse(structured = false, items = emptyList())
        val root = parseJsonObject(body) ?: return FavoriteListParse(false, emptyList())
        val items = parseFavoritesRelaxed(body)
        /**
         * Example: {"code":-1,"data":[]} is structured with no items, while {"error":"x"} is not.
         * Blank or unparseable bodies are never structured.
         */
        val structured = isSuccess(body) || root.containsKey("data") || items.isNotEmpty()
        return FavoriteListParse(structured, items)
    }

    /** لا يتحقق من [isSuccess]. */
    fun parseFavoritesRelaxed(body: String): List<FavoriteItem> {
        val root = parseJsonObject(body) ?: return emptyList()
        val data = root["data"] ?: return emptyList()
        // data may be the list itself or an object wrapping it under list, favorites, favs or
        // items, tried in that order; any other shape gives an empty list.
        val arr = when (data) {
            is JsonArray -> data
            is JsonObject -> data["list"]?.jsonArray
                ?: data["favorites"]?.jsonArray
                ?: data["favs"]?.jsonArray
                ?: data["items"]?.jsonArray
                ?: return emptyList()
            else -> return emptyList()
        }
        return arr.mapNotNull { parseFavorite(it) }
    }

    fun parseLonlats(body: String): List<LonlatItem> {
        if (!isSuccess(body)) return emptyList()
        val root = parseJsonObject(body) ?: return emptyList()
        val arr = root["data"] as? JsonArray ?: return emptyList()
        // Entries without an integer id or numeric lat/lon are skipped, and the rest are kept in
        // order.
        return buildList {
            for (item in arr) {
                val o = item as? JsonObject ?: continue
                val id = o.readInt("id") ?: continue
                val lat = o.readDouble("lat") ?: continue
                val lon = o.readDouble("lon") ?: continue
                add(LonlatItem(id, lat, lon))
            }
        }
    }

    fun parsePresenceUsageSaved(body: String): Int? {
        if (!isSuccess(body)) return null
        val data = extractDataObject(body) ?: return null
        // Null when the body fails, has no data object, or usageSaved is not an integer.
        return data.readInt("usageSaved")
    }

    fun parseSmsOutcome(body: String): ApiCallOutcome {
        val raw = body.trim()
        // Empty or whitespace-only bodies are reported as empty_response with code 0, before any
        // parsing is tried.
        if (raw.isEmpty()) {
            return ApiCallOutcome(false, 0, "empty_response")
        }
        val o = parseJsonObject(raw)
            ?: return ApiCallOutcome(false, message = "parse_failed")
        // The reported code falls back to status, but success still checks status on its own. So
        // {"code":5,"status":1} succeeds and reports code 5.
        val code = o.readInt("code") ?: o.readInt("status") ?: -1
        val status = o.readInt("status") ?: -1
        val message = readMessage(o)
        val success = code == 1 || status == 1 || code == 0 || code == 200
        return ApiCallOutcome(success, code, message)
    }

    fun responseMessage(body: String): String? {
        val o = parseJsonObject(body) ?: return null
        // Turns a blank message into null so callers can use ?: for their own text.
        return readMessage(o).ifBlank { null }
    }

    fun shareFailureMessage(body: String): String? {
        val o = parseJsonObject(body) ?: return null
        // Reads only primitive message or msg values; readMessage's handling of nested objects is
        // not used here.
        return o.readString("message") ?: o.readString("msg")
    }

    private fun parseFavoriteAddSuccess(body: String): Boolean {
        if (body.isBlank()) return false
        if (!isSuccess(body)) return false
        val root = parseJsonObject(body) ?: return false
        val data = root["data"] ?: return false
        if (data is JsonArray) return false
        val obj = data as? JsonObject ?: return false
        // Creation counts as done only when data is an object containing an id key; the value of
        // id is not checked, and array or primitive data fails.
        return obj.containsKey("id")
    }

    private fun parseFavoriteDeleteSuccess(body: String): Boolean {
        if (body.isBlank()) return false
        if (!isSuccess(body)) return false
        val root = parseJsonObject(body) ?: return false
        val data = root["data"] ?: return false
        if (data is JsonArray) return false
        val obj = data as? JsonObject ?: return false
        // Deletion needs data.deleted to be true by readBoolean's rules, e.g. true, 1 or "true".
        return obj.readBoolean("deleted")
    }

    /**
     * Both public checks forward to the private parsers above.
     */
    fun isFavoriteAddSuccess(body: String): Boolean = ApiResponseParser.parseFavoriteAddSuccess(body)

    fun isFavoriteDeleteSuccess(body: String): Boolean = ApiResponseParser.parseFavoriteDeleteSuccess(body)

    // فيديو
    private fun parseVideoCategory(el: JsonElement?): VideoCategoryItem? {
        val o = el as? JsonObject ?: return null
        // Categories without an integer id are dropped. Children nest recursively through
        // videoCats, so the depth follows the server data.
        val id = o.readInt("id") ?: return null
        val children = o["videoCats"]?.jsonArray
            ?.mapNotNull { parseVideoCategory(it) }
            .orEmpty()
        return VideoCategoryItem(
            id = id,
            nameUg = o.readString("nameUg") ?: "",
            nameZh = o.readString("nameZh") ?: "",
            iconUrl = o.readString("icon") ?: "",
            children = children
        )
    }

    fun parseVideoCategories(body: String): List<VideoCategoryItem>? {
        if (!isSuccess(body)) return null
        val root = parseJsonObject(body) ?: return null
        // Null means failure or a missing data key. An empty list means data was present but was
        // not an array, and that includes JSON null.
        val data = root["data"] ?: return null
        if (data !is JsonArray) return emptyList()
        return data.mapNotNull { parseVideoCategory(it) }
    }

    private fun parseVideoItem(el: JsonElement?): VideoItem? {
        val o = el as? JsonObject ?: return null
        // Items without an integer id are dropped. lat and lon stay null when absent, and isLiked
        // is true for any non-zero integer.
        val id = o.readInt("id") ?: return null
        return VideoItem(
            id = id,
            title = o.readString("title") ?: "",
            pictureUrl = o.readString("picture") ?: "",
            videoUrl = o.readString("video") ?: "",
            poiId = o.readInt("poiId") ?: 0,
            lat = o.readDouble("lat"),
            lon = o.readDouble("lon"),
            playCount = o.readInt("play") ?: 0,
            likeCount = o.readInt("like") ?: 0,
            shareCount = o.readInt("share") ?: 0,
            isLiked = (o.readInt("isLiked") ?: 0) != 0
        )
    }

    fun parsePagedVideos(body: String): PagedVideosResult? {
        if (!isSuccess(body)) return null
        val data = extractDataObject(body) ?: return null
        // A missing videos key gives an empty page rather than null.
        val arr = data["videos"]?.jsonArray ?: JsonArray(emptyList())
        val items = arr.mapNotNull { parseVideoItem(it) }
        val page = data.readInt("page") ?: data.readInt("pg") ?: 1
        val pageCount = data.readInt("pageCount") ?: data.readInt("page_count") ?: 1
        // Example: page 2 of 3 gives hasMore true; when both values are missing they default to 1,
        // so hasMore is false.
        return PagedVideosResult(
            videos = items,
            page = page,
            pageCount = pageCount,
            hasMore = page < pageCount
        )
    }

    // تحديثات D1
    private fun parseVipAndIncInfoList(root: JsonObject): IncrementalUpdateInfo? {
        // Returns null only when infoList is absent, so parseVipAndIncBundle can put in its
        // default; an empty list gives an empty info directly.
        val infoList = root["infoList"]?.jsonArray
        if (infoList != null) {
            if (infoList.isEmpty()) return IncrementalUpdateInfo()
            val packages = mutableListOf<Dat1PackageItem>()
            var poi = 0
            var path = 0
            for (item in infoList) {
                val o = item.jsonObject
                // Entries without a non-blank url or link are skipped entirely, and their count is
                // not added.
                val urlPart = o.readString("url")?.trim()?.takeIf { it.isNotEmpty() }
                    ?: o.readString("link")?.trim()?.takeIf { it.isNotEmpty() }
                    ?: continue
                val count = o.readInt("count") ?: 0
                val size = o["size"]?.jsonPrimitive?.longOrNull ?: 0L
                packages.add(Dat1PackageItem(urlPart, size, count))
                // Counts are split by URL text, checked in order, so a URL containing both poi and
                // pathline adds only to poi. Other URLs add to neither total but are still listed
                // as packages. Example: a poi URL with count 50 adds 50 to poi.
                when {
                    urlPart.contains("poi", ignoreCase = true) -> poi += count
                    urlPart.contains("pathline", ignoreCase = true) -> path += count
                }
            }
            // If every entry was skipped, the result is the same as for an empty list.
            if (packages.isEmpty()) return IncrementalUpdateInfo()
            return IncrementalUpdateInfo(packages, poi, path)
        }
        return null
    }

    fun parseDat1(body: String, currentDbTime: String): Dat1Info? {
        if (!isSuccess(body)) return null
        val root = extractDataObject(body) ?: return null
        // isNewDb alone is enough to demand an update, whatever the package list holds.
        val isNewDb = root.readBoolean("isNewDb")
        // An absent infoList leaves items empty, so the top-level fallback below applies.
        val infoList = root["infoList"]?.jsonArray
        var size = 0L
        var poiCount = 0
        var firstUrl: String? = null
        val items = mutableListOf<Dat1PackageItem>()
        if (infoList != null) {
            for (item in infoList) {
                val o = item.jsonObject
                val url = o.readString("url")?.trim() ?: ""
                val s = o["size"]?.jsonPrimitive?.longOrNull ?: 0L
                val c = o["count"]?.jsonPrimitive?.intOrNull ?: 0
                // Size is summed before the URL check, so an entry with an empty URL still adds to
                // the total size though it is not listed. Example: sizes 100 (no URL) and 200 give
                // size 300 with one package.
                size += s
                if (url.contains("poi", ignoreCase = true)) poiCount += c
                // firstUrl is the first non-empty URL in list order.
                if (firstUrl == null && url.isNotEmpty()) firstUrl = url
                if (url.isNotEmpty()) items.add(Dat1PackageItem(url, s, c))
            }
        }
        // With no usable list entries, a single top-level url and size form the only package, with
        // count 0.
        if (items.isEmpty()) {
            val url = root.readString("url")?.trim() ?: ""
            if (url.isNotEmpty()) {
                val s = root["size"]?.jsonPrimitive?.longOrNull ?: 0L
                size += s
                items.add(Dat1PackageItem(url, s, 0))
                firstUrl = url
            }
        }
        // The database time prefers localDbTime, then dbTime, and keeps the caller's currentDbTime
        // when neither is present.
        val time = root.readString("localDbTime")
            ?: root.readString("dbTime")
            ?: currentDbTime
        // An update is needed when the server sets isNewDb, or when there is something to download
        // and DatStorage.isDatabaseInstalled() returns false.
        val needsUpdate = isNewDb || (items.isNotEmpty() && !DatStorage.isDatabaseInstalled())
        return Dat1Info(time, needsUpdate, size, firstUrl, poiCount, items)
    }
}
