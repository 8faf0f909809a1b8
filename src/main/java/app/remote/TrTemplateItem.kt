/*
 * Serializable template entry whose fields all have defaults, so absent keys decode to empty
 * values.
 */
package app.remote

import kotlinx.serialization.Serializable

@Serializable
data class TrTemplateItem(
    val pattern: String = "",
    val tpl: String = "",
    val examples: List<String> = emptyList(),
    val groups: List<Int> = emptyList(),
    val roads: List<Int> = emptyList(),
)
