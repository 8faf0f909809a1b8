/*
 * Reads server JSON bodies into alert items, dedupe key sets, a map button policy and replay
 * settings. Each public entry point first parses the body into an object. It gives up with an
 * empty or null result when the body is not a JSON object or "ok" is not truthy. Fields are then
 * read through small getters that supply defaults for missing or mistyped values. Force-level
 * fields accept numbers or words and are reduced to 0, 1 or 2.
 */
package app.alert

import cruise.CruiseAlertItem
import cruise.CruisePolicy
import cruise.ReplaySettings
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object AlertParser {
    // Force levels: 0 = not forced, 1 = forced on, 2 = forced off
    private const val LEVEL_INHERIT = 0
    private const val LEVEL_ON = 1
    private const val LEVEL_OFF = 2

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * Only non-empty "dedupe_key" values are kept, and repeats collapse into one set entry. A
     * failed or not-ok body gives an empty set, just like a body with no keys.
     */
    fun parseDedupeKeys(body: String): Set<String> {
        val root = parseJsonObject(body) ?: return emptySet()
        if (!getBoolean(root, "ok")) return emptySet()
        val items = root["items"]?.jsonArray ?: return emptySet()
        return items.mapNotNull { el ->
            el.jsonObject["dedupe_key"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotEmpty() }
        }.toSet()
    }

    /**
     * Returns null for an unreadable or not-ok body but an empty list when "items" is missing, so
     * callers can tell a failure apart from no alerts. Items whose text is blank are dropped.
     */
    fun parseItems(body: String, speedFromText: (String) -> Int): List<CruiseAlertItem>? {
        val root = parseJsonObject(body) ?: return null
        if (!getBoolean(root, "ok")) return null
        val items = root["items"]?.jsonArray ?: return emptyList()
        return items.mapNotNull { parseAlert(it, speedFromText) }
    }

    private fun parseAlert(element: JsonElement, speedFromText: (String) -> Int): CruiseAlertItem? {
        val obj = element.jsonObject
        // Text is trimmed before the blank check, so "   " drops the item while " Slow " is kept
        // as "Slow".
        val text = getString(obj, "text")?.trim().orEmpty()
        if (text.isEmpty()) return null
        val type = getString(obj, "type") ?: "other"
        // The speed limit always comes from the caller's parser run on the text; no speed-limit
        // field is read from the JSON.
        val speedLimitKmh = speedFromText(text)
        // Missing numbers get the getter defaults: id, timestamp, lat and lon become 0, distance
        // becomes -1, and speed and bearing become -1f. For audio, "alert_audio_url" wins over
        // "alert_audio", and a trimmed blank value becomes null.
        return CruiseAlertItem(
            id = getLong(obj, "id"),
            text = text,
            type = type,
            speedLimitKmh = speedLimitKmh,
            lat = getDouble(obj, "lat"),
            lon = getDouble(obj, "lon"),
            timestampMs = getLong(obj, "timestamp_ms"),
            speedKmh = getFloat(obj, "speed_kmh"),
            bearingDeg = getFloat(obj, "bearing_deg"),
            roadName = getString(obj, "road_name"),
            distanceM = getInt(obj, "distance_m"),
            cityName = getString(obj, "city_name"),
            districtName = getString(obj, "district_name"),
            directionRel = getString(obj, "direction_rel"),
            iconLeft = getString(obj, "icon_left"),
            iconRight = getString(obj, "icon_right"),
            iconRadar = getString(obj, "icon_radar"),
            alertAudio = (getString(obj, "alert_audio_url") ?: getString(obj, "alert_audio"))
                ?.trim()?.takeIf { it.isNotEmpty() },
            dedupeKey = getString(obj, "dedupe_key")
        )
    }

    /**
     * Returns null unless the body is ok and has "map_cruise_button_visible". When the overspeed
     * badge key is absent, it copies the map button value, so
     * {"ok":true,"map_cruise_button_visible":1} makes both true. The remaining booleans default to
     * false.
     */
    fun parseMapButtonPolicy(body: String): CruisePolicy? {
        val root = parseJsonObject(body) ?: return null
        if (!getBoolean(root, "ok")) return null
        if (!root.containsKey("map_cruise_button_visible")) return null
        val mapCruiseVisible = getBoolean(root, "map_cruise_button_visible")
        val overspeedVisible = if (root.containsKey("overspeed_badge_visible")) {
            getBoolean(root, "overspeed_badge_visible")
        } else {
            mapCruiseVisible
        }
        return CruisePolicy(
            mapCruiseButtonVisible = mapCruiseVisible,
            overspeedBadgeVisible = overspeedVisible,
            overspeedVoiceForce = toForceLevel(root["overspeed_voice_force"]),
            cruiseReplayAtRecordedForce = if (root.containsKey("cruise_replay_at_recorded_force")) {
                toForceLevel(root["cruise_replay_at_recorded_force"])
            } else {
                LEVEL_INHERIT
            },
            mapDouyinButtonVisible = getBoolean(root, "map_douyin_button_visible"),
            mapDouyinUrl = getString(root, "map_douyin_url"),
            compactSourceDebugVisible = getBoolean(root, "compact_source_debug_visible")
        )
    }

    /**
     * All three radii and the cooldown are required. A missing value or one that does not read as
     * an integer, such as 500.5, makes the whole result null. A quoted "500" is accepted because
     * intOrNull reads the content.
     */
    fun parseReplaySettings(body: String): ReplaySettings? {
        val root = parseJsonObject(body) ?: return null
        if (!getBoolean(root, "ok")) return null
        val fetchM = root["replay_fetch_radius_m"]?.jsonPrimitive?.intOrNull ?: return null
        val playM = root["replay_play_radius_m"]?.jsonPrimitive?.intOrNull ?: return null
        val cooldownS = root["replay_cooldown_sec"]?.jsonPrimitive?.intOrNull ?: return null
        return ReplaySettings(fetchM, playM, cooldownS)
    }

    /**
     * Numeric 1 and 2 are checked first. After that, trimmed lowercase text "1", "on" or
     * "force_on" gives 1 and "2", "off" or "force_off" gives 2, so " Force_Off " maps to 2.
     * Anything else, including 0, 3, null, arrays and objects, gives 0.
     */
    private fun toForceLevel(v: JsonElement?): Int {
        return when (val p = v) {
            null -> LEVEL_INHERIT
            is JsonPrimitive -> when {
                p.intOrNull == 1 -> LEVEL_ON
                p.intOrNull == 2 -> LEVEL_OFF
                p.contentOrNull?.trim()?.lowercase() == "1" || p.contentOrNull?.trim()?.lowercase() == "on" ||
                    p.contentOrNull?.trim()?.lowercase() == "force_on" -> LEVEL_ON
                p.contentOrNull?.trim()?.lowercase() == "2" || p.contentOrNull?.trim()?.lowercase() == "off" ||
                    p.contentOrNull?.trim()?.lowercase() == "force_off" -> LEVEL_OFF
                else -> LEVEL_INHERIT
            }
            else -> LEVEL_INHERIT
        }
    }

    /**
     * Syntax errors are caught and turned into null. A top-level array or primitive also yields
     * null because of the safe cast.
     */
    private fun parseJsonObject(body: String): JsonObject? {
        return try {
            json.parseToJsonElement(body) as? JsonObject
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Quoted strings are returned as-is, even "null". Unquoted values come back as their text,
     * e.g. 42 becomes "42", and a JSON null becomes null.
     */
    private fun getString(o: JsonObject, key: String): String? = o[key]?.let { el ->
        when (el) {
            is JsonPrimitive -> if (el.isString) el.content else el.contentOrNull?.takeIf { it != "null" }
            // Non-primitive values are rejected by jsonPrimitive
            else -> el.jsonPrimitive.contentOrNull
        }
    }

    /**
     * The defaults differ by type: Long and Double fall back to 0, Int and Float to -1. A value of
     * the wrong kind, such as "abc", gets the same default as a missing key.
     */
    private fun getLong(o: JsonObject, key: String): Long = o[key]?.jsonPrimitive?.longOrNull ?: 0L
    private fun getInt(o: JsonObject, key: String): Int = o[key]?.jsonPrimitive?.intOrNull ?: -1
    private fun getDouble(o: JsonObject, key: String): Double = o[key]?.jsonPrimitive?.doubleOrNull ?: 0.0
    private fun getFloat(o: JsonObject, key: String): Float = o[key]?.jsonPrimitive?.floatOrNull ?: -1f

    /**
     * A missing key, a JSON null, an array or an object all count as false. Otherwise a boolean
     * literal is used first, then any integer, quoted or not, is true when non-zero, so 2 is true
     * and 0 is false. Text such as "yes" is false.
     */
    private fun getBoolean(o: JsonObject, key: String): Boolean {
        val el = o[key] ?: return false
        return when (el) {
            is JsonPrimitive -> el.booleanOrNull ?: el.intOrNull?.let { it != 0 }
                ?: (el.contentOrNull.equals("true", ignoreCase = true) || el.contentOrNull == "1")
            else -> false
        }
    }
}
