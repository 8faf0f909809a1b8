/*
 * Two thin GET wrappers that return the server's response text unparsed; both build the URL with
 * ApiUrls.accessPoint and call getStringRaw rather than getAccessPoint.
 */
package app.api

import app.http.ApiUrls
import app.http.RawanyolHttpClient

/**
 * 拉取服务器公告与 toast 通知。
 */
class AnnouncementsApi(private val http: RawanyolHttpClient) {

    suspend fun fetchAnnouncements(): String {
        return http.getStringRaw(ApiUrls.accessPoint("announcements"))
    }

    suspend fun fetchToastNotifications(params: Map<String, String>): String {
        return http.getStringRaw(ApiUrls.accessPoint("toast_notifications"), params = params)
    }
}
