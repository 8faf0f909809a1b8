/*
 * Describes a downloadable voice file; each field defaults to empty or zero.
 */
package app.remote

data class TtsVoiceDownloadInfo(
    val url: String = "",
    val name: String = "",
    val size: Long = 0L,
    val crc32: Long = 0L,
)
