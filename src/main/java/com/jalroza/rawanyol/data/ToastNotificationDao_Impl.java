/*
 * Keeps toast notification records in a SQLite table named ToastNotification through Room, with
 * each object field mapped to one column. Writes go through reusable insert, update and delete
 * adapters or through shared single-purpose UPDATE and DELETE statements, and each one runs in its
 * own transaction, so a failure partway leaves the table unchanged. Reads run a SELECT, look up
 * column positions by name, and rebuild ToastNotification objects row by row, then close the
 * cursor and release the query. Display bookkeeping flows through incrementShowCount, markAsShown,
 * updateLastShownAt and dismiss, which write the same columns that getUnshown and getToastsToShow
 * filter on. A row therefore drops out of those lists once its shownAt is nonzero, its count
 * reaches a positive maxShowCount, or it is dismissed. Every method runs synchronously on the
 * calling thread against the single RoomDatabase given to the constructor.
 */
package com.jalroza.rawanyol.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ToastNotificationDao with plain blocking calls and no observable or asynchronous
 * results, so callers choose the thread themselves.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ToastNotificationDao_Impl implements ToastNotificationDao {
  // Single database handle shared by every adapter, statement and query below; it supplies
  // transactions, statement compilation and cursors.
  private final RoomDatabase __db;

  // Writes whole objects with INSERT OR REPLACE; insert and insertAll both use it, so they follow
  // the same conflict and key rules.
  private final EntityInsertionAdapter<ToastNotification> __insertionAdapterOfToastNotification;

  // Deletes a row matching the object's id, whatever its other fields hold.
  private final EntityDeletionOrUpdateAdapter<ToastNotification> __deletionAdapterOfToastNotification;

  // Overwrites every column of the row whose id matches the object, so stale fields in the passed
  // object replace newer values in the table.
  private final EntityDeletionOrUpdateAdapter<ToastNotification> __updateAdapterOfToastNotification;

  // Each shared statement holds one fixed SQL text with placeholders and is reused across calls
  // through acquire and release instead of being compiled every time.
  private final SharedSQLiteStatement __preparedStmtOfMarkAsShown;

  private final SharedSQLiteStatement __preparedStmtOfIncrementShowCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastShownAt;

  private final SharedSQLiteStatement __preparedStmtOfDismiss;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all adapters and shared statements once; each createQuery only supplies SQL text, and
  // the statements are compiled against the same database handle when they are first needed.
  public ToastNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfToastNotification = new EntityInsertionAdapter<ToastNotification>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object not yet saved, with id 0, gets its key
        // from the database; any other id is used as given and, through OR REPLACE, replaces a
        // conflicting row, e.g. inserting an object with id 7 over an existing row 7 resets its
        // currentShowCount to the object's value.
        return "INSERT OR REPLACE INTO `ToastNotification` (`id`,`serverId`,`message`,`type`,`actionType`,`actionData`,`duration`,`createdAt`,`displayTime`,`shownAt`,`dismissed`,`maxShowCount`,`showInterval`,`targetRegion`,`targetCity`,`shakeToClick`,`currentShowCount`,`lastShownAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ToastNotification value) {
        // Bind positions 1 to 18 must follow the column order in the INSERT text exactly; a new
        // column has to be added here, in the UPDATE adapter and in each of the four row readers.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.serverId);
        // Nullable strings are bound as SQL NULL rather than as text, so a null message is read
        // back as null, not as an empty string.
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        if (value.actionType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.actionType);
        }
        if (value.actionData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.actionData);
        }
        // duration, createdAt, shownAt and the other primitive fields are bound directly, so they
        // can never be stored as NULL from this adapter.
        stmt.bindLong(7, value.duration);
        stmt.bindLong(8, value.createdAt);
        if (value.displayTime == null) {
          stmt.bindNull(9);
        } else {
          // displayTime is a boxed Long and is unboxed only after the null check; a null
          // displayTime is stored as NULL.
          stmt.bindLong(9, value.displayTime);
        }
        stmt.bindLong(10, value.shownAt);
        // The boolean is stored as the integer 1 or 0, matching the dismissed = 0 tests in the
        // read queries and the dismissed = 1 written by dismiss.
        final int _tmp = value.dismissed ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.maxShowCount);
        stmt.bindLong(13, value.showInterval);
        if (value.targetRegion == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.targetRegion);
        }
        if (value.targetCity == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.targetCity);
        }
        stmt.bindLong(16, value.shakeToClick);
        stmt.bindLong(17, value.currentShowCount);
        stmt.bindLong(18, value.lastShownAt);
      }
    };
    this.__deletionAdapterOfToastNotification = new EntityDeletionOrUpdateAdapter<ToastNotification>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; if no row has that id the statement changes nothing
        // and no error is raised.
        return "DELETE FROM `ToastNotification` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ToastNotification value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfToastNotification = new EntityDeletionOrUpdateAdapter<ToastNotification>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the whole statement, which then propagates
        // out of update and rolls back its transaction.
        return "UPDATE OR ABORT `ToastNotification` SET `id` = ?,`serverId` = ?,`message` = ?,`type` = ?,`actionType` = ?,`actionData` = ?,`duration` = ?,`createdAt` = ?,`displayTime` = ?,`shownAt` = ?,`dismissed` = ?,`maxShowCount` = ?,`showInterval` = ?,`targetRegion` = ?,`targetCity` = ?,`shakeToClick` = ?,`currentShowCount` = ?,`lastShownAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ToastNotification value) {
        // Positions 1 to 18 repeat the insert binding order, so the SET list and the INSERT column
        // list must stay in step.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.serverId);
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        if (value.actionType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.actionType);
        }
        if (value.actionData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.actionData);
        }
        stmt.bindLong(7, value.duration);
        stmt.bindLong(8, value.createdAt);
        if (value.displayTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.displayTime);
        }
        stmt.bindLong(10, value.shownAt);
        final int _tmp = value.dismissed ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.maxShowCount);
        stmt.bindLong(13, value.showInterval);
        if (value.targetRegion == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.targetRegion);
        }
        if (value.targetCity == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.targetCity);
        }
        stmt.bindLong(16, value.shakeToClick);
        stmt.bindLong(17, value.currentShowCount);
        stmt.bindLong(18, value.lastShownAt);
        // The 19th parameter fills WHERE id = ?, while position 1 sets id to the same value, so an
        // update never moves a row to another id.
        stmt.bindLong(19, value.id);
      }
    };
    this.__preparedStmtOfMarkAsShown = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets shownAt unconditionally, overwriting any earlier first-show time, unlike
        // incrementShowCount, which keeps a nonzero shownAt.
        final String _query = "UPDATE ToastNotification SET shownAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementShowCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: a row with shownAt 0 and count 0 called with timestamp 1000 becomes count 1,
        // lastShownAt 1000 and shownAt 1000; a second call with 2000 gives count 2 and lastShownAt
        // 2000, while shownAt stays 1000.
        final String _query = "UPDATE ToastNotification SET currentShowCount = currentShowCount + 1, lastShownAt = ?, shownAt = CASE WHEN shownAt = 0 THEN ? ELSE shownAt END WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastShownAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves only lastShownAt; currentShowCount and shownAt are left as they are.
        final String _query = "UPDATE ToastNotification SET lastShownAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDismiss = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only sets the flag; no method in this class clears it apart from update or insert of an
        // object whose dismissed is false.
        final String _query = "UPDATE ToastNotification SET dismissed = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with timestamp 5000, a row created at 4999 is deleted and one
        // created at exactly 5000 is kept.
        final String _query = "DELETE FROM ToastNotification WHERE createdAt < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes, including dismissed rows and rows with no server id.
        final String _query = "DELETE FROM ToastNotification";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ToastNotification toast) {
    // Throws if called from inside one of Room's coroutine-based transactions, where this blocking
    // style of transaction cannot take part.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally; otherwise
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfToastNotification.insert(toast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ToastNotification> toasts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfToastNotification.insert(toasts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ToastNotification toast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, but that count is discarded, so callers cannot
      // tell whether a row actually matched.
      __deletionAdapterOfToastNotification.handle(toast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ToastNotification toast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on the object's current id; if no row has it, nothing changes and the call still
      // succeeds quietly.
      __updateAdapterOfToastNotification.handle(toast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markAsShown(final int id, final long shownAt) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and the outer finally returns it with
    // release even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsShown.acquire();
    int _argIndex = 1;
    // Binding order follows the placeholders in the SQL, so the timestamp goes to position 1 and
    // the id to position 2, the reverse of the parameter order.
    _stmt.bindLong(_argIndex, shownAt);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkAsShown.release(_stmt);
    }
  }

  @Override
  public void incrementShowCount(final int id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementShowCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    // The same timestamp is bound twice because the SQL uses it both for lastShownAt and inside
    // the CASE that fills an empty shownAt.
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncrementShowCount.release(_stmt);
    }
  }

  @Override
  public void updateLastShownAt(final int id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastShownAt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastShownAt.release(_stmt);
    }
  }

  @Override
  public void dismiss(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDismiss.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDismiss.release(_stmt);
    }
  }

  @Override
  public void deleteOld(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is not returned, so an already empty table looks the same to
        // callers as a full one.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ToastNotification> getAll() {
    final String _sql = "SELECT `ToastNotification`.`id` AS `id`, `ToastNotification`.`serverId` AS `serverId`, `ToastNotification`.`message` AS `message`, `ToastNotification`.`type` AS `type`, `ToastNotification`.`actionType` AS `actionType`, `ToastNotification`.`actionData` AS `actionData`, `ToastNotification`.`duration` AS `duration`, `ToastNotification`.`createdAt` AS `createdAt`, `ToastNotification`.`displayTime` AS `displayTime`, `ToastNotification`.`shownAt` AS `shownAt`, `ToastNotification`.`dismissed` AS `dismissed`, `ToastNotification`.`maxShowCount` AS `maxShowCount`, `ToastNotification`.`showInterval` AS `showInterval`, `ToastNotification`.`targetRegion` AS `targetRegion`, `ToastNotification`.`targetCity` AS `targetCity`, `ToastNotification`.`shakeToClick` AS `shakeToClick`, `ToastNotification`.`currentShowCount` AS `currentShowCount`, `ToastNotification`.`lastShownAt` AS `lastShownAt` FROM ToastNotification ORDER BY createdAt DESC";
    // The second argument is the number of bind parameters, zero here, and the query object comes
    // from a pool that release refills.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; the returned cursor must be closed, which the finally block
    // below ensures.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow fails
      // fast if the schema lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTime");
      final int _cursorIndexOfShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shownAt");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfMaxShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
      final int _cursorIndexOfShowInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "showInterval");
      final int _cursorIndexOfTargetRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "targetRegion");
      final int _cursorIndexOfTargetCity = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCity");
      final int _cursorIndexOfShakeToClick = CursorUtil.getColumnIndexOrThrow(_cursor, "shakeToClick");
      final int _cursorIndexOfCurrentShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "currentShowCount");
      final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
      // The row count is used only as the starting capacity of the list.
      final List<ToastNotification> _result = new ArrayList<ToastNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ToastNotification _item;
        _item = new ToastNotification();
        // id is read as an int and serverId as a long, matching the field types that the insert
        // adapter binds with bindLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfActionType)) {
          _item.actionType = null;
        } else {
          _item.actionType = _cursor.getString(_cursorIndexOfActionType);
        }
        if (_cursor.isNull(_cursorIndexOfActionData)) {
          _item.actionData = null;
        } else {
          _item.actionData = _cursor.getString(_cursorIndexOfActionData);
        }
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        // displayTime is the only numeric field that can come back as null; every other number is
        // read straight into a primitive.
        if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
          _item.displayTime = null;
        } else {
          _item.displayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
        }
        _item.shownAt = _cursor.getLong(_cursorIndexOfShownAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDismissed);
        // Any nonzero stored value counts as dismissed, not only the 1 that dismiss writes.
        _item.dismissed = _tmp != 0;
        _item.maxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        _item.showInterval = _cursor.getLong(_cursorIndexOfShowInterval);
        if (_cursor.isNull(_cursorIndexOfTargetRegion)) {
          _item.targetRegion = null;
        } else {
          _item.targetRegion = _cursor.getString(_cursorIndexOfTargetRegion);
        }
        if (_cursor.isNull(_cursorIndexOfTargetCity)) {
          _item.targetCity = null;
        } else {
          _item.targetCity = _cursor.getString(_cursorIndexOfTargetCity);
        }
        _item.shakeToClick = _cursor.getInt(_cursorIndexOfShakeToClick);
        _item.currentShowCount = _cursor.getInt(_cursorIndexOfCurrentShowCount);
        _item.lastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if mapping a row throws, so
      // neither is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ToastNotification> getUnshown() {
    // A row leaves this list once markAsShown or incrementShowCount writes a nonzero shownAt, even
    // if its show count is still below its limit.
    final String _sql = "SELECT `ToastNotification`.`id` AS `id`, `ToastNotification`.`serverId` AS `serverId`, `ToastNotification`.`message` AS `message`, `ToastNotification`.`type` AS `type`, `ToastNotification`.`actionType` AS `actionType`, `ToastNotification`.`actionData` AS `actionData`, `ToastNotification`.`duration` AS `duration`, `ToastNotification`.`createdAt` AS `createdAt`, `ToastNotification`.`displayTime` AS `displayTime`, `ToastNotification`.`shownAt` AS `shownAt`, `ToastNotification`.`dismissed` AS `dismissed`, `ToastNotification`.`maxShowCount` AS `maxShowCount`, `ToastNotification`.`showInterval` AS `showInterval`, `ToastNotification`.`targetRegion` AS `targetRegion`, `ToastNotification`.`targetCity` AS `targetCity`, `ToastNotification`.`shakeToClick` AS `shakeToClick`, `ToastNotification`.`currentShowCount` AS `currentShowCount`, `ToastNotification`.`lastShownAt` AS `lastShownAt` FROM ToastNotification WHERE shownAt = 0 AND dismissed = 0 ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTime");
      final int _cursorIndexOfShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shownAt");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfMaxShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
      final int _cursorIndexOfShowInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "showInterval");
      final int _cursorIndexOfTargetRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "targetRegion");
      final int _cursorIndexOfTargetCity = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCity");
      final int _cursorIndexOfShakeToClick = CursorUtil.getColumnIndexOrThrow(_cursor, "shakeToClick");
      final int _cursorIndexOfCurrentShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "currentShowCount");
      final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
      final List<ToastNotification> _result = new ArrayList<ToastNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ToastNotification _item;
        _item = new ToastNotification();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfActionType)) {
          _item.actionType = null;
        } else {
          _item.actionType = _cursor.getString(_cursorIndexOfActionType);
        }
        if (_cursor.isNull(_cursorIndexOfActionData)) {
          _item.actionData = null;
        } else {
          _item.actionData = _cursor.getString(_cursorIndexOfActionData);
        }
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
          _item.displayTime = null;
        } else {
          _item.displayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
        }
        _item.shownAt = _cursor.getLong(_cursorIndexOfShownAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDismissed);
        _item.dismissed = _tmp != 0;
        _item.maxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        _item.showInterval = _cursor.getLong(_cursorIndexOfShowInterval);
        if (_cursor.isNull(_cursorIndexOfTargetRegion)) {
          _item.targetRegion = null;
        } else {
          _item.targetRegion = _cursor.getString(_cursorIndexOfTargetRegion);
        }
        if (_cursor.isNull(_cursorIndexOfTargetCity)) {
          _item.targetCity = null;
        } else {
          _item.targetCity = _cursor.getString(_cursorIndexOfTargetCity);
        }
        _item.shakeToClick = _cursor.getInt(_cursorIndexOfShakeToClick);
        _item.currentShowCount = _cursor.getInt(_cursorIndexOfCurrentShowCount);
        _item.lastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ToastNotification> getToastsToShow() {
    // maxShowCount 0 means no limit; with maxShowCount 3 a row appears while currentShowCount is
    // 0, 1 or 2 and drops out once incrementShowCount raises it to 3.
    final String _sql = "SELECT `ToastNotification`.`id` AS `id`, `ToastNotification`.`serverId` AS `serverId`, `ToastNotification`.`message` AS `message`, `ToastNotification`.`type` AS `type`, `ToastNotification`.`actionType` AS `actionType`, `ToastNotification`.`actionData` AS `actionData`, `ToastNotification`.`duration` AS `duration`, `ToastNotification`.`createdAt` AS `createdAt`, `ToastNotification`.`displayTime` AS `displayTime`, `ToastNotification`.`shownAt` AS `shownAt`, `ToastNotification`.`dismissed` AS `dismissed`, `ToastNotification`.`maxShowCount` AS `maxShowCount`, `ToastNotification`.`showInterval` AS `showInterval`, `ToastNotification`.`targetRegion` AS `targetRegion`, `ToastNotification`.`targetCity` AS `targetCity`, `ToastNotification`.`shakeToClick` AS `shakeToClick`, `ToastNotification`.`currentShowCount` AS `currentShowCount`, `ToastNotification`.`lastShownAt` AS `lastShownAt` FROM ToastNotification WHERE dismissed = 0 AND (maxShowCount = 0 OR currentShowCount < maxShowCount) ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTime");
      final int _cursorIndexOfShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shownAt");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfMaxShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
      final int _cursorIndexOfShowInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "showInterval");
      final int _cursorIndexOfTargetRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "targetRegion");
      final int _cursorIndexOfTargetCity = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCity");
      final int _cursorIndexOfShakeToClick = CursorUtil.getColumnIndexOrThrow(_cursor, "shakeToClick");
      final int _cursorIndexOfCurrentShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "currentShowCount");
      final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
      final List<ToastNotification> _result = new ArrayList<ToastNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ToastNotification _item;
        _item = new ToastNotification();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfActionType)) {
          _item.actionType = null;
        } else {
          _item.actionType = _cursor.getString(_cursorIndexOfActionType);
        }
        if (_cursor.isNull(_cursorIndexOfActionData)) {
          _item.actionData = null;
        } else {
          _item.actionData = _cursor.getString(_cursorIndexOfActionData);
        }
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
          _item.displayTime = null;
        } else {
          _item.displayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
        }
        _item.shownAt = _cursor.getLong(_cursorIndexOfShownAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDismissed);
        _item.dismissed = _tmp != 0;
        _item.maxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        _item.showInterval = _cursor.getLong(_cursorIndexOfShowInterval);
        if (_cursor.isNull(_cursorIndexOfTargetRegion)) {
          _item.targetRegion = null;
        } else {
          _item.targetRegion = _cursor.getString(_cursorIndexOfTargetRegion);
        }
        if (_cursor.isNull(_cursorIndexOfTargetCity)) {
          _item.targetCity = null;
        } else {
          _item.targetCity = _cursor.getString(_cursorIndexOfTargetCity);
        }
        _item.shakeToClick = _cursor.getInt(_cursorIndexOfShakeToClick);
        _item.currentShowCount = _cursor.getInt(_cursorIndexOfCurrentShowCount);
        _item.lastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ToastNotification findByServerId(final long serverId) {
    // The query has no ORDER BY, so if several rows share a serverId, which one is returned is not
    // fixed by the query.
    final String _sql = "SELECT * FROM ToastNotification WHERE serverId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single parameter is bound at position 1 before the query runs, with the same pooled
    // query object released in the finally block.
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTime");
      final int _cursorIndexOfShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shownAt");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfMaxShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
      final int _cursorIndexOfShowInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "showInterval");
      final int _cursorIndexOfTargetRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "targetRegion");
      final int _cursorIndexOfTargetCity = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCity");
      final int _cursorIndexOfShakeToClick = CursorUtil.getColumnIndexOrThrow(_cursor, "shakeToClick");
      final int _cursorIndexOfCurrentShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "currentShowCount");
      final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
      final ToastNotification _result;
      // Only the first row is read; an empty cursor leads to the null result below.
      if (_cursor.moveToFirst()) {
        _result = new ToastNotification();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfActionType)) {
          _result.actionType = null;
        } else {
          _result.actionType = _cursor.getString(_cursorIndexOfActionType);
        }
        if (_cursor.isNull(_cursorIndexOfActionData)) {
          _result.actionData = null;
        } else {
          _result.actionData = _cursor.getString(_cursorIndexOfActionData);
        }
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
          _result.displayTime = null;
        } else {
          _result.displayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
        }
        _result.shownAt = _cursor.getLong(_cursorIndexOfShownAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDismissed);
        _result.dismissed = _tmp != 0;
        _result.maxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        _result.showInterval = _cursor.getLong(_cursorIndexOfShowInterval);
        if (_cursor.isNull(_cursorIndexOfTargetRegion)) {
          _result.targetRegion = null;
        } else {
          _result.targetRegion = _cursor.getString(_cursorIndexOfTargetRegion);
        }
        if (_cursor.isNull(_cursorIndexOfTargetCity)) {
          _result.targetCity = null;
        } else {
          _result.targetCity = _cursor.getString(_cursorIndexOfTargetCity);
        }
        _result.shakeToClick = _cursor.getInt(_cursorIndexOfShakeToClick);
        _result.currentShowCount = _cursor.getInt(_cursorIndexOfCurrentShowCount);
        _result.lastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getAllServerIds() {
    // serverId > 0 leaves out rows with id 0, negative ids and NULL, so rows never linked to a
    // server are not listed.
    final String _sql = "SELECT serverId FROM ToastNotification WHERE serverId > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteInactive(final List<Long> activeServerIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled per call because the number of placeholders equals the list size, e.g.
    // three ids give NOT IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ToastNotification WHERE serverId NOT IN (");
    // With an empty list SQLite accepts NOT IN (), which is true for every row, so every row with
    // a positive serverId is deleted.
    final int _inputSize = activeServerIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND serverId > 0");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than through a shared statement because its text changes with the
    // list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are filled in list order starting at 1; a null element makes NOT IN yield NULL
    // for non-matching rows, so in that case no row is deleted.
    for (Long _item : activeServerIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction starts only after all parameters are bound, so a failure while binding never
    // leaves a transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports no type converters, since every stored field is a primitive, a String or a boxed Long
  // that SQLite handles directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
