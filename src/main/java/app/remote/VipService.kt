/*
 * Each call posts to one named access point through the shared HTTP client and returns the raw
 * body, sending the given parameters where the method takes them; only user status also gets a
 * parsed form.
 */
package app.remote

import app.api.parse.ApiResponseParser
import app.http.RawanyolHttpClient

/**
 * Thin wrappers around VIP / user-status endpoints.
 */
class VipService(private val http: RawanyolHttpClient) {

    /** Low-level: returns raw response body as-is. */
    suspend fun fetchUserStatus(params: Map<String, String>): String =
        http.postAccessPoint("user_status", params)

    /** Parsed user status, or null on failure. */
    suspend fun fetchUserStatusInfo(params: Map<String, String>): UserStatus? =
        try {
            // Any exception from the request or the parser is caught here, so callers cannot tell
            // a network failure from an unparseable body; both give null.
            ApiResponseParser.parseUserStatus(fetchUserStatus(params))
        } catch (e: Exception) {
            null
        }

    suspend fun fetchVipUntil(params: Map<String, String>): String =
        http.postAccessPoint("vip_until", params)

    suspend fun postAppLifecycle(params: Map<String, String>): String =
        http.postAccessPoint("app_lifecycle", params)

    suspend fun postLogout(params: Map<String, String>): String =
        http.postAccessPoint("logout", params)

    suspend fun postPresencePing(params: Map<String, String>): String =
        http.postAccessPoint("presence_ping", params)

    suspend fun postVipAndIncQuota(): String =
        http.postAccessPoint("vipandinc_quota")

    suspend fun postVipUntil(params: Map<String, String>): String =
        fetchVipUntil(params)
}
