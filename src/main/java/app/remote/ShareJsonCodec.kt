/*
 * Builds and reads the JSON strings for shared places and map points using kotlinx.serialization
 * JSON trees. paramMapPointJson writes both names plus a display name, and parseParamMapPoint
 * reads them back, falling back to the plain name key. Share response bodies are passed unchanged
 * to ApiResponseParser.
 */
package app.remote

import app.api.parse.ApiResponseParser
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object ShareJsonCodec {
    fun buildShareDataJson(
        name: String,
        lat: Double,
        lon: Double,
        address: String,
        city: String,
        district: String,
        cityCode: Int,
        travelPlaceId: Int,
    ): String =
        buildJsonObject {
            put("name", name)
            put("lat", lat)
            put("lon", lon)
            // An empty address is written as "-" instead of an empty string.
            put("address", address.ifEmpty { "-" })
            put("city", city)
            put("district", district)
            put("cityCode", cityCode)
            // The travelPlaceId key is left out for zero or negative ids.
            if (travelPlaceId > 0) put("travelPlaceId", travelPlaceId)
        }.toString()

    /** 单点 JSON，含名称与经纬度 */
    fun paramMapPointJson(nameUg: String, nameZh: String, lat: Double, lon: Double): String {
        // Picks trimmed nameZh, then trimmed nameUg, then "lat,lon"; for example, both names blank
        // at 43.8, 87.6 gives "43.8,87.6".
        val display =
            nameZh.trim().ifEmpty { nameUg.trim() }.ifEmpty { "$lat,$lon" }
        return buildJsonObject {
            put("name", display)
            put("nameUg", nameUg)
            put("nameZh", nameZh)
            put("lat", lat)
            put("lon", lon)
        }.toString()
    }

    fun parseParamMapPoint(json: String): ParsedParamMapPoint? {
        if (json.isBlank()) return null
        return try {
            val o = Json.parseToJsonElement(json).jsonObject
            val lat = o["lat"]?.jsonPrimitive?.doubleOrNull
            val lon = o["lon"]?.jsonPrimitive?.doubleOrNull
            // Missing or non-numeric coordinates reject the whole point.
            if (lat == null || lon == null) return null
            // Each name falls back to the name key, so JSON that has only name fills both fields.
            val nameUg = o.getStringOrNull("nameUg") ?: o.getStringOrNull("name") ?: ""
            val nameZh = o.getStringOrNull("nameZh") ?: o.getStringOrNull("name") ?: ""
            ParsedParamMapPoint(nameUg = nameUg, nameZh = nameZh, lat = lat, lon = lon)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A nested object or array under the key makes jsonPrimitive throw.
     */
    fun JsonObject.getStringOrNull(key: String): String? {
        val e = this[key] ?: return null
        if (e is JsonNull) return null
        return e.jsonPrimitive.content
    }

    fun parseResolvedShareBody(body: String): ResolvedShare? = ApiResponseParser.parseResolvedShare(body)

    fun parseShareFailureMessage(body: String): String? = ApiResponseParser.shareFailureMessage(body)

    fun parseShareLinkBody(body: String, fallbackTitle: String): ShareLink? = ApiResponseParser.parseShareLink(body, fallbackTitle)
}
