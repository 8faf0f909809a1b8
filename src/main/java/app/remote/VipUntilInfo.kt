/*
 * Holds an optional VIP-until string and an optional source string, both kept unparsed.
 */
package app.remote

data class VipUntilInfo(
    val vipUntil: String?,
    val source: String?,
)
