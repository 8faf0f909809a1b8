/*
 * Implements PathlineDao with Room for the Pathline table and its columns id, nameZh, nameUg and
 * nameKk. Three statement adapters are built once in the constructor and bind an entity's fields
 * to fixed positional parameters. The write methods wrap these adapters in a transaction that
 * commits only when setTransactionSuccessful runs before endTransaction. Query methods acquire a
 * pooled RoomSQLiteQuery, map rows onto new Pathline objects and close the cursor and release the
 * query in finally, and the Java field name_kk maps to the column nameKk in both directions.
 */
package app.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Pathline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PathlineDaoImpl implements com.jalroza.rawanyol.data.PathlineDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<Pathline> __insertionAdapterOfPathline;

  public final EntityDeletionOrUpdateAdapter<Pathline> __deletionAdapterOfPathline;

  public final EntityDeletionOrUpdateAdapter<Pathline> __updateAdapterOfPathline;

  public PathlineDaoImpl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPathline = new EntityInsertionAdapter<Pathline>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; inside insert's transaction, which then
        // never reaches setTransactionSuccessful, the whole batch rolls back.
        return "INSERT OR ABORT INTO `Pathline` (`id`,`nameZh`,`nameUg`,`nameKk`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pathline entity) {
        // Positions follow the column list above (1 id, 2 nameZh, 3 nameUg, 4 nameKk), and null
        // strings have to go through bindNull.
        statement.bindLong(1, entity.id);
        if (entity.nameZh == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.nameZh);
        }
        if (entity.nameUg == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.nameUg);
        }
        if (entity.name_kk == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.name_kk);
        }
      }
    };
    this.__deletionAdapterOfPathline = new EntityDeletionOrUpdateAdapter<Pathline>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id is bound, so the other fields of the entity passed in play no part.
        return "DELETE FROM `Pathline` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pathline entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfPathline = new EntityDeletionOrUpdateAdapter<Pathline>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Five parameters: four SET values, then the id again for WHERE, so a row is matched by
        // the entity's id and that id is rewritten to the same value.
        return "UPDATE OR ABORT `Pathline` SET `id` = ?,`nameZh` = ?,`nameUg` = ?,`nameKk` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pathline entity) {
        statement.bindLong(1, entity.id);
        if (entity.nameZh == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.nameZh);
        }
        if (entity.nameUg == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.nameUg);
        }
        if (entity.name_kk == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.name_kk);
        }
        // Parameter 5 is the WHERE id; when no row matches, the update changes nothing and does
        // not throw.
        statement.bindLong(5, entity.id);
      }
    };
  }

  @NonNull
  @Override
  public void insert(final Pathline... pathlines) {
    // Room's guard against use from within a suspending transaction runs before the transaction
    // opens, as it does in every method here.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows go in one transaction, so either every element is inserted or, if an exception
      // occurs, none are.
      __insertionAdapterOfPathline.insert(pathlines);
      db.setTransactionSuccessful();
    } finally {
      // Placed in finally so that the transaction always ends; without the success flag it rolls
      // back.
      db.endTransaction();
    }
  }

  @Override
  public void update(final Pathline... pathlines) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the update once per element, and rows whose id is absent are skipped
      // without error.
      __updateAdapterOfPathline.handleMultiple(pathlines);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final Pathline pathline) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Deletes by id only, and an entity whose id is absent changes nothing.
      __deletionAdapterOfPathline.handle(pathline);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Pathline> findAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM pathline", 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are located by name, so a result missing any of these four throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
      // Presized with the row count so the list does not grow while copying.
      final List<Pathline> _result = new ArrayList<Pathline>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Pathline _item = new Pathline();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.nameZh = _cursor.isNull(_cursorIndexOfNameZh) ? null : _cursor.getString(_cursorIndexOfNameZh);
        _item.nameUg = _cursor.isNull(_cursorIndexOfNameUg) ? null : _cursor.getString(_cursorIndexOfNameUg);
        _item.name_kk = _cursor.isNull(_cursorIndexOfNameKk) ? null : _cursor.getString(_cursorIndexOfNameKk);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement back to Room's pool has to happen even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column is read as an int or a string.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<Pathline> pathlines) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfPathline.insert(pathlines);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM pathline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row, so the 0 fallback only covers an empty cursor.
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
  public void deleteByIds(final List<Integer> ids) {
    db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built on each call because its size depends on ids; for three ids the SQL
    // becomes DELETE FROM pathline WHERE id IN (?,?,?).
    _stringBuilder.append("DELETE FROM pathline WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    // SQLite parameter positions start at 1.
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which equals no id, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Pathline findByNameZh(final String nameZh) {
    // LIMIT 1 returns only one match when several rows share a nameZh, and with no ORDER BY which
    // one is not fixed.
    final String _sql = "SELECT * FROM pathline WHERE nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and nameZh = NULL is never true, so null input always returns null.
    if (nameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameZh);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
      final Pathline _result;
      if (_cursor.moveToFirst()) {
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
        if (_cursor.isNull(_cursorIndexOfNameKk)) {
          _result.name_kk = null;
        } else {
          _result.name_kk = _cursor.getString(_cursorIndexOfNameKk);
        }
      } else {
        // No match yields null rather than an empty Pathline.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Pathline findById(final int id) {
    // There is no LIMIT here, but only the first row is read even if several rows share the id.
    final String _sql = "SELECT * FROM pathline WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
      final Pathline _result;
      if (_cursor.moveToFirst()) {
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
        if (_cursor.isNull(_cursorIndexOfNameKk)) {
          _result.name_kk = null;
        } else {
          _result.name_kk = _cursor.getString(_cursorIndexOfNameKk);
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
}
