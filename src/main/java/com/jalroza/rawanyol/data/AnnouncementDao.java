package com.jalroza.rawanyol.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AnnouncementDao {
    /**
     * Newest first by `createdAt`.
     */
    @Query("SELECT * FROM announcement ORDER BY createdAt DESC")
    List<Announcement> getAll();
    
    /**
     * An announcement counts as unread only when it is neither dismissed nor viewed.
     */
    @Query("SELECT * FROM announcement WHERE dismissed = 0 AND viewedAt = 0 ORDER BY createdAt DESC")
    List<Announcement> getUnread();
    
    /**
     * Returns null when no row has this serverId.
     */
    @Query("SELECT * FROM announcement WHERE serverId = :serverId")
    Announcement findByServerId(long serverId);
    
    /**
     * REPLACE removes the conflicting row and inserts the new one. Values such as viewedAt and
     * dismissed are taken from the passed object, not kept from the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Announcement announcement);
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Announcement> announcements);
    
    @Update
    void update(Announcement announcement);
    
    @Delete
    void delete(Announcement announcement);
    
    @Query("DELETE FROM announcement")
    void deleteAll();
    
    /**
     * This comparison is strict: a row whose `createdAt` equals timestamp is kept.
     */
    @Query("DELETE FROM announcement WHERE createdAt < :timestamp")
    void deleteOldAnnouncements(long timestamp);
    
    // 标记公告为已查看
    @Query("UPDATE announcement SET viewedAt = :viewedAt WHERE id = :id")
    void markAsViewed(int id, long viewedAt);
    
    // 标记公告为已忽略/关闭
    @Query("UPDATE announcement SET dismissed = 1 WHERE id = :id")
    void dismiss(int id);
    
    // 获取未读公告数量
    @Query("SELECT COUNT(*) FROM announcement WHERE dismissed = 0 AND viewedAt = 0")
    int getUnreadCount();
}
