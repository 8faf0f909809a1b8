/*
 * Downloads a normalized HTTPS URL into a file under a given directory and rejects names that
 * resolve outside it. Download errors are caught and returned as a failed result.
 */
package app.remote

import app.http.RawanyolHttpClient
import app.http.UrlCandidates
import java.io.File

object TtsDownloader {

    suspend fun downloadFile(
        url: String,
        rawName: String,
        filesDir: String,
        onProgress: (bytes: Long, total: Long) -> Unit,
    ): TtsDownloadResult {
        val u = UrlCandidates.normalizeHttps(url.trim())
        if (u.isEmpty()) return TtsDownloadResult(false, "empty url")
        // A blank name falls back to voice.dat.
        val name = rawName.trim().ifEmpty { "voice.dat" }
        val dest = "${filesDir.trimEnd('/')}/$name"
        return try {
            val baseDir = File("${filesDir.trimEnd('/')}/").canonicalFile
            val target = File(dest).canonicalFile
            // Canonical paths resolve dot segments, so a name like ../x lands outside filesDir and
            // is refused. The directory itself is also refused.
            if (target == baseDir || !target.toPath().startsWith(baseDir.toPath())) {
                return TtsDownloadResult(false, "invalid file name")
            }
            RawanyolHttpClient().downloadUrlToFile(
                u,
                dest,
                onProgress,
            )
            TtsDownloadResult(true, name, dest)
        } catch (e: Exception) {
            TtsDownloadResult(false, e.message ?: "download error")
        }
    }
}
