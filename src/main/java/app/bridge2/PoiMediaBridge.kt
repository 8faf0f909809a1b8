/*
 * Sends an image or video file as a multipart POST: each public entry point checks that the file
 * exists, then postFile adds the action to the common parameters, signs them and passes the signed
 * map and file path to HttpBridge from a coroutine.
 */
package app.bridge2

import app.http2.Response
import app.http2.StringCallback
import app.map.ServerApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

/**
 * Unified image/video upload via [HttpBridge].
 */
object PoiMediaBridge {

    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the others on this scope.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun uploadImage(imageFile: File, callback: StringCallback) {
        // A missing file is reported through onError, and no request is made.
        if (!imageFile.exists()) {
            callback.onError(Response.error(false, null, null, IllegalStateException("file missing")))
            return
        }
        postFile(
            url = app.http.ApiUrls.local("https://www.server.example/app-server/upload_image.php"),
            fileField = "image",
            file = imageFile,
            action = "upload_image",
            callback = callback
        )
    }

    @JvmStatic
    fun uploadVideo(videoFile: File, callback: StringCallback) {
        if (!videoFile.exists()) {
            callback.onError(Response.error(false, null, null, IllegalStateException("file missing")))
            return
        }
        postFile(
            url = app.http.ApiUrls.local("https://www.server.example/app-server/admin_poi_images.php"),
            fileField = "video",
            file = videoFile,
            action = "upload_video",
            callback = callback
        )
    }

    fun postFile(
        url: String,
        fileField: String,
        file: File,
        action: String,
        callback: StringCallback
    ) {
        val p = ServerApi.commonParams()
        p.put("action", action)
        // Signing runs on the calling thread before launch; a null result ends in onError, and
        // nothing is sent.
        val signed = ServerApi.sign(p)
        if (signed == null) {
            callback.onError(Response.error(false, null, null, IllegalStateException("sign failed")))
            return
        }
        // Main.immediate runs the block at once if the caller is already on the main thread.
        scope.launch {
            val map = ParamUtils.toStringMap(signed)
            HttpBridge.postMultipart(url, map, fileField, file.absolutePath, callback)
        }
    }
}
