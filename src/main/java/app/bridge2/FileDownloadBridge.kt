/*
 * Downloads one file by trying each URL candidate in turn from the main-thread scope, while the
 * transfer itself runs on the IO dispatcher. Progress from the HTTP layer is throttled, posted
 * back to the main thread and converted by toProgress. The first candidate that completes reports
 * success through toFileResponse. A failing candidate has destFile and its .part sibling deleted
 * before the next one is tried, and the last error is reported only after every candidate has
 * failed.
 */
package app.bridge2

import app.http.UrlCandidates
import app.http2.FileCallback
import app.http2.Progress
import app.http2.Response
import app.remote.ServiceLocator
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 依次尝试各候选地址下载到 destDir/fileName；某个地址失败时清理残留文件后换下一个。
 */
object FileDownloadBridge {

    /**
     * Shared by download and by the throttled progress posts; SupervisorJob keeps one failed
     * launch from cancelling the others.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun download(url: String, destDir: String, fileName: String, callback: FileCallback) {
        val destFile = File(destDir, fileName)
        val candidates = UrlCandidates.downloadCandidates(url)
        // Reported synchronously on the caller's thread, before any coroutine starts.
        if (candidates.isEmpty()) {
            callback.onError(Response.error(false, null, null, IllegalArgumentException("empty download url")))
            return
        }
        scope.launch {
            var lastErr: Exception? = null
            for (candidate in candidates) {
                try {
                    // Reset for each candidate, so the first progress update of a retry is always
                    // delivered.
                    var lastProgressAt = 0L
                    // 进度回调节流：至少间隔 150ms，下载完成时总会回调
                    val progress: (Long, Long) -> Unit = { current, total ->
                        val now = System.currentTimeMillis()
                        if (now - lastProgressAt >= 150L || (total > 0 && current >= total)) {
                            lastProgressAt = now
                            scope.launch(Dispatchers.Main.immediate) {
                                callback.downloadProgress(toProgress(current, total))
                            }
                        }
                    }
                    withContext(Dispatchers.IO) {
                        ServiceLocator.http.downloadUrlToFile(candidate, destFile.absolutePath, progress)
                    }
                    callback.onSuccess(toFileResponse(destFile))
                    return@launch
                } catch (e: Exception) {
                    lastErr = e
                    destFile.delete()
                    File(destFile.absolutePath + ".part").delete()
                }
            }
            callback.onError(
                Response.error(false, null, null, lastErr ?: IllegalStateException("download failed")),
            )
        }
    }

    fun toProgress(currentSize: Long, totalSize: Long): Progress {
        val progress = Progress()
        progress.currentSize = currentSize
        // An unknown size (total <= 0) reports current as the total with fraction 0: current 500
        // and total -1 give 500 and 0.0, and current 0 gives 1 so the total is never zero. A known
        // total of 200 with current 50 gives fraction 0.25.
        progress.totalSize = if (totalSize > 0L) totalSize else maxOf(currentSize, 1L)
        progress.fraction = if (totalSize > 0L) currentSize.toFloat() / totalSize else 0.0f
        return progress
    }

    fun toFileResponse(file: File): Response<File> {
        val response = Response<File>()
        response.setBody(file)
        return response
    }
}
