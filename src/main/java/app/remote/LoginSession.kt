/*
 * Holds a login result keyed by remote and device ids; every other field has a default, so only
 * the two ids are required, and state defaults to 1.
 */
package app.remote

data class LoginSession(
    val remoteId: Long,
    val deviceId: Long,
    val tel: String = "",
    val device: String = "",
    val hash: Int = 0,
    val state: Int = 1,
    val deviceSwitchWarning: Boolean = false,
    val deviceSwitchBlocked: Boolean = false,
    val deviceSwitchMessageUg: String = "",
    val deviceSwitchMessageZh: String = "",
    val deviceSwitchCount: Int = 0,
    val deviceSwitchLimit: Int = 0,
    val deviceSwitchType: String = ""
)
