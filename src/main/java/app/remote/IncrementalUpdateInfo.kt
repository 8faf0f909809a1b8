/*
 * Incremental update data; every field defaults to empty or zero.
 */
package app.remote

data class IncrementalUpdateInfo(
    val items: List<Dat1PackageItem> = emptyList(),
    val poiCount: Int = 0,
    val pathlineCount: Int = 0,
) {
    /**
     * For example, item counts 3 and 5 give 8.
     */
    val totalCount: Int get() = items.sumOf { it.count }
}
