/*
 * Immutable row of ids, two optional names, coordinates, zoom bounds and display fields.
 */
package app.data.parse

/**
 * Data class equality and hashCode cover all sixteen constructor fields.
 */
data class PoiRow(
    val id: Int,
    val cityCode: Int,
    val pcasId: Int,
    val nameZh: String?,
    val nameUg: String?,
    val lat: Double,
    val lon: Double,
    val minZoom: Int,
    val maxZoom: Int,
    val color: String?,
    val size: Int,
    val icon: Int,
    val rotate: Int,
    val isMark: Int,
    val isRecommend: Int,
    val kindId: Int,
)
