/*
 * Downloads a URL with GET into destinationPath through a sibling ".part" file, streaming the body
 * in 8 KiB chunks. After each chunk the optional callback gets the cumulative byte count and the
 * total, which is -1 when the response has no Content-Length. Once the response is fully read, the
 * temp file replaces the destination.
 */
package app.http

import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

// Streams into a temporary ".part" file, then moves it over the destination.
internal suspend fun platformDownloadToFile(
    client: HttpClient,
    url: String,
    destinationPath: String,
    onProgress: ((downloadedBytes: Long, totalBytes: Long) -> Unit)?
) {
    val destination = File(destinationPath)
    destination.parentFile?.mkdirs()
    val tempFile = File("$destinationPath.part")
    // Any partial file left from an earlier attempt is removed first.
    if (tempFile.exists()) tempFile.delete()

    val request = HttpRequestBuilder().apply {
        url(url)
        timeout {
            // There is no overall time limit, so large files are not cut off, but connect and
            // socket-inactivity limits still apply.
            requestTimeoutMillis = Long.MAX_VALUE
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 120_000
        }
        method = HttpMethod.Get
    }

    HttpStatement(request, client).execute { response ->
        val total = response.contentLength() ?: -1L
        val channel = response.bodyAsChannel()
        val output = BufferedOutputStream(FileOutputStream(tempFile), 8 * 1024)
        output.use { out ->
            val buffer = ByteArray(8 * 1024)
            var downloaded = 0L
            while (!channel.isClosedForRead) {
                val read = channel.readAvailable(buffer, 0, buffer.size)
                // A read of zero or fewer bytes ends the loop.
                if (read <= 0) break
                out.write(buffer, 0, read)
                downloaded += read
                onProgress?.invoke(downloaded, total)
            }
        }
    }

    // The destination is deleted first because renameTo onto an existing file can fail on some
    // platforms.
    if (destination.exists()) destination.delete()
    if (!tempFile.renameTo(destination)) {
        // If the rename fails, for example across filesystems, the temp file is copied over the
        // destination and then deleted.
        tempFile.copyTo(destination, overwrite = true)
        tempFile.delete()
    }
}
