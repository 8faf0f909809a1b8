package app.remote

/** 离线地图索引搜索配额 */
data class SearchQuota(
    val allowed: Boolean,
    val used: Int,
    val limit: Int
)
