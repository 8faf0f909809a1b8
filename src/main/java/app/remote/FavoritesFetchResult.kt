/*
 * Carries a favorites fetch outcome: success flag, items, a message defaulting to empty, and a
 * structured flag.
 */
package app.remote

data class FavoritesFetchResult(
    val success: Boolean,
    val items: List<FavoriteItem>,
    val message: String = "",
    val structured: Boolean = false
)
