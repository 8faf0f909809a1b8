/*
 * Reads coordinates by GET on lonlats and writes them by POST on a separate updatelonlats access
 * point, passing params through unchanged.
 */
package app.api

import app.http.RawanyolHttpClient

class LonlatsApi(private val http: RawanyolHttpClient) {

    suspend fun fetchLonlats(params: Map<String, String>): String {
        return http.getAccessPoint("lonlats", params = params)
    }

    suspend fun updateLonlats(params: Map<String, String>): String {
        return http.postAccessPoint("updatelonlats", params = params)
    }
}
