/*
 * Contract for storing ToastNotification rows: insert, lookup by server id, listing toasts to
 * show, show-count updates, and deletion by server id or age.
 */
package app.data;

import com.jalroza.rawanyol.data.ToastNotification;

import java.util.List;

public interface ToastDao {
    void insert(ToastNotification toast);

    ToastNotification findByServerId(long serverId);

    List<ToastNotification> getToastsToShow();

    void incrementShowCount(int id, long now);

    void deleteInactive(List<Long> serverIds);

    void deleteOld(long threshold);
}
