package app.remote

import app.api.parse.ApiResponseParser

/**
 * Parses upstream response bodies into [ApiCallOutcome] domain types.
 */
object OutcomeParser {
    /**
     * Uses parseSmsOutcome, so bodies must follow the SMS response shape.
     */
    fun parseOutcome(body: String): ApiCallOutcome = ApiResponseParser.parseSmsOutcome(body)
}
