/*
 * Turns travel spot detail responses into a spot object, converts that spot's media fields into a
 * gallery JSON string and reads such a string back into lists. A detail body goes through
 * parseObject, then isTravelDetailApiSuccess, and only then is its data object returned.
 * buildGalleryJsonFromSpot gathers URLs through extractUrl and appendUrls, and
 * parseGalleryJsonIntoLists reverses this with collectUrls. readLatLon reads coordinates and falls
 * back to the caller's values when they are missing or implausible.
 */
package app.bridge2

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON helpers for travel spot detail responses and gallery envelopes.
 */
object SpotJsonParser {

    @JvmStatic
    fun jsonTextField(json: JSONObject?, key: String): String {
        // Whitespace-only values also come back as an empty string, because of the trim.
        if (json == null || !json.has(key) || json.isNull(key)) return ""
        return json.optString(key, "").trim()
    }

    @JvmStatic
    fun travelDetailApiCode(json: JSONObject?): Int {
        if (json == null || !json.has("code") || json.isNull("code")) return -1
        // Numbers are truncated toward zero, so 3.7 gives 3. Numeric strings are parsed, so "200"
        // gives 200. "OK" or "success" in any case gives 0, and any other text such as "abc" gives
        // -1.
        return when (val c = json.opt("code")) {
            is Number -> c.toInt()
            is String -> {
                val s = c.trim()
                if (s.isEmpty()) -1 else s.toIntOrNull()
                    ?: when {
                        s.equals("ok", ignoreCase = true) || s.equals("success", ignoreCase = true) -> 0
                        else -> -1
                    }
            }
            else -> -1
        }
    }

    @JvmStatic
    fun isTravelDetailApiSuccess(json: JSONObject?): Boolean {
        if (json == null || !json.has("data") || json.isNull("data")) return false
        if (json.opt("data") !is JSONObject) return false
        // A data object with no code, or a null code, counts as success. Otherwise the code must
        // resolve to 0, for example the number 0 or the string "success".
        if (!json.has("code") || json.isNull("code")) return true
        return travelDetailApiCode(json) == 0
    }

    @JvmStatic
    fun parseObject(body: String?): JSONObject? {
        val t = body?.trim().orEmpty()
        if (t.isEmpty()) return null
        return try {
            JSONObject(t)
        } catch (_: Exception) {
            null
        }
    }

    @JvmStatic
    fun parseSpotFromDetailResponse(inner: String?): JSONObject? {
        val full = parseObject(inner) ?: return null
        if (!isTravelDetailApiSuccess(full)) return null
        return full.optJSONObject("data")
    }

    fun extractUrl(value: Any?): String? {
        if (value == null || value == JSONObject.NULL) return null
        return when (value) {
            is String -> value.trim().takeIf { it.isNotEmpty() }
            is JSONObject -> {
                // The keys are tried in this order and the first non-blank value wins. So
                // {"url":"","src":"a"} yields "a". isNull is also true for absent keys, so those
                // keys are skipped.
                for (key in arrayOf("url", "src", "image", "imageUrl", "thumb", "path")) {
                    if (!value.isNull(key)) value.optString(key, "").trim().takeIf { it.isNotEmpty() }?.let { return it }
                }
                null
            }
            else -> null
        }
    }

    fun appendUrls(src: JSONArray?, dest: JSONArray) {
        if (src == null) return
        for (i in 0 until src.length()) {
            extractUrl(src.opt(i))?.let { dest.put(it) }
        }
    }

    fun collectUrls(o: JSONObject, field: String, out: MutableList<String>) {
        val arr = o.optJSONArray(field) ?: return
        for (j in 0 until arr.length()) {
            extractUrl(arr.opt(j))?.let { out.add(it) }
        }
    }

    /** Builds the gallery envelope JSON with `images` and `videos` arrays. */
    @JvmStatic
    fun buildGalleryJsonFromSpot(spot: JSONObject?): String {
        if (spot == null) return "{}"
        val images = JSONArray()
        appendUrls(spot.optJSONArray("images"), images)
        // The gallery array is used only when images produced no URLs, and cover is used only when
        // both of them came up empty.
        if (images.length() == 0) appendUrls(spot.optJSONArray("gallery"), images)
        if (images.length() == 0) {
            extractUrl(spot.opt("cover"))?.let { images.put(it) }
        }
        val videos = JSONArray()
        appendUrls(spot.optJSONArray("videos"), videos)
        if (videos.length() == 0) {
            extractUrl(spot.opt("videoUrl"))?.let { videos.put(it) }
        }
        val o = JSONObject()
        o.put("images", images)
        o.put("videos", videos)
        return o.toString()
    }

    @JvmStatic
    fun parseGalleryJsonIntoLists(
        raw: String?,
        outImages: MutableList<String>,
        outVideos: MutableList<String>,
    ) {
        // The lists are cleared before parsing, so a null, empty or malformed raw string leaves
        // them empty rather than holding earlier entries.
        outImages.clear()
        outVideos.clear()
        val o = parseObject(raw) ?: return
        collectUrls(o, "images", outImages)
        collectUrls(o, "videos", outVideos)
    }

    @JvmStatic
    fun readLatLon(json: JSONObject?, fallbackLat: Double, fallbackLon: Double): DoubleArray {
        var lat = fallbackLat
        var lon = fallbackLon
        if (json != null) {
            if (json.has("latitude") && !json.isNull("latitude")) lat = json.optDouble("latitude", lat)
            if (json.has("longitude") && !json.isNull("longitude")) lon = json.optDouble("longitude", lon)
        }
        // One bad coordinate resets both to the fallbacks, and an exact (0, 0) is treated as bad
        // too. For example, latitude 95 with longitude 10 returns the fallback pair.
        if (lat < -90.0 || lat > 90.0 || lon < -180.0 || lon > 180.0 || (lat == 0.0 && lon == 0.0)) {
            lat = fallbackLat
            lon = fallbackLon
        }
        return doubleArrayOf(lat, lon)
    }
}
