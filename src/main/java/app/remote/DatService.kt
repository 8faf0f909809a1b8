/*
 * Fetches the two remote data payloads over HTTP. fetchDat1 races every configured API host
 * through requestDat1Body, and each host attempt goes through fetchDat1At, which signs the dbTime
 * parameter and turns any failure into an empty string. fetchDat2 makes one unsigned call to a
 * single access point. All requests send NO_CACHE_HEADERS.
 */
package app.remote

import app.http.ApiConfig
import app.http.ApiUrls
import app.http.RawanyolHttpClient
import app.http.RequestSigner
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * /dat1、/dat2 接口请求。
 */
class DatService(private val http: RawanyolHttpClient) {

    companion object {
        /**
         * These headers are sent on every request so that intermediate caches do not return an old
         * payload.
         */
        val NO_CACHE_HEADERS = mapOf(
            "Cache-Control" to "no-cache, no-store, must-revalidate",
            "Pragma" to "no-cache",
            "Expires" to "0",
        )
    }

    /** 并发向各 API 地址请求 dat1，返回首个非空响应 */
    suspend fun fetchDat1(dbTime: String): String {
        return requestDat1Body(dbTime)
    }

    /** 各地址同时请求，12 秒内取最先到达的非空结果，其余请求随即取消 */
    suspend fun requestDat1Body(dbTime: String): String = coroutineScope {
        // The capacity of 1 holds the first non-blank body. A later trySend that finds the buffer
        // full is dropped without suspending, so slower hosts never block.
        val channel = Channel<String>(1)
        val jobs = ApiConfig.apiBaseUrls().map { hostBase ->
            launch {
                val body = fetchDat1At(ApiConfig.dat1Endpoint(hostBase), dbTime)
                // Blank bodies are not sent, so a host that failed or timed out cannot win the
                // race.
                if (body.isNotBlank()) channel.trySend(body)
            }
        }
        // The overall limit is 12 seconds, while each host has its own 7-second limit. If no host
        // sends a body in time, winner is null and the result is an empty string.
        val winner = withTimeoutOrNull(12_000) { channel.receive() }
        // The remaining jobs are cancelled here because coroutineScope would otherwise wait for
        // every child before it returns.
        jobs.forEach { it.cancel() }
        channel.close()
        winner.orEmpty()
    }

    /** 单个地址请求，超时、签名失败或异常时返回空串 */
    private suspend fun fetchDat1At(endpoint: String, dbTime: String): String {
        return withTimeoutOrNull(7_000) {
            // If signing yields null, only this host gives up and returns an empty string. The
            // other hosts keep racing.
            val signed = RequestSigner.signedParams(mapOf("DT" to dbTime)) ?: return@withTimeoutOrNull ""
            try {
                http.getStringRaw(endpoint, signed, NO_CACHE_HEADERS)
            } catch (e: Exception) {
                ""
            }
        }.orEmpty()
    }

    /** 请求 dat2，vn 非空时作为参数传递 */
    suspend fun fetchDat2(vn: String?): String {
        val signed = linkedMapOf<String, String>()
        // A null or blank vn leaves the parameter out entirely. A value such as " 3 " is sent as
        // "3".
        if (!vn.isNullOrBlank()) signed["vn"] = vn.trim()
        return http.getString(ApiUrls.accessPoint("dat2"), signed, NO_CACHE_HEADERS)
    }
}
