/*
 * A voice payment is saved by POST and checked by GET on separate access points, and the VIP
 * amount check takes no parameters. All three return the raw response text.
 */
package app.api

import app.http.RawanyolHttpClient

class VipPaymentApi(private val http: RawanyolHttpClient) {

    suspend fun saveVoicePayment(params: Map<String, String>): String {
        return http.postAccessPoint("save_voice_payment", params = params)
    }

    suspend fun checkVoicePayment(params: Map<String, String>): String {
        return http.getAccessPoint("check_voice_payment", params = params)
    }

    suspend fun checkVipPaymentAmount(): String {
        return http.getAccessPoint("check_vip_payment_amount")
    }

}
