/*
 * Converts remote feed items into the app's Announcement and ToastNotification objects by copying
 * each field across under the same name. FeedBridge uses these functions as method references when
 * mapping fetched lists, so each remote item becomes a new, independent data object.
 */
package app.bridge2

import app.remote.AnnouncementItem
import app.remote.RemoteToastNotification
import com.jalroza.rawanyol.data.Announcement
import com.jalroza.rawanyol.data.ToastNotification

object FeedMappers {
    @JvmStatic
    fun toAnnouncement(item: AnnouncementItem): Announcement {
        return Announcement().apply {
            serverId = item.serverId
            title = item.title
            content = item.content
            url = item.url
            imageUrl = item.imageUrl
            type = item.type
            createdAt = item.createdAt
            displayTime = item.displayTime
            // These two fields are set locally rather than copied, so every freshly mapped
            // announcement starts as not viewed and not dismissed.
            viewedAt = 0L
            dismissed = false
        }
    }

    @JvmStatic
    fun toToastNotification(item: RemoteToastNotification): ToastNotification {
        // Only remote fields are assigned here, and any other ToastNotification properties keep
        // the defaults set by its constructor.
        return ToastNotification().apply {
            serverId = item.serverId
            message = item.message
            type = item.type
            actionType = item.actionType
            actionData = item.actionData
            duration = item.duration
            createdAt = item.createdAt
            displayTime = item.displayTime
            maxShowCount = item.maxShowCount
            showInterval = item.showInterval
            targetRegion = item.targetRegion
            targetCity = item.targetCity
            shakeToClick = item.shakeToClick
            imageUrl = item.imageUrl
            imageWidth = item.imageWidth
            imageHeight = item.imageHeight
            audioUrl = item.audioUrl
        }
    }
}
