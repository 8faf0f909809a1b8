package app.payment

import app.api.parse.ApiResponseParser
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/** Reads the replies of check_vip_payment_amount, check_voice_payment and save_voice_payment. */
object PaymentResponseParser {

    /** The price in "data" (a number or numeric text); null when the reply failed or has none. */
    fun parseVipAmount(body: String): Double? {
        if (!ApiResponseParser.isSuccess(body)) return null
        val data = ApiResponseParser.parseJsonObject(body)?.get("data") as? JsonPrimitive ?: return null
        return data.doubleOrNull
    }

    /** True when the reply succeeded and "data" is true or a nonzero number. */
    fun parseVoicePaid(body: String): Boolean {
        if (!ApiResponseParser.isSuccess(body)) return false
        val data = ApiResponseParser.parseJsonObject(body)?.get("data") as? JsonPrimitive ?: return false
        return data.booleanOrNull ?: data.intOrNull?.let { it != 0 } ?: false
    }

    fun parseSuccess(body: String): Boolean = ApiResponseParser.isSuccess(body)
}
