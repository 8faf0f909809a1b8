/*
 * Sends an SMS verification-code request for Java callers and reports the result as an
 * ApiResponse. sendSms launches on the main scope and runs fetchSmsOutcome on the IO dispatcher.
 * fetchSmsOutcome signs the common parameters plus phone and code, then turns HttpBridge's
 * callback into a suspended ApiCallOutcome through SmsResponseCallback. Back on main, the outcome
 * is mapped to a response code and a sanitized message, and any exception yields a null response.
 */
package app.bridge2

import app.http2.Response
import app.http2.StringCallback
import app.map.ApiResponse
import app.map.ServerApi
import app.remote.ApiCallOutcome
import app.remote.OutcomeParser
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import java.util.function.Consumer

/** 短信验证码发送的 Java 桥接。 */
object SmsBridge {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun sendSms(tel: Long, code: Int, responseConsumer: Consumer<ApiResponse<Void?>?>?) {
        scope.launch {
            try {
                val r = withContext(Dispatchers.IO) { fetchSmsOutcome(tel, code) }
                val out = ApiResponse<Void?>()
                // A successful outcome always becomes code 1; otherwise the outcome's own code is
                // passed through.
                out.code = if (r.success) 1 else r.code
                out.message = r.message.sanitizeMessage()
                out.data = null
                responseConsumer?.accept(out)
            } catch (e: Exception) {
                responseConsumer?.accept(null)
            }
        }
    }

    private suspend fun fetchSmsOutcome(phone: Long, code: Int): ApiCallOutcome =
        suspendCancellableCoroutine { cont ->

            val ps = ServerApi.commonParams().apply { put("phone", phone); put("code", code) }
            val params = ServerApi.sign(ps)
            // When signing fails, the coroutine resumes at once with a local marker message, and
            // no request is sent.
            if (params == null) {
                cont.resume(ApiCallOutcome(false, message = "sign_failed"))
                return@suspendCancellableCoroutine
            }
            HttpBridge.getSigned(
                ServerApi.getAccessPoint("sms"),
                ParamUtils.toStringMap(params),
                SmsResponseCallback(cont))
        }

    private class SmsResponseCallback(private val cont: CancellableContinuation<ApiCallOutcome>): StringCallback(){

        override fun onError(response: Response<String>) {
            cont.resume(
                ApiCallOutcome(
                    false,
                    message = response.message()?.takeIf { it.isNotBlank() } ?: "network_error"
                )
            )
        }

        override fun onSuccess(response: Response<String>) {
            cont.resume(OutcomeParser.parseOutcome(
                response.body() ?: "")
            )
        }
    }

    /** 本地失败原因不透传给 Java；服务端 message 原样透传。 */
    private fun String.sanitizeMessage(): String {
        if (isBlank()) return ""
        // For example, sign_failed becomes empty, while a server message such as a rate-limit
        // notice is returned unchanged.
        return if (this == "sign_failed" || this == "parse_failed" || this == "empty_response") ""
        else this
    }
}
