/*
 * Turns a server response body into an UpdateManifest. It first reads the body as a Gson
 * ApiResponse envelope and, when that yields nothing, rebuilds the manifest from user fields and
 * the raw bundle parsed by VipBundleParser. Both paths fill user quota fields, update packages and
 * TTS info. The envelope path also backfills an empty package list from the raw bundle. Extension
 * functions convert the parsed bundle types into the app's User and Notice types and a JSON TTS
 * string.
 */
package app.bridge2

import android.util.Log
import app.map.ApiResponse
import app.map.Notice
import app.map.UpdateManifest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalroza.rawanyol.data.User
import tts.TtsInfo
import app.remote.MarqueeInfo
import app.remote.VipBundleParser
import app.remote.VipAndIncBundle
import app.remote.VipIncUserFields
import java.lang.reflect.Type

private val gson = Gson()
/**
 * Captures the generic ApiResponse<UpdateManifest> type so Gson can deserialize the nested data
 * field, which erasure would otherwise lose.
 */
private val responseType: Type =
    object : TypeToken<ApiResponse<UpdateManifest>>() {}.type

fun buildAndroidUpdateInfo(body: String): UpdateManifest? {
    if (body.isBlank()) return null
    // A successful envelope wins, while a parse failure or unsuccessful response falls through to
    // the user-field path.
    parseEnvelope(body)?.let { return it }
    return buildFromUserFields(body)
}

private fun parseEnvelope(body: String): UpdateManifest? {
    try {
        val res = gson.fromJson<ApiResponse<UpdateManifest>>(body, responseType) ?: return null
        if (res.isSuccess() && res.data != null) {
            val data = res.data!!
            // When only vip is present, it stands in for user, so callers can read user either
            // way.
            if (data.user == null && data.vip != null) {
                data.user = data.vip!!
            }
            // The package list is backfilled only when the manifest does not ask for an
            // incremental download.
            if (!data.shouldDownloadIncremental()) {
                enrichInfoListFromBundle(data, body)
            }
            if (data.shouldDownloadIncremental()) {
                Log.i(
                    "UpdateInfoMapper",
                    "Gson vipandinc packages=${data.infoList?.size ?: 0} rows=${data.totalCount}",
                )
            }
            return data
        }
    } catch (e: Exception) {
        Log.w("UpdateInfoMapper", "Gson vipandinc failed: ${e.message}")
    }
    return null
}

private fun buildFromUserFields(body: String): UpdateManifest? {
    val userFields = VipBundleParser.parseUserFields(body) ?: return null
    val bundle = VipBundleParser.parseBundle(body)
    val update = if (bundle != null) {
        bundle.toAndroidUpdateInfo(userFields, body)
    } else {
        UpdateManifest().apply {
            user = userFields.toQuotaAndroidUser()
            ttsInfo = VipBundleParser.parseVipIncTtsItem(body)?.let { it.toAndroidTtsInfo() }
        }
    }
    return update
}

/** Fills [UpdateManifest.infoList] from the raw bundle JSON when it is null or empty. */
private fun enrichInfoListFromBundle(update: UpdateManifest, body: String) {
    if (!update.infoList.isNullOrEmpty()) return
    val bundle = VipBundleParser.parseBundle(body) ?: return
    val items = bundle.incremental?.items
    if (items.isNullOrEmpty()) return

    update.infoList = items.map { item ->
        UpdateManifest.UpdatePackage().apply {
            url = item.url
            // Sizes above Int.MAX_VALUE are clamped before narrowing, so 3,000,000,000 bytes
            // becomes 2,147,483,647.
            size = item.sizeBytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            count = item.count
        }
    }
    Log.i("UpdateInfoMapper", "KMP enriched infoList from ${items.size} raw items")
}

fun countRawInfoListUrls(body: String): Int {
    // Bodies that never mention infoList count as zero without running the regex.
    if (!body.contains("infoList", ignoreCase = true)) return 0
    val regex =
        Regex("\"(?:url|link)\"\\s*:\\s*\"https?://", RegexOption.IGNORE_CASE)
    return regex.findAll(body).count()
}

fun VipAndIncBundle.toAndroidUpdateInfo(
    userFields: VipIncUserFields,
    rawBody: String,
): UpdateManifest {
    val update = UpdateManifest()
    update.user = userFields.toQuotaAndroidUser()
    update.isNewDb = forceNewDb
    update.marquee = marquee?.toAndroidMarquee()
    incremental?.items?.let { items ->
        update.infoList = items.map { item ->
            UpdateManifest.UpdatePackage().apply {
                url = item.url
                size = item.sizeBytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                count = item.count
            }
        }
    }
    update.ttsInfo = VipBundleParser.parseVipIncTtsItem(rawBody)?.let { it.toAndroidTtsInfo() }
    return update
}

fun VipIncUserFields.toQuotaAndroidUser(): User {
    val fields = this
    return User().apply {
        remoteId = fields.remoteId
        // Both id and remoteId take the remote id.
        id = fields.remoteId
        state = fields.state
        isDev = fields.isDev
        freeNaviCount = fields.freeNaviCount
        freeDzg = fields.freeDzg
        noDzgMsg = fields.noDzgMsg
        vipUntil = fields.vipUntil
    }
}

fun MarqueeInfo.toAndroidMarquee(): Notice {
    val marquee = this
    return Notice().apply {
        newReplies = marquee.newReplies
        text = marquee.text
        // A missing URL becomes an empty string.
        url = marquee.url ?: ""
    }
}

fun TtsInfo.toTtsInfoJson(): String {
    val info = this
    val download = info.downloadInfo
    // Builds the JSON by hand, so an id of 5 with no download info gives {"id":5}.
    return buildString {
        append('{')
        append("\"id\":").append(info.id)
        if (download != null) {
            append(",\"downloadInfo\":{")
            append("\"url\":\"").append(escapeJson(download.url ?: "")).append('"')
            append(",\"name\":\"").append(escapeJson(download.name ?: "")).append('"')
            append(",\"size\":").append(download.size)
            append(",\"crc32\":").append(download.crc32)
            append('}')
        }
        append('}')
    }
}

/**
 * Only backslashes and quotes are escaped, and backslashes go first so the added ones are not
 * doubled.
 */
private fun escapeJson(value: String): String = value
    .replace("\\", "\\\\")
    .replace("\"", "\\\"")
