/*
 * Parses body text into a JSON object using one shared lenient parser.
 */
package app.remote

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

object JsonBodyParser {
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    fun parseObject(body: String): JsonObject? {
        // Yields null for malformed text or a non-object root.
        return runCatching {
            json.parseToJsonElement(body).jsonObject
        }.getOrNull()
    }
}
