package app.remote

/**
 * Bytes received so far of a download and its total size (0 or less when the server sent none).
 */
data class DownloadProgress(
    val downloaded: Long,
    val total: Long,
) {
    /** Share received in percent, 0 while the total is unknown. */
    fun percent(): Float = if (total > 0) downloaded * 100f / total else 0f
}
