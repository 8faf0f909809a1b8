package app.remote

/** User‑status fields related to VIP and INC features. */
data class VipIncUserFields(
    val state: Int = 0,
    val isDev: Int = 0,
    val freeNaviCount: Int = 0,
    val freeDzg: Int = 0,
    val noDzgMsg: String? = null,
    val vipUntil: String? = null,
    val remoteId: Int = 0
)
