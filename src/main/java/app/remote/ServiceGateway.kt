/*
 * Forwards presence work to the usage encoder, the response parsers and the ping service, adding
 * no logic of its own.
 */
package app.remote

import app.api.parse.ApiResponseParser
import app.usage.UsageEncoder

/** Presence helpers: usage encoding, response parsing and ping. */
object ServiceGateway {
    fun encodeUsage(segments: List<UsageSegment>): String = UsageEncoder.encode(segments)

    fun parseLoggedOutKick(body: String): UserStatus? = UserBanRepository.parseLoggedOutKick(body)

    fun parseUsageSaved(body: String): Int? = ApiResponseParser.parsePresenceUsageSaved(body)

    /**
     * There is no catch, so any exception from the post reaches the caller.
     */
    suspend fun ping(form: Map<String, String>): String = ServiceLocator.vip.postPresencePing(form)
}
