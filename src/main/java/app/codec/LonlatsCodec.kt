package app.codec

import app.remote.LonlatItem
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The "lonlats" form field of updatelonlats: a JSON array of {id, lat, lon}. */
object LonlatsCodec {
    fun encode(items: List<LonlatItem>): String =
        JsonArray(items.map { buildJsonObject { put("id", it.id); put("lat", it.lat); put("lon", it.lon) } }).toString()
}
