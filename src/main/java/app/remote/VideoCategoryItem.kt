package app.remote

/** 视频分类项，children 为子分类列表 */
data class VideoCategoryItem(
    val id: Int,
    val nameUg: String,
    val nameZh: String,
    val iconUrl: String,
    val children: List<VideoCategoryItem>
)
