/*
 * Serializable favorite place record holding two names, coordinates, an area id and a category
 * key; every field has a default, so decoding tolerates absent keys.
 */
package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalroza.rawanyol.shared.FavoriteItem")
data class FavoriteItem(
    val id: Int = 0,
    val nameUg: String = "",
    val nameZh: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val areaId: Int = 0,
    val categoryKey: String = ""
)
