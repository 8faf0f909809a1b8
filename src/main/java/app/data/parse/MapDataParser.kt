package app.data.parse

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * 解析更新接口返回的 json 字符串为 UpdatePayload。
 *
 * 字段缺失时取默认值；单行数据解析失败时跳过该行。
 */
object MapDataParser {

    @JvmField
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /** 解析 json body；为空白或无法解析为对象时返回 null。 */
    fun parse(jsonText: String?): UpdatePayload? {
        if (jsonText.isNullOrBlank()) return null
        // runCatching catches both a syntax error and the failure of .jsonObject when the root is
        // an array or primitive, so input like "[1,2]" returns null instead of throwing.
        val root = runCatching { json.parseToJsonElement(jsonText).jsonObject }.getOrNull() ?: return null

        // A missing or null key leaves its field null. Keys read with array() must hold an array
        // when present, because array() is called outside the runCatching above.
        return UpdatePayload(
            latest = root.getObject("latest")?.let(::parseLatest),
            adD = root.getIntList("adD"),
            dictD = root.getIntList("dictD"),
            kindD = root.getIntList("kindD"),
            pathlineD = root.getIntList("pathlineD"),
            pcasD = root.getIntList("pcasD"),
            poiD = root.getIntList("poiD"),
            baidupoiD = root.getIntList("baidupoiD"),
            videoD = root.getIntList("videoD"),
            adI = root.array("adI")?.mapNotNullObjects(::parseAd),
            adU = root.array("adU")?.mapNotNullObjects(::parseAd),
            dictI = root.array("dictI")?.mapNotNullObjects(::parseDict),
            dictU = root.array("dictU")?.mapNotNullObjects(::parseDict),
            kindI = root.array("kindI")?.mapNotNullObjects(::parseKind),
            kindU = root.array("kindU")?.mapNotNullObjects(::parseKind),
            pathlineI = root.array("pathlineI")?.mapNotNullObjects(::parsePathline),
            pathlineU = root.array("pathlineU")?.mapNotNullObjects(::parsePathline),
            pcasI = root.array("pcasI")?.mapNotNullObjects(::parsePcas),
            pcasU = root.array("pcasU")?.mapNotNullObjects(::parsePcas),
            poiI = root.array("poiI")?.mapNotNullObjects(::parsePoi),
            poiU = root.array("poiU")?.mapNotNullObjects(::parsePoi),
            baidupoiI = root.array("baidupoiI")?.mapNotNullObjects(::parseBaiduPoi),
            baidupoiU = root.array("baidupoiU")?.mapNotNullObjects(::parseBaiduPoi),
            videoI = root.array("videoI")?.mapNotNullObjects(::parseVideo),
            videoU = root.array("videoU")?.mapNotNullObjects(::parseVideo),
            sinceSmall = root.getString("sinceSmall"),
            sinceLarge = root.getString("sinceLarge"),
            tillSmall = root.getString("tillSmall"),
            tillLarge = root.getString("tillLarge"),
            updateCount = root.getIntList("updateCount"),
        )
    }

    /**
     * Absent numbers become 0, absent strings stay null and an absent isForce becomes false, so a
     * partial "latest" object still yields a row.
     */
    fun parseLatest(o: JsonObject) = LatestRow(
        id = o.getInt("id") ?: 0,
        localDbTime = o.getString("localDbTime"),
        lastLargeUpdate = o.getString("lastLargeUpdate"),
        lastSmallUpdate = o.getString("lastSmallUpdate"),
        v = o.getInt("v") ?: 0,
        vn = o.getString("vn"),
        url = o.getString("url"),
        patchUrl = o.getString("patchUrl"),
        size = o.getInt("size") ?: 0,
        patchSize = o.getInt("patchSize") ?: 0,
        lastAdId = o.getInt("lastAdId") ?: 0,
        isForce = o.getBoolean("isForce"),
    )

    /**
     * till and lastShown are read as Long rather than Int, so values beyond the Int range are
     * kept.
     */
    fun parseAd(o: JsonObject) = AdRow(
        id = o.getInt("id") ?: 0,
        picture = o.getString("picture"),
        pcasId = o.getInt("pcasId") ?: 0,
        pcas = o.getInt("pcas") ?: 0,
        poiId = o.getInt("poiId") ?: 0,
        till = o.getLong("till") ?: 0L,
        lastShown = o.getLong("lastShown") ?: 0L,
        duration = o.getInt("duration") ?: 0,
        url = o.getString("url"),
    )

    fun parseDict(o: JsonObject) = DictRow(
        id = o.getInt("id") ?: 0,
        category = o.getInt("category") ?: 0,
        type = o.getInt("type") ?: 0,
        zh = o.getString("zh"),
        ug = o.getString("ug"),
        kk = o.getString("kk"),
    )

    /**
     * nameKk is taken from "nameKk" when present and non-null, otherwise from "name_kk"; for
     * example {"name_kk":"x"} gives "x".
     */
    fun parseKind(o: JsonObject) = KindRow(
        id = o.getInt("id") ?: 0,
        nameZh = o.getString("nameZh"),
        nameUg = o.getString("nameUg"),
        nameKk = o.getStringFirst("nameKk", "name_kk"),
        aliasZh = o.getString("aliasZh"),
        aliasUg = o.getString("aliasUg"),
        longer = o.getString("longer"),
        parentId = o.getInt("parentId") ?: 0,
        icon = o.getInt("icon") ?: 0,
        no = o.getInt("no") ?: 0,
    )

    fun parsePathline(o: JsonObject) = PathlineRow(
        id = o.getInt("id") ?: 0,
        nameZh = o.getString("nameZh"),
        nameUg = o.getString("nameUg"),
        nameKk = o.getStringFirst("nameKk", "name_kk"),
    )

    fun parsePcas(o: JsonObject) = PcasRow(
        id = o.getInt("id") ?: 0,
        nameZh = o.getString("nameZh"),
        nameUg = o.getString("nameUg"),
        pcas = o.getInt("pcas") ?: 0,
        parentId = o.getInt("parentId") ?: 0,
        lat = o.getDouble("lat") ?: 0.0,
        lon = o.getDouble("lon") ?: 0.0,
        cityCode = o.getInt("cityCode") ?: 0,
        minZoom = o.getInt("minZoom") ?: 0,
        maxZoom = o.getInt("maxZoom") ?: 0,
    )

    fun parsePoi(o: JsonObject) = PoiRow(
        id = o.getInt("id") ?: 0,
        cityCode = o.getInt("cityCode") ?: 0,
        pcasId = o.getInt("pcasId") ?: 0,
        nameZh = o.getString("nameZh"),
        nameUg = o.getString("nameUg"),
        lat = o.getDouble("lat") ?: 0.0,
        lon = o.getDouble("lon") ?: 0.0,
        minZoom = o.getInt("minZoom") ?: 0,
        maxZoom = o.getInt("maxZoom") ?: 0,
        color = o.getString("color"),
        size = o.getInt("size") ?: 0,
        icon = o.getInt("icon") ?: 0,
        rotate = o.getInt("rotate") ?: 0,
        isMark = o.getInt("isMark") ?: 0,
        isRecommend = o.getInt("isRecommend") ?: 0,
        kindId = o.getInt("kindId") ?: 0,
    )

    fun parseBaiduPoi(o: JsonObject) = BaidupoiRow(
        id = o.getInt("id") ?: 0,
        name = o.getString("name"),
        nameUg = o.getString("nameUg"),
        cityId = o.getInt("cityId") ?: 0,
        areaId = o.getInt("areaId") ?: 0,
        lat = o.getDouble("lat") ?: 0.0,
        lon = o.getDouble("lon") ?: 0.0,
        tag = o.getString("tag"),
        tel = o.getString("tel"),
        state = o.getInt("state") ?: 0,
        kindId = o.getInt("kindId") ?: 0,
        isRecommend = o.getInt("isRecommend") ?: 0,
    )

    fun parseVideo(o: JsonObject) = VideoRow(
        id = o.getInt("id") ?: 0,
        title = o.getString("title"),
        picture = o.getString("picture"),
        video = o.getString("video"),
        poiId = o.getInt("poiId") ?: 0,
        weight = o.getInt("weight") ?: 0,
    )

    // ------------------------------------------------------------------
    // 安全获取 helper —— 字段缺失或为 json null 时返回 null。
    // ------------------------------------------------------------------

    fun JsonObject.getJsonElement(key: String): JsonElement? {
        // Both a missing key and an explicit JSON null come back as null, so callers only need to
        // handle one case.
        val el = this[key] ?: return null
        return if (el is JsonNull) null else el
    }

    /**
     * The value must be a primitive, because jsonPrimitive throws on an object or array; a number
     * yields its text, so 5 becomes "5".
     */
    fun JsonObject.getString(key: String): String? =
        getJsonElement(key)?.jsonPrimitive?.contentOrNull

    /**
     * Keys are tried in argument order and the first non-null string wins; if every key is missing
     * or null, the result is null.
     */
    fun JsonObject.getStringFirst(vararg keys: String): String? {
        for (key in keys) {
            val value = getString(key)
            if (value != null) return value
        }
        return null
    }

    fun JsonObject.getInt(key: String): Int? {
        val p = getJsonElement(key)?.jsonPrimitive ?: return null
        // Tries an int, then a long that fits in Int, then the trimmed text, so a string like " 42
        // " becomes 42 through the last step; 3000000000 or 1.5 gives null, and callers then
        // default to 0.
        return p.intOrNull ?: p.longOrNull?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()
            ?: p.contentOrNull?.trim()?.toIntOrNull()
    }

    fun JsonObject.getLong(key: String): Long? {
        val p = getJsonElement(key)?.jsonPrimitive ?: return null
        // Same order as getInt with Long as the target type; the trimmed-text fallback turns " 17
        // " into 17.
        return p.longOrNull ?: p.intOrNull?.toLong() ?: p.contentOrNull?.trim()?.toLongOrNull()
    }

    fun JsonObject.getDouble(key: String): Double? {
        val p = getJsonElement(key)?.jsonPrimitive ?: return null
        // Tries the double form first, then integer forms, then trimmed text; for example "12.5"
        // and " 3 " both end as doubles.
        return p.doubleOrNull ?: p.intOrNull?.toDouble() ?: p.longOrNull?.toDouble()
            ?: p.contentOrNull?.trim()?.toDoubleOrNull()
    }

    fun JsonObject.getBoolean(key: String): Boolean {
        val p = getJsonElement(key)?.jsonPrimitive ?: return false
        // Missing gives false. A JSON boolean is used as is, and any non-zero integer such as 2
        // counts as true. Otherwise only the text "true" in any case or "1" counts as true, so
        // "yes" is false.
        return p.booleanOrNull ?: (p.intOrNull?.let { it != 0 }) ?: (p.contentOrNull?.equals("true", ignoreCase = true) == true || p.contentOrNull == "1")
    }

    fun JsonObject.getIntList(key: String): List<Int>? {
        val arr = getJsonElement(key)?.jsonArray ?: return null
        if (arr.isEmpty()) return emptyList() // 空数组返回 emptyList，与字段缺失的 null 区分
        // Elements with no integer reading are dropped rather than failing the whole list, so
        // ["a",3] gives [3]; a nested object or array makes jsonPrimitive throw.
        return arr.mapNotNull { it.jsonPrimitive.intOrNull ?: it.jsonPrimitive.longOrNull?.toInt() }
    }

    fun JsonObject.getObject(key: String): JsonObject? =
        getJsonElement(key) as? JsonObject

    fun JsonObject.array(key: String): JsonArray? =
        getJsonElement(key)?.jsonArray

    /**
     * Non-object elements are skipped silently, and the remaining rows keep their original array
     * order.
     */
    fun <T : Any> JsonArray.mapNotNullObjects(parse: (JsonObject) -> T?): List<T> =
        mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            // 单行解析遇异常时跳过，一行坏数据不影响其余行
            runCatching { parse(obj) }.getOrNull()
        }
}
