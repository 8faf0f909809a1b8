/*
 * Stores and reads ToastNotification rows through Room. The constructor builds an insert adapter,
 * a delete adapter, an update adapter and six reusable SQL statements, all on the same
 * RoomDatabase. Writes bind entity fields to numbered placeholders in column order and run inside
 * a transaction that commits only when the statement returns without throwing. Reads map each
 * cursor row onto a new ToastNotification, turning SQL NULL into Java null for the nullable String
 * and Long fields and 0/1 into the dismissed flag. getToastsToShow, incrementShowCount, deleteOld
 * and deleteInactive together select, count and prune the stored toasts.
 */
package app.data;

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

import com.jalroza.rawanyol.data.ToastNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ToastNotificationDaoImpl implements ToastDao {
  /**
   * Shared by every adapter and statement below; each public method checks and opens its
   * transactions on it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a full row with INSERT OR REPLACE; insert goes through this adapter.
   */
  public final EntityInsertionAdapter<ToastNotification> __insertionAdapterOfToastNotification;

  /**
   * Matches one row by the entity's id alone; every other field is ignored.
   */
  public final EntityDeletionOrUpdateAdapter<ToastNotification> __deletionAdapterOfToastNotification;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<ToastNotification> __updateAdapterOfToastNotification;

  /**
   * Each shared statement is compiled on first acquire and cached; a caller must release it after
   * use so the next caller can take the cached copy.
   */
  public final SharedSQLiteStatement __preparedStmtOfSetShownAt;

  public final SharedSQLiteStatement __preparedStmtOfIncrementShowCount;

  public final SharedSQLiteStatement __preparedStmtOfUpdateLastShownAt;

  public final SharedSQLiteStatement __preparedStmtOfDismiss;

  public final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and statements; no SQL is compiled or run until a method first
   * acquires one.
   */
  public ToastNotificationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfToastNotification = new EntityInsertionAdapter<ToastNotification>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL rather than 0, so an entity still holding the int
        // default does not write id 0; OR REPLACE makes a clash on a unique key replace the old
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `ToastNotification` (`id`,`serverId`,`message`,`imageUrl`,`imageWidth`,`imageHeight`,`audioUrl`,`type`,`actionType`,`actionData`,`duration`,`createdAt`,`displayTime`,`shownAt`,`dismissed`,`maxShowCount`,`showInterval`,`targetRegion`,`targetCity`,`shakeToClick`,`currentShowCount`,`lastShownAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ToastNotification entity) {
        // Placeholder numbers must follow the column list above, from 1 for id to 22 for
        // lastShownAt; reordering either side stores values in the wrong columns without any
        // error.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.serverId);
        // Each nullable String, and the nullable displayTime Long, gets an explicit bindNull
        // branch; primitive fields are bound directly.
        if (entity.message == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.message);
        }
        if (entity.imageUrl == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.imageUrl);
        }
        statement.bindLong(5, entity.imageWidth);
        statement.bindLong(6, entity.imageHeight);
        if (entity.audioUrl == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.audioUrl);
        }
        if (entity.type == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.type);
        }
        if (entity.actionType == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.actionType);
        }
        if (entity.actionData == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.actionData);
        }
        statement.bindLong(11, entity.duration);
        statement.bindLong(12, entity.createdAt);
        if (entity.displayTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.displayTime);
        }
        statement.bindLong(14, entity.shownAt);
        // SQLite has no boolean type, so dismissed is stored as 1 or 0.
        final int _tmp = entity.dismissed ? 1 : 0;
        statement.bindLong(15, _tmp);
        statement.bindLong(16, entity.maxShowCount);
        statement.bindLong(17, entity.showInterval);
        if (entity.targetRegion == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.targetRegion);
        }
        if (entity.targetCity == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.targetCity);
        }
        statement.bindLong(20, entity.shakeToClick);
        statement.bindLong(21, entity.currentShowCount);
        statement.bindLong(22, entity.lastShownAt);
      }
    };
    this.__deletionAdapterOfToastNotification = new EntityDeletionOrUpdateAdapter<ToastNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ToastNotification` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ToastNotification entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfToastNotification = new EntityDeletionOrUpdateAdapter<ToastNotification>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure undo this statement's changes and throw, rather than
        // replace or skip the row.
        return "UPDATE OR ABORT `ToastNotification` SET `id` = ?,`serverId` = ?,`message` = ?,`imageUrl` = ?,`imageWidth` = ?,`imageHeight` = ?,`audioUrl` = ?,`type` = ?,`actionType` = ?,`actionData` = ?,`duration` = ?,`createdAt` = ?,`displayTime` = ?,`shownAt` = ?,`dismissed` = ?,`maxShowCount` = ?,`showInterval` = ?,`targetRegion` = ?,`targetCity` = ?,`shakeToClick` = ?,`currentShowCount` = ?,`lastShownAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ToastNotification entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.serverId);
        if (entity.message == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.message);
        }
        if (entity.imageUrl == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.imageUrl);
        }
        statement.bindLong(5, entity.imageWidth);
        statement.bindLong(6, entity.imageHeight);
        if (entity.audioUrl == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.audioUrl);
        }
        if (entity.type == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.type);
        }
        if (entity.actionType == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.actionType);
        }
        if (entity.actionData == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.actionData);
        }
        statement.bindLong(11, entity.duration);
        statement.bindLong(12, entity.createdAt);
        if (entity.displayTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.displayTime);
        }
        statement.bindLong(14, entity.shownAt);
        final int _tmp = entity.dismissed ? 1 : 0;
        statement.bindLong(15, _tmp);
        statement.bindLong(16, entity.maxShowCount);
        statement.bindLong(17, entity.showInterval);
        if (entity.targetRegion == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.targetRegion);
        }
        if (entity.targetCity == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.targetCity);
        }
        statement.bindLong(20, entity.shakeToClick);
        statement.bindLong(21, entity.currentShowCount);
        statement.bindLong(22, entity.lastShownAt);
        // Placeholder 23 is the WHERE id; since position 1 sets id from the same field, the update
        // never changes a row's id.
        statement.bindLong(23, entity.id);
      }
    };
    this.__preparedStmtOfSetShownAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE ToastNotification SET shownAt = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfIncrementShowCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A single UPDATE that records one display; incrementShowCount binds lastShownAt, then the
        // CASE value, then id.
        return "UPDATE ToastNotification SET currentShowCount = currentShowCount + 1, lastShownAt = ?, shownAt = CASE WHEN shownAt = 0 THEN ? ELSE shownAt END WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateLastShownAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE ToastNotification SET lastShownAt = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDismiss = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A dismissed row is excluded by getToastsToShow whatever its show count.
        return "UPDATE ToastNotification SET dismissed = 1 WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with a cutoff of 1000, a row created at 999 is deleted and one created
        // at 1000 is kept.
        return "DELETE FROM ToastNotification WHERE createdAt < ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ToastNotification";
      }
    };
  }

  /**
   * Room reads this list for type converters; it is empty because every column maps to a
   * primitive, String, Long or boolean directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final ToastNotification notification) {
    // Room throws here if a suspending transaction is active on this thread, since this call
    // blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      __insertionAdapterOfToastNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteInactive(final List<Long> activeServerIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ToastNotification WHERE serverId NOT IN (");
    // An empty list appends no placeholders, giving NOT IN (), which SQLite accepts as true for
    // every row, so all rows with a positive serverId are deleted.
    final int _inputSize = activeServerIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Rows with serverId 0 or below are never removed here. Example: active ids [5, 7] and rows
    // with serverId 3, 5 and 0 delete only the row with 3.
    _stringBuilder.append(") AND serverId > 0");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds in list order from 1 to match the placeholders; a null element becomes SQL NULL, and
    // since NOT IN a list holding NULL is never true in SQL, no row is then deleted.
    for (Long _item : activeServerIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction opens; only its execution runs
    // inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOld(final long olderThanTimestamp) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached DELETE statement; the finally block below hands it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, olderThanTimestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and also when execution throws, so the shared statement is
      // free for the next deleteOld call.
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public ToastNotification findByServerId(final long serverId) {
    final String _sql = "SELECT * FROM ToastNotification WHERE serverId = ? LIMIT 1";
    // Takes a pooled query object with one argument slot; it is released in the finally block
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used in place rather than copied, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * does not fix the column order in code, so each index is looked up by name; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
      final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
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
      // moveToFirst is false on an empty result, which leads to null rather than an empty object.
      if (_cursor.moveToFirst()) {
        _result = new ToastNotification();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _result.imageUrl = null;
        } else {
          _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.imageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _result.imageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
          _result.audioUrl = null;
        } else {
          _result.audioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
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
        // displayTime keeps SQL NULL as a null Long; shownAt and lastShownAt are primitives and
        // have no null branch.
        if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
          _result.displayTime = null;
        } else {
          _result.displayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
        }
        _result.shownAt = _cursor.getLong(_cursorIndexOfShownAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDismissed);
        // Any nonzero stored value reads back as dismissed.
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
      // Both steps run on every exit path, including when a column lookup throws.
      _statement.release();
    }
  }

  @Override
  public List<ToastNotification> getToastsToShow() {
    // maxShowCount 0 means no limit. Example: maxShowCount 3 with currentShowCount 2 is returned;
    // after one incrementShowCount the count is 3 and the row is left out, while a row with
    // maxShowCount 0 stays in at any count.
    final String _sql = "SELECT `ToastNotification`.`id` AS `id`, `ToastNotification`.`serverId` AS `serverId`, `ToastNotification`.`message` AS `message`, `ToastNotification`.`imageUrl` AS `imageUrl`, `ToastNotification`.`imageWidth` AS `imageWidth`, `ToastNotification`.`imageHeight` AS `imageHeight`, `ToastNotification`.`audioUrl` AS `audioUrl`, `ToastNotification`.`type` AS `type`, `ToastNotification`.`actionType` AS `actionType`, `ToastNotification`.`actionData` AS `actionData`, `ToastNotification`.`duration` AS `duration`, `ToastNotification`.`createdAt` AS `createdAt`, `ToastNotification`.`displayTime` AS `displayTime`, `ToastNotification`.`shownAt` AS `shownAt`, `ToastNotification`.`dismissed` AS `dismissed`, `ToastNotification`.`maxShowCount` AS `maxShowCount`, `ToastNotification`.`showInterval` AS `showInterval`, `ToastNotification`.`targetRegion` AS `targetRegion`, `ToastNotification`.`targetCity` AS `targetCity`, `ToastNotification`.`shakeToClick` AS `shakeToClick`, `ToastNotification`.`currentShowCount` AS `currentShowCount`, `ToastNotification`.`lastShownAt` AS `lastShownAt` FROM ToastNotification WHERE dismissed = 0 AND (maxShowCount = 0 OR currentShowCount < maxShowCount) ORDER BY createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The SELECT names every column in order, so the positions are fixed constants; adding or
      // moving a column in the query means shifting these numbers to match.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfServerId = 1;
      final int _cursorIndexOfMessage = 2;
      final int _cursorIndexOfImageUrl = 3;
      final int _cursorIndexOfImageWidth = 4;
      final int _cursorIndexOfImageHeight = 5;
      final int _cursorIndexOfAudioUrl = 6;
      final int _cursorIndexOfType = 7;
      final int _cursorIndexOfActionType = 8;
      final int _cursorIndexOfActionData = 9;
      final int _cursorIndexOfDuration = 10;
      final int _cursorIndexOfCreatedAt = 11;
      final int _cursorIndexOfDisplayTime = 12;
      final int _cursorIndexOfShownAt = 13;
      final int _cursorIndexOfDismissed = 14;
      final int _cursorIndexOfMaxShowCount = 15;
      final int _cursorIndexOfShowInterval = 16;
      final int _cursorIndexOfTargetRegion = 17;
      final int _cursorIndexOfTargetCity = 18;
      final int _cursorIndexOfShakeToClick = 19;
      final int _cursorIndexOfCurrentShowCount = 20;
      final int _cursorIndexOfLastShownAt = 21;
      // getCount sizes the list to the row count before the loop.
      final List<ToastNotification> _result = new ArrayList<ToastNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ToastNotification _item;
        _item = new ToastNotification();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item.message = null;
        } else {
          _item.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _item.imageUrl = null;
        } else {
          _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.imageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.imageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
          _item.audioUrl = null;
        } else {
          _item.audioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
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
  public void incrementShowCount(final int id, final long now) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementShowCount.acquire();
    int _argIndex = 1;
    // now is bound twice because the SQL uses it in two places, lastShownAt and the CASE for
    // shownAt; id fills the third placeholder.
    _stmt.bindLong(_argIndex, now);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, now);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Runs inside the transaction so the count, lastShownAt and shownAt change together or not
      // at all.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfIncrementShowCount.release(_stmt);
    }
  }
}
