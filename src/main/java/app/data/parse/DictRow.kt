/*
 * Dictionary row with integer id, category and type, plus three nullable text fields.
 */
package app.data.parse

data class DictRow(

    val id: Int,
    val category: Int,
    val type: Int,
    val zh: String?,
    val ug: String?,
    val kk: String?,
)
