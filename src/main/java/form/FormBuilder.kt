/*
 * Collects form parts in insertion order, each pairing a key with a string or input-provider value
 * plus headers. Only string parts default to empty headers.
 */
package form

import io.ktor.client.request.forms.FormPart
import io.ktor.client.request.forms.InputProvider
import io.ktor.http.Headers

class FormBuilder {
    private val parts = mutableListOf<FormPart<*>>()

    fun append(key: String, value: String, headers: Headers = Headers.Empty) {
        parts += FormPart(key, value, headers)
    }

    fun append(key: String, value: InputProvider, headers: Headers) {
        parts += FormPart(key, value, headers)
    }

    /**
     * Returns the builder's own mutable list, so parts appended after this call also appear in it.
     */
    @PublishedApi
    internal fun build(): List<FormPart<*>> = parts
}
