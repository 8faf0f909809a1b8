/*
 * Response envelope holding a numeric code, an optional message and a nullable member result
 * payload.
 */
package app.remote

data class GroupTripMembersResponse(
    val code: Int,
    val message: String?,
    val data: GroupTripMembersResult?
)
