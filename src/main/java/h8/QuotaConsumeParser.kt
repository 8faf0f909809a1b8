package h8

import app.api.parse.ApiResponseParser
import app.remote.QuotaConsumeResult
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/** Reads the reply of a quota-consuming report (addcruise / addguide). */
object QuotaConsumeParser {

    /**
     * Null for a null, blank or unparsable body. The quota fields are taken from "data" when it is
     * an object, else from the root; absent fields stay null.
     */
    fun parseConsume(body: String?): QuotaConsumeResult? {
        if (body.isNullOrBlank()) return null
        val root = ApiResponseParser.parseJsonObject(body) ?: return null
        val data = root["data"] as? JsonObject ?: root
        return QuotaConsumeResult(
            success = ApiResponseParser.isSuccess(body),
            message = ApiResponseParser.readMessage(root),
            decremented = data.prim("decremented")?.let { it.booleanOrNull ?: (it.intOrNull?.let { n -> n != 0 }) } ?: false,
            reason = data.prim("reason")?.contentOrNull,
            navFreeRemaining = (data.prim("navFreeRemaining") ?: data.prim("freeNaviCount") ?: data.prim("free_navi_count"))?.intOrNull,
            cruiseFreeRemaining = (data.prim("cruiseFreeRemaining") ?: data.prim("freeDzg") ?: data.prim("free_dzg"))?.intOrNull,
            noDzgMsg = data.prim("noDzgMsg")?.contentOrNull,
            vipUntil = (data.prim("vipUntil") ?: data.prim("vip_until"))?.contentOrNull,
        )
    }

    private fun JsonObject.prim(key: String): JsonPrimitive? = this[key] as? JsonPrimitive
}
