/*
 * Maps Kind objects to and from rows of the Kind table through a RoomDatabase, implementing
 * KindDao. Writes go through three adapter objects built once in the constructor. Each adapter
 * holds one SQL statement and a bind method that copies a Kind's fields into its placeholders.
 * Every write method wraps its adapter call in a transaction that commits only if no exception
 * escapes. Reads acquire a pooled query, bind arguments, run it, resolve column indexes by name
 * and copy each row into a new Kind, closing the cursor and releasing the query in a finally
 * block. List results come back ordered by parentId, no and id, and single lookups return null
 * when no row matches.
 */
package com.jalroza.rawanyol.data;

import app.data.KindDao;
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
public final class KindDao_Impl implements KindDao {
  // Database handle shared by every method here. It supplies transactions, compiled statements and
  // queries, and is also handed to each adapter so all three work against the same database.
  private final RoomDatabase __db;

  // Inserts full Kind rows with the nine-column statement below; created once in the constructor
  // and reused by both insert and insertAll.
  private final EntityInsertionAdapter<Kind> __insertionAdapterOfKind;

  // Deletes by primary key alone: only the id of the passed Kind is bound, so its other fields may
  // hold anything.
  private final EntityDeletionOrUpdateAdapter<Kind> __deletionAdapterOfKind;

  // Rewrites all nine columns of the row whose id matches the Kind's id; used only by update.
  private final EntityDeletionOrUpdateAdapter<Kind> __updateAdapterOfKind;

  // Only stores the database and builds the three adapters; no SQL is run here.
  public KindDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list and the bind order below define how Kind fields map to table columns. The
    // update adapter and every read method repeat the same mapping, so a new field must be added
    // in each of them.
    this.__insertionAdapterOfKind = new EntityInsertionAdapter<Kind>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert whose id already exists fail with a constraint error. Because
        // insert and insertAll run the adapter inside a transaction that is then never marked
        // successful, rows already inserted earlier in the same call are rolled back too.
        return "INSERT OR ABORT INTO `Kind` (`id`,`nameZh`,`nameUg`,`aliasZh`,`aliasUg`,`longer`,`parentId`,`icon`,`no`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Kind value) {
        // Placeholder positions must match the column list above: 1 is id, 2 to 6 are the five
        // nullable strings, and 7 to 9 are parentId, icon and no. If one side is reordered, values
        // land in the wrong columns without any error.
        stmt.bindLong(1, value.id);
        // Each nullable String gets an explicit NULL binding instead of going to bindString; the
        // same pattern repeats for columns 3 to 6.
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
        if (value.aliasZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.aliasZh);
        }
        if (value.aliasUg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.aliasUg);
        }
        if (value.longer == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.longer);
        }
        // The three int fields are bound directly, so these columns never receive NULL from this
        // adapter. For example, a Kind with parentId 0 is stored as 0, which findParentKinds
        // treats as top-level.
        stmt.bindLong(7, value.parentId);
        stmt.bindLong(8, value.icon);
        stmt.bindLong(9, value.no);
      }
    };
    this.__deletionAdapterOfKind = new EntityDeletionOrUpdateAdapter<Kind>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; if no row has that id, nothing is removed and no error is raised.
        return "DELETE FROM `Kind` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Kind value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfKind = new EntityDeletionOrUpdateAdapter<Kind>(__db) {
      @Override
      public String createQuery() {
        // The same id field is both set and matched, so an update never moves a row to a new id. A
        // Kind whose id has no row changes nothing, and OR ABORT fails the statement on a
        // constraint violation.
        return "UPDATE OR ABORT `Kind` SET `id` = ?,`nameZh` = ?,`nameUg` = ?,`aliasZh` = ?,`aliasUg` = ?,`longer` = ?,`parentId` = ?,`icon` = ?,`no` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Kind value) {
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
        if (value.aliasZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.aliasZh);
        }
        if (value.aliasUg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.aliasUg);
        }
        if (value.longer == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.longer);
        }
        stmt.bindLong(7, value.parentId);
        stmt.bindLong(8, value.icon);
        stmt.bindLong(9, value.no);
        // Placeholder 10 feeds the WHERE clause; for a Kind with id 7, placeholders 1 and 10 both
        // receive 7.
        stmt.bindLong(10, value.id);
      }
    };
  }

  @Override
  public void insert(final Kind... kinds) {
    // Room check that fails fast when this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All kinds in the array are inserted in one transaction, so they are stored together or not
    // at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKind.insert(kinds);
      // Reached only if every insert succeeded; without this mark, endTransaction in the finally
      // block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Kind> kinds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKind.insert(kinds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Kind kind) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKind.handle(kind);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Kind> kinds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKind.handleMultiple(kinds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Kind... kinds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfKind.handleMultiple(kinds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // The table is written kind here and Kind in the write statements; SQLite table names are
    // case-insensitive, so both name the same table.
    final String _sql = "SELECT COUNT(*) FROM kind";
    // Pooled query with zero arguments. It must be released, which the finally block does after
    // closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread. The finally block closes the cursor and releases the query
    // whether the read succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY always yields one row, so the 0 branch only guards against an
      // empty cursor.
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

  @Override
  public List<Kind> findParentKinds() {
    // Top-level kinds are those whose parentId is NULL or 0. Columns carry explicit aliases so the
    // name lookups below find the same names SELECT * would give. SQLite sorts NULL before 0, so
    // rows with a NULL parent come first, and each group is then ordered by no and id.
    final String _sql = "SELECT `kind`.`id` AS `id`, `kind`.`nameZh` AS `nameZh`, `kind`.`nameUg` AS `nameUg`, `kind`.`aliasZh` AS `aliasZh`, `kind`.`aliasUg` AS `aliasUg`, `kind`.`longer` AS `longer`, `kind`.`parentId` AS `parentId`, `kind`.`icon` AS `icon`, `kind`.`no` AS `no` FROM kind WHERE parentId IS NULL OR parentId = 0 ORDER BY parentId,`no`,id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a named column is absent from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
      final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
      final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      // Capacity is set to the row count so the list does not grow during the loop; an empty
      // result gives an empty list, never null.
      final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Kind _tmpEntity;
        _tmpEntity = new Kind();
        _tmpEntity.id = _cursor.getInt(_cursorIndexOfId);
        // Nullable text columns are checked with isNull first, so a stored NULL becomes a null
        // field. The int columns further down are read with getInt and no such check.
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _tmpEntity.nameZh = null;
        } else {
          _tmpEntity.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _tmpEntity.nameUg = null;
        } else {
          _tmpEntity.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        if (_cursor.isNull(_cursorIndexOfAliasZh)) {
          _tmpEntity.aliasZh = null;
        } else {
          _tmpEntity.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
        }
        if (_cursor.isNull(_cursorIndexOfAliasUg)) {
          _tmpEntity.aliasUg = null;
        } else {
          _tmpEntity.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
        }
        if (_cursor.isNull(_cursorIndexOfLonger)) {
          _tmpEntity.longer = null;
        } else {
          _tmpEntity.longer = _cursor.getString(_cursorIndexOfLonger);
        }
        _tmpEntity.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _tmpEntity.icon = _cursor.getInt(_cursorIndexOfIcon);
        _tmpEntity.no = _cursor.getInt(_cursorIndexOfNo);
        _result.add(_tmpEntity);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Kind> findKinds(final int parentId) {
    // Returns only the direct children of parentId. Passing 0 returns rows stored with parentId 0
    // but not those with NULL, whereas findParentKinds returns both.
    final String _sql = "SELECT * FROM kind WHERE parentId = ? ORDER BY parentId,`no`,id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indexes are 1-based, so the single placeholder is index 1.
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
      final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
      final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Kind _item;
        _item = new Kind();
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
        if (_cursor.isNull(_cursorIndexOfAliasZh)) {
          _item.aliasZh = null;
        } else {
          _item.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
        }
        if (_cursor.isNull(_cursorIndexOfAliasUg)) {
          _item.aliasUg = null;
        } else {
          _item.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
        }
        if (_cursor.isNull(_cursorIndexOfLonger)) {
          _item.longer = null;
        } else {
          _item.longer = _cursor.getString(_cursorIndexOfLonger);
        }
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.icon = _cursor.getInt(_cursorIndexOfIcon);
        _item.no = _cursor.getInt(_cursorIndexOfNo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Kind findById(final int id) {
    // Has no LIMIT, but only the first row the cursor returns is mapped.
    final String _sql = "SELECT * FROM kind WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
      final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
      final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final Kind _result;
      // When no row matches, the method returns null instead of throwing, so callers must
      // null-check the result.
      if(_cursor.moveToFirst()) {
        _result = new Kind();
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
        if (_cursor.isNull(_cursorIndexOfAliasZh)) {
          _result.aliasZh = null;
        } else {
          _result.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
        }
        if (_cursor.isNull(_cursorIndexOfAliasUg)) {
          _result.aliasUg = null;
        } else {
          _result.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
        }
        if (_cursor.isNull(_cursorIndexOfLonger)) {
          _result.longer = null;
        } else {
          _result.longer = _cursor.getString(_cursorIndexOfLonger);
        }
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.icon = _cursor.getInt(_cursorIndexOfIcon);
        _result.no = _cursor.getInt(_cursorIndexOfNo);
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
  public Kind findByNameZh(final String nameZh) {
    // LIMIT 1 keeps a single row when several share the name. With no ORDER BY, the query does not
    // fix which of them is returned.
    final String _sql = "SELECT * FROM kind WHERE nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, and nameZh = NULL is never true in SQL. A null name
    // therefore always yields null, even when some rows have a NULL nameZh.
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
      final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
      final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
      final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final Kind _result;
      if(_cursor.moveToFirst()) {
        _result = new Kind();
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
        if (_cursor.isNull(_cursorIndexOfAliasZh)) {
          _result.aliasZh = null;
        } else {
          _result.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
        }
        if (_cursor.isNull(_cursorIndexOfAliasUg)) {
          _result.aliasUg = null;
        } else {
          _result.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
        }
        if (_cursor.isNull(_cursorIndexOfLonger)) {
          _result.longer = null;
        } else {
          _result.longer = _cursor.getString(_cursorIndexOfLonger);
        }
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.icon = _cursor.getInt(_cursorIndexOfIcon);
        _result.no = _cursor.getInt(_cursorIndexOfNo);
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
  public List<Kind> findByUg(final String keyword) {
    // Substring search: the keyword is wrapped in % on both sides, so the keyword ab builds the
    // pattern %ab% and matches a nameUg or aliasUg value such as xaby. Rows whose nameZh equals
    // either fixed string are excluded, and because NULL != x is not true, rows with a NULL nameZh
    // are excluded too. SQLite LIKE folds case only for ASCII letters, and a % or _ inside the
    // keyword acts as a wildcard.
    final String _sql = "SELECT * FROM kind WHERE nameZh != '其他' AND nameZh != '热门' AND (nameUg LIKE '%' || ? || '%' OR aliasUg LIKE '%' || ? || '%') ORDER BY parentId,`no`,id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same keyword fills both placeholders. A null keyword makes both patterns NULL, so LIKE
    // matches nothing and the list comes back empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
      final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
      final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Kind _item;
        _item = new Kind();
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
        if (_cursor.isNull(_cursorIndexOfAliasZh)) {
          _item.aliasZh = null;
        } else {
          _item.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
        }
        if (_cursor.isNull(_cursorIndexOfAliasUg)) {
          _item.aliasUg = null;
        } else {
          _item.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
        }
        if (_cursor.isNull(_cursorIndexOfLonger)) {
          _item.longer = null;
        } else {
          _item.longer = _cursor.getString(_cursorIndexOfLonger);
        }
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.icon = _cursor.getInt(_cursorIndexOfIcon);
        _item.no = _cursor.getInt(_cursorIndexOfNo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Kind> findByZh(final String keyword) {
    // Same exclusions and ordering as findByUg, but the keyword is matched against nameZh and
    // aliasZh. The two fixed nameZh values stay excluded even when the keyword matches them
    // exactly.
    final String _sql = "SELECT * FROM kind WHERE nameZh != '其他' AND nameZh != '热门' AND (nameZh LIKE '%' || ? || '%' OR aliasZh LIKE '%' || ? || '%') ORDER BY parentId,`no`,id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders take the same keyword. If only the first were bound, the second would stay
    // NULL and the aliasZh half of the OR could never match.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
      final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
      final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Kind _item;
        _item = new Kind();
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
        if (_cursor.isNull(_cursorIndexOfAliasZh)) {
          _item.aliasZh = null;
        } else {
          _item.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
        }
        if (_cursor.isNull(_cursorIndexOfAliasUg)) {
          _item.aliasUg = null;
        } else {
          _item.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
        }
        if (_cursor.isNull(_cursorIndexOfLonger)) {
          _item.longer = null;
        } else {
          _item.longer = _cursor.getString(_cursorIndexOfLonger);
        }
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.icon = _cursor.getInt(_cursorIndexOfIcon);
        _item.no = _cursor.getInt(_cursorIndexOfNo);
        _result.add(_item);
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
    _stringBuilder.append("DELETE FROM kind WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction begins; only its execution runs
    // inside the transaction.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which id IN (...) never matches, so it only takes up a slot.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // The index advances for every element, null or not, keeping placeholders and list elements
      // aligned.
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // One statement removes all matching rows. Ids with no row are ignored, and the number of
      // deleted rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that this DAO needs no type converters, since every column maps directly to a String
  // or int field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
