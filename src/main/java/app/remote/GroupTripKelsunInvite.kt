/*
 * Holds an invite's sender member ID, display name and coordinates.
 */
package app.remote

data class GroupTripKelsunInvite(
    val fromMemberId: String,
    val senderName: String,
    val lat: Double,
    val lon: Double
)
