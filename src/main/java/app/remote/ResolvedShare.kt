/*
 * Holds a resolved share: target names, coordinates and travel place ID, origin names and
 * coordinates, line flag, waypoints JSON and transport.
 */
package app.remote

data class ResolvedShare(
    val nameUg: String,
    val nameZh: String,
    val lat: Double,
    val lon: Double,
    val travelPlaceId: Int,
    val fromNameUg: String,
    val fromNameZh: String,
    val fromLat: Double,
    val fromLon: Double,
    /** 是否为线路分享 */
    val isLine: Boolean,
    val waypointsJson: String,
    val transport: String,
)
