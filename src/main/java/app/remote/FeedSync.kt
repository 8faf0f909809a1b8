/*
 * Fetches announcements and toast notifications through ServiceLocator.feed and parses each
 * response with ApiResponseParser. Any exception during fetching or parsing returns an empty list.
 */
package app.remote

import app.api.parse.ApiResponseParser

object FeedSync {
    suspend fun fetchAnnouncements(): List<AnnouncementItem> = try {
        ApiResponseParser.parseAnnouncements(ServiceLocator.feed.fetchAnnouncements())
    } catch (_: Exception) {
        emptyList()
    }

    /**
     * The version info is sent as query parameters built by toQueryMap.
     */
    suspend fun fetchRemoteToasts(versionInfo: ToastNotificationParams): List<RemoteToastNotification> = try {
        ApiResponseParser.parseToastNotifications(ServiceLocator.feed.fetchToastNotifications(versionInfo.toQueryMap()))
    } catch (_: Exception) {
        emptyList()
    }
}
