/*
 * Reads and writes rows of the Dict table through Room, mapping each row to a Dict object with six
 * fields: three ints (id, category, type) and three nullable strings (zh, ug, kk). Writes go
 * through four entity adapters built once in the constructor, each pairing one SQL statement with
 * a bind function. Every write method opens its own transaction and marks it successful only after
 * the statement finishes, so a failure rolls back the whole batch. Reads acquire a
 * RoomSQLiteQuery, bind the arguments, walk the Cursor into Dict objects, then close the cursor
 * and release the query in a finally block.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Dict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DictDaoImpl implements DictDao {
  /**
   * The database that every adapter and query in this class runs against. It also owns the
   * transactions that the write methods open and close.
   */
  public final RoomDatabase __db;

  /**
   * Used by insert and insertAll. On a primary-key clash, OR ABORT makes the statement throw
   * instead of overwriting the existing row.
   */
  public final EntityInsertionAdapter<Dict> __insertAdapterOfDict;

  /**
   * Used only by insertOrReplaceAll. OR REPLACE removes a row with the same id before it inserts
   * the new one.
   */
  public final EntityInsertionAdapter<Dict> __replaceAdapterOfDict;

  /**
   * Deletes by primary key alone, so only the entity's id matters when deleting.
   */
  public final EntityDeletionOrUpdateAdapter<Dict> __deleteAdapterOfDict;

  /**
   * Used by update. It matches the target row by id and rewrites all six columns.
   */
  public final EntityDeletionOrUpdateAdapter<Dict> __updateAdapterOfDict;

  public DictDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDict = new EntityInsertionAdapter<Dict>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Dict` (`id`,`category`,`type`,`zh`,`ug`,`kk`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Dict entity) {
        // Parameter positions follow the column list in createQuery: 1 id, 2 category, 3 type, 4
        // zh, 5 ug, 6 kk. The three int fields are always bound as longs.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.category);
        statement.bindLong(3, entity.type);
        // A null string field is stored as SQL NULL through bindNull rather than being passed to
        // bindString. The same applies to ug and kk below.
        if (entity.zh == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.zh);
        }
        if (entity.ug == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.ug);
        }
        if (entity.kk == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.kk);
        }
      }
    };
    this.__replaceAdapterOfDict = new EntityInsertionAdapter<Dict>(__db) {
      @Override
      public String createQuery() {
        // The column order and binding match the abort adapter exactly; only the conflict clause
        // differs.
        return "INSERT OR REPLACE INTO `Dict` (`id`,`category`,`type`,`zh`,`ug`,`kk`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Dict entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.category);
        statement.bindLong(3, entity.type);
        if (entity.zh == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.zh);
        }
        if (entity.ug == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.ug);
        }
        if (entity.kk == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.kk);
        }
      }
    };
    this.__deleteAdapterOfDict = new EntityDeletionOrUpdateAdapter<Dict>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Dict` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Dict entity) {
        // The entity's other fields are ignored. If no row has this id, nothing is deleted.
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfDict = new EntityDeletionOrUpdateAdapter<Dict>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once as a SET target and once in the WHERE clause. Both are bound
        // from entity.id, so an update can never move a row to a new id.
        return "UPDATE OR ABORT `Dict` SET `id` = ?,`category` = ?,`type` = ?,`zh` = ?,`ug` = ?,`kk` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Dict entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.category);
        statement.bindLong(3, entity.type);
        if (entity.zh == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.zh);
        }
        if (entity.ug == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.ug);
        }
        if (entity.kk == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.kk);
        }
        // The seventh parameter is the WHERE id. If no row has this id, the update changes nothing
        // and raises no error.
        statement.bindLong(7, entity.id);
      }
    };
  }

  @Override
  public void insert(final Dict... entities) {
    // Throws if called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only if the adapter call returns normally. If it throws,
    // endTransaction in the finally block rolls back every row of the batch. For example, if the
    // third of five entities clashes on id, the first two are undone as well.
    __db.beginTransaction();
    try {
      __insertAdapterOfDict.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Dict... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and run in turn inside this one transaction. The count of changed
      // rows that handleMultiple returns is dropped here.
      __updateAdapterOfDict.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Dict> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same path as insert, but takes a List. A duplicate id aborts and rolls back the whole
      // list.
      __insertAdapterOfDict.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Dict entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete-by-id statement for this one entity inside its own transaction.
      __deleteAdapterOfDict.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplaceAll(final List<Dict> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows whose id already exists are replaced rather than rejected, so importing the same list
      // twice leaves one copy of each row.
      __replaceAdapterOfDict.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The IN list is built at call time because its length depends on ids. Three ids produce
    // "DELETE FROM dict WHERE id IN (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM dict WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id is bound as SQL NULL. In SQL, NULL never matches under IN, so that slot deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction starts. Only its execution is
    // wrapped, so all listed ids are deleted together or none are.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM dict";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row. The zero fallback only covers a cursor with no rows.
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
  public List<Dict> findAll() {
    // The columns are named explicitly in a fixed order, so the loop below reads them by position
    // (0 id through 5 kk) without looking up names.
    final String _sql = "SELECT `dict`.`id` AS `id`, `dict`.`category` AS `category`, `dict`.`type` AS `type`, `dict`.`zh` AS `zh`, `dict`.`ug` AS `ug`, `dict`.`kk` AS `kk` FROM dict";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front. An empty table yields an empty list, never null.
      final List<Dict> _result = new ArrayList<Dict>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Dict _item;
        _item = new Dict();
        _item.id = _cursor.getInt(0);
        _item.category = _cursor.getInt(1);
        _item.type = _cursor.getInt(2);
        if (_cursor.isNull(3)) {
          _item.zh = null;
        } else {
          _item.zh = _cursor.getString(3);
        }
        if (_cursor.isNull(4)) {
          _item.ug = null;
        } else {
          _item.ug = _cursor.getString(4);
        }
        if (_cursor.isNull(5)) {
          _item.kk = null;
        } else {
          _item.kk = _cursor.getString(5);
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
  public List<Dict> findByCategoryAndType(final int category, final int type) {
    // Rows with the given category and type, sorted by zh descending. SELECT * gives no guaranteed
    // column order, so each column index is looked up by name below.
    final String _sql = "SELECT * FROM dict WHERE category = ? AND type = ? ORDER BY zh DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, category);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the table lacks one of these columns, rather than
      // returning -1 and reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfKk = CursorUtil.getColumnIndexOrThrow(_cursor, "kk");
      final List<Dict> _result = new ArrayList<Dict>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Dict _item;
        _item = new Dict();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.category = _cursor.getInt(_cursorIndexOfCategory);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _item.zh = null;
        } else {
          _item.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _item.ug = null;
        } else {
          _item.ug = _cursor.getString(_cursorIndexOfUg);
        }
        if (_cursor.isNull(_cursorIndexOfKk)) {
          _item.kk = null;
        } else {
          _item.kk = _cursor.getString(_cursorIndexOfKk);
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
  public Dict findById(final int id) {
    final String _sql = "SELECT * FROM dict WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfKk = CursorUtil.getColumnIndexOrThrow(_cursor, "kk");
      final Dict _result;
      // Reads only the first row. If none matches, the method returns null, so callers must check
      // for null.
      if (_cursor.moveToFirst()) {
        _result = new Dict();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.category = _cursor.getInt(_cursorIndexOfCategory);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
        }
        if (_cursor.isNull(_cursorIndexOfKk)) {
          _result.kk = null;
        } else {
          _result.kk = _cursor.getString(_cursorIndexOfKk);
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
  public Dict findByZh(final String zh) {
    final String _sql = "SELECT * FROM dict WHERE zh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the condition zh = NULL, which is never true in SQL, so a null argument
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
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfKk = CursorUtil.getColumnIndexOrThrow(_cursor, "kk");
      final Dict _result;
      if (_cursor.moveToFirst()) {
        _result = new Dict();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.category = _cursor.getInt(_cursorIndexOfCategory);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
        }
        if (_cursor.isNull(_cursorIndexOfKk)) {
          _result.kk = null;
        } else {
          _result.kk = _cursor.getString(_cursorIndexOfKk);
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
  public Dict findByZh(final String zh, final int category, final int type) {
    // Overload that narrows the zh match to one category and type. LIMIT 1 returns a single
    // arbitrary row if several share all three values.
    final String _sql = "SELECT * FROM dict WHERE category = ? AND type = ? AND zh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, category);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (zh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfKk = CursorUtil.getColumnIndexOrThrow(_cursor, "kk");
      final Dict _result;
      if (_cursor.moveToFirst()) {
        _result = new Dict();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.category = _cursor.getInt(_cursorIndexOfCategory);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
        }
        if (_cursor.isNull(_cursorIndexOfKk)) {
          _result.kk = null;
        } else {
          _result.kk = _cursor.getString(_cursorIndexOfKk);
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
  public Dict findByZhCategoryDesc(final String zh) {
    // When several rows share the same zh, the one with the highest category wins. For example,
    // matches with categories 0 and 3 return the category 3 row.
    final String _sql = "SELECT * FROM dict WHERE zh = ? ORDER BY category DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (zh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfKk = CursorUtil.getColumnIndexOrThrow(_cursor, "kk");
      final Dict _result;
      if (_cursor.moveToFirst()) {
        _result = new Dict();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.category = _cursor.getInt(_cursorIndexOfCategory);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
        }
        if (_cursor.isNull(_cursorIndexOfKk)) {
          _result.kk = null;
        } else {
          _result.kk = _cursor.getString(_cursorIndexOfKk);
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
  public Dict findByUg(final String ug) {
    // Same lookup as findByZh, but keyed on the ug column. A null argument likewise never matches.
    final String _sql = "SELECT * FROM dict WHERE ug = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ug == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ug);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfZh = CursorUtil.getColumnIndexOrThrow(_cursor, "zh");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfKk = CursorUtil.getColumnIndexOrThrow(_cursor, "kk");
      final Dict _result;
      if (_cursor.moveToFirst()) {
        _result = new Dict();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.category = _cursor.getInt(_cursorIndexOfCategory);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        if (_cursor.isNull(_cursorIndexOfZh)) {
          _result.zh = null;
        } else {
          _result.zh = _cursor.getString(_cursorIndexOfZh);
        }
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _result.ug = null;
        } else {
          _result.ug = _cursor.getString(_cursorIndexOfUg);
        }
        if (_cursor.isNull(_cursorIndexOfKk)) {
          _result.kk = null;
        } else {
          _result.kk = _cursor.getString(_cursorIndexOfKk);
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
  public List<Dict> listNavRelatedForExport() {
    // Keeps every category 3 row, plus category 1 rows with type 2. Those category 3 rows come
    // first, then the category 1 ones, each group sorted by zh. Columns are listed explicitly, so
    // they are read by position below.
    final String _sql = "SELECT `dict`.`id` AS `id`, `dict`.`category` AS `category`, `dict`.`type` AS `type`, `dict`.`zh` AS `zh`, `dict`.`ug` AS `ug`, `dict`.`kk` AS `kk` FROM dict WHERE category = 3 OR (category = 1 AND type = 2) ORDER BY category DESC, zh ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Dict> _result = new ArrayList<Dict>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Dict _item;
        _item = new Dict();
        _item.id = _cursor.getInt(0);
        _item.category = _cursor.getInt(1);
        _item.type = _cursor.getInt(2);
        if (_cursor.isNull(3)) {
          _item.zh = null;
        } else {
          _item.zh = _cursor.getString(3);
        }
        if (_cursor.isNull(4)) {
          _item.ug = null;
        } else {
          _item.ug = _cursor.getString(4);
        }
        if (_cursor.isNull(5)) {
          _item.kk = null;
        } else {
          _item.kk = _cursor.getString(5);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column maps to an int or a String, so this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
