/*
 * Pairs one geo zone with a sequence number and an optional broadcast time.
 */
package app.remote

data class GeoZoneForceBroadcast(
    val seq: Int,
    val broadcastAt: String?,
    val zone: GeoZoneItem,
)
