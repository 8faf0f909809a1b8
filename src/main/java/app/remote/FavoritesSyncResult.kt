/*
 * Holds a success flag, a message, and a count that defaults to zero.
 */
package app.remote

data class FavoritesSyncResult(
    val success: Boolean,
    val message: String,
    val count: Int = 0,
)
