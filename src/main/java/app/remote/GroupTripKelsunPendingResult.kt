/*
 * Wraps the list of pending invites returned for a group trip.
 */
package app.remote

data class GroupTripKelsunPendingResult(
    val invites: List<GroupTripKelsunInvite>
)
