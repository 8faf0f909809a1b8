/*
 * Wraps the payment service calls for the VIP amount and for per-voice payment checks and saves.
 * Failures become null or false rather than exceptions.
 */
package app.remote

import app.payment.PaymentResponseParser

object PaymentRepository {
    suspend fun checkVipPaymentAmount(): Double? {
        return try {
            val body = ServiceLocator.payment.checkVipPaymentAmount()
            PaymentResponseParser.parseVipAmount(body)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun checkVoicePayment(voiceId: Int): Boolean {
        // Non-positive voice ids are rejected without a request, so false can mean an invalid id
        // as well as unpaid.
        if (voiceId <= 0) return false
        return try {
            // The id is sent as a string under voice_id; for example, 42 becomes voice_id=42.
            val params = mapOf("voice_id" to voiceId.toString())
            val body = ServiceLocator.payment.checkVoicePayment(params)
            PaymentResponseParser.parseVoicePaid(body)
        } catch (e: Exception) {
            false
        }
    }

    suspend fun saveVoicePayment(voiceId: Int): Boolean {
        if (voiceId <= 0) return false
        return try {
            val params = mapOf("voice_id" to voiceId.toString())
            val body = ServiceLocator.payment.saveVoicePayment(params)
            PaymentResponseParser.parseSuccess(body)
        } catch (e: Exception) {
            false
        }
    }
}
