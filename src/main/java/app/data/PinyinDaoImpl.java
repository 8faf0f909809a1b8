/*
 * Implements PinyinDao with Room for the Pinyin table, whose columns are id, zh, pinyin and ug.
 * Insert, delete and update adapters built in the constructor bind entity fields to positional
 * parameters. insertAll wraps a batch insert in one transaction, while count and findAll run
 * pooled read queries and always close the cursor and release the query.
 */
package app.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PinyinDaoImpl implements PinyinDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<Pinyin> __insertionAdapterOfPinyin;

  public final EntityDeletionOrUpdateAdapter<Pinyin> __deletionAdapterOfPinyin;

  public final EntityDeletionOrUpdateAdapter<Pinyin> __updateAdapterOfPinyin;

  public PinyinDaoImpl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPinyin = new EntityInsertionAdapter<Pinyin>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, and because insertAll's transaction is then
        // never marked successful, the whole batch rolls back.
        return "INSERT OR ABORT INTO `Pinyin` (`id`,`zh`,`pinyin`,`ug`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pinyin entity) {
        // The parameter order matches the column list (1 id, 2 zh, 3 pinyin, 4 ug), and null
        // strings need bindNull.
        statement.bindLong(1, entity.id);
        if (entity.zh == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.zh);
        }
        if (entity.pinyin == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.pinyin);
        }
        if (entity.ug == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.ug);
        }
      }
    };
    this.__deletionAdapterOfPinyin = new EntityDeletionOrUpdateAdapter<Pinyin>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Rows are matched by id only.
        return "DELETE FROM `Pinyin` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pinyin entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfPinyin = new EntityDeletionOrUpdateAdapter<Pinyin>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id is bound twice: position 1 sets it and position 5 selects the row in WHERE.
        return "UPDATE OR ABORT `Pinyin` SET `id` = ?,`zh` = ?,`pinyin` = ?,`ug` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pinyin entity) {
        statement.bindLong(1, entity.id);
        if (entity.zh == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.zh);
        }
        if (entity.pinyin == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.pinyin);
        }
        if (entity.ug == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.ug);
        }
        statement.bindLong(5, entity.id);
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, since every column is an int or a string and no type converters are
    // needed.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<Pinyin> pinyins) {
    // Room's guard against use from within a suspending transaction runs before the transaction
    // opens.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfPinyin.insert(pinyins);
      // Marks success so that endTransaction in finally commits; an exception skips this line and
      // the batch rolls back.
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM pinyin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row, so 0 only covers an empty cursor.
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
    // Each column is aliased explicitly, which fixes its position in the result, so the indexes
    // below can be constants.
    final String _sql = "SELECT `pinyin`.`id` AS `id`, `pinyin`.`zh` AS `zh`, `pinyin`.`pinyin` AS `pinyin`, `pinyin`.`ug` AS `ug` FROM pinyin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // The constant positions 0 to 3 follow the order of the SELECT list, so reordering that list
      // means changing these four values.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfZh = 1;
      final int _cursorIndexOfPinyin = 2;
      final int _cursorIndexOfUg = 3;
      // Presized with the row count so the list does not regrow while filling.
      final List<Pinyin> _result = new ArrayList<Pinyin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Pinyin _item;
        _item = new Pinyin();
        _item.id = _cursor.getInt(_cursorIndexOfId);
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
      // Runs even on error, so the cursor is closed and the pooled query is returned.
      _cursor.close();
      _statement.release();
    }
  }
}
