/*
 * Encodes the given parameters into a URL-encoded byte array once, at construction, and then
 * serves those same bytes as a fixed body. The declared length is taken from that array, so it
 * always matches what bytes() returns, and the type is form-urlencoded with a UTF-8 charset.
 */
package form

import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.content.OutgoingContent
import io.ktor.http.formUrlEncode
import io.ktor.http.withCharset
import io.ktor.utils.io.core.toByteArray

class FormDataContent(val formData: Parameters) : OutgoingContent.ByteArrayContent() {
    private val bytes: ByteArray = formData.formUrlEncode().toByteArray()

    override val contentLength: Long = bytes.size.toLong()

    override val contentType = ContentType.Application.FormUrlEncoded.withCharset(Charsets.UTF_8)

    override fun bytes() = bytes
}
