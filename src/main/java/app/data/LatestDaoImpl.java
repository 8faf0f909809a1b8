/*
 * Reads and writes rows of the Latest table through a Room database. Three statement adapters,
 * built in the constructor, hold the insert, delete-by-id and update SQL and bind a Latest
 * object's fields to their placeholders. Each write method wraps its adapter call in one
 * transaction, so a batch either commits fully or rolls back when any row throws. The two read
 * methods run plain queries, read at most one row, and close the cursor and release the pooled
 * query in a finally block.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Latest;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LatestDaoImpl implements LatestDao {
  // Database handle that the write methods open transactions on and the read methods query.
  public final RoomDatabase db;

  public final EntityInsertionAdapter<Latest> __insertionAdapterOfLatest;

  public final EntityDeletionOrUpdateAdapter<Latest> __deletionAdapterOfLatest;

  public final EntityDeletionOrUpdateAdapter<Latest> __updateAdapterOfLatest;

  // Each adapter takes its SQL from createQuery and fills it for every entity through its bind
  // method.
  public LatestDaoImpl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLatest = new EntityInsertionAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders in column order, so bind below must fill positions 1 to 12 in this
        // same order. OR ABORT makes a duplicate id fail the statement with a constraint error
        // instead of replacing the row.
        return "INSERT OR ABORT INTO `Latest` (`id`,`localDbTime`,`lastLargeUpdate`,`lastSmallUpdate`,`v`,`vn`,`url`,`patchUrl`,`size`,`patchSize`,`lastAdId`,`isForce`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        stmt.bindLong(1, value.id);
        // A null text field is stored as SQL NULL; the same null check repeats for each String
        // column.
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
        // The boolean is stored as an integer, true as 1 and false as 0; find turns any nonzero
        // value back into true.
        final int _tmp = value.isForce ? 1 : 0;
        stmt.bindLong(12, _tmp);
      }
    };
    // Deletes by primary key alone; only id is bound, so the object's other fields do not matter.
    this.__deletionAdapterOfLatest = new EntityDeletionOrUpdateAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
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
        // Thirteen placeholders: positions 1 to 12 set every column and the 13th selects the row
        // by id.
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
        final int _tmp = value.isForce ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // The WHERE id gets the same value as the SET id at position 1, so the row is found by the
        // object's current id and the id itself stays unchanged; an object whose id has no row
        // updates nothing.
        stmt.bindLong(13, value.id);
      }
    };
  }

  // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
  // rows already written in this call.
  @Override
  public void insert(final Latest... o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfLatest.insert(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // List form of insert with the same all-or-nothing transaction; an empty list commits an empty
  // transaction.
  @Override
  public void insertAll(final List<Latest> o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfLatest.insert(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final Latest o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so deleting an id with no row is not an
      // error.
      __deletionAdapterOfLatest.handle(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final Latest... o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the update once per object, all inside one transaction, so one failure
      // undoes the whole batch.
      __updateAdapterOfLatest.handleMultiple(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Latest find() {
    // LIMIT 1 with no ORDER BY: when the table holds several rows, SQLite picks which one comes
    // back. The explicit column list is what makes the fixed cursor positions below valid.
    final String _sql = "SELECT `latest`.`id` AS `id`, `latest`.`localDbTime` AS `localDbTime`, `latest`.`lastLargeUpdate` AS `lastLargeUpdate`, `latest`.`lastSmallUpdate` AS `lastSmallUpdate`, `latest`.`v` AS `v`, `latest`.`vn` AS `vn`, `latest`.`url` AS `url`, `latest`.`patchUrl` AS `patchUrl`, `latest`.`size` AS `size`, `latest`.`patchSize` AS `patchSize`, `latest`.`lastAdId` AS `lastAdId`, `latest`.`isForce` AS `isForce` FROM latest LIMIT 1";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions follow the order of the SELECT list
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfLocalDbTime = 1;
      final int _cursorIndexOfLastLargeUpdate = 2;
      final int _cursorIndexOfLastSmallUpdate = 3;
      final int _cursorIndexOfV = 4;
      final int _cursorIndexOfVn = 5;
      final int _cursorIndexOfUrl = 6;
      final int _cursorIndexOfPatchUrl = 7;
      final int _cursorIndexOfSize = 8;
      final int _cursorIndexOfPatchSize = 9;
      final int _cursorIndexOfLastAdId = 10;
      final int _cursorIndexOfIsForce = 11;
      final Latest _result;
      // An empty table gives a cursor with no first row, so the method returns null rather than an
      // empty Latest.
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
        // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
        _result.isForce = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM latest";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 branch only covers a cursor that has none.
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

  // No type converters are needed, since every field binds as an integer or text.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
