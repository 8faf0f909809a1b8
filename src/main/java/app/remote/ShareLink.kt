/*
 * Immutable value pairing a link's id and URL with its title and description.
 */
package app.remote

data class ShareLink(
    val id: Int,
    val url: String,
    val title: String,
    val description: String
)
