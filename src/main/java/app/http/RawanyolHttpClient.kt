/*
 * Sends HTTP requests through one shared Ktor client in three modes: signed, presigned and raw.
 * Signed calls pass their parameters through RequestSigner, and the AccessPoint variants first
 * resolve the name with ApiUrls.accessPoint. Presigned calls send the given map unchanged. Raw
 * calls skip signing and never log. The client is the only state; downloads and multipart uploads
 * hand it to platform functions.
 */
package app.http

import app.remote.createHttpClient
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.ParametersBuilder

/**
 * 基于 Ktor 的 Rawanyol HTTP 客户端。
 *
 * 内部实现基于 [app.remote.HttpClient]，构建方式见 `createHttpClient()`。
 * 签名逻辑集中在 [RequestSigner]，URL 集中在 [ApiUrls]；
 * 日志、文件上传/下载由平台函数提供。
 */
class RawanyolHttpClient(private val httpClient: HttpClient = createHttpClient()) {

    /**
     * submitForm sends the map as a URL-encoded form POST body. The body is returned even when
     * blank, and in that case the method, URL and HTTP status code are logged. Both postString and
     * postStringPresigned end here.
     */
    private suspend fun postFormPresigned(url: String, params: Map<String, String>): String {
        val formParams = ParametersBuilder().apply { params.forEach { (k, v) -> append(k, v) } }.build()
        val response = httpClient.submitForm(url = url, formParameters = formParams)
        val body = response.bodyAsText()
        if (body.isBlank()) {
            platformLogEmptyHttpResponse("POST", url, response.status.value)
        }
        return body
    }

    /** 将 [url] 下载到 [savePath]，由平台实现。 */
    suspend fun downloadUrlToFile(url: String, savePath: String, onProgress: ((Long, Long) -> Unit)?) {
        // The client is passed along so the download uses the same configuration as every other
        // call.
        platformDownloadToFile(httpClient, url, savePath, onProgress)
    }

    /**
     * The name resolves through ApiUrls.accessPoint, which can include the local-server rewrite,
     * and then goes through the signed GET path.
     */
    suspend fun getAccessPoint(accessPoint: String, params: Map<String, String> = emptyMap()): String =
        getString(ApiUrls.accessPoint(accessPoint), params)

    suspend fun getString(
        url: String,
        params: Map<String, String> = emptyMap(),
        extraHeaders: Map<String, String> = emptyMap()
    ): String {
        // If signing returns null, error throws IllegalStateException before any request is made.
        // Only the entries of the signed map become query parameters; params itself is not sent.
        val signed = RequestSigner.signedParams(params) ?: error("API sign failed")
        val response = httpClient.get(url) {
            signed.forEach { (k, v) -> parameter(k, v) }
            extraHeaders.forEach { (k, v) -> header(k, v) }
        }
        val body = response.bodyAsText()
        if (body.isBlank()) {
            platformLogEmptyHttpResponse("GET", url, response.status.value)
        }
        return body
    }

    /** 参数已签名：仅透传，不再重复签名。 */
    suspend fun getStringPresigned(url: String, params: Map<String, String>): String {
        // Unlike getString, this GET does not log a blank response.
        val response = httpClient.get(url) {
            params.forEach { (k, v) -> parameter(k, v) }
        }
        return response.bodyAsText()
    }

    /** 无签名 GET，空响应不打日志。 */
    suspend fun getStringRaw(
        url: String,
        params: Map<String, String> = emptyMap(),
        extraHeaders: Map<String, String> = emptyMap()
    ): String {
        // This GET neither signs nor logs, so the caller must supply any authentication through
        // params or extraHeaders.
        val response = httpClient.get(url) {
            params.forEach { (k, v) -> parameter(k, v) }
            extraHeaders.forEach { (k, v) -> header(k, v) }
        }
        return response.bodyAsText()
    }

    suspend fun postAccessPoint(accessPoint: String, params: Map<String, String> = emptyMap()): String =
        postString(ApiUrls.accessPoint(accessPoint), params)

    suspend fun postString(url: String, params: Map<String, String>): String {
        // Signing works the same as in getString: a null result throws before the form POST is
        // attempted.
        val signed = RequestSigner.signedParams(params) ?: error("API sign failed")
        return postFormPresigned(url, signed)
    }

    /** 参数已签名，仅透传 Form。 */
    suspend fun postStringPresigned(url: String, params: Map<String, String>): String =
        postFormPresigned(url, params)

    /**
     * 无签名 POST，body 为 String 或 null（空 body）。
     */
    suspend fun postStringRaw(
        url: String,
        body: String?,
        extraHeaders: Map<String, String>
    ): String {
        val response = httpClient.request(url) {
            method = HttpMethod.Post
            extraHeaders.forEach { (k, v) -> header(k, v) }
            // No content type is set here other than what extraHeaders supplies. The response body
            // is returned whatever the HTTP status.
            setBody(body)
        }
        return response.bodyAsText()
    }

    /**
     * multipart 文件上传，由平台实现。
     */
    suspend fun postMultipartFile(
        url: String,
        textParams: Map<String, String>,
        fileFieldName: String,
        filePath: String,
        displayFilename: String,
        mediaType: String
    ): String = platformPostMultipartFile(
        httpClient, url, textParams, fileFieldName, filePath, displayFilename, mediaType
    )
}
