/*
 * Sends a GET with no query parameters and fixed headers that ask for JSON, using the caller's
 * referer; the result goes to the callback.
 */
package app.bridge2

import app.http2.StringCallback

object TravelDetailFetcher {
    @JvmStatic
    fun fetchTravelDetail(url: String, refererBase: String, callback: StringCallback) {
        val headers = linkedMapOf(
            "User-Agent" to "RawanYol/Android (travel-deferred-detail)",
            "Accept" to "application/json",
            "Referer" to refererBase
        )
        HttpBridge.getRaw(url, emptyMap(), headers, callback)
    }
}
