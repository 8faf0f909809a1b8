/*
 * Carries the user and app details for a toast notification request and flattens them into query
 * parameters.
 */
package app.remote

data class ToastNotificationParams(
    val userId: Long,
    val versionForServer: Int,
    val rawVersionCode: Int,
    val versionName: String = "",
    val isVip: Boolean,
    val phone: String = "",
    val region: String = "",
    val city: String = "",
    val lastCheck: String = "0",
    val name: String = "",
) {
    /**
     * Every field becomes an entry, so defaulted fields are still sent as empty strings, and isVip
     * is sent as 1 or 0; for example, true gives vip=1.
     */
    fun toQueryMap(): Map<String, String> =
        mapOf(
            "u" to userId.toString(),
            "v" to versionForServer.toString(),
            "vr" to rawVersionCode.toString(),
            "vn" to versionName,
            "vip" to if (isVip) "1" else "0",
            "lastCheck" to lastCheck,
            "region" to region,
            "city" to city,
            "phone" to phone,
            "name" to name,
        )
}
