/*
 * Parses Baidu Place API JSON, plus a related server envelope, into POI uids, photo URLs and
 * display extras. Most entry points go through parseObject, which turns null, blank or malformed
 * text into null, so callers get null, -1 or empty collections instead of exceptions. Search
 * helpers scan the "results" array and pick one POI by most photos, smallest squared lat/lng
 * distance, first entry or name match, then read its uid, photos or detail_info. toExtras turns
 * one POI into PlaceExtras, and mergeWith fills one PlaceExtras's gaps from another. Two status
 * conventions coexist: the server envelope expects status 1, the Place response expects 0.
 */
package app.bridge2

import org.json.JSONArray
import org.json.JSONObject

/** 百度 Place API JSON 解析。 */
object PlaceResponseParser {

    /**
     * Display fields for one POI, where imageNum -1 means the count was missing or unreadable.
     */
    class PlaceExtras(
        @JvmField val businessStatus: String?,
        @JvmField val shopHours: String?,
        @JvmField val overallRating: String?,
        val imageNum: Int,
        val childNames: List<String>,
    ) {
        /**
         * Counts child names but never imageNum, so a POI with only a photo count has nothing
         * displayable.
         */
        val hasDisplayableContent: Boolean = !businessStatus.isNullOrBlank() ||
            !shopHours.isNullOrBlank() ||
            !overallRating.isNullOrBlank() ||
            childNames.isNotEmpty()

        /**
         * Same text fields as hasDisplayableContent minus child names; JvmField exposes it to Java
         * as a field, whereas hasDisplayableContent is reached through a getter.
         */
        @JvmField val hasCapsuleContent: Boolean = !shopHours.isNullOrBlank() ||
            !overallRating.isNullOrBlank() ||
            !businessStatus.isNullOrBlank()

        /**
         * The receiver wins field by field: strings fall back only when null, not when blank;
         * imageNum falls back only when negative, so this.imageNum -1 with other 5 gives 5, but 0
         * keeps 0; childNames falls back only when empty.
         */
        fun mergeWith(other: PlaceExtras?): PlaceExtras {
            if (other == null) return this
            return PlaceExtras(
                businessStatus = businessStatus ?: other.businessStatus,
                shopHours = shopHours ?: other.shopHours,
                overallRating = overallRating ?: other.overallRating,
                imageNum = if (imageNum >= 0) imageNum else other.imageNum,
                childNames = childNames.ifEmpty { other.childNames },
            )
        }
    }

    @JvmStatic
    fun normalizePoiNameForMatch(name: String?): String {
        // Blank input gives "". Fullwidth parentheses and the ideographic space become ASCII, and
        // whitespace runs collapse to one space, so "A（B）  C" matches "A(B) C".
        if (name.isNullOrBlank()) return ""
        return name.trim()
            .replace('\uFF08', '(')
            .replace('\uFF09', ')')
            .replace('\u3000', ' ').replace(Regex("\\s+"), " ")
    }

    @JvmStatic
    fun serverStatus(json: String?): Int = parseObject(json)?.optInt("status", 0) ?: 0

    @JvmStatic
    fun serverMessage(json: String?, defaultMessage: String): String =
        parseObject(json)?.optString("message", defaultMessage) ?: defaultMessage

    @JvmStatic
    fun parseServerDataArray(json: String?): JSONArray? {
        val root = parseObject(json) ?: return null
        // Only status exactly 1 with a data key passes; a data value that is an object rather than
        // an array yields null.
        if (root.optInt("status", 0) != 1 || !root.has("data")) return null
        val data = root.opt("data") ?: return null
        return data as? JSONArray
    }

    @JvmStatic
    fun optDataStringField(json: String?, field: String): String? {
        val root = parseObject(json) ?: return null
        val data = root.optJSONObject("data") ?: return null
        // Values that are empty or only whitespace after trimming come back as null.
        return data.optString(field, "").trim().ifEmpty { null }
    }

    @JvmStatic
    fun parseObject(json: String?): JSONObject? {
        if (json.isNullOrBlank()) return null
        // Any parse failure, including text holding a JSON array rather than an object, gives
        // null.
        return try { JSONObject(json) } catch (_: Exception) { null }
    }

    @JvmStatic
    fun isBaiduPlaceResponseOk(json: String?): Boolean =
        parseObject(json)?.optInt("status", -1) == 0

    @JvmStatic
    fun optString(obj: JSONObject, key: String): String? =
        if (obj.has(key) && !obj.isNull(key)) obj.optString(key, "").ifEmpty { null } else null

    @JvmStatic
    fun normalizePhotoUrl(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        val url = raw.trim()
        val normalized = if (url.startsWith("//")) "https:$url" else url
        return if (normalized.startsWith("http://") || normalized.startsWith("https://")) normalized else null
    }

    @JvmStatic
    fun extractPhotoUrlsSimple(arr: JSONArray?): List<String> {
        if (arr == null || arr.length() == 0) return mutableListOf()
        // The insertion-ordered set drops duplicate URLs while keeping their first-seen order, and
        // the cap of 12 counts distinct URLs.
        val out = mutableSetOf<String>()
        for (i in 0 until arr.length()) {
            if (out.size >= 12) break
            // A failure on one entry only drops that entry.
            try {
                val raw = arr.get(i)
                val url = when (raw) {
                    is String -> normalizePhotoUrl(raw)
                    is JSONObject -> {
                        // The first present key wins, so an unusable "url" value does not fall
                        // through to "image_url".
                        val u = when {
                            raw.has("url") -> raw.optString("url", "")
                            raw.has("image_url") -> raw.optString("image_url", "")
                            raw.has("pic_url") -> raw.optString("pic_url", "")
                            else -> ""
                        }
                        normalizePhotoUrl(u)
                    }
                    else -> null
                }
                url?.let { out.add(it) }
            } catch (_: Exception) {
            }
        }
        return out.toMutableList()
    }

    /** search 结果中照片最多的那条 POI 的图片地址。 */
    @JvmStatic
    fun extractAnyPhotosFromSearch(json: String?): List<String> {
        val root = parseObject(json) ?: return mutableListOf()
        val results = root.optJSONArray("results") ?: return mutableListOf()
        // Comparing with strict > keeps the earlier POI on ties, and the sizes compared are after
        // dedup and the cap of 12.
        var best: List<String> = mutableListOf()
        for (i in 0 until results.length()) {
            val poi = results.optJSONObject(i) ?: continue
            val detail = poi.optJSONObject("detail_info") ?: continue
            val photos = detail.optJSONArray("photos") ?: continue
            if (photos.length() == 0) continue
            val urls = extractPhotoUrlsSimple(photos)
            if (urls.size > best.size) best = urls
        }
        return best
    }

    @JvmStatic
    fun extractPhotosNearestToLocation(json: String?, lat: Double, lng: Double): List<String> {
        val root = parseObject(json) ?: return mutableListOf()
        val results = root.optJSONArray("results") ?: return mutableListOf()
        var bestPhotos: JSONArray? = null
        // Squared differences in degrees are used only to rank candidates; a location of exactly
        // (0,0) is treated as missing.
        var bestDistSq = Double.MAX_VALUE
        for (i in 0 until results.length()) {
            val poi = results.optJSONObject(i) ?: continue
            val photos = poi.optJSONObject("detail_info")?.optJSONArray("photos") ?: continue
            if (photos.length() == 0) continue
            val loc = poi.optJSONObject("location") ?: continue
            val poiLat = loc.optDouble("lat", 0.0)
            val poiLng = loc.optDouble("lng", 0.0)
            if (poiLat == 0.0 && poiLng == 0.0) continue
            val distSq = (poiLat - lat) * (poiLat - lat) + (poiLng - lng) * (poiLng - lng)
            if (distSq < bestDistSq) {
                bestDistSq = distSq
                bestPhotos = photos
            }
        }
        // Only the nearest POI's photos are parsed, so if none of its URLs are valid the result is
        // empty even when another POI had usable ones.
        return bestPhotos?.let { extractPhotoUrlsSimple(it) } ?: mutableListOf()
    }

    @JvmStatic
    fun extractUidFromBestPhotoResult(json: String?): String? {
        val root = parseObject(json) ?: return null
        val results = root.optJSONArray("results") ?: return null
        var bestUid: String? = null
        // Starting at -1 lets a POI with an empty photos array still win, while POIs lacking the
        // array are skipped; counts 0, 3, 3 select the second POI.
        var bestCount = -1
        for (i in 0 until results.length()) {
            val poi = results.optJSONObject(i) ?: continue
            val photos = poi.optJSONObject("detail_info")?.optJSONArray("photos") ?: continue
            val count = photos.length()
            if (count > bestCount) {
                bestCount = count
                bestUid = optString(poi, "uid")
            }
        }
        // If the winning POI has no uid, falls back to the first result's uid.
        return bestUid ?: extractUidFromV3Search(json)
    }

    @JvmStatic
    fun extractUidFromV3Search(json: String?): String? {
        val root = parseObject(json) ?: return null
        val results = root.optJSONArray("results") ?: return null
        if (results.length() == 0) return null
        // Looks only at the first entry, returning null if it is not an object or lacks a uid.
        return optString(results.optJSONObject(0) ?: return null, "uid")
    }

    @JvmStatic
    fun extractUidNearestToLocation(json: String?, lat: Double, lng: Double): String? {
        val root = parseObject(json) ?: return null
        val results = root.optJSONArray("results") ?: return null
        var best: String? = null
        var bestDistSq = Double.MAX_VALUE
        for (i in 0 until results.length()) {
            val poi = results.optJSONObject(i) ?: continue
            // POIs without a uid are skipped before their distance is considered.
            val uid = optString(poi, "uid") ?: continue
            val loc = poi.optJSONObject("location") ?: continue
            val poiLat = loc.optDouble("lat", 0.0)
            val poiLng = loc.optDouble("lng", 0.0)
            if (poiLat == 0.0 && poiLng == 0.0) continue
            val distSq = (poiLat - lat) * (poiLat - lat) + (poiLng - lng) * (poiLng - lng)
            if (distSq < bestDistSq) {
                bestDistSq = distSq
                best = uid
            }
        }
        return best
    }

    /**
     * Returns the first result when the name is blank or nothing matches, so it is non-null
     * whenever the first entry is an object.
     */
    fun findPlaceByName(results: JSONArray, poiName: String?): JSONObject? {
        if (results.length() == 0) return null
        if (poiName.isNullOrBlank()) return results.optJSONObject(0)
        val normalized = normalizePoiNameForMatch(poiName)
        for (i in 0 until results.length()) {
            val poi = results.optJSONObject(i) ?: continue
            val name = optString(poi, "name") ?: continue
            // The exact check uses the raw requested name; the normalized check catches width and
            // spacing differences.
            if (name == poiName || normalizePoiNameForMatch(name) == normalized) return poi
        }
        return results.optJSONObject(0)
    }

    @JvmStatic
    fun formatPlaceBusinessStatus(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        // Every branch, else included, yields the trimmed text, so non-blank input always comes
        // back trimmed.
        return when (raw.trim()) {
            "可能已关闭" -> "可能已关闭"
            "已关闭" -> "已关闭"
            "推算位置" -> "推算位置"
            "暂停营业" -> "暂停营业"
            else -> raw.trim()
        }
    }

    fun parseImageNum(detail: JSONObject?): Int {
        // isNull is true for absent keys as well as JSON null, both giving -1. Numbers truncate,
        // so 3.7 gives 3; "12" gives 12; other text gives -1.
        if (detail == null || detail.isNull("image_num")) return -1
        return when (val v = detail.opt("image_num")) {
            is Number -> v.toInt()
            is String -> v.trim().toIntOrNull() ?: -1
            else -> -1
        }
    }

    fun parseChildNames(detail: JSONObject?): List<String> {
        if (detail == null || detail.isNull("children")) return emptyList()
        val children = detail.optJSONArray("children") ?: return emptyList()
        val names = linkedSetOf<String>()
        for (i in 0 until children.length()) {
            // Keeps at most 8 distinct names, preferring show_name over name, trimmed, in
            // first-seen order.
            if (names.size >= 8) break
            val child = children.optJSONObject(i) ?: continue
            val name = when {
                !child.isNull("show_name") && child.optString("show_name", "").isNotBlank() ->
                    child.optString("show_name", "").trim()
                !child.isNull("name") && child.optString("name", "").isNotBlank() ->
                    child.optString("name", "").trim()
                else -> continue
            }
            names.add(name)
        }
        return names.toList()
    }

    fun toExtras(poi: JSONObject): PlaceExtras {
        // Status comes from the POI itself, hours and rating from detail_info; without detail_info
        // those are null, imageNum is -1 and childNames is empty.
        val detail = poi.optJSONObject("detail_info")
        return PlaceExtras(
            businessStatus = formatPlaceBusinessStatus(if (!poi.isNull("status")) poi.optString("status", "") else null),
            shopHours = detail?.optString("shop_hours", "")?.trim()?.takeIf { it.isNotEmpty() },
            overallRating = detail?.optString("overall_rating", "")?.trim()?.takeIf { it.isNotEmpty() },
            imageNum = parseImageNum(detail),
            childNames = parseChildNames(detail),
        )
    }

    /** search 结果中按名称匹配的 POI → 胶囊展示字段（营业状态/营业时间/评分）。 */
    @JvmStatic
    fun parsePlaceV3ExtrasFromSearch(json: String?, poiName: String?): PlaceExtras? {
        val root = parseObject(json) ?: return null
        val results = root.optJSONArray("results") ?: return null
        // Takes the name match, or the first result when there is none.
        val poi = findPlaceByName(results, poiName) ?: return null
        return toExtras(poi)
    }

    /** 详情结果：营业状态在 result 下，营业时间、评分在 detail_info 下。 */
    @JvmStatic
    fun parsePlaceV3ExtrasFromDetail(json: String?): PlaceExtras? {
        val root = parseObject(json) ?: return null
        // Detail responses nest the POI under "result" instead of a results array.
        val poi = root.optJSONObject("result") ?: return null
        return toExtras(poi)
    }

    @JvmStatic
    fun getImageNumForUid(searchJson: String?, uid: String?): Int {
        // Returns the image count of the first POI whose uid matches, or -1 when input is blank,
        // nothing matches or the count is absent.
        if (searchJson.isNullOrBlank() || uid.isNullOrBlank()) return -1
        val root = parseObject(searchJson) ?: return -1
        val results = root.optJSONArray("results") ?: return -1
        for (i in 0 until results.length()) {
            val poi = results.optJSONObject(i) ?: continue
            if (uid == optString(poi, "uid")) {
                return parseImageNum(poi.optJSONObject("detail_info"))
            }
        }
        return -1
    }

    @JvmStatic
    fun parseBooleanMap(json: String?): Map<String, Boolean> {
        // A parse failure yields an empty map; values that optBoolean cannot read as booleans
        // become false.
        val map = mutableMapOf<String, Boolean>()
        if (json.isNullOrBlank()) return map
        try {
            val obj = JSONObject(json)
            for (key in obj.keys()) {
                map[key] = obj.optBoolean(key, false)
            }
        } catch (_: Exception) {
        }
        return map
    }

    /**
     * Skips JSON nulls, stringifies other elements and returns the same dest list it appended to.
     */
    fun appendArrayStrings(arr: JSONArray, dest: MutableList<String>): List<String> {
        for (i in 0 until arr.length()) {
            if (!arr.isNull(i)) dest.add(arr.optString(i, ""))
        }
        return dest
    }

    /** 接受 JSONArray 或以 "[" 开头的 JSON 数组字符串。 */
    fun parseStringList(value: Any?): List<String> {
        // Any other type, or a string not starting with "[", yields an empty list.
        val out = mutableListOf<String>()
        when (value) {
            is JSONArray -> appendArrayStrings(value, out)
            is String -> {
                val raw = value.trim()
                if (raw.startsWith("[")) {
                    appendArrayStrings(JSONArray(raw), out)
                }
            }
        }
        return out
    }

    @JvmStatic
    fun parseStringListField(obj: JSONObject, key: String): List<String> {
        // A missing key or JSON null gives an empty list.
        if (!obj.has(key) || obj.isNull(key)) return mutableListOf()
        return parseStringList(obj.get(key))
    }

    @JvmStatic
    fun parseStringListMap(json: String?): Map<String, List<String>> {
        // Each top-level key maps to its string list; a body that fails to parse gives an empty
        // map.
        val map = mutableMapOf<String, List<String>>()
        if (json.isNullOrBlank()) return map
        try {
            val obj = JSONObject(json)
            for (key in obj.keys()) {
                map[key] = parseStringListField(obj, key)
            }
        } catch (_: Exception) {
        }
        return map
    }

    @JvmStatic
    fun parseBaiduImageSearchUrls(json: String?): List<String> {
        // Returns at most 8 URLs, taking objURL, then middleURL, then thumbURL per item; absent
        // keys count as null and fall through, and only values starting with "http" are kept.
        val urls = mutableListOf<String>()
        val root = parseObject(json) ?: return urls
        val data = root.optJSONArray("data") ?: return urls
        for (i in 0 until data.length()) {
            if (urls.size >= 8) break
            val item = data.optJSONObject(i) ?: continue
            val url = when {
                !item.isNull("objURL") -> item.optString("objURL", "")
                !item.isNull("middleURL") -> item.optString("middleURL", "")
                !item.isNull("thumbURL") -> item.optString("thumbURL", "")
                else -> ""
            }
            if (url.isNotEmpty() && url.startsWith("http")) {
                urls.add(url)
            }
        }
        return urls
    }

    @JvmStatic
    fun placeSearchHasPhotosOrUid(searchJson: String?): Boolean {
        // Requires a status-0 Place response; any extracted photo answers true at once.
        if (!isBaiduPlaceResponseOk(searchJson)) return false
        if (extractAnyPhotosFromSearch(searchJson).isNotEmpty()) return true
        val uid = extractUidFromBestPhotoResult(searchJson) ?: extractUidFromV3Search(searchJson)
        if (uid.isNullOrEmpty()) return false
        // Only an explicit image count of 0 rejects; -1, meaning unknown, still counts as possibly
        // having photos.
        return getImageNumForUid(searchJson, uid) != 0
    }
}
