/*
 * Sends an error report without blocking the caller: report packs device, app version, thread,
 * message and stack text into a string map and passes it to ServiceLocator.appError in a
 * fire-and-forget coroutine on Dispatchers.IO.
 */
package app.bridge2

import app.remote.ServiceLocator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppErrorBridge {
    /**
     * SupervisorJob keeps one failed report from cancelling later ones, and the empty handler
     * swallows any uncaught exception from the upload.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    @JvmStatic
    fun report(
        brand: String,
        model: String,
        versionName: String,
        versionCode: Int,
        threadName: String,
        message: String,
        stack: String
    ) {
        scope.launch {
            ServiceLocator.appError.report(
                mapOf(
                    ("brand" to brand),
                    ("model" to model),
                    "vn" to versionName,
                    "vc" to versionCode.toString(),
                    "thread" to threadName,
                    "msg" to message,
                    "stack" to stack
                )
            )
        }
    }
}
