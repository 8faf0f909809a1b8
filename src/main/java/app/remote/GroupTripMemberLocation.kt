package app.remote

/** 队员实时位置 */
data class GroupTripMemberLocation(
    val memberId: String,
    val name: String,
    val lat: Double,
    val lon: Double,
    val updatedAt: Long,
    val avatarUrl: String?,
    val shareLocation: Boolean?
)
