/*
 * Member locations for a group trip together with its creator's id.
 */
package app.remote

data class GroupTripMembersResult(
    val members: List<GroupTripMemberLocation>,
    val creatorId: String
)
