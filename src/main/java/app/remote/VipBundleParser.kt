/*
 * Forwards each response body unchanged to the matching ApiResponseParser method. Every result is
 * nullable, so callers must handle null when parsing fails.
 */
package app.remote

import app.api.parse.ApiResponseParser

/**
 * VIP 与增量合包、用户字段、TTS 条目及 VIP 到期时间解析
 */
object VipBundleParser {
    fun parseBundle(body: String): VipAndIncBundle? =
        ApiResponseParser.parseVipAndIncBundle(body)

    fun parseUserFields(body: String): VipIncUserFields? =
        ApiResponseParser.parseVipIncUserFields(body)

    fun parseVipIncTtsItem(body: String): TtsVoiceItem? =
        ApiResponseParser.parseVipIncTtsItem(body)

    fun parseVipUntil(body: String): VipUntilInfo? =
        ApiResponseParser.parseVipUntil(body)
}
