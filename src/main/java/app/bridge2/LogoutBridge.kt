/*
 * Tells the server the current user logged out, on a background IO coroutine. notifyLogoutFromApp
 * returns silently when there is no context, no user or a non-positive remoteId; otherwise it
 * builds a string map and posts it through ServiceLocator.vip.postLogout, and every exception in
 * the coroutine is swallowed.
 */
package app.bridge2

import android.os.Build
import app.core.AppUtils
import app.remote.ServiceLocator
import com.jalroza.rawanyol.MapApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object LogoutBridge {
    @JvmField
    val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    @JvmStatic
    fun notifyLogoutFromApp() {
        val ctx = MapApplication.getStatic() ?: return
        val user = ctx.user ?: return
        val uid = user.remoteId
        if (uid <= 0) return
        val deviceId = user.deviceId
        // Kept as var so the coroutine can replace a blank number with the one read from the
        // database.
        var tel: String? = user.tel
        scope.launch {
            try {
                // Fall back to the stored user's phone number.
                if (tel.isNullOrBlank()) {
                    try {
                        val db = MapApplication.database()
                        tel = db?.userDao()?.find()?.tel
                    } catch (_: Exception) { }
                }
                val m = mutableMapOf<String, String>()
                m["u"] = uid.toString()
                m["d"] = deviceId.toString()
                // Only digits survive, so "+1 (555) 010" is sent as "1555010"; a blank number adds
                // no tel key.
                tel?.let { if (it.isNotBlank()) m["tel"] = it.replace(Regex("[^0-9]"), "") }
                m["brand"] = Build.BRAND ?: ""
                m["model"] = Build.MODEL ?: ""
                m["app_version"] = "6.1.2"
                m["vn"] = AppUtils.getVersionName(ctx) ?: "6.1.2"
                ServiceLocator.vip.postLogout(m)
            } catch (_: Exception) {
            }
        }
    }
}
