/*
 * Fetches three kinds of template lists from ServiceLocator.trTemplates, each sent with an isDev
 * query flag. The shared fetchTemplates helper runs the fetch and parses the response body into
 * TrTemplateItem values through TemplateParser.
 */
package app.remote

import app.templates.TemplateParser

object TrRepository {

    /**
     * Passing true sends isDev=1, and passing false sends isDev=0.
     */
    fun buildQueryMap(isDev: Boolean): Map<String, String> = mapOf("isDev" to if (isDev) "1" else "0")

    // Any failure while fetching or parsing yields an empty list.
    suspend fun fetchTemplates(block: suspend () -> String): List<TrTemplateItem> {
        // A failed fetch returns early, so parsing is never attempted without a body.
        val body = try {
            block()
        } catch (_: Exception) {
            return emptyList()
        }
        return try {
            parseTemplates(body)
        } catch (_: Exception) {
            emptyList()
        }
    }

    suspend fun fetchAsrTemplates(isDev: Boolean): List<TrTemplateItem> =
        fetchTemplates { ServiceLocator.trTemplates.fetchAsrTemplates(buildQueryMap(isDev)) }

    suspend fun fetchSearchTemplates(isDev: Boolean): List<TrTemplateItem> =
        fetchTemplates { ServiceLocator.trTemplates.fetchSearchTemplates(buildQueryMap(isDev)) }

    suspend fun fetchTrs(isDev: Boolean): List<TrTemplateItem> =
        fetchTemplates { ServiceLocator.trTemplates.fetchTrs(buildQueryMap(isDev)) }

    fun parseTemplates(body: String): List<TrTemplateItem> = TemplateParser.parseTemplates(body)
}
