/*
 * Stores and reads Ad rows in a Room-managed SQLite table through the AdDao interface. Each write
 * method wraps one of three statement adapters in its own transaction, so a batch either commits
 * whole or not at all. The adapters are built once in the constructor over the shared database.
 * Read methods take a pooled query, bind arguments in placeholder order, map each cursor row to a
 * new Ad field by field, and then close the cursor and release the query in a finally block.
 * Region lookups either join the pcas table or filter on the ad's own pcas column, and each
 * time-filtered lookup keeps only ads whose till is at or after the given value.
 */
package com.jalroza.rawanyol.data;

import app.data.AdDao;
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
public final class AdDao_Impl implements AdDao {
  // Shared by every method: writes open their transactions on it, and reads run their cursors
  // through it.
  private final RoomDatabase __db;

  // Built once and used by both insert methods.
  private final EntityInsertionAdapter<Ad> __insertionAdapterOfAd;

  // Matches rows by id alone, so only the id of a passed Ad matters when deleting.
  private final EntityDeletionOrUpdateAdapter<Ad> __deletionAdapterOfAd;

  // Rewrites every column of the row whose id equals the passed Ad's id.
  private final EntityDeletionOrUpdateAdapter<Ad> __updateAdapterOfAd;

  public AdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAd = new EntityInsertionAdapter<Ad>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, any constraint clash throws. Because the callers wrap inserts in a
        // transaction that then never reaches setTransactionSuccessful, earlier rows of the same
        // batch are rolled back too.
        return "INSERT OR ABORT INTO `Ad` (`id`,`picture`,`pcasId`,`pcas`,`poiId`,`till`,`lastShown`,`duration`,`url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ad value) {
        // Placeholder positions follow the column list: 1 is id, 2 is picture, and so on through 9
        // for url. Reordering either side without the other would store values in the wrong
        // columns.
        stmt.bindLong(1, value.id);
        // Only the two String columns get a null check and can be stored as NULL; the numeric
        // fields are always bound with bindLong.
        if (value.picture == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.picture);
        }
        stmt.bindLong(3, value.pcasId);
        stmt.bindLong(4, value.pcas);
        stmt.bindLong(5, value.poiId);
        stmt.bindLong(6, value.till);
        stmt.bindLong(7, value.lastShown);
        stmt.bindLong(8, value.duration);
        if (value.url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.url);
        }
      }
    };
    this.__deletionAdapterOfAd = new EntityDeletionOrUpdateAdapter<Ad>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Ad` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ad value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfAd = new EntityDeletionOrUpdateAdapter<Ad>(__db) {
      @Override
      public String createQuery() {
        // The first nine placeholders set every column, including id to its own value, and the
        // tenth selects the row. An Ad whose id matches no row updates nothing and raises no
        // error.
        return "UPDATE OR ABORT `Ad` SET `id` = ?,`picture` = ?,`pcasId` = ?,`pcas` = ?,`poiId` = ?,`till` = ?,`lastShown` = ?,`duration` = ?,`url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ad value) {
        stmt.bindLong(1, value.id);
        if (value.picture == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.picture);
        }
        stmt.bindLong(3, value.pcasId);
        stmt.bindLong(4, value.pcas);
        stmt.bindLong(5, value.poiId);
        stmt.bindLong(6, value.till);
        stmt.bindLong(7, value.lastShown);
        stmt.bindLong(8, value.duration);
        if (value.url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.url);
        }
        // Position 10 feeds the WHERE clause, so the row is found by the same id that position 1
        // writes back.
        stmt.bindLong(10, value.id);
      }
    };
  }

  @Override
  public void insert(final Ad... ads) {
    // Room rejects blocking DAO calls made from inside a suspending transaction; this check throws
    // early in that case, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAd.insert(ads);
      // Reached only when every row was inserted. If insert throws, endTransaction in the finally
      // block rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Ad> ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAd.insert(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Ad ad) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here. An Ad whose id is absent
      // deletes nothing, without error.
      __deletionAdapterOfAd.handle(ad);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Ad> ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each Ad becomes its own DELETE by id, all inside one transaction, so a failure part-way
      // leaves every row in place.
      __deletionAdapterOfAd.handleMultiple(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Ad... ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one UPDATE per ad inside one transaction. Ads with unknown ids are skipped silently,
      // while a constraint clash aborts and rolls back the earlier updates.
      __updateAdapterOfAd.handleMultiple(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // The lowercase ad names the same table as `Ad` in the write statements, since SQLite matches
    // table names without regard to case.
    final String _sql = "SELECT COUNT(*) FROM ad";
    // The second argument is the number of bound parameters. The query comes from a shared pool
    // and must be released, which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row even for an empty table, so the 0 fallback covers only an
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
  public List<Ad> findAll() {
    // Each column is aliased to its field name so the index lookups below can find it by name.
    final String _sql = "SELECT `ad`.`id` AS `id`, `ad`.`picture` AS `picture`, `ad`.`pcasId` AS `pcasId`, `ad`.`pcas` AS `pcas`, `ad`.`poiId` AS `poiId`, `ad`.`till` AS `till`, `ad`.`lastShown` AS `lastShown`, `ad`.`duration` AS `duration`, `ad`.`url` AS `url` FROM ad";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once before the loop. A missing column throws here rather than
      // producing wrong values row by row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfTill = CursorUtil.getColumnIndexOrThrow(_cursor, "till");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // Sized to the row count up front. An empty table gives an empty list, never null.
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        // id, pcasId, pcas, poiId and duration are read as int, and till and lastShown as long;
        // picture and url turn SQL NULL into Java null.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _item.till = _cursor.getLong(_cursorIndexOfTill);
        _item.lastShown = _cursor.getLong(_cursorIndexOfLastShown);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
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
  public Ad findById(final int id) {
    // SELECT * still suits the name-based index lookups below, because each column keeps its own
    // name.
    final String _sql = "SELECT * FROM ad WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfTill = CursorUtil.getColumnIndexOrThrow(_cursor, "till");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final Ad _result;
      // moveToFirst returns false on an empty result, which is the not-found case handled by the
      // else branch.
      if(_cursor.moveToFirst()) {
        _result = new Ad();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.picture = null;
        } else {
          _result.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        _result.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _result.till = _cursor.getLong(_cursorIndexOfTill);
        _result.lastShown = _cursor.getLong(_cursorIndexOfLastShown);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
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
  public Ad findOne() {
    // LIMIT 1 without ORDER BY lets SQLite pick which row comes back, so no particular row is
    // guaranteed; an empty table yields null.
    final String _sql = "SELECT `ad`.`id` AS `id`, `ad`.`picture` AS `picture`, `ad`.`pcasId` AS `pcasId`, `ad`.`pcas` AS `pcas`, `ad`.`poiId` AS `poiId`, `ad`.`till` AS `till`, `ad`.`lastShown` AS `lastShown`, `ad`.`duration` AS `duration`, `ad`.`url` AS `url` FROM ad LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfTill = CursorUtil.getColumnIndexOrThrow(_cursor, "till");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final Ad _result;
      if(_cursor.moveToFirst()) {
        _result = new Ad();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.picture = null;
        } else {
          _result.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        _result.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _result.till = _cursor.getLong(_cursorIndexOfTill);
        _result.lastShown = _cursor.getLong(_cursorIndexOfLastShown);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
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
  public List<Ad> findByPcasZh(final String nameZh, final long until) {
    // An ad matches when its pcasId and pcas equal the id and pcas of a pcas row named nameZh, and
    // its till is at or after until. For example, with until 1000, ads with till 1000 or 1500 are
    // kept and one with till 999 is dropped.
    final String _sql = "SELECT ad.* FROM ad INNER JOIN pcas ON (ad.pcasId = pcas.id AND ad.pcas = pcas.pcas) WHERE ad.till >= ? AND pcas.nameZh = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind order follows the placeholders: until fills the till test first, then nameZh fills the
    // name test.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, until);
    _argIndex = 2;
    // A null name binds SQL NULL, and `= NULL` is never true, so the result is then an empty list.
    if (nameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameZh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfTill = CursorUtil.getColumnIndexOrThrow(_cursor, "till");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _item.till = _cursor.getLong(_cursorIndexOfTill);
        _item.lastShown = _cursor.getLong(_cursorIndexOfLastShown);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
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
  public List<Ad> findForProvinceByCityZh(final String cityZh, final long until) {
    // Joins on pcas.parentId rather than pcas.id, and the ad's own pcas column is not compared.
    // For example, a pcas row with parentId 3, pcas 1 and the given nameZh returns every unexpired
    // ad with pcasId 3. If several such rows share one parent, the same ad appears once per row.
    final String _sql = "SELECT ad.* FROM ad INNER JOIN pcas ON (ad.pcasId = pcas.parentId AND pcas.pcas = 1) WHERE ad.till >= ? AND pcas.nameZh = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, until);
    _argIndex = 2;
    // As in findByPcasZh, a null name binds NULL and matches nothing.
    if (cityZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityZh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfTill = CursorUtil.getColumnIndexOrThrow(_cursor, "till");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _item.till = _cursor.getLong(_cursorIndexOfTill);
        _item.lastShown = _cursor.getLong(_cursorIndexOfLastShown);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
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
  public List<Ad> findForCountry(final long until) {
    // No join here: only the ad's own pcas column must be 4 and its till at or after until, and
    // pcasId is not consulted.
    final String _sql = "SELECT * FROM ad WHERE till >= ? AND pcas = 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, until);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfTill = CursorUtil.getColumnIndexOrThrow(_cursor, "till");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _item.till = _cursor.getLong(_cursorIndexOfTill);
        _item.lastShown = _cursor.getLong(_cursorIndexOfLastShown);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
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
  public void deleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ad WHERE id IN (");
    // One placeholder is appended per element, so three ids give DELETE FROM ad WHERE id IN
    // (?,?,?). The SQL text depends on the list size and is compiled anew on each call; a null
    // list throws here, before anything runs.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled before the transaction opens. The binding loop starts at position 1 and advances
    // once per element, keeping each value aligned with its placeholder.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which the IN test never matches, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The single statement commits as one unit, and its affected-row count is not returned to the
    // caller.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because every Ad column is read and written as a number or a String, so
  // no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
