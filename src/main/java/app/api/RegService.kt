package app.api

import app.http.RawanyolHttpClient

/** Registration and login: each call is a signed GET that returns the raw reply (data: User). */
class RegService(private val http: RawanyolHttpClient) {

    suspend fun login(params: Map<String, String>): String = http.getAccessPoint("reg", params)

    suspend fun autoLogin(params: Map<String, String>): String = http.getAccessPoint("autologin", params)

    /** params carries the one-click-login token. */
    suspend fun getTel(params: Map<String, String>): String = http.getAccessPoint("gettel", params)
}
