/*
 * Sends device registration and login requests and turns the server's text replies into
 * ApiResponse<User?> results. Each public entry point builds a parameter map from the device
 * identity, build info and screen metrics, then sends it through ServiceLocator.reg or HttpBridge.
 * The reply is then passed through parseLoginResponse. Results reach callers in three ways:
 * SessionListener callbacks, a Consumer, or a direct blocking return. Every coroutine runs in one
 * shared scope on the main dispatcher.
 */
package app.bridge2

import android.os.Build
import com.jalroza.rawanyol.util.Uuid as DeviceIdentity
import app.core.SessionManager
import app.http2.Response
import app.http2.StringCallback
import app.map.ApiResponse
import app.map.ServerApi
import app.remote.ServiceLocator
import app.remote.SessionParser
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.User
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Registration and login requests.
 */
object RegBridge {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other requests in this shared
     * scope. Main.immediate runs listener and consumer callbacks on the main thread, without a
     * re-dispatch when the caller is already on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Logs in with this device's identity and reports the result to the listener.
     * POST parameters: brand, model, device, hash, p, wd, ht, dpi
     */
    @JvmStatic
    fun autoLogin(uuid: DeviceIdentity, serverLoginResultListener: SessionManager.SessionListener) {
        val dm = MapApplication.getStatic().getResources().getDisplayMetrics()
        // linkedMapOf keeps insertion order, so the map lists the parameters in the order given in
        // the doc comment. "p" is "0" on a tablet and "1" otherwise.
        val params: Map<String, String> = linkedMapOf(
            "brand"  to Build.BRAND,
            "model"  to Build.MODEL,
            "device" to uuid.toString(),
            "hash"   to uuid.hashCode.toString(),
            "p"      to if (MapApplication.isTablet()) "0" else "1",
            "wd"     to dm.widthPixels.toString(),
            "ht"     to dm.heightPixels.toString(),
            "dpi"    to dm.density.toString()
        )

        scope.launch {
            // A failure of the request itself reports serverLoginFailed and ends the coroutine, so
            // the parsing below only ever sees a reply.
            val text = try {
                ServiceLocator.reg.autoLogin(params)
            } catch (_: Exception) {
                serverLoginResultListener?.serverLoginFailed()
                return@launch
            }

            try {
                // The logged-out-elsewhere check runs before parseLoginResponse. Such a reply goes
                // to serverLoggedOutElsewhere with the two strings from parseLoggedOutMessages,
                // and never reaches the ok or failed callbacks.
                if (SessionParser.isLoggedOutElsewhere(text)) {
                    val prompt = SessionParser.parseLoggedOutMessages(text)
                    if (!prompt.second.isNullOrBlank()) {
                    }
                    serverLoginResultListener?.serverLoggedOutElsewhere(prompt.first, prompt.second)
                    return@launch
                }
                val envelope = parseLoginResponse(text)
                // Success is decided only by whether data is present, not by code. A blocked
                // device switch also fills data, so it may be reported as serverLoginOk here.
                if (envelope?.data != null) {
                    serverLoginResultListener?.serverLoginOk(envelope.data!!)
                } else {
                    serverLoginResultListener?.serverLoginFailed()
                }
            } catch (_: Exception) {
                // Any exception while parsing is reported the same way as a network failure.
                serverLoginResultListener?.serverLoginFailed()
            }
        }
    }

    /**
     * Checks whether switching the login to this device is blocked for the given phone number.
     */
    @JvmStatic
    fun checkDeviceSwitchBlocked(tel: Long, consumer: Consumer<ApiResponse<User?>?>?) {
        scope.launch {
            try {
                // The request runs on the IO dispatcher, and the consumer is then called back on
                // the main thread. A thrown exception becomes a code 0 response whose message is
                // the exception text, or "network_error" when that text is null.
                val res = withContext(Dispatchers.IO) {
                    fetchDeviceSwitchCheck(tel)
                }
                Consumers.accept(consumer, res)
            } catch (e: Exception) {
                Consumers.accept(consumer, ApiResponse<User?>().apply {
                    code = 0
                    message = e.message ?: "network_error"
                })
            }
        }
    }

    /**
     * One-key login function.
     * POST parameters: token, device, hash, brand, model, p, wd, ht, dpi
     */
    @JvmStatic
    fun getOneKeyLoginUser(token: String): User? {
        // Blocks the calling thread until the request finishes. Only the parsed User is returned,
        // so code and message are dropped, and any exception yields null.
        return try {
            runBlocking(Dispatchers.IO) {
                val ctx = MapApplication.getStatic()
                val deviceId = SessionManager.getInstance().getUuid(ctx)
                val dm = ctx.getResources().getDisplayMetrics()
                val params: Map<String, String> = linkedMapOf(
                    "token"  to token,
                    "device" to deviceId.toString(),
                    "hash"   to deviceId.hashCode.toString(),
                    "brand"  to Build.BRAND,
                    "model"  to Build.MODEL,
                    "p"      to if (MapApplication.isTablet()) "0" else "1",
                    "wd"     to dm.widthPixels.toString(),
                    "ht"     to dm.heightPixels.toString(),
                    "dpi"    to dm.density.toString()
                )
                val text = ServiceLocator.reg.getTel(params)
                parseLoginResponse(text)?.data
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Phone number + verification code login.
     */
    @JvmStatic
    fun login(
        tel: Long,
        device: String,
        hash: Int,
        code: Int,
        responseConsumer: Consumer<ApiResponse<User?>?>,
    ) {
        val dm = MapApplication.getStatic().getResources().getDisplayMetrics()
        val params: Map<String, String> = linkedMapOf(
            "brand"  to Build.BRAND,
            "model"  to Build.MODEL,
            "tel"    to tel.toString(),
            "device" to device,
            "hash"   to hash.toString(),
            "code"   to code.toString(),
            "p"      to if (MapApplication.isTablet()) "0" else "1",
            "wd"     to dm.widthPixels.toString(),
            "ht"     to dm.heightPixels.toString(),
            "dpi"    to dm.density.toString()
        )

        // Failures are passed to the consumer as a code 0 response rather than thrown, so the
        // consumer always receives a value.
        scope.launch {
            try {
                val text = ServiceLocator.reg.login(params)
                Consumers.accept(responseConsumer, parseLoginResponse(text))
            } catch (e: Exception) {
                Consumers.accept(responseConsumer, ApiResponse<User?>().apply {
                    this.code = 0
                    message = e.message ?: "Network error"
                })
            }
        }
    }

    // ---- Helper ----

    fun parseLoginResponse(text: String): ApiResponse<User?>? {
        // A reply always yields a new non-null ApiResponse. A blocked device switch wins over
        // everything else: code 0, with the message taken from the Zh text, then the Ug text, then
        // the outcome message, whichever is first non-blank.
        val outcome = SessionParser.parseOutcome(text)
        val session = SessionParser.parseSession(text)
        val result = ApiResponse<User?>()
        if (session != null && session.deviceSwitchBlocked) {
            result.code = 0
            val msg = if (!session.deviceSwitchMessageZh.isBlank()) session.deviceSwitchMessageZh else session.deviceSwitchMessageUg
            result.message = if (msg.isBlank()) outcome.message else msg
            result.data = session.toAndroidUser()
            return result
        }
        // Code 1 needs three things: a successful outcome, a parsed session, and a positive
        // remoteId. For example, success with remoteId 42 gives 1. Success with remoteId 0 keeps
        // the server's outcome.code.
        result.code = if (outcome.success && session != null && session.remoteId > 0) 1 else outcome.code
        result.message = outcome.message
        result.data = session?.toAndroidUser()
        return result
    }

    /**
     * Wraps the callback-based HttpBridge call so a coroutine can await it. Each exit path (sign
     * failure, onSuccess, onError) calls resume once.
     */
    suspend fun fetchDeviceSwitchCheck(tel: Long): ApiResponse<User?> = suspendCancellableCoroutine { cont ->
        val ctx = MapApplication.getStatic()
        val deviceId = SessionManager.getInstance().getUuid(ctx)
        val dm = ctx.getResources().getDisplayMetrics()
        // Numbers are added unconverted here. ParamUtils.toStringMap turns them into strings only
        // after signing, so the signature is computed over the typed values.
        val base = ServerApi.commonParams()
        base.put("tel", tel)
        base.put("device", deviceId.toString())
        base.put("hash", deviceId.hashCode)
        base.put("brand", Build.BRAND)
        base.put("model", Build.MODEL)
        base.put("p", if (MapApplication.isTablet()) "0" else "1")
        base.put("wd", dm.widthPixels)
        base.put("ht", dm.heightPixels)
        base.put("dpi", dm.density)

        val signed = ServerApi.sign(base)
        // When signing fails, no request is sent and the caller gets code 0 with "sign_failed".
        if (signed == null) {
            cont.resume(ApiResponse<User?>().apply {
                code = 0
                message = "sign_failed"
            })
            return@suspendCancellableCoroutine
        }

        val url = ServerApi.getAccessPoint("device_switch_check")
        val stringMap: Map<String, String> = ParamUtils.toStringMap(signed)
        HttpBridge.getSigned(url, stringMap, object : StringCallback() {
            override fun onSuccess(response: Response<String?>) {
                // A null body is parsed as an empty string, so the result still goes through the
                // normal parsing rules.
                val result = parseLoginResponse(response.body() ?: "") ?: ApiResponse<User?>().apply {
                    code = 0
                    message = "parse_failed"
                }
                cont.resume(result)
            }

            override fun onError(response: Response<String?>) {
                cont.resume(ApiResponse<User?>().apply {
                    code = 0
                    // A blank or missing HTTP error message is replaced with "network_error".
                    message = response.message()?.takeIf { it.isNotBlank() } ?: "network_error"
                })
            }
        })
    }

}
