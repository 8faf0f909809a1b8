/*
 * Groups optional marquee, incremental-update and TTS hint data with forceNewDb.
 */
package app.remote

data class VipAndIncBundle(
    val marquee: MarqueeInfo?,
    val incremental: IncrementalUpdateInfo?,
    val ttsHint: VipIncTtsHint?,
    val forceNewDb: Boolean,
)
