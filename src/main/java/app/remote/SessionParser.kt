/*
 * Forwards session-related response bodies to ApiResponseParser, one method per parse call, adding
 * no logic of its own.
 */
package app.remote

import app.api.parse.ApiResponseParser

object SessionParser {
    fun isLoggedOutElsewhere(body: String): Boolean =
        ApiResponseParser.parseLoggedOutElsewhere(body)

    /**
     * The second message in the pair may be null.
     */
    fun parseLoggedOutMessages(body: String): Pair<String, String?> =
        ApiResponseParser.parseLoggedOutMessages(body)

    fun parseOutcome(body: String): ApiCallOutcome =
        ApiResponseParser.parseApiOutcome(body)

    fun parseSession(body: String): LoginSession? =
        ApiResponseParser.parseLoginSession(body)
}
