package app.remote

/** Result of a paged video query including pagination flags. */
data class PagedVideosResult(
    val videos: List<VideoItem>,
    val page: Int,
    val pageCount: Int,
    val hasMore: Boolean
)
