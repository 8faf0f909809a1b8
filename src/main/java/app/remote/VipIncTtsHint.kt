/*
 * Pairs an integer id with a download size held as a Long.
 */
package app.remote

data class VipIncTtsHint(
    val id: Int,
    val downloadSize: Long
)
