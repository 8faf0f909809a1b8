/*
 * Declares the storage operations for Announcement records: reading all or unread ones, inserting,
 * marking viewed, dismissing and deleting.
 */
package app.data;

import com.jalroza.rawanyol.data.Announcement;

import java.util.List;

public interface AnnouncementDao {
    List<Announcement> getAll();

    void insertAll(List<Announcement> announcements);

    void deleteOldAnnouncements(long threshold);

    void delete(Announcement announcement);

    List<Announcement> getUnread();

    void markAsViewed(int id, long viewedAt);

    void dismiss(int id);

    void deleteAll();
}
