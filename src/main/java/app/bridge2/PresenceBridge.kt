package app.bridge2

import app.remote.ServiceGateway
import app.remote.UsageCodeEncoder
import com.jalroza.rawanyol.MapApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** presence_ping for PresenceTracker: the usage code, phone and current screen of a logged-in user. */
object PresenceBridge {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Sends one ping; a logged-out-elsewhere reply is applied to the user. onFinished runs on the
     * main thread once the ping is done or skipped (no user, or not logged in).
     */
    @JvmStatic
    fun pingPresenceFromApp(onFinished: Runnable?) {
        val app = MapApplication.getStatic()
        val u = app?.user
        if (app == null || u == null || u.remoteId <= 0 || !app.isLoggedIn()) {
            onFinished?.run()
            return
        }
        val screen = ScreenTracker.getCurrentScreen()
        scope.launch {
            try {
                val form = LinkedHashMap<String, String>()
                form["usage"] = UsageCodeEncoder.encode(u.remoteId, u.deviceId, System.currentTimeMillis() / 1000)
                val tel = u.tel?.replace(Regex("[^0-9]"), "").orEmpty()
                if (tel.isNotEmpty()) form["tel"] = tel
                if (screen.isNotBlank()) form["screen"] = screen
                val body = ServiceGateway.ping(form)
                ServiceGateway.parseLoggedOutKick(body)?.let { UserBanBridge.applyUserStatus(u, it) }
            } catch (_: Exception) {
            } finally {
                withContext(Dispatchers.Main) { onFinished?.run() }
            }
        }
    }
}
