/*
 * Fetches the launcher access point with no parameters and returns the raw response text.
 */
package app.api

import app.http.RawanyolHttpClient

class LauncherApi(private val http: RawanyolHttpClient) {

    suspend fun fetchLauncher(): String {
        return http.getAccessPoint("launcher")
    }
}
