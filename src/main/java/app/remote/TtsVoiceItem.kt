/*
 * Describes one TTS voice with its price and optional download info.
 */
package app.remote

data class TtsVoiceItem(
    val id: Int,
    val name: String,
    val icon: Int,
    val price: Double,
    val downloadInfo: TtsVoiceDownloadInfo?,
)
