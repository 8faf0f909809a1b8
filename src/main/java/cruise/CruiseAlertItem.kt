package cruise

import kotlinx.serialization.Serializable

/**
 * A single alert event. Every field has a default, so entries with missing keys still decode.
 */
@Serializable
data class CruiseAlertItem(
    val id: Long = 0L,
    val text: String = "",
    val type: String = "other",
    val speedLimitKmh: Int = -1,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val timestampMs: Long = 0L,
    val speedKmh: Float = -1f,
    val bearingDeg: Float = -1f,
    val roadName: String? = null,
    val distanceM: Int = -1,
    val cityName: String? = null,
    val districtName: String? = null,
    val directionRel: String? = null,
    val iconLeft: String? = null,
    val iconRight: String? = null,
    val iconRadar: String? = null,
    val alertAudio: String? = null,
    val dedupeKey: String? = null,
    val source: String? = null,
    val appVersion: String? = null,
    val paramS1: String? = null,
    val paramI: Int? = null,
    val paramS2: String? = null,
    val laneMarking: String? = null
)
