/*
 * Runs TtsDownloader.downloadFile on Dispatchers.IO for Java callers and hands the
 * TtsDownloadResult to callback on the main thread. When a progress consumer is given, each
 * downloaded and total report is wrapped in DownloadProgress and posted to the main thread.
 */
package app.bridge2

import app.remote.DownloadProgress
import app.remote.TtsDownloadResult
import app.remote.TtsDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.function.Consumer

object TtsDownloadBridge {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun downloadFile(
        url: String,
        fileName: String,
        destDirectory: String,
        progressConsumer: Consumer<DownloadProgress?>?,
        callback: Consumer<TtsDownloadResult>
    ) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                TtsDownloader.downloadFile(url, fileName, destDirectory) { downloaded, total ->
                    if (progressConsumer != null) {
                        // This launch moves each progress accept call onto the main thread,
                        // whichever thread the downloader reports from.
                        scope.launch(Dispatchers.Main.immediate) {
                            progressConsumer.accept(DownloadProgress(downloaded, total))
                        }
                    }
                }
            }
            callback.accept(result)
        }
    }
}
