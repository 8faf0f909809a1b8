/*
 * Gives Java callers static, callback-based access to cruise alert fetching, uploading, settings
 * and map-button policy, wrapping suspend gateway calls in coroutines. Each method launches on one
 * shared main-thread scope and hands its result to the supplied Consumer, and some hop to the IO
 * dispatcher only for the gateway work. The map-button policy path builds request fields, signs
 * them, waits for the HTTP callback through a cancellable continuation, and parses the body, with
 * every failure collapsing to null.
 */
package app.bridge2

import app.core.RemoteApi
import app.http2.Response
import app.http2.StringCallback
import app.map.ServerApi
import app.remote.CruiseAlertsGateway
import com.jalroza.rawanyol.data.CruiseAlertRecord
import cruise.CruisePolicy
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object CruiseAlertsBridge {
    private val TAG = CruiseAlertsBridge::class.java.simpleName

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope and the other pending
     * requests. Main.immediate runs the callbacks on the main thread without a redispatch when the
     * caller is already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** 按下标为每条记录配上去重键，编码为上报请求体 JSON */
    @JvmStatic
    fun encodeUploadJson(records: List<CruiseAlertRecord>, dedupeKeys: List<String>): String? {
        // Keys are matched by index, and a record without a key gets an empty string: three
        // records with two keys give the third record "". Any extra keys are ignored.
        return CruiseAlertsGateway.encodeAlertsJson(
            records.mapIndexed { i, r ->
                r.toCruiseAlertUploadItem(
                    dedupeKeys.getOrNull(i).orEmpty(),
                )
            },
        )
    }

    @JvmStatic
    fun fetchCruiseAlertsNear(
        lat: Double,
        lon: Double,
        radiusM: Int,
        callback: Consumer<List<CruiseAlertRecord>?>,
    ) {
        scope.launch {
            val pl = CruiseAlertsGateway.fetchNearResult(lat, lon, radiusM)
            // A null gateway result reaches the callback as null, not as an empty list.
            callback.accept(pl?.map { it.toAndroidRecord() })
        }
    }

    @JvmStatic
    fun fetchMapCruiseButtonVisible(telDigitsOnly: String?, callback: Consumer<RemoteApi.MapFeatures?>) {
        scope.launch {
            val policy =
                withContext(Dispatchers.IO) {
                    // Exceptions are caught inside the signed fetch, so the callback receives null
                    // both on failure and when no policy comes back.
                    fetchMapButtonPolicySigned(telDigitsOnly)?.toServerApiPolicy()
                }
            callback.accept(policy)
        }
    }

    @JvmStatic
    fun uploadAlerts(alertsJson: String, callback: Consumer<Boolean>) {
        scope.launch {
            val res = withContext(Dispatchers.IO) { CruiseAlertsGateway.uploadAlerts(alertsJson) }
            // Only the success flag reaches the caller.
            callback.accept(res.success)
        }
    }

    @JvmStatic
    fun postCompactSourceDebugLog(extra: Map<String, String>) {
        scope.launch {
            // Fire-and-forget, so the caller gets no result or error signal.
            withContext(Dispatchers.IO) {
                CruiseAlertsGateway.postCompactDebugLog(extra)
            }
        }
    }

    @JvmStatic
    fun fetchCruiseAlertsExistingDedupeKeys(
        lat: Double,
        lon: Double,
        radiusM: Int,
        callback: Consumer<Set<String>>,
    ) {
        scope.launch {
            callback.accept(
                CruiseAlertsGateway.fetchExistingDedupeKeys(lat, lon, radiusM),
            )
        }
    }

    /** 回调 [fetchRadiusM, playRadiusM, cooldownSec]，取不到时回调 null */
    @JvmStatic
    fun getCruiseReplaySettings(callback: Consumer<IntArray?>) {
        scope.launch {
            val s = CruiseAlertsGateway.getReplaySettings()
            callback.accept(
                if (s == null) null else intArrayOf(s.fetchRadiusM, s.playRadiusM, s.cooldownSec),
            )
        }
    }

    private suspend fun fetchMapButtonPolicySigned(tel: String?): CruisePolicy? {
        return try {
            val fields =
                linkedMapOf<String, String>().apply {
                    put("map_cruise_button", "1")
                    // The tel field is sent trimmed, and only when it is non-blank. linkedMapOf
                    // keeps the insertion order of the fields.
                    if (!tel.isNullOrBlank()) put("tel", tel.trim())
                }
            val body = getSignedRequest("cruise_alerts", fields)
            // A blank body covers a signing failure, an HTTP error and a null response body, and
            // all of these return null before parsing.
            if (body.isBlank()) return null
            CruiseAlertsGateway.parseMapButtonPolicyBody(body)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun getSignedRequest(accessPoint: String, fields: Map<String, String>): String =
        suspendCancellableCoroutine { cont: CancellableContinuation<String> ->
            val params = ServerApi.commonParams().apply { put(fields) }
            // When signing returns null, the continuation resumes at once with an empty string and
            // no request is sent.
            val signed = ServerApi.sign(params) ?: run {
                cont.resume("")
                return@suspendCancellableCoroutine
            }
            val fullUrl = ServerApi.getAccessPoint(accessPoint)
            val map = ParamUtils.toStringMap(signed)
            HttpBridge.getSigned(fullUrl, map, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // A null body here resumes the same way as onError, so callers cannot tell the
                    // two cases apart.
                    cont.resume(response?.body() ?: "")
                }

                override fun onError(response: Response<String>?) {
                    cont.resume("")
                }
            })
        }
}
