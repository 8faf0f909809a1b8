/*
 * Requests the search_consume access point, parses the quota, and falls back to allowed with used
 * 0 and limit 35.
 */
package app.remote

import app.api.parse.ApiResponseParser
import app.http.RawanyolHttpClient

/** 离线地图搜索配额服务 */
class SearchService(private val http: RawanyolHttpClient) {
    /**
     * 消耗一次搜索配额，返回 allowed/used/limit。
     * 解析不到配额或出错时返回默认配额（允许使用）。
     */
    suspend fun consume(): SearchQuota {
        return try {
            val result = http.getAccessPoint("search_consume")
            val dto = ApiResponseParser.parseSearchQuota(result)
            // A null parse result also yields the default quota, so callers never receive null.
            dto?.toQuota()
                ?: SearchQuota(allowed = true, used = 0, limit = 35)
        } catch (e: Exception) {
            // 出错时默认允许
            SearchQuota(allowed = true, used = 0, limit = 35)
        }
    }
}
