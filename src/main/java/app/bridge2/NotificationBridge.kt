/*
 * Gives Java callers a callback form of NotificationsRepository.fetchLauncherOffset: the fetch
 * runs on the IO dispatcher, and the result is handed to the consumer through Consumers.accept
 * back on the main thread.
 */
package app.bridge2

import app.remote.NotificationsRepository
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NotificationBridge {
    @JvmField
    val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main.immediate))

    @JvmStatic
    fun getLauncher(launcherConsumer: Consumer<String>) {
        scope.launch {
            try {
                val v = withContext(Dispatchers.IO) {
                    NotificationsRepository.fetchLauncherOffset()
                }
                Consumers.accept(launcherConsumer, v)
            } catch (e: Exception) {
                // Any failure is reported to the consumer as null.
                Consumers.accept(launcherConsumer, null)
            }
        }
    }
}
