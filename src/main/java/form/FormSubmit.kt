/*
 * Sends form parameters through an HttpClient. With encodeInUrl set, they are appended to the
 * URL's query with a GET. Otherwise they become a URL-encoded POST body via FormDataContent. The
 * request is then executed at once, and its response is returned.
 */
package form

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters

suspend fun HttpClient.submitForm(
    url: String,
    formParameters: Parameters = Parameters.Empty,
    encodeInUrl: Boolean = false,
    block: HttpRequestBuilder.() -> Unit = {}
): HttpResponse {
    val builder = HttpRequestBuilder().apply {
        if (encodeInUrl) {
            method = HttpMethod.Get
            this.url.parameters.appendAll(formParameters)
        } else {
            method = HttpMethod.Post
            setBody(FormDataContent(formParameters))
        }
        url(urlString = url)
        // The caller's block runs after the method, body and URL are set, so any changes it makes
        // take precedence.
        block()
    }

    return HttpStatement(
        builder = builder,
        client = this
    ).execute()
}
