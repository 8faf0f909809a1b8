/*
 * Stores and reads Pathline rows, each an id with nameZh and nameUg text, through Room on SQLite.
 * Writes go through three adapters built once in the constructor: insert, delete by id and update
 * by id. Each write runs in its own transaction, which commits only if all its rows succeed. Reads
 * take a pooled query, map the cursor by column name into new Pathline objects, and close the
 * cursor and release the query in a finally block. deleteByIds instead compiles a fresh statement
 * sized to its input list.
 */
package com.jalroza.rawanyol.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PathlineDao_Impl implements PathlineDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Pathline> __insertionAdapterOfPathline;

  private final EntityDeletionOrUpdateAdapter<Pathline> __deletionAdapterOfPathline;

  private final EntityDeletionOrUpdateAdapter<Pathline> __updateAdapterOfPathline;

  public PathlineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPathline = new EntityInsertionAdapter<Pathline>(__db) {
      @Override
      public String createQuery() {
        // A duplicate id aborts the insert with an exception instead of replacing the row. The
        // surrounding transaction then rolls back the rest of that call.
        return "INSERT OR ABORT INTO `Pathline` (`id`,`nameZh`,`nameUg`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pathline value) {
        // Placeholders are 1-based and follow the column list above. nameZh and nameUg use
        // bindNull when null, since bindString does not take null.
        stmt.bindLong(1, value.id);
        if (value.nameZh == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nameZh);
        }
        if (value.nameUg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameUg);
        }
      }
    };
    this.__deletionAdapterOfPathline = new EntityDeletionOrUpdateAdapter<Pathline>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Pathline` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pathline value) {
        // Deletion matches on id only, so the names on the passed object are ignored. An id with
        // no row deletes nothing.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPathline = new EntityDeletionOrUpdateAdapter<Pathline>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Pathline` SET `id` = ?,`nameZh` = ?,`nameUg` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pathline value) {
        stmt.bindLong(1, value.id);
        if (value.nameZh == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nameZh);
        }
        if (value.nameUg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameUg);
        }
        // The fourth argument is the WHERE id, bound to the same value as the SET id. update
        // therefore locates the row by id and never changes it to a new id.
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public void insert(final Pathline... params) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All array elements go through one compiled statement in this transaction. If one aborts,
      // setTransactionSuccessful is skipped and endTransaction undoes the earlier inserts.
      __insertionAdapterOfPathline.insert(params);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Pathline> pathlines) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPathline.insert(pathlines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Pathline t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which this void method discards.
      __deletionAdapterOfPathline.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Pathline> pathlineList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element is deleted in turn inside one transaction. A list of three objects
      // issues three deletes and commits them together.
      __deletionAdapterOfPathline.handleMultiple(pathlineList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Pathline... params) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates follow the same all-or-nothing rule. An element whose id has no row changes
      // nothing and does not fail the call.
      __updateAdapterOfPathline.handleMultiple(params);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM pathline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, so this reads 0 there. The else branch
      // is a fallback.
      if (_cursor.moveToFirst()) {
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

  @Override
  public List<Pathline> findAll() {
    // With no WHERE or ORDER BY, every row is returned in whatever order SQLite yields them.
    final String _sql = "SELECT `pathline`.`id` AS `id`, `pathline`.`nameZh` AS `nameZh`, `pathline`.`nameUg` AS `nameUg` FROM pathline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<Pathline> _result = new ArrayList<Pathline>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pathline _item;
        _item = new Pathline();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _item.nameZh = null;
        } else {
          _item.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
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
  public Pathline findById(final int id) {
    // SELECT * is fine here because the columns are looked up by name below, not by position.
    final String _sql = "SELECT * FROM pathline WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final Pathline _result;
      // Only the first matching row is mapped. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new Pathline();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _result.nameZh = null;
        } else {
          _result.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _result.nameUg = null;
        } else {
          _result.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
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
  public Pathline findByNameZh(final String nameZh) {
    // LIMIT 1 stops at the first row with this nameZh when several rows share it.
    final String _sql = "SELECT * FROM pathline WHERE nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL. In SQL, nameZh = NULL is never true, so the lookup then
    // returns null even if rows with a null nameZh exist.
    if (nameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameZh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final Pathline _result;
      if(_cursor.moveToFirst()) {
        _result = new Pathline();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _result.nameZh = null;
        } else {
          _result.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _result.nameUg = null;
        } else {
          _result.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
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
  public void deleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per element. For example, ids [4, 7, 9] produce DELETE FROM
    // pathline WHERE id IN (?,?,?) with 4, 7 and 9 bound in order. An empty list gives IN (),
    // which SQLite accepts and which matches no rows.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM pathline WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on every call, because its text depends on the list size. It is
    // not pooled like the adapter statements.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element is bound as NULL and matches no row, since id = NULL is never true.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction begins; only execution and commit run inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because id binds as a long and both names bind as text, so no type converters are
  // required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
