/*
 * Posts string fields and one file as a multipart form and returns the response body as text.
 */
package app.http

import io.ktor.client.HttpClient
import io.ktor.utils.io.streams.asInput
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.InputProvider
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File

internal suspend fun platformPostMultipartFile(
    client: HttpClient,
    url: String,
    stringParams: Map<String, String>,
    fileFieldName: String,
    filePath: String,
    fileName: String,
    contentType: String
): String {
    val file = File(filePath)
    // A missing path or a directory fails here, before any network call.
    if (!file.isFile) throw IllegalArgumentException("File not found: $filePath")
    return client.submitFormWithBinaryData(
        url = url,
        formData = formData {
            stringParams.forEach { (key, value) -> append(key, value) }
            // The file part is read lazily from disk through InputProvider, with its size declared
            // up front from the file length.
            append(
                key = fileFieldName,
                value = InputProvider(size = file.length()) { file.inputStream().asInput() },
                headers = Headers.build {
                    append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                    append(HttpHeaders.ContentType, contentType)
                }
            )
        }
    ) {
        timeout {
            // The upload has no overall time limit, so large files are not cut off.
            requestTimeoutMillis = Long.MAX_VALUE
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 120_000
        }
    }.bodyAsText()
}
