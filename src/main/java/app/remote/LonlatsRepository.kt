/*
 * Wraps the location-list endpoints. It turns responses into ApiCallOutcome values and converts
 * any exception into a failed outcome instead of throwing.
 */
package app.remote

import app.api.parse.ApiResponseParser
import app.codec.LonlatsCodec

/** 位置列表拉取与上报。 */
object LonlatsRepository {

    suspend fun fetchLonlats(pageSize: Int): Pair<ApiCallOutcome, List<LonlatItem>> = try {
        val body = ServiceLocator.lonlats.fetchLonlats(
            mapOf("pageSize" to pageSize.toString())
        )
        // The same body is parsed twice, once for the status and once for the items.
        ApiResponseParser.parseApiOutcome(body) to ApiResponseParser.parseLonlats(body)
    } catch (e: Exception) {
        // On an exception the message falls back to "network_error", and the list is empty.
        ApiCallOutcome(false, message = e.message ?: "network_error") to emptyList()
    }

    suspend fun updateLonlats(items: List<LonlatItem>): ApiCallOutcome {
        // An empty list makes no network call and reports success with the message "empty".
        if (items.isEmpty()) return ApiCallOutcome(true, message = "empty")
        return try {
            val payload = LonlatsCodec.encode(items)
            val body = ServiceLocator.lonlats.updateLonlats(mapOf("lonlats" to payload))
            ApiResponseParser.parseApiOutcome(body)
        } catch (e: Exception) {
            ApiCallOutcome(false, message = e.message ?: "network_error")
        }
    }
}
