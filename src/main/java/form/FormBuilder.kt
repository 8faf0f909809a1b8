package form

import io.ktor.http.Headers

class FormBuilder {
    /**
     * Parts keep append order, and a repeated key adds another part.
     */
    private val parts = mutableListOf<FormPart<*>>()

    fun append(key: String, value: String, headers: Headers = Headers.Empty) {
        parts += FormPart(key, value, headers)
    }

    fun append(key: String, value: ka.h_2, headers: Headers) {
        parts += FormPart(key, value, headers)
    }

    @PublishedApi
    internal fun build(): List<FormPart<*>> = parts
}
