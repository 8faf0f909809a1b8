/*
 * Posts caller-built parameter maps to the addcruise and addguide access points and returns the
 * response text unchanged.
 */
package app.api

import app.http.RawanyolHttpClient

class CruiseApi(private val http: RawanyolHttpClient) {

    suspend fun addCruise(params: Map<String, String>): String {
        return http.postAccessPoint("addcruise", params = params)
    }

    suspend fun addGuide(params: Map<String, String>): String {
        return http.postAccessPoint("addguide", params = params)
    }

}
