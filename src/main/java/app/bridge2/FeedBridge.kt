/*
 * Fetches announcements and toast notifications in the background and hands the mapped lists to
 * Java-style consumers. Each public call launches a coroutine on one shared main-thread scope. The
 * fetch itself runs under Dispatchers.IO, and the result is mapped through FeedMappers back on the
 * main dispatcher. Any exception makes the consumer receive null instead of a list. The
 * no-argument toast overload first builds request parameters from the current app user and then
 * delegates to the overload that takes parameters.
 */
package app.bridge2

import app.core.AppUtils
import app.http.ApiConfig
import app.remote.ToastNotificationParams
import app.remote.FeedSync
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.Announcement
import com.jalroza.rawanyol.data.ToastNotification
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FeedBridge {
    /**
     * SupervisorJob keeps one failed fetch from cancelling the whole scope, and Main.immediate
     * runs the launch body without re-dispatching when the caller is already on the main thread.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun getAnnouncements(announcementConsumer: Consumer<List<Announcement>>) {
        appScope.launch {
            try {
                val remote = withContext(Dispatchers.IO) {
                    FeedSync.fetchAnnouncements()
                }
                Consumers.accept(announcementConsumer, remote.map(FeedMappers::toAnnouncement))
            } catch (e: Exception) {
                // Failure is reported as null, not as an empty list, so callers must tell "no
                // items" apart from "fetch failed".
                Consumers.accept(announcementConsumer, null)
            }
        }
    }

    @JvmStatic
    fun getToastNotifications(toastConsumer: Consumer<List<ToastNotification>>) {
        getToastNotifications(createRequestParams(), toastConsumer)
    }

    private fun createRequestParams(): ToastNotificationParams {
        val app = MapApplication.getStatic()
        val user = app?.user
        // Prefer the server-side id once the user has one.
        val userId = user?.let { if (it.remoteId > 0) it.remoteId.toLong() else it.id.toLong() } ?: 0L
        // userId is remoteId when it is positive, else the local id, else 0 when there is no app
        // or user; for example remoteId 0 and id 17 give 17. A missing version name, phone or name
        // becomes an empty string, and the VIP flag is true only when isVipActive returns true.
        return ToastNotificationParams(
            userId,
            ApiConfig.serverFacingVersionCode(612),
            612,
            AppUtils.getVersionName(app).orEmpty(),
            user?.isVipActive() == true,
            user?.tel?.trim().orEmpty(),
            name = user?.name?.trim().orEmpty()
        )
    }

    @JvmStatic
    fun getToastNotifications(params: ToastNotificationParams, toastConsumer: Consumer<List<ToastNotification>>) {
        appScope.launch {
            try {
                val remote = withContext(Dispatchers.IO) {
                    FeedSync.fetchRemoteToasts(params)
                }
                Consumers.accept(toastConsumer, remote.map(FeedMappers::toToastNotification))
            } catch (e: Exception) {
                Consumers.accept(toastConsumer, null)
            }
        }
    }
}
