/*
 * Holds an update check: flag, total bytes, optional download URL and package items.
 */
package app.remote

data class Dat1Info(
    val dbTime: String,
    val needsUpdate: Boolean,
    val totalSizeBytes: Long,
    val downloadUrl: String?,
    val poiCount: Int,
    val items: List<Dat1PackageItem>,
)
