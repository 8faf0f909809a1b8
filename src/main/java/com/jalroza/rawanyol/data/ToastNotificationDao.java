/*
 * Declares the storage operations for ToastNotification records: inserts, queries, per-id updates
 * of show state, and deletes by object, by age, by a list of active server ids or all at once.
 * Records are addressed by a local int id or a long server id.
 */
package com.jalroza.rawanyol.data;

import java.util.List;

public interface ToastNotificationDao {
    void insert(ToastNotification toast);

    void insertAll(List<ToastNotification> toasts);

    List<ToastNotification> getAll();

    List<ToastNotification> getToastsToShow();

    @Deprecated
    List<ToastNotification> getUnshown();

    @Deprecated
    void markAsShown(int id, long serverId);

    void updateLastShownAt(int id, long timestamp);

    void dismiss(int id);

    void incrementShowCount(int id, long timestamp);

    void update(ToastNotification toast);

    void delete(ToastNotification toast);

    ToastNotification findByServerId(long serverId);

    List<Long> getAllServerIds();

    void deleteInactive(List<Long> activeServerIds);

    void deleteOld(long expiryTimestamp);

    void deleteAll();
}
