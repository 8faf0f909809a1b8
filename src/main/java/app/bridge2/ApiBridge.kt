/*
 * Starts remote access point calls on a shared main-thread scope and moves the network work onto
 * the IO dispatcher, so callers return at once. The GET variant discards any Exception it catches,
 * while the POST variant logs the exception's message.
 */
package app.bridge2

import app.core.AppLog
import app.remote.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fire-and-forget access point calls.
 */
object ApiBridge {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope's other jobs, and
     * Main.immediate starts the coroutine without a dispatch when the caller is already on the
     * main thread.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun sendAp(method: String, signedParams: Map<String, String>) {
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ServiceLocator.access.fireGetAccessPoint(method, signedParams)
                }
            } catch (_: Exception) {
                // Failures are ignored.
            }
        }
    }

    /** Posts an access point report; failures are logged. */
    @JvmStatic
    fun sendPostAp(method: String, signedParams: Map<String, String>) {
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ServiceLocator.access.firePostAccessPoint(method, signedParams)
                }
            } catch (e: Exception) {
                AppLog.w("ApiBridge", "sendPostAp $method failed: ${e.message}")
            }
        }
    }
}
