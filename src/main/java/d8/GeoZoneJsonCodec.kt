package d8

import app.remote.GeoZoneForceBroadcast
import app.remote.GeoZoneItem
import app.remote.GeoZoneSyncResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

/**
 * JSON of the geo_zones sync reply and of one zone (the form GeoZoneManager keeps locally). Keys
 * are camelCase; the snake_case form of a key is read too.
 */
object GeoZoneJsonCodec {
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /** Null unless the body is an object with "ok": true. Zones that lack id or texts are skipped. */
    fun parseSync(body: String): GeoZoneSyncResult? {
        val root = parse(body) ?: return null
        if (root.bool("ok") != true) return null
        val zones = (root.el("zones") as? JsonArray)?.mapNotNull { (it as? JsonObject)?.let(::zoneOf) }.orEmpty()
        val fb = root.el("forceBroadcast") as? JsonObject
        val broadcast = fb?.let { b ->
            (b.el("zone") as? JsonObject)?.let(::zoneOf)?.let { GeoZoneForceBroadcast(b.int("seq") ?: 0, b.str("broadcastAt"), it) }
        }
        return GeoZoneSyncResult(
            masterEnabled = root.bool("masterEnabled") ?: true,
            syncIntervalSec = root.int("syncIntervalSec") ?: 0,
            serverVersion = root.int("serverVersion") ?: 0,
            zones = zones,
            rawJson = body,
            forceBroadcast = broadcast,
        )
    }

    fun parseZoneJson(body: String): GeoZoneItem? = parse(body)?.let(::zoneOf)

    fun encodeZoneJson(zone: GeoZoneItem): String = buildJsonObject {
        put("id", zone.id); put("name", zone.name); put("lat", zone.lat); put("lon", zone.lon)
        put("radiusM", zone.radiusM); put("maxPlays", zone.maxPlays); put("cooldownSec", zone.cooldownSec)
        put("priority", zone.priority); put("requireOverspeedFeature", zone.requireOverspeedFeature)
        put("playDespiteOverspeedOff", zone.playDespiteOverspeedOff); put("activeTimeStart", zone.activeTimeStart)
        put("activeTimeEnd", zone.activeTimeEnd); put("activeWeekdays", zone.activeWeekdays)
        put("activeDateFrom", zone.activeDateFrom); put("activeDateTo", zone.activeDateTo); put("iconUrl", zone.iconUrl)
        put("iconPreset", zone.iconPreset); put("iconLeft", zone.iconLeft); put("iconRight", zone.iconRight)
        put("iconRadar", zone.iconRadar); put("audioUrl", zone.audioUrl); put("audioPath", zone.audioPath)
        put("textUg", zone.textUg); put("textZh", zone.textZh); put("ttsUg", zone.ttsUg)
        put("displayStyle", zone.displayStyle); put("version", zone.version)
    }.toString()

    private fun zoneOf(o: JsonObject): GeoZoneItem? {
        val id = o.int("id") ?: return null
        return GeoZoneItem(
            id = id,
            name = o.str("name").orEmpty(),
            lat = o.dbl("lat") ?: return null,
            lon = o.dbl("lon") ?: return null,
            radiusM = o.int("radiusM") ?: 0,
            maxPlays = o.int("maxPlays") ?: 0,
            cooldownSec = o.int("cooldownSec") ?: 0,
            priority = o.int("priority") ?: 0,
            requireOverspeedFeature = o.bool("requireOverspeedFeature") ?: false,
            playDespiteOverspeedOff = o.bool("playDespiteOverspeedOff") ?: false,
            activeTimeStart = o.str("activeTimeStart"),
            activeTimeEnd = o.str("activeTimeEnd"),
            activeWeekdays = o.int("activeWeekdays") ?: 127,
            activeDateFrom = o.str("activeDateFrom"),
            activeDateTo = o.str("activeDateTo"),
            iconUrl = o.str("iconUrl"),
            iconPreset = o.str("iconPreset"),
            iconLeft = o.str("iconLeft"),
            iconRight = o.str("iconRight"),
            iconRadar = o.str("iconRadar"),
            audioUrl = o.str("audioUrl"),
            audioPath = o.str("audioPath"),
            textUg = o.str("textUg") ?: return null,
            textZh = o.str("textZh") ?: return null,
            ttsUg = o.str("ttsUg"),
            displayStyle = o.str("displayStyle") ?: "toast",
            version = o.int("version") ?: 0,
        )
    }

    private fun parse(body: String): JsonObject? = try {
        json.parseToJsonElement(body) as? JsonObject
    } catch (_: Exception) {
        null
    }

    private fun snake(key: String) = key.replace(Regex("([A-Z])")) { "_" + it.value.lowercase() }
    private fun JsonObject.el(key: String): JsonElement? = this[key] ?: this[snake(key)]
    private fun JsonObject.prim(key: String): JsonPrimitive? = el(key) as? JsonPrimitive
    private fun JsonObject.str(key: String): String? = prim(key)?.takeIf { it.isString || it.contentOrNull != "null" }?.contentOrNull
    private fun JsonObject.int(key: String): Int? = prim(key)?.intOrNull
    private fun JsonObject.dbl(key: String): Double? = prim(key)?.doubleOrNull
    private fun JsonObject.bool(key: String): Boolean? = prim(key)?.let { it.booleanOrNull ?: it.intOrNull?.let { n -> n != 0 } }
}
