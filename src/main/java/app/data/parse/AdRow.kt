/*
 * Immutable ad row record; only picture and url may be null.
 */
package app.data.parse

data class AdRow(

    val id: Int,
    val picture: String?,
    val pcasId: Int,
    val pcas: Int,
    val poiId: Int,
    val till: Long,
    val lastShown: Long,
    val duration: Int,
    val url: String?,
)
