/*
 * Holds one package entry as a URL, a size in bytes and a count.
 */
package app.remote

data class Dat1PackageItem(
    val url: String,
    val sizeBytes: Long,
    val count: Int
)
