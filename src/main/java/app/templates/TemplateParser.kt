package app.templates

import app.remote.TrTemplateItem
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/** Reads the template list of trs / asrtpls / searchtpls. */
object TemplateParser {
    private val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }

    /**
     * The list is "data", or the root itself when it is an array; entries that are not objects or
     * do not decode are skipped. A body that is neither gives an empty list.
     */
    fun parseTemplates(body: String): List<TrTemplateItem> {
        val root = try {
            json.parseToJsonElement(body)
        } catch (_: Exception) {
            return emptyList()
        }
        val list = root as? JsonArray ?: ((root as? JsonObject)?.get("data") as? JsonArray) ?: return emptyList()
        return list.mapNotNull { el ->
            (el as? JsonObject)?.let { runCatching { json.decodeFromJsonElement<TrTemplateItem>(it) }.getOrNull() }
        }
    }
}
