package app.remote

/** 创建、加入群体游的返回结果 */
data class GroupTripCreateJoinResult(
    val groupId: String,
    val inviteCode: String,
    val memberId: String,
)
