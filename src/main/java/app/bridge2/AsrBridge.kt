/*
 * Uploads a recorded WAV file with its recognized and normalized text to the server's reportasr
 * endpoint, without waiting for or returning any result. reportAsr launches a coroutine on a
 * main-thread scope and switches to the IO dispatcher. postWavFireAndForget then adds the text
 * fields to the common parameters, signs them and sends a multipart POST.
 */
package app.bridge2

import app.map.ServerApi
import app.remote.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** Reports ASR results by uploading the recorded WAV file together with the recognized text. */
object AsrBridge {
    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the scope, so later reports
     * can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun reportAsr(wavFile: File, text: String, normalized: String) {
        scope.launch {
            withContext(Dispatchers.IO) {
                postWavFireAndForget(
                    method = "reportasr",
                    wavFile = wavFile,
                    formFields = mapOf("text" to text, "normalized" to normalized),
                )
            }
        }
    }

    private suspend fun postWavFireAndForget(method: String, wavFile: File, formFields: Map<String, String>) {
        val params = ServerApi.commonParams().apply {
            formFields.forEach { (k, v) -> put(k, v) }
        }
        // A null signature ends the upload silently, with nothing sent.
        val signed = ServerApi.sign(params) ?: return
        try {
            ServiceLocator.http.postMultipartFile(
                ServerApi.getAccessPoint(method),
                ParamUtils.toStringMap(signed),
                "wav",
                wavFile.absolutePath,
                wavFile.name,
                "audio/wav",
            )
        } catch (e: Exception) {
            // Fire-and-forget: upload failures are ignored.
        }
    }
}
