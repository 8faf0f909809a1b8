package app.remote

/** 服务端返回的用户状态 */
data class UserStatus(
    val allowed: Boolean,
    val message: String?,
    val rawanyol: Int = 1,
    /** 开启后 App 不允许进入主界面 */
    val forceExitBeforeOpen: Boolean = false,
    val banReason: String? = null,
    /** 封禁截止时间 */
    val banUntil: String? = null,
    /** 异地登录被顶下 */
    val loggedOutElsewhere: Boolean = false,
    /** 服务端多语言提示 */
    val messageUg: String? = null,
    val messageZh: String? = null
)
