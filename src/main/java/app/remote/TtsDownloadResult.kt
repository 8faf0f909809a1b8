/*
 * Reports a download outcome; on success the message holds the file name.
 */
package app.remote

data class TtsDownloadResult(
    val success: Boolean,
    val message: String,
    val filePath: String? = null,
)
