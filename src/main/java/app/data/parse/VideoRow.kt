/*
 * Immutable row tying optional title, picture and video strings to a poiId and weight.
 */
package app.data.parse

data class VideoRow(
    val id: Int,
    val title: String?,
    val picture: String?,
    val video: String?,
    val poiId: Int,
    val weight: Int,
)
