/*
 * Join attempt outcome: a success flag plus an optional result or error message.
 */
package app.remote

data class GroupTripJoinOutcome(
    val success: Boolean,
    val result: GroupTripCreateJoinResult? = null,
    val errorMessage: String? = null
)
