/*
 * Maps rows of the Latest table to and from Latest objects on SQLite through Room. The constructor
 * builds three statement adapters once: insert, delete by id, and full-row update by id. Each
 * write method wraps its adapter call in one transaction, so a failing row rolls back the whole
 * call. The reads, find and count, run pooled queries outside any transaction and always close the
 * cursor before releasing the query. Every method first asserts that it is not inside a suspending
 * transaction, so each call here blocks its caller.
 */
package com.jalroza.rawanyol.data;

import app.data.LatestDao;
import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class LatestDao_Impl implements LatestDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<Latest> __insertionAdapterOfLatest;
  private final EntityDeletionOrUpdateAdapter<Latest> __deletionAdapterOfLatest;
  private final EntityDeletionOrUpdateAdapter<Latest> __updateAdapterOfLatest;

  public LatestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLatest = new EntityInsertionAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate id throw instead of replacing the stored row.
        return "INSERT OR ABORT INTO `Latest` (`id`,`localDbTime`,`lastLargeUpdate`,`lastSmallUpdate`,`v`,`vn`,`url`,`patchUrl`,`size`,`patchSize`,`lastAdId`,`isForce`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        // Placeholders are 1-based and must follow the column order in the INSERT text. A nullable
        // text field goes through bindNull when null, since bindString does not accept null.
        // Number fields bind as longs.
        stmt.bindLong(1, value.id);
        if (value.localDbTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localDbTime);
        }
        if (value.lastLargeUpdate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastLargeUpdate);
        }
        if (value.lastSmallUpdate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastSmallUpdate);
        }
        stmt.bindLong(5, value.v);
        if (value.vn == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.vn);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.patchUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.patchUrl);
        }
        stmt.bindLong(9, value.size);
        stmt.bindLong(10, value.patchSize);
        stmt.bindLong(11, value.lastAdId);
        // SQLite has no boolean type, so isForce is stored as 1 for true and 0 for false. find
        // maps it back, with any nonzero value meaning true.
        final int _tmp;
        _tmp = value.isForce ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    this.__deletionAdapterOfLatest = new EntityDeletionOrUpdateAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so deletion matches on id alone and ignores every other field of
        // the passed object. An id with no row deletes nothing and does not throw.
        return "DELETE FROM `Latest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLatest = new EntityDeletionOrUpdateAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        // The id appears in both SET and WHERE and gets the same value. A row is therefore located
        // by its id, and update never changes an id. An object whose id has no row updates
        // nothing.
        return "UPDATE OR ABORT `Latest` SET `id` = ?,`localDbTime` = ?,`lastLargeUpdate` = ?,`lastSmallUpdate` = ?,`v` = ?,`vn` = ?,`url` = ?,`patchUrl` = ?,`size` = ?,`patchSize` = ?,`lastAdId` = ?,`isForce` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        stmt.bindLong(1, value.id);
        if (value.localDbTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localDbTime);
        }
        if (value.lastLargeUpdate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastLargeUpdate);
        }
        if (value.lastSmallUpdate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastSmallUpdate);
        }
        stmt.bindLong(5, value.v);
        if (value.vn == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.vn);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.patchUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.patchUrl);
        }
        stmt.bindLong(9, value.size);
        stmt.bindLong(10, value.patchSize);
        stmt.bindLong(11, value.lastAdId);
        final int _tmp;
        _tmp = value.isForce ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // Index 13 feeds the WHERE clause. Adding or moving a column means renumbering the twelve
        // SET bindings and this one.
        stmt.bindLong(13, value.id);
      }
    };
  }

  @Override
  public void insert(final Latest... configs) {
    // Room's guard that this blocking call is not made from inside a suspending transaction; it
    // throws in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The varargs rows are inserted one by one on a single compiled statement. If one row
      // aborts, the exception skips setTransactionSuccessful, and endTransaction rolls back the
      // rows this call already inserted.
      __insertionAdapterOfLatest.insert(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Latest> configs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same flow as insert but takes a list. An empty list inserts nothing and commits an empty
      // transaction.
      __insertionAdapterOfLatest.insert(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Latest configs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete for this one object and returns the affected row count, which this
      // void method drops.
      __deletionAdapterOfLatest.handle(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Latest... configs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple applies the update to each element in array order inside this single
      // transaction. Either all updates commit or, on a constraint failure, none do.
      __updateAdapterOfLatest.handleMultiple(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Latest find() {
    // With no ORDER BY, LIMIT 1 reads whichever row SQLite yields first. If several rows are
    // stored, this query does not define which one comes back.
    final String _sql = "SELECT `latest`.`id` AS `id`, `latest`.`localDbTime` AS `localDbTime`, `latest`.`lastLargeUpdate` AS `lastLargeUpdate`, `latest`.`lastSmallUpdate` AS `lastSmallUpdate`, `latest`.`v` AS `v`, `latest`.`vn` AS `vn`, `latest`.`url` AS `url`, `latest`.`patchUrl` AS `patchUrl`, `latest`.`size` AS `size`, `latest`.`patchSize` AS `patchSize`, `latest`.`lastAdId` AS `lastAdId`, `latest`.`isForce` AS `isForce` FROM latest LIMIT 1";
    // The query object is taken from a shared pool with zero bind arguments. It must be returned
    // with release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by alias name, so each lookup throws if the query stops returning that
      // alias.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocalDbTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localDbTime");
      final int _cursorIndexOfLastLargeUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLargeUpdate");
      final int _cursorIndexOfLastSmallUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSmallUpdate");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfVn = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPatchUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "patchUrl");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfPatchSize = CursorUtil.getColumnIndexOrThrow(_cursor, "patchSize");
      final int _cursorIndexOfLastAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAdId");
      final int _cursorIndexOfIsForce = CursorUtil.getColumnIndexOrThrow(_cursor, "isForce");
      final Latest _result;
      // An empty table gives the cursor no first row, so find returns null rather than a blank
      // object.
      if(_cursor.moveToFirst()) {
        _result = new Latest();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfLocalDbTime)) {
          _result.localDbTime = null;
        } else {
          _result.localDbTime = _cursor.getString(_cursorIndexOfLocalDbTime);
        }
        if (_cursor.isNull(_cursorIndexOfLastLargeUpdate)) {
          _result.lastLargeUpdate = null;
        } else {
          _result.lastLargeUpdate = _cursor.getString(_cursorIndexOfLastLargeUpdate);
        }
        if (_cursor.isNull(_cursorIndexOfLastSmallUpdate)) {
          _result.lastSmallUpdate = null;
        } else {
          _result.lastSmallUpdate = _cursor.getString(_cursorIndexOfLastSmallUpdate);
        }
        _result.v = _cursor.getInt(_cursorIndexOfV);
        if (_cursor.isNull(_cursorIndexOfVn)) {
          _result.vn = null;
        } else {
          _result.vn = _cursor.getString(_cursorIndexOfVn);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPatchUrl)) {
          _result.patchUrl = null;
        } else {
          _result.patchUrl = _cursor.getString(_cursorIndexOfPatchUrl);
        }
        _result.size = _cursor.getInt(_cursorIndexOfSize);
        _result.patchSize = _cursor.getInt(_cursorIndexOfPatchSize);
        _result.lastAdId = _cursor.getInt(_cursorIndexOfLastAdId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsForce);
        _result.isForce = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, on both the return path and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) always yields one row, holding 0 for an empty table. moveToFirst therefore
    // succeeds, and the else branch is only a fallback.
    final String _sql = "SELECT COUNT(*) FROM latest";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column binds directly as a long or as text, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
