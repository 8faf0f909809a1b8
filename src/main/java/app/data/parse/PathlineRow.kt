/*
 * Immutable row holding an integer id and three optional name strings.
 */
package app.data.parse

data class PathlineRow(
    val id: Int,
    val nameZh: String?,
    val nameUg: String?,
    val nameKk: String?,
)
