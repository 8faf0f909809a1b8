/*
 * Fetches video categories and paged video lists through ServiceLocator and ApiResponseParser, and
 * keeps the categories cached in memory.
 */
package app.remote

import app.api.parse.ApiResponseParser

object VideosRepository {
    private var cachedCategories: List<VideoCategoryItem>? = null

    suspend fun fetchCategories(forceRefresh: Boolean = false): List<VideoCategoryItem> {
        // The cached list is reused unless forceRefresh is set; an empty parsed list is cached
        // too.
        if (!forceRefresh && cachedCategories != null) return cachedCategories!!
        return try {
            val body = ServiceLocator.videos.fetchVideoCats()
            val list = ApiResponseParser.parseVideoCategories(body) ?: emptyList()
            cachedCategories = list
            list
        } catch (e: Exception) {
            // On failure the last cached list, or an empty one, is returned, so callers never see
            // the exception.
            cachedCategories ?: emptyList()
        }
    }

    suspend fun fetchVideos(params: Map<String, String>): PagedVideosResult? {
        return try {
            val body = ServiceLocator.videos.fetchVideos(params)
            ApiResponseParser.parsePagedVideos(body)
        } catch (e: Exception) {
            null
        }
    }
}
