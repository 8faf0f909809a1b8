/*
 * Posts upgrade parameters to the "upgrade" access point and returns the raw response body.
 */
package app.remote

import app.http.RawanyolHttpClient

class UpgradeClient(private val http: RawanyolHttpClient) {
    suspend fun fetchUpgrade(params: Map<String, String>): String = http.postAccessPoint("upgrade", params)
}
