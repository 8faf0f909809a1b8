/*
 * Lets callback-style callers use ServiceLocator.translation. Each method launches a coroutine in
 * a shared scope on the main dispatcher and reports the outcome through a StringCallback. Because
 * of the SupervisorJob, one failed launch does not cancel the others.
 */
package app.bridge2

import app.http2.Response
import app.http2.StringCallback
import app.remote.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TranslationBridge {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun fetchPelroNoApprovedBundle(sinceRevision: Long, callback: StringCallback) {
        scope.launch {
            try {
                val data = ServiceLocator.translation.fetchPelroNoApprovedBundle(sinceRevision)
                callback.onSuccess(toResponse(data))
            } catch (e: Exception) {
                // This catch also receives any Exception thrown by onSuccess itself, so one
                // request can reach both callbacks.
                callback.onError(Response.error(false, null, null, e))
            }
        }
    }

    @JvmStatic
    fun fetchTranslationEngineBundle(sinceRevision: Long, callback: StringCallback) {
        scope.launch {
            try {
                val data = ServiceLocator.translation.fetchTranslationEngineBundle(sinceRevision)
                callback.onSuccess(toResponse(data))
            } catch (e: Exception) {
                callback.onError(Response.error(false, null, null, e))
            }
        }
    }

    @JvmStatic
    fun reportPelroNo(zh: String, ugProposed: String?, kkProposed: String?) {
        // The call is fire-and-forget: the caller gets no result, and every Exception is dropped.
        scope.launch {
            try {
                ServiceLocator.translation.reportPelroNo(zh, ugProposed, kkProposed)
            } catch (_: Exception) {}
        }
    }

    /**
     * Wraps the raw body in an otherwise default Response.
     */
    fun toResponse(body: String): Response<String> {
        val resp = Response<String>()
        resp.setBody(body)
        return resp
    }
}
