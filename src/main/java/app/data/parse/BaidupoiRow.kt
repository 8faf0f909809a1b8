/*
 * Immutable POI row record with Double lat and lon, nullable text fields, and plain Int codes.
 */
package app.data.parse

data class BaidupoiRow(

    val id: Int,
    val name: String?,
    val nameUg: String?,
    val cityId: Int,
    val areaId: Int,
    val lat: Double,
    val lon: Double,
    val tag: String?,
    val tel: String?,
    val state: Int,
    val kindId: Int,
    val isRecommend: Int,
)
