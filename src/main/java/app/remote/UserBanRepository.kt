/*
 * Builds query parameters for fetching user status from the service, and turns a
 * logged-out-elsewhere response body into a blocking UserStatus carrying both parsed messages.
 */
package app.remote

import app.api.parse.ApiResponseParser

/** 服务端用户状态：ban/exit 开关、登录提示 */
object UserBanRepository {
    suspend fun fetchUserStatus(phone: String?, userId: Int, deviceId: Int): UserStatus? {
        // Keeps only digits, so "+86 138-0000" becomes "861380000"; a phone with no digits is
        // dropped.
        val tel = phone?.filter { it.isDigit() }?.takeIf { it.isNotEmpty() }
        val params = mutableMapOf<String, String>()
        // Non-positive ids are left out of the parameters.
        if (userId > 0) params["u"] = userId.toString()
        if (deviceId > 0) params["d"] = deviceId.toString()
        if (tel != null) params["tel"] = tel
        // Any exception from the service becomes null.
        return try {
            ServiceLocator.vip.fetchUserStatusInfo(params)
        } catch (e: Exception) {
            null
        }
    }

    fun parseLoggedOutKick(body: String): UserStatus? {
        if (!ApiResponseParser.parseLoggedOutElsewhere(body)) return null
        val (msgUg, msgZh) = ApiResponseParser.parseLoggedOutMessages(body)
        // Prefers msgZh, then msgUg, then a fixed English text.
        val primary = when {
            msgZh.isNotBlank() -> msgZh
            msgUg.isNotBlank() -> msgUg
            else -> "Logged in on another device"
        }
        return UserStatus(
            allowed = false,
            message = primary,
            rawanyol = 1,
            loggedOutElsewhere = true,
            messageUg = msgUg,
            messageZh = msgZh
        )
    }
}
