package app.remote

/** Marquee configuration: new reply count, marquee text and optional click URL. */
data class MarqueeInfo(
    val newReplies: Int = 0,
    val text: String = "",
    val url: String? = null
)
