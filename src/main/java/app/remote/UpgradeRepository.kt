/*
 * Builds trimmed upgrade request parameters, posts them through the service locator's upgrade
 * client, and parses non-blank bodies into UpgradeInfo.
 */
package app.remote

import app.api.parse.ApiResponseParser

/**
 * 升级信息拉取
 */
object UpgradeRepository {

    /** 拉取升级接口的原始返回与解析结果 */
    data class FetchResult(val body: String?, val info: UpgradeInfo?)

    /**
     * 拉取升级信息。`last` 为空时回退至数据库时间。
     * 网络或解析期任何异常均返回 body=null、info=null。
     *
     * @param brand  厂商标识
     * @param model  型号标识
     * @param vn     版本号
     * @param last   上次数据时间;空串则用数据库时间
     */
    suspend fun fetchUpgrade(brand: String, model: String, vn: String, last: String): FetchResult {
        /**
         * A whitespace-only last counts as empty, so the stored database time is sent instead.
         */
        val lastTime = last.trim().ifEmpty { DatStorage.loadDbTime() }
        /**
         * LinkedHashMap keeps the parameters in insertion order: brand, model, vn, last.
         */
        val params = LinkedHashMap<String, String>().apply {
            put("brand", brand.trim())
            put("model", model.trim())
            put("vn", vn.trim())
            put("last", lastTime)
        }
        return try {
            // A blank body becomes null, so parsing is skipped and info stays null.
            val body = ServiceLocator.upgrade.fetchUpgrade(params).takeIf { it.isNotBlank() }
            FetchResult(body = body, info = body?.let(ApiResponseParser::parseUpgrade))
        } catch (_: Exception) {
            FetchResult(body = null, info = null)
        }
    }
}
