/*
 * Turns a list of alert items into a JSON array string with one object per item and a fixed set of
 * keys. Null text fields become empty strings. The caller's source and app version are used when
 * the item's own values are null or empty. A timestamp that is not positive is replaced by the
 * current clock time. Speed and bearing can be replaced on every item by passing non-negative
 * overrides.
 */
package app.alert

import com.jalroza.rawanyol.data.CruiseAlertRecord
import cruise.CruiseAlertItem
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object AlertEncoder {
    fun encode(
        alerts: List<CruiseAlertItem>,
        source: String = "ios_replay",
        appVersion: String = "612",
        speedKmhOverride: Float = -1f,
        bearingOverride: Float = -1f
    ): String {
        val jsonArray = JsonArray(alerts.map { item ->
            val speedLimit = if (item.speedLimitKmh >= 0) {
                item.speedLimitKmh
            } else {
                CruiseAlertRecord.speedLimitKmhFromText(item.text)
            }
            JsonObject(
                buildMap {
                    put("text", JsonPrimitive(item.text))
                    put("type", JsonPrimitive(item.type.ifEmpty { "other" }))
                    put("speedLimitKmh", JsonPrimitive(speedLimit))
                    put("lat", JsonPrimitive(item.lat))
                    put("lon", JsonPrimitive(item.lon))
                    put("paramS1", JsonPrimitive(item.paramS1.orEmpty()))
                    put("paramI", JsonPrimitive(item.paramI ?: 0))
                    put("paramS2", JsonPrimitive(item.paramS2.orEmpty()))
                    // A timestamp of 0 or below is stamped with the time of encoding, so items
                    // encoded at different moments get different values.
                    put("timestampMs", JsonPrimitive(if (item.timestampMs > 0) item.timestampMs else nowMillis()))
                    // The default of -1f means the item's own value is kept. Passing 0f counts as
                    // an override, so every item gets speed 0.
                    put("speedKmh", JsonPrimitive(if (speedKmhOverride >= 0f) speedKmhOverride else item.speedKmh))
                    put("bearingDeg", JsonPrimitive(if (bearingOverride >= 0f) bearingOverride else item.bearingDeg))
                    put("roadName", JsonPrimitive(item.roadName.orEmpty()))
                    put("distanceM", JsonPrimitive(item.distanceM))
                    put("cityName", JsonPrimitive(item.cityName.orEmpty()))
                    put("districtName", JsonPrimitive(item.districtName.orEmpty()))
                    // Both a null and an empty item value fall back to the parameter, e.g. ""
                    // becomes "612" with the defaults.
                    put("appVersion", JsonPrimitive(item.appVersion?.ifEmpty { null } ?: appVersion))
                    put("laneMarking", JsonPrimitive(item.laneMarking.orEmpty()))
                    put("source", JsonPrimitive(item.source?.ifEmpty { null } ?: source))
                    put("directionRel", JsonPrimitive(item.directionRel.orEmpty()))
                    put("dedupeKey", JsonPrimitive(item.dedupeKey.orEmpty()))
                    // The icon and audio keys are left out entirely when null or empty, instead of
                    // being written as "".
                    item.iconLeft?.takeIf { it.isNotEmpty() }?.let { put("iconLeft", JsonPrimitive(it)) }
                    item.iconRight?.takeIf { it.isNotEmpty() }?.let { put("iconRight", JsonPrimitive(it)) }
                    item.iconRadar?.takeIf { it.isNotEmpty() }?.let { put("iconRadar", JsonPrimitive(it)) }
                    item.alertAudio?.takeIf { it.isNotEmpty() }?.let { put("alertAudio", JsonPrimitive(it)) }
                }
            )
        })
        return jsonArray.toString()
    }

    private fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()
}
