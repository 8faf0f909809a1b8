/*
 * Runs the share requests on a main-thread coroutine scope, does network work on the IO
 * dispatcher, and hands results back to Java through Consumer callbacks. fetchRaw signs the common
 * parameters plus the caller's parameters and sends the request through HttpBridge. It turns a
 * signing failure or an HTTP error into an empty string, so callers only see failure as a blank or
 * unparseable body. Bodies are parsed by ShareJsonCodec or the local JSONObject helpers, then
 * turned into ApiResponse<RouteItem> or ScanShare values.
 */
package app.bridge2

import app.data.NamedCoordinate
import app.http2.Response
import app.http2.StringCallback
import app.map.ApiResponse
import app.map.RouteItem
import app.map.ServerApi
import app.map2.MapPoint
import app.remote.ResolvedShare
import app.remote.ServiceLocator
import app.remote.ShareJsonCodec
import app.remote.ShareLink
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * 拉 / 发分享服务端 + [app.remote.ShareJsonCodec] 解析 + DTO ↔ Java app.map 转换。
 */
object ShareBridge {

    /**
     * Result of one scan poll. parseScanShare builds it only when both endpoints parse, and
     * returns null rather than a partial value.
     */
    class ScanShare(
        @JvmField val id: Int,
        @JvmField val from: NamedCoordinate,
        @JvmField val to: NamedCoordinate
    )

    /**
     * Main.immediate runs callbacks on the main thread, and launches made from it start without a
     * redispatch. SupervisorJob stops one failed launch from cancelling the other launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ── 工具函数（直接暴露给 Java）──────────────────────────────────────

    @JvmStatic
    fun isShareByScanSuccess(body: String?): Boolean {
        /**
         * Success needs both code 1 and message exactly "ok". optInt gives 0 when code is missing,
         * and malformed JSON falls to the catch and returns false.
         */
        if (body.isNullOrBlank()) return false
        return try {
            val r = org.json.JSONObject(body)
            r.optInt("code") == 1 && r.optString("message") == "ok"
        } catch (_: Exception) { false }
    }

    @JvmStatic
    fun paramMapPointJson(point: MapPoint?): String {
        // A null point gives "{}", and a missing ug or zh name is sent as an empty string.
        if (point == null) return "{}"
        return ShareJsonCodec.paramMapPointJson(
            point.ug?.name ?: "",
            point.zh?.name ?: "",
            point.lat,
            point.lon
        )
    }

    /** 解析 param_map_point_json，委托给 [ShareJsonCodec]，结果映射为 Java [NamedCoordinate]。 */
    @JvmStatic
    fun parseParamMapPoint(json: String): NamedCoordinate? {
        // Returns null when the codec cannot parse the text.
        val r = ShareJsonCodec.parseParamMapPoint(json) ?: return null
        return NamedCoordinate(r.lat, r.lon, r.nameUg, r.nameZh)
    }

    @JvmStatic
    fun shareDataJson(data: RouteItem.Place): String {
        // A null or empty address is sent as "-", and a null travelPlaceId is sent as 0.
        return ShareJsonCodec.buildShareDataJson(
            data.name ?: "",
            data.lat,
            data.lon,
            if (data.address.isNullOrEmpty()) "-" else data.address!!,
            data.city ?: "",
            data.district ?: "",
            data.cityCode,
            data.travelPlaceId ?: 0
        )
    }

    // ── 网络调用 ──────────────────────────────────────────────────────

    @JvmStatic
    fun getShare(shareId: Int, responseConsumer: Consumer<ApiResponse<RouteItem>>?) {
        // The request runs on IO and parsing happens back on main. When the codec cannot resolve
        // the body, its failure message goes into a code-0 response, and any exception sends its
        // message the same way.
        scope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    fetchRaw("getshare", mapOf("id" to shareId.toString()))
                }
                val resolved = ShareJsonCodec.parseResolvedShareBody(body)
                if (resolved == null) {
                    responseConsumer?.accept(failure(ShareJsonCodec.parseShareFailureMessage(body)))
                } else {
                    responseConsumer?.accept(resolvedResponse(resolved))
                }
            } catch (e: Exception) {
                responseConsumer?.accept(failure(e.message))
            }
        }
    }

    /** 按 receiverId / sinceId 拉取扫码分享，失败时回调 null。 */
    @JvmStatic
    fun pollShareByScan(receiverId: Int, sinceId: Int, consumer: Consumer<ScanShare?>) {
        scope.launch {
            try {
                val raw = withContext(Dispatchers.IO) {
                    // This call does not go through fetchRaw, so its parameters are not merged
                    // with the common parameters or signed.
                    ServiceLocator.http.getStringRaw(
                        ServerApi.getAccessPoint("getsharebyscan"),
                        mapOf("receiverId" to receiverId.toString(), "sinceId" to sinceId.toString()),
                        emptyMap()
                    )
                }
                // A non-ok body or a missing endpoint gives null, the same result as an exception.
                consumer.accept(parseScanShare(raw))
            } catch (_: Exception) {
                consumer.accept(null)
            }
        }
    }

    @JvmStatic
    fun share(extra: Map<String, String>, responseConsumer: Consumer<ApiResponse<RouteItem>>?) {
        scope.launch {
            try {
                // extractName never returns empty, so toUg is read only when toZh is absent. For
                // example, toZh = {"name":" "} already yields "Rawanyol".
                val fallback = extra["toZh"]?.let { extractName(it) }
                    ?: extra["toUg"]?.let { extractName(it) }
                    ?: "Rawanyol"
                val body = withContext(Dispatchers.IO) { fetchRaw("share", extra) }
                val link = ShareJsonCodec.parseShareLinkBody(body, fallback)
                if (link == null) {
                    responseConsumer?.accept(failure(ShareJsonCodec.parseShareFailureMessage(body)))
                } else {
                    responseConsumer?.accept(linkResponse(link, extra))
                }
            } catch (e: Exception) {
                responseConsumer?.accept(failure(e.message))
            }
        }
    }

    @JvmStatic
    fun shareByScan(extra: Map<String, String>, consumer: Consumer<String?>) {
        scope.launch {
            try {
                val raw = withContext(Dispatchers.IO) { fetchRaw("sharebyscan", extra) }
                // A blank body, including fetchRaw's empty string on error, is reported as null.
                consumer.accept(raw.takeIf { it.isNotBlank() })
            } catch (_: Exception) {
                consumer.accept(null)
            }
        }
    }

    @JvmStatic
    fun shareByScanFailureMessage(body: String?): String? {
        // Gives the server message only when it is non-blank, and null for blank or malformed
        // bodies.
        if (body.isNullOrBlank()) return null
        return try {
            val msg = JSONObject(body).optString("message")
            msg.takeIf { it.isNotBlank() }
        } catch (_: Exception) { null }
    }

    // ── 助手 ──────────────────────────────────────────────────────────

    suspend fun fetchRaw(path: String, params: Map<String, String>): String {
        // Never fails on HTTP errors. An unsigned request, onError or a null body all resume with
        // "".
        return suspendCancellableCoroutine { cont ->
            val signed = ServerApi.sign(
                ServerApi.commonParams().apply { put(params) }
            )
            if (signed == null) {
                cont.resume("")
            } else {
                HttpBridge.getSigned(
                    ServerApi.getAccessPoint(path),
                    ParamUtils.toStringMap(signed),
                    object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            cont.resume(response?.body() ?: "")
                        }
                        override fun onError(response: Response<String>?) {
                            cont.resume("")
                        }
                    }
                )
            }
        }
    }

    /**
     * For example, {"code":1,"message":"ok","data":{"id":7,"from":{…},"to":{…}}} gives
     * ScanShare(7, from, to). A missing id becomes 0.
     */
    fun parseScanShare(body: String): ScanShare? {
        if (body.isBlank()) return null
        return try {
            val r = JSONObject(body)
            if (r.optInt("code") != 1 || r.optString("message") != "ok") return null
            val data = r.optJSONObject("data") ?: return null
            // A missing from or to object is passed on as "". If either parse returns null, the
            // whole result is null.
            val from = parseParamMapPoint(data.optJSONObject("from")?.toString() ?: "") ?: return null
            val to = parseParamMapPoint(data.optJSONObject("to")?.toString() ?: "") ?: return null
            ScanShare(data.optInt("id"), from, to)
        } catch (_: Exception) { null }
    }

    /**
     * Code 0 marks failure, and the message may be null.
     */
    fun failure(message: String?): ApiResponse<RouteItem> = ApiResponse<RouteItem>().apply {
        this.code = 0
        this.message = message
    }

    /**
     * Both language places share the same coordinates and travelPlaceId, and differ only in name.
     */
    fun resolvedResponse(r: ResolvedShare): ApiResponse<RouteItem> = ApiResponse<RouteItem>().apply {
        code = 1
        data = RouteItem().apply {
            type = if (r.isLine) "LINE" else "DETAIL"
            toUg = makePlace(r.nameUg, r.lat, r.lon, r.travelPlaceId)
            toZh = makePlace(r.nameZh, r.lat, r.lon, r.travelPlaceId)
            // From-places are set only for lines whose from coordinates are finite. A NaN or
            // infinite value leaves fromUg and fromZh unset.
            if (r.isLine &&
                !r.fromLat.isNaN() && !r.fromLat.isInfinite() &&
                !r.fromLon.isNaN() && !r.fromLon.isInfinite()
            ) {
                // A travelPlaceId of 0 makes makePlace leave the field at its default.
                fromUg = makePlace(r.fromNameUg, r.fromLat, r.fromLon, 0)
                fromZh = makePlace(r.fromNameZh, r.fromLat, r.fromLon, 0)
            }
        }
    }

    /**
     * The id comes from the server link, and the type comes from the caller's params, with DETAIL
     * as the default.
     */
    fun linkResponse(link: ShareLink, params: Map<String, String>): ApiResponse<RouteItem> = ApiResponse<RouteItem>().apply {
        code = 1
        data = RouteItem().apply {
            id = link.id
            type = params["type"] ?: "DETAIL"
            // 两种语言互为兜底，都缺时用标题生成默认地点
            val ug = parsePlace(params["toUg"], link.title)
            val zh = parsePlace(params["toZh"], link.title)
            // For example, if only toZh parses, toUg gets that same zh place. If neither parses,
            // both get a default place named after the title.
            toUg = ug ?: zh ?: createDefaultPlace(link.title)
            toZh = zh ?: ug ?: createDefaultPlace(link.title)
            // A from-place that fails to parse stays null. Passing "" as defaultName leaves a
            // nameless from-place with an empty name.
            if (type == "LINE") {
                fromUg = parsePlace(params["fromUg"], "")
                fromZh = parsePlace(params["fromZh"], "")
            }
        }
    }

    fun makePlace(name: String?, lat: Double, lon: Double, travelPlaceId: Int): RouteItem.Place = RouteItem.Place().apply {
        this.name = name
        this.lat = lat
        this.lon = lon
        this.address = "-"
        // The id is set only when positive, so 0 or a negative value leaves the Place default.
        if (travelPlaceId > 0) this.travelPlaceId = travelPlaceId
    }

    /** 从 JSON 文本中取出 name 字段，取不到时用 "Rawanyol"。 */
    fun extractName(json: String): String {
        // Takes the first "name":"…" pair anywhere in the text, including inside nested objects,
        // and an escaped quote ends the match early. For example, {"name": " Park "} gives "Park".
        val regex = """"name"\s*:\s*"([^"]*)"""".toRegex()
        return regex.find(json)?.groupValues?.getOrNull(1)?.trim().orEmpty().ifEmpty { "Rawanyol" }
    }

    fun createDefaultPlace(name: String): RouteItem.Place = RouteItem.Place().apply {
        // A blank title becomes "Rawanyol". Coordinates are left at the Place defaults.
        this.name = if (name.isBlank()) "Rawanyol" else name
        this.address = "-"
    }

    fun parsePlace(body: String?, defaultName: String): RouteItem.Place? {
        // Null, blank or malformed JSON gives null. Missing fields default to lat and lon 0.0,
        // address "-", city and district "", and cityCode 0.
        if (body.isNullOrBlank()) return null
        return try {
            val r = JSONObject(body)
            val p = RouteItem.Place()
            // A missing or blank name falls back to defaultName.
            p.name = r.optString("name", defaultName).ifBlank { defaultName }
            p.lat = r.optDouble("lat", 0.0)
            p.lon = r.optDouble("lon", 0.0)
            p.address = r.optString("address", "-").ifBlank { "-" }
            p.city = r.optString("city", "")
            p.district = r.optString("district", "")
            p.cityCode = r.optInt("cityCode", 0)
            // travelPlaceId is copied only when the key is present and its value is positive.
            if (r.has("travelPlaceId")) {
                val id = r.optInt("travelPlaceId", 0)
                if (id > 0) p.travelPlaceId = id
            }
            p
        } catch (_: Exception) { null }
    }
}
