/*
 * Describes one circular geo zone: a center point and radius, and limits on how often it plays.
 */
package app.remote

/**
 * It also carries optional active time and date windows, icon and audio sources, and texts in two
 * languages.
 */
data class GeoZoneItem(
    val id: Int,
    val name: String,
    val lat: Double,
    val lon: Double,
    val radiusM: Int,
    val maxPlays: Int,
    val cooldownSec: Int,
    val priority: Int,
    val requireOverspeedFeature: Boolean,
    val playDespiteOverspeedOff: Boolean,
    val activeTimeStart: String?,
    val activeTimeEnd: String?,
    val activeWeekdays: Int,
    val activeDateFrom: String?,
    val activeDateTo: String?,
    val iconUrl: String?,
    val iconPreset: String?,
    val iconLeft: String?,
    val iconRight: String?,
    val iconRadar: String?,
    val audioUrl: String?,
    val audioPath: String?,
    val textUg: String,
    val textZh: String,
    val ttsUg: String?,
    val displayStyle: String,
    val version: Int,
)
