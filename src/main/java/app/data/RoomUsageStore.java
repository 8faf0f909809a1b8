/*
 * Implements UsageDao on a Room database, running SQL against the Usage table. The constructor
 * builds the prepared statements once, each bound to the same database. Each write runs inside a
 * transaction that is marked successful only after the statement completes. If the statement
 * throws, endTransaction closes the transaction without success, so the write is rolled back.
 * findAll maps each cursor row into a new Usage object.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Usage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class RoomUsageStore implements UsageDao {
  /**
   * The database that every statement and transaction in this class runs against.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Usage> __insertionAdapterOfUsage;

  public final EntityDeletionOrUpdateAdapter<Usage> __deletionAdapterOfUsage;

  public final EntityDeletionOrUpdateAdapter<Usage> __updateAdapterOfUsage;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public RoomUsageStore(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsage = new EntityInsertionAdapter<Usage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 when the id is 0, while an id such as 7 is stored
        // as 7. OR ABORT makes a conflicting row fail the statement.
        return "INSERT OR ABORT INTO `Usage` (`id`,`activity`,`start`,`end`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Usage entity) {
        statement.bindLong(1, entity.id);
        // A null activity is bound as SQL NULL, because bindString does not accept null.
        if (entity.activity == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.activity);
        }
        statement.bindLong(3, entity.start);
        statement.bindLong(4, entity.end);
      }
    };
    this.__deletionAdapterOfUsage = new EntityDeletionOrUpdateAdapter<Usage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Usage` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Usage entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfUsage = new EntityDeletionOrUpdateAdapter<Usage>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once as the new value and once in the WHERE clause that finds the
        // row.
        return "UPDATE OR ABORT `Usage` SET `id` = ?,`activity` = ?,`start` = ?,`end` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Usage entity) {
        statement.bindLong(1, entity.id);
        if (entity.activity == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.activity);
        }
        statement.bindLong(3, entity.start);
        statement.bindLong(4, entity.end);
        // Parameter 5 reuses entity.id, so the row is matched by the id it already has.
        statement.bindLong(5, entity.id);
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This one statement is reused across calls. Each acquire must therefore be paired with a
        // release. For example, with lastId 5, rows with ids 1 to 5 are removed and id 6 is kept.
        return "DELETE FROM usage WHERE id <= ?";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Usage... usage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All varargs entities are inserted in one transaction. If one row fails, for example with a
      // conflicting id, no row from the batch is kept.
      __insertionAdapterOfUsage.insert(usage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBefore(final int lastId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. The release in finally returns the
    // statement for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public List<Usage> findAll() {
    final String _sql = "SELECT `usage`.`id` AS `id`, `usage`.`activity` AS `activity`, `usage`.`start` AS `start`, `usage`.`end` AS `end` FROM usage";
    // This query has no bind arguments, so the argument count is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the cursor's row count.
      final List<Usage> _result = new ArrayList<Usage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Usage _item;
        _item = new Usage();
        // Columns are read by position, so indexes 0 to 3 must follow the SELECT column order.
        _item.id = _cursor.getInt(0);
        if (_cursor.isNull(1)) {
          _item.activity = null;
        } else {
          _item.activity = _cursor.getString(1);
        }
        _item.start = _cursor.getInt(2);
        _item.end = _cursor.getInt(3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
