package app.remote

/** 服务端下发的 Toast 通知数据 */
data class RemoteToastNotification(
    val serverId: Long,
    val message: String,
    val type: String,
    val actionType: String,
    val actionData: String,
    val duration: Int,
    val createdAt: Long,
    val displayTime: Long?,
    val maxShowCount: Int,
    val showInterval: Long,
    val targetRegion: String?,
    val targetCity: String?,
    val shakeToClick: Int,
    val imageUrl: String?,
    val imageWidth: Int,
    val imageHeight: Int,
    val audioUrl: String?,
)
