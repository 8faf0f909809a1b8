/*
 * Implements PinyinDao over a RoomDatabase, mapping Pinyin objects to rows of four columns: id,
 * zh, pinyin and ug. The constructor builds the insert, delete and update adapters once and every
 * write method reuses them. Each write runs inside a transaction that commits only if
 * setTransactionSuccessful is reached, so a failure on one row undoes the whole call. Each read
 * acquires a pooled query, binds its arguments, copies cursor rows into new Pinyin objects, and
 * closes the cursor and releases the query in finally.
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
public final class PinyinDao_Impl implements PinyinDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;

  // Adapter that compiles the INSERT once and binds each Pinyin into it.
  private final EntityInsertionAdapter<Pinyin> __insertionAdapterOfPinyin;

  private final EntityDeletionOrUpdateAdapter<Pinyin> __deletionAdapterOfPinyin;

  private final EntityDeletionOrUpdateAdapter<Pinyin> __updateAdapterOfPinyin;

  public PinyinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 4 follow the column order id, zh, pinyin, ug, and each null string field
    // is bound as SQL NULL.
    this.__insertionAdapterOfPinyin = new EntityInsertionAdapter<Pinyin>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash on an existing id throw, and the calling method then ends its
        // transaction without marking it successful, so rows inserted earlier in the same call are
        // rolled back too.
        return "INSERT OR ABORT INTO `Pinyin` (`id`,`zh`,`pinyin`,`ug`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pinyin value) {
        stmt.bindLong(1, value.id);
        if (value.zh == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.zh);
        }
        if (value.pinyin == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pinyin);
        }
        if (value.ug == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.ug);
        }
      }
    };
    this.__deletionAdapterOfPinyin = new EntityDeletionOrUpdateAdapter<Pinyin>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so the other fields of the passed object play no part in
        // choosing the row to remove.
        return "DELETE FROM `Pinyin` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pinyin value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPinyin = new EntityDeletionOrUpdateAdapter<Pinyin>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: placeholder 1 writes it back into the row and placeholder 5
        // selects the row. Both come from the same field, so an update never moves a row to a new
        // id.
        return "UPDATE OR ABORT `Pinyin` SET `id` = ?,`zh` = ?,`pinyin` = ?,`ug` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pinyin value) {
        stmt.bindLong(1, value.id);
        if (value.zh == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.zh);
        }
        if (value.pinyin == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pinyin);
        }
        if (value.ug == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.ug);
        }
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public void insert(final Pinyin... ts) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPinyin.insert(ts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Pinyin> tList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPinyin.insert(tList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Pinyin t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the id-only DELETE for the given object; if no row has that id, nothing is removed
      // and the transaction still commits.
      __deletionAdapterOfPinyin.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Pinyin> ts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the id-only DELETE once per element, and an element whose id is
      // already gone affects no rows.
      __deletionAdapterOfPinyin.handleMultiple(ts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Pinyin... ts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by id, so an object with no matching row changes nothing, while a
      // constraint clash under OR ABORT rolls back the whole call.
      __updateAdapterOfPinyin.handleMultiple(ts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM pinyin";
    // Takes a statement from Room's pool sized for zero arguments; the release in finally returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even on an empty table, so the 0 branch is reached only if the
      // cursor holds no rows at all.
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
  public List<Pinyin> findAll() {
    // Columns are aliased to their own names so the index lookups below can find them by name.
    final String _sql = "SELECT `pinyin`.`id` AS `id`, `pinyin`.`zh` AS `zh`, `pinyin`.`pinyin` AS `pinyin`, `pinyin`.`ug` AS `ug` FROM pinyin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      // The list is sized from the cursor's row count, so adding every row needs no regrowth.
      final List<Pinyin> _result = new ArrayList<Pinyin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pinyin _item;
        _item = new Pinyin();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each string column is checked for SQL NULL first, so a stored NULL stays a Java null.
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _item.zh = null;
        } else {
          _item.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfPinyin)) {
          _item.pinyin = null;
        } else {
          _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _item.ug = null;
        } else {
          _item.ug = _cursor.getString(_cursorIndexOfUg);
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
  public Pinyin findById(final int id) {
    final String _sql = "SELECT * FROM pinyin WHERE id = ?";
    // One argument slot is reserved; SQLite argument indexes start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final Pinyin _result;
      // Only the first row is read, and when no row matches id the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new Pinyin();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfPinyin)) {
          _result.pinyin = null;
        } else {
          _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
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
  public Pinyin findByZh(final String zh) {
    final String _sql = "SELECT * FROM pinyin WHERE zh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL produces the condition zh = NULL, which SQL never treats as true, so a null zh
    // always yields null.
    if (zh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final Pinyin _result;
      if (_cursor.moveToFirst()) {
        _result = new Pinyin();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfPinyin)) {
          _result.pinyin = null;
        } else {
          _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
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
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM pinyin WHERE id IN (");
    final int _inputSize = ids.size();
    // Adds one placeholder per id: for ids [4, 9, 12] the SQL becomes DELETE FROM pinyin WHERE id
    // IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on every call because its placeholder count changes with the list
    // size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element is bound as NULL, which matches no id.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction starts and only the execution is wrapped in it, so
    // the delete commits or rolls back as one step.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are required, because every Pinyin field read or written here is an int or
  // a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
