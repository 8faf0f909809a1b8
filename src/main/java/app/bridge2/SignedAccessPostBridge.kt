/*
 * Turns signed server calls into suspend functions. Each call merges the caller's parameters into
 * the common ones, signs the result, resolves the endpoint URL for the method name and awaits the
 * HttpBridge callback. GET sends the signed map as the query and POST sends it as a form body.
 * Every failure path resumes with an empty string, so callers cannot tell an error from an empty
 * response.
 */
package app.bridge2

import app.http2.Response
import app.http2.StringCallback
import app.map.ServerApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** 签名请求：合并公共参数后签名；签名失败或请求出错时返回空串。 */
object SignedAccessPostBridge {

    suspend fun get(method: String, params: Map<String, String>): String {
        val base = ServerApi.commonParams()
        // put overwrites, so a caller key that equals a common parameter replaces the common
        // value.
        for ((k, v) in params) {
            base.put(k, v)
        }
        val signed = ServerApi.sign(base)
        if (signed == null) {
            android.util.Log.e("SignedAccessPostBridge", "sign failed for GET $method")
            return ""
        }
        val url = ServerApi.getAccessPoint(method)
        val queryMap = ParamUtils.toStringMap(signed)
        // Each callback resumes the coroutine once, and a null body also yields an empty string.
        return suspendCoroutine { cont ->
            HttpBridge.getSigned(url, queryMap, object : StringCallback() {
                override fun onError(response: Response<String>) {
                    val e = response.exception
                    android.util.Log.w("SignedAccessPostBridge", "GET $method error: ${e?.message}")
                    cont.resume("")
                }

                override fun onSuccess(response: Response<String>) {
                    cont.resume(response.body() ?: "")
                }
            })
        }
    }

    suspend fun post(method: String, bodyParams: Map<String, String>): String {
        val base = ServerApi.commonParams()
        // Same merge and sign steps as get; only the transport call differs.
        for ((k, v) in bodyParams) {
            base.put(k, v)
        }
        val signed = ServerApi.sign(base)
        if (signed == null) {
            android.util.Log.e("SignedAccessPostBridge", "sign failed for POST $method")
            return ""
        }
        val url = ServerApi.getAccessPoint(method)
        val form = ParamUtils.toStringMap(signed)
        return suspendCoroutine { cont ->
            HttpBridge.postSigned(url, form, object : StringCallback() {
                override fun onError(response: Response<String>) {
                    val e = response.exception
                    android.util.Log.w("SignedAccessPostBridge", "POST $method error: ${e?.message}")
                    cont.resume("")
                }

                override fun onSuccess(response: Response<String>) {
                    cont.resume(response.body() ?: "")
                }
            })
        }
    }
}
