package app.remote

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout

/** Ktor [HttpClient] with 60-second request, connect and socket timeouts. */
fun createHttpClient(): HttpClient = HttpClient(CIO) {
    // A request past any of these limits fails with a timeout exception instead of waiting.
    install(HttpTimeout) {
        requestTimeoutMillis = 60_000L
        connectTimeoutMillis = 60_000L
        socketTimeoutMillis = 60_000L
    }
}
