/*
 * Immutable kind row with nullable names, aliases and longer, plus integer parentId, icon and no.
 */
package app.data.parse

data class KindRow(

    val id: Int,
    val nameZh: String?,
    val nameUg: String?,
    val nameKk: String?,
    val aliasZh: String?,
    val aliasUg: String?,
    val longer: String?,
    val parentId: Int,
    val icon: Int,
    val no: Int,
)
