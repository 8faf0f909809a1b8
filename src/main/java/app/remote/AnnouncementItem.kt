package app.remote

/** Announcement item */
data class AnnouncementItem(
    val serverId: Long,
    val title: String,
    val content: String,
    val url: String?,
    val imageUrl: String?,
    val type: Int,
    val createdAt: Long,
    val displayTime: Long?
)
