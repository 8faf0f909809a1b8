/*
 * Keeps the process-wide device context, signing key and files directory. A live provider, once
 * set, takes priority over the context stored by install. Without a provider, install must run
 * before deviceContext or require, and installApplicationContext must run before filesDirectory,
 * or those calls throw IllegalStateException.
 */
package app.bridge

import android.content.Context
import java.util.concurrent.atomic.AtomicReference

object SharedKmp {
    private val deviceContextRef = AtomicReference<DeviceContext?>(null)
    private val appContextRef = AtomicReference<Context?>(null)
    private var apiSignKey: String = ""
    private var filesDirPath: String = ""

    private var liveProvider: (() -> DeviceContext)? = null

    fun apiSignKey(): String = apiSignKey

    /**
     * Tries the live provider first; if it is absent or throws an Exception, returns the snapshot
     * stored by install through require.
     */
    fun deviceContext(): DeviceContext {
        val provider = liveProvider
        if (provider != null) {
            try {
                return provider()
            } catch (e: Exception) {
                // fallback to stored
            }
        }
        return require()
    }

    /**
     * Prefers the path cached by installApplicationContext; if it is blank, reads it from the
     * stored application context, and throws when neither is available.
     */
    fun filesDirectory(): String {
        if (filesDirPath.isNotBlank()) {
            return filesDirPath
        }
        val ctx = appContextRef.get()
        return ctx?.filesDir?.absolutePath
            ?: throw IllegalStateException("Shared KMP files dir not set. Call SharedKmpAndroid.install() from MapApplication.")
    }

    fun install(
        deviceContext: DeviceContext,
        apiSignKey: String,
    ) {
        deviceContextRef.set(deviceContext)
        this.apiSignKey = apiSignKey
    }

    fun installApplicationContext(context: Context) {
        appContextRef.set(context.applicationContext)
        filesDirPath = context.applicationContext.filesDir.absolutePath
    }

    fun require(): DeviceContext = deviceContextRef.get()
        ?: throw IllegalStateException("Shared KMP not initialized. Call SharedKmpAndroid.install() from MapApplication.")

    fun setLiveProvider(provider: () -> DeviceContext) {
        liveProvider = provider
    }
}
