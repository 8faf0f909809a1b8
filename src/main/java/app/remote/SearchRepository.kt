/*
 * Consumes one search quota through the service; on any exception it returns allowed, used 0,
 * limit 35.
 */
package app.remote

/** 离线地图索引搜索配额：search_consume */
object SearchRepository {
    suspend fun consume(): SearchQuota = try {
        ServiceLocator.search.consume()
    } catch (e: Exception) {
        SearchQuota(allowed = true, used = 0, limit = 35)
    }
}
