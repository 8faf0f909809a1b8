/*
 * Immutable row pairing two optional names with coordinates, zoom bounds and integer links.
 */
package app.data.parse

data class PcasRow(
    val id: Int,
    val nameZh: String?,
    val nameUg: String?,
    val pcas: Int,
    val parentId: Int,
    val lat: Double,
    val lon: Double,
    val cityCode: Int,
    val minZoom: Int,
    val maxZoom: Int,
)
