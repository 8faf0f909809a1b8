package app.remote

import auth.AccessTokenJsonParser

/**
 * Parses SLWT access_token JSON responses via [AccessTokenJsonParser].
 */
object AccessTokenParser {
    /**
     * Pure delegation; malformed-body behavior comes entirely from AccessTokenJsonParser.
     */
    fun parseAccessToken(body: String): SlwtAccessTokenResult =
        AccessTokenJsonParser.parseAccessToken(body)
}
