/*
 * Immutable video record holding media URLs, engagement counts and a liked flag, whose coordinates
 * may be null.
 */
package app.remote

data class VideoItem(
    val id: Int,
    val title: String,
    val pictureUrl: String,
    val videoUrl: String,
    val poiId: Int,
    val lat: Double?,
    val lon: Double?,
    val playCount: Int,
    val likeCount: Int,
    val shareCount: Int,
    val isLiked: Boolean
)
