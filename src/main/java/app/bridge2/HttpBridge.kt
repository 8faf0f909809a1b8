/*
 * Bridges callback-style callers to blocking HTTP calls. Each public request method launches a
 * coroutine on the shared scope and runs its ServiceLocator.http call on the IO dispatcher. On
 * return, it wraps the string body in a Response and passes it to the StringCallback on the main
 * thread. Any Exception from the request or from the callback goes to onError instead. The scope's
 * SupervisorJob keeps one failed request from cancelling the others.
 */
package app.bridge2

import app.http2.Response
import app.http2.StringCallback
import app.remote.ServiceLocator
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HttpBridge {

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun getRaw(url: String, callback: StringCallback) {
        // Delegates to the four-argument overload with no query params and no headers.
        getRaw(url, mapOf(), mapOf(), callback)
    }

    @JvmStatic
    fun postSigned(url: String, signedParams: Map<String, String>, callback: StringCallback) {
        scope.launch {
            try {
                // The coroutine suspends here until the blocking call returns, then resumes on the
                // main dispatcher with either the body or the thrown exception.
                val body = withContext(Dispatchers.IO) {
                    ServiceLocator.http.postStringPresigned(url, signedParams)
                }
                callback.onSuccess(successResponse(body))
            } catch (e: Exception) {
                callback.onError(errorResponse(e))
            }
        }
    }

    @JvmStatic
    fun getSigned(url: String, signedParams: Map<String, String>, callback: StringCallback) {
        scope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ServiceLocator.http.getStringPresigned(url, signedParams)
                }
                callback.onSuccess(successResponse(body))
            } catch (e: Exception) {
                callback.onError(errorResponse(e))
            }
        }
    }

    @JvmStatic
    fun postJson(url: String, jsonBody: String, headers: Map<String, String>, callback: StringCallback) {
        scope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ServiceLocator.http.postStringRaw(url, jsonBody, headers)
                }
                callback.onSuccess(successResponse(body))
            } catch (e: Exception) {
                callback.onError(errorResponse(e))
            }
        }
    }

    @JvmStatic
    fun postMultipart(url: String, stringParams: Map<String, String>, fileFieldName: String, filePath: String, callback: StringCallback) {
        // The File is used only to take the bare file name for the upload's filename and MIME
        // type, while the full path is passed on unchanged.
        val file = File(filePath)
        scope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ServiceLocator.http.postMultipartFile(url, stringParams, fileFieldName, filePath, file.name, mimeType(file.name))
                }
                callback.onSuccess(successResponse(body))
            } catch (e: Exception) {
                callback.onError(errorResponse(e))
            }
        }
    }

    /**
     * Suffixes are matched case-insensitively, so "clip.MP4" gives "video/mp4", while "notes.txt"
     * or a name with no extension falls back to "application/octet-stream".
     */
    fun mimeType(name: String): String {
        return when {
            name.endsWith(".wav", true) -> "audio/wav"
            name.endsWith(".jpg", true) || name.endsWith(".jpeg", true) -> "image/jpeg"
            name.endsWith(".png", true) -> "image/png"
            name.endsWith(".mp4", true) -> "video/mp4"
            else -> "application/octet-stream"
        }
    }

    fun successResponse(body: String): Response<String> {
        val response = Response<String>()
        // Only the body is set, and every other Response field keeps its default.
        response.body = body
        return response
    }

    fun errorResponse(e: Exception): Response<String> {
        return Response.error<String>(false, null, null, e)
    }

    @JvmStatic
    fun getRaw(url: String, params: Map<String, String>, headers: Map<String, String>, callback: StringCallback) {
        scope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ServiceLocator.http.getStringRaw(url, params, headers)
                }
                callback.onSuccess(successResponse(body))
            } catch (e: Exception) {
                callback.onError(errorResponse(e))
            }
        }
    }
}
