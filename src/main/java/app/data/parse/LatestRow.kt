/*
 * Immutable latest-version row holding nullable time strings and URLs, integer versions and sizes,
 * and an isForce flag.
 */
package app.data.parse

data class LatestRow(

    val id: Int,
    val localDbTime: String?,
    val lastLargeUpdate: String?,
    val lastSmallUpdate: String?,
    val v: Int,
    val vn: String?,
    val url: String?,
    val patchUrl: String?,
    val size: Int,
    val patchSize: Int,
    val lastAdId: Int,
    val isForce: Boolean,
)
