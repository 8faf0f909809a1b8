/*
 * Holds one parsed geo-zone sync: its switches and interval, server version, zones, optional force
 * broadcast and raw JSON text.
 */
package app.remote

data class GeoZoneSyncResult(
    val masterEnabled: Boolean,
    val syncIntervalSec: Int,
    val serverVersion: Int,
    val zones: List<GeoZoneItem>,
    val rawJson: String,
    val forceBroadcast: GeoZoneForceBroadcast?,
)
