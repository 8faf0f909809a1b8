/*
 * Fetches a download description and a voice list from the server and delivers each to a Java
 * Consumer. Each public entry point launches on a shared main-thread scope, does its network and
 * parsing work on Dispatchers.IO, then hands over the result. The download body comes from
 * whichever of two requests returns first. The voice body tries one source and falls back to a
 * signed request. Every failure is turned into a null result rather than thrown.
 */
package app.bridge2

import app.bridge2.Consumers.accept
import app.bridge2.ParamUtils.toStringMap
import app.core.AppUtils
import app.download.DownloadInfo
import app.http2.RequestParams
import app.map.ServerApi
import app.remote.DatPackages
import app.remote.ServiceLocator
import com.jalroza.rawanyol.MapApplication
import java.util.function.Consumer
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import tts.TtsInfo

/**
 * Fetches the dat1 download info and the dat2 voice list for Java callers.
 *
 * getDat1 + getDat2 are scheduled via [scope]; the network work runs on
 * Dispatchers.IO and the consumers are called from the scope's dispatcher.
 */
object DatBridge {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls.
     * Main.immediate runs consumers on the main thread, without a redispatch when the caller is
     * already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * These headers are sent with every signed GET made through signedGetString.
     */
    private val defaultHeaders = mapOf(
        "Cache-Control" to "no-cache, no-store, must-revalidate",
        "Pragma" to "no-cache",
        "Expires" to "0"
    )

    @JvmStatic
    fun getDat1(consumer: Consumer<DownloadInfo?>) {
        scope.launch {
            val info = withContext(Dispatchers.IO) {
                fetchDat1DownloadInfo()
            }
            // The consumer is still called when info is null, so callers must handle null as the
            // failure case.
            accept(consumer, info)
        }
    }

    @JvmStatic
    fun getDat2(consumer: Consumer<List<TtsInfo>?>) {
        scope.launch {
            val voices = withContext(Dispatchers.IO) {
                fetchDat2Voices()
            }
            accept(consumer, voices)
        }
    }

    internal suspend fun fetchDat1DownloadInfo(): DownloadInfo? {
        val r = try {
            requestDat1Body("2023-09-14 12:37:00")
        } catch (e: Exception) {
            return null
        }
        // A parse exception, or a null from parseDat1Info, leaves e null.
        var e: DownloadInfo? = null
        try {
            logResult("getDat1", r)
            e = DatPackages.parseDat1Info(r, "2023-09-14 12:37:00")?.toAndroidDownloadInfo()
        } catch (ignored: Exception) {
        }
        return e
    }

    internal suspend fun fetchDat1Retry(dbTime: String): String? {
        // This returns null if signing fails or the request takes longer than 12 seconds.
        return withTimeoutOrNull(12_000) {
            val params = ServerApi.commonParams()
            params.put("DT", dbTime)
            val signed = ServerApi.sign(params) ?: return@withTimeoutOrNull null
            signedGetString(ServerApi.getAccessPoint("dat1"), signed)
        }
    }

    internal suspend fun fetchDat2Signed(vn: String?): String? {
        val params = ServerApi.commonParams()
        // "vn" is added trimmed, and only when it has non-whitespace content.
        if (!vn.isNullOrBlank()) params.put("vn", vn.trim())
        val signed = ServerApi.sign(params) ?: return null
        return signedGetString(ServerApi.getAccessPoint("dat2"), signed)
    }

    internal suspend fun fetchDat2Voices(): List<TtsInfo>? {
        val r = try {
            requestDat2Body(AppUtils.getVersionName(MapApplication.getStatic()))
        } catch (e: Exception) {
            return null
        }
        return try {
            logResult("getDat2", r)
            // Any exception thrown while parsing or mapping makes the whole list null rather than
            // partial.
            DatPackages.parseDat2Voices(r).map { it.toAndroidTtsInfo() }
        } catch (ignored: Exception) {
            null
        }
    }

    private fun logResult(operation: String, result: String) {
        // No-op.
    }

    // Two sources race; the first non-empty body received within the timeout wins.
    private suspend fun requestDat1Body(dbTime: String): String = coroutineScope {
        // With capacity 1 and trySend, senders never suspend, and a send that finds the buffer
        // full or the channel closed is simply dropped.
        val winner = Channel<String>(capacity = 1)
        launch(Dispatchers.IO) {
            try {
                fetchDat1Retry(dbTime)
                    ?.trim()
                    ?.takeUnless(String::isEmpty)
                    ?.let { winner.trySend(it) }
            } catch (_: Exception) {}
        }
        launch(Dispatchers.IO) {
            try {
                ServiceLocator.dat.fetchDat1(dbTime)
                    .trim()
                    .takeUnless(String::isEmpty)
                    ?.let { winner.trySend(it) }
            } catch (_: Exception) {}
        }
        // If neither source sends within 12 seconds, the result is "". Closing the channel and
        // cancelling the children stops the losing request, so coroutineScope can return without
        // waiting for it.
        withTimeoutOrNull(12_000L) { winner.receive() }.orEmpty().also {
            winner.close()
            coroutineContext.cancelChildren()
        }
    }

    // Falls back to the signed request when the primary source returns a blank body.
    private suspend fun requestDat2Body(versionName: String): String {
        // An exception is treated the same as a blank body and triggers the fallback.
        val primary = try {
            ServiceLocator.dat.fetchDat2(versionName)
        } catch (e: Exception) {
            ""
        }
        if (primary.isNotBlank()) return primary
        return fetchDat2Signed(versionName).orEmpty()
    }

    private suspend fun signedGetString(url: String, params: RequestParams): String? {
        return try {
            // Any exception is turned into null, so callers see a failed fetch the same way as a
            // failed signature.
            ServiceLocator.http.getStringRaw(url, toStringMap(params), defaultHeaders)
        } catch (ignored: Exception) {
            null
        }
    }
}
