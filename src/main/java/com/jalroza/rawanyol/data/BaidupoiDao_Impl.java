/*
 * Stores and queries Baidupoi rows in one SQLite table through Room, behind the BaidupoiDao
 * interface. Writes run through three adapters that the constructor builds: insert, delete by id,
 * and a full-row update by id. Each runs inside an explicit transaction so that a batch either
 * commits whole or rolls back. Reads acquire a pooled RoomSQLiteQuery, bind arguments in
 * placeholder order and copy every cursor row into a new Baidupoi, then close the cursor and
 * release the query in a finally block. Most list queries come paired with a COUNT query over the
 * same filter, so callers can work out page counts before fetching pages.
 */
package com.jalroza.rawanyol.data;

import app.data.BaidupoiDao;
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
public final class BaidupoiDao_Impl implements BaidupoiDao {
  // The one database handle shared by the three adapters and every query method. All transactions
  // and statements below go through it.
  private final RoomDatabase __db;

  // Holds the INSERT text and the routine that binds a Baidupoi to it. It is created once and
  // reused for every insert and insertAll call.
  private final EntityInsertionAdapter<Baidupoi> __insertionAdapterOfBaidupoi;

  // Deletes by primary id only. The other fields of the passed object play no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<Baidupoi> __deletionAdapterOfBaidupoi;

  // Rewrites all twelve columns of the row whose id matches. It shares the deletion adapter's base
  // class because both report an affected-row count rather than a new row id.
  private final EntityDeletionOrUpdateAdapter<Baidupoi> __updateAdapterOfBaidupoi;

  // The adapters must exist before any write method runs, and they are only created here. Passing
  // a RoomDatabase that has not been opened yet is fine, because the SQL is compiled lazily when a
  // statement is first used.
  public BaidupoiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in createQuery and the bind indices below must stay in step. Adding a column
    // means adding it to both places at the same position, or values land in the wrong columns.
    this.__insertionAdapterOfBaidupoi = new EntityInsertionAdapter<Baidupoi>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row whose id already exists raises a constraint error instead of
        // replacing the stored row. Inside insert or insertAll, that error skips
        // setTransactionSuccessful, so the whole batch is rolled back.
        return "INSERT OR ABORT INTO `Baidupoi` (`id`,`name`,`nameUg`,`cityId`,`areaId`,`lat`,`lon`,`tag`,`tel`,`state`,`kindId`,`isRecommend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Baidupoi value) {
        // SQLite bind indices start at 1, not 0. Index 1 here is the id column, the first name in
        // the column list.
        stmt.bindLong(1, value.id);
        // The String fields may be null and are stored as SQL NULL. The int and double fields
        // cannot be null, so they are bound directly without a check.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.nameUg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameUg);
        }
        stmt.bindLong(4, value.cityId);
        stmt.bindLong(5, value.areaId);
        // Latitude and longitude are stored as REAL values. Every bounding-box and distance query
        // below compares against them numerically.
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        if (value.tag == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tag);
        }
        if (value.tel == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.tel);
        }
        // state, kindId and isRecommend are ints bound as longs. The read paths convert them back
        // with getInt, so values outside the int range would not round-trip.
        stmt.bindLong(10, value.state);
        stmt.bindLong(11, value.kindId);
        stmt.bindLong(12, value.isRecommend);
      }
    };
    // Only one placeholder is needed. The adapter ignores every field but id, so a Baidupoi with
    // just id set is enough to delete a row.
    this.__deletionAdapterOfBaidupoi = new EntityDeletionOrUpdateAdapter<Baidupoi>(__db) {
      @Override
      public String createQuery() {
        // A missing id is not an error. The statement simply affects zero rows.
        return "DELETE FROM `Baidupoi` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Baidupoi value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Placeholders 1 to 12 are the new values and placeholder 13 is the WHERE id. Both ids come
    // from value.id, so this adapter can never change a row's id; it only overwrites the other
    // columns.
    this.__updateAdapterOfBaidupoi = new EntityDeletionOrUpdateAdapter<Baidupoi>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw instead of silently skipping the row. If no
        // row has the given id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Baidupoi` SET `id` = ?,`name` = ?,`nameUg` = ?,`cityId` = ?,`areaId` = ?,`lat` = ?,`lon` = ?,`tag` = ?,`tel` = ?,`state` = ?,`kindId` = ?,`isRecommend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Baidupoi value) {
        // Binding follows the same order as the insertion adapter. Keep the two in step when the
        // schema changes.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.nameUg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameUg);
        }
        stmt.bindLong(4, value.cityId);
        stmt.bindLong(5, value.areaId);
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        if (value.tag == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tag);
        }
        if (value.tel == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.tel);
        }
        stmt.bindLong(10, value.state);
        stmt.bindLong(11, value.kindId);
        stmt.bindLong(12, value.isRecommend);
        // The WHERE clause uses the same id as placeholder 1. For example, updating the object
        // with id 42 rewrites the row whose id is 42.
        stmt.bindLong(13, value.id);
      }
    };
  }

  // Inserts each object in turn inside one transaction. If any insert throws, for example on a
  // duplicate id, endTransaction runs without the success mark, and every row already inserted in
  // this call is undone.
  @Override
  public void insert(final Baidupoi... baidupoi) {
    // Fails fast if a coroutine-based Room transaction is open, because this blocking call cannot
    // take part in it.
    __db.assertNotSuspendingTransaction();
    // The explicit transaction is what makes a multi-row insert all-or-nothing. It also avoids a
    // separate commit for each row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBaidupoi.insert(baidupoi);
      // Must be the last statement inside try. Anything that throws after this mark would still
      // let the batch commit.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the success mark was set and rolls back otherwise. Because it sits in finally,
      // the transaction is never left open when an exception propagates.
      __db.endTransaction();
    }
  }

  // Does the same as insert but takes a List. An empty list opens and commits an empty transaction
  // and writes nothing.
  @Override
  public void insertAll(final List<Baidupoi> baidupoi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted in list order, and the first failure rolls back the whole list.
      __insertionAdapterOfBaidupoi.insert(baidupoi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the same id as the argument. The affected-row count from handle is
  // dropped, so the caller cannot tell whether a row existed.
  @Override
  public void delete(final Baidupoi baidupoi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the id and runs the DELETE once.
      __deletionAdapterOfBaidupoi.handle(baidupoi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed object's row by id within one transaction. Any failure rolls back the
  // deletions already done in this call, and duplicate ids in the list are harmless.
  @Override
  public void delete(final List<Baidupoi> alos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element. Ids with no row contribute zero and raise no error.
      __deletionAdapterOfBaidupoi.handleMultiple(alos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each object's row by its id, all in one transaction. Objects whose id has no row are
  // skipped without error.
  @Override
  public void update(final Baidupoi... baidupois) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the full-row UPDATE per element. A later element with the same id as an earlier
      // one overwrites it, so the last one wins.
      __updateAdapterOfBaidupoi.handleMultiple(baidupois);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the total number of rows in the table, whatever their state.
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM baidupoi";
    // The second argument is the number of bind slots; this query has none. The pooled object must
    // be released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row in SQLite. The 0 branch only covers a cursor that
      // unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if reading throws,
      // so no cursor leaks and the pooled query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row, whatever its state, in the order SQLite yields, with no ORDER BY. The list
  // is empty, never null, when the table is empty.
  @Override
  public List<Baidupoi> findAll() {
    // Each column is aliased to its plain name, so the index lookups below find it by that exact
    // name.
    final String _sql = "SELECT `baidupoi`.`id` AS `id`, `baidupoi`.`name` AS `name`, `baidupoi`.`nameUg` AS `nameUg`, `baidupoi`.`cityId` AS `cityId`, `baidupoi`.`areaId` AS `areaId`, `baidupoi`.`lat` AS `lat`, `baidupoi`.`lon` AS `lon`, `baidupoi`.`tag` AS `tag`, `baidupoi`.`tel` AS `tel`, `baidupoi`.`state` AS `state`, `baidupoi`.`kindId` AS `kindId`, `baidupoi`.`isRecommend` AS `isRecommend` FROM baidupoi";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, which is where a schema mismatch would surface.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      // getCount sizes the list up front. For a large table this makes SQLite walk the whole
      // result before the first row is read.
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call moves to row 0. The loop ends
      // once the last row has been read.
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        // getInt is used for id, so ids beyond the int range would be truncated when read back.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // isNull is checked first, so a stored NULL becomes a Java null and not whatever value
        // getString would return for it.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        // These doubles are what the BETWEEN filters and the distance ordering in the other
        // queries compare against.
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by id in any state. It returns null when no row matches, so callers must
  // check before using the result.
  @Override
  public Baidupoi findById(final int id) {
    final String _sql = "SELECT * FROM baidupoi WHERE id = ?";
    // One bind slot is reserved for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding. Negative ids are allowed and simply match nothing
    // unless such a row exists.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final Baidupoi _result;
      // Only the first row is mapped. If several rows share the id, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Baidupoi();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _result.nameUg = null;
        } else {
          _result.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _result.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _result.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _result.tag = null;
        } else {
          _result.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _result.tel = null;
        } else {
          _result.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _result.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
      } else {
        // No row found: null is returned rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds one row whose name equals qry exactly and whose state is 1, or returns null. The match
  // is case-sensitive because it uses =, not LIKE.
  @Override
  public Baidupoi findByNameZh(final String qry) {
    // LIMIT 1 with no ORDER BY means that, when several state-1 rows share the name, which one
    // comes back is not defined.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null qry is bound as NULL, and name = NULL is never true in SQL, so a null argument always
    // yields null.
    if (qry == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qry);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final Baidupoi _result;
      // The cursor holds at most one row here because of LIMIT 1.
      if(_cursor.moveToFirst()) {
        _result = new Baidupoi();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _result.nameUg = null;
        } else {
          _result.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _result.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _result.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _result.tag = null;
        } else {
          _result.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _result.tel = null;
        } else {
          _result.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _result.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works exactly like findByNameZh but only matches rows whose state is 2. It returns null when
  // none has that exact name.
  @Override
  public Baidupoi findBlocked(final String qry) {
    // Only the state literal differs from findByNameZh, so a name in state 1 is not found here.
    final String _sql = "SELECT * FROM baidupoi WHERE state=2 AND name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (qry == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qry);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final Baidupoi _result;
      if(_cursor.moveToFirst()) {
        _result = new Baidupoi();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _result.nameUg = null;
        } else {
          _result.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _result.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _result.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _result.tag = null;
        } else {
          _result.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _result.tel = null;
        } else {
          _result.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _result.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows that nearbyUgPaged pages through when given the same key and bounding box. For
  // example, a count of 45 with a limit of 20 means three pages, at offsets 0, 20 and 40, the last
  // holding 5 rows.
  @Override
  public int countNearbyUgPaged(final String key, final double minLat, final double maxLat,
      final double minLng, final double maxLng) {
    // BETWEEN is inclusive at both ends. If minLat is greater than maxLat, or minLng greater than
    // maxLng, no row passes and the count is 0.
    final String _sql = "SELECT COUNT(*) FROM baidupoi  WHERE state=1 AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND baidupoi.nameUg LIKE '%' || ? || '%'";
    // Five slots are reserved: the four box bounds followed by the key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLng);
    _argIndex = 5;
    // The key is wrapped as '%key%', so it matches anywhere in nameUg. A null key makes the
    // pattern NULL, which matches nothing, and an empty key matches every non-null nameUg. Any %
    // or _ inside key also act as wildcards.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, so this branch normally supplies the result.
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

  // The Java parameters are ordered (key, centerLat, centerLng, box…, offset, limit). They are bound in SQL
  // placeholder order instead: box first, then key, then the reference point, then limit before
  // offset.
  @Override
  public List<Baidupoi> nearbyUgPaged(final String key, final double centerLat, final double centerLng,
      final double minLat, final double maxLat, final double minLng, final double maxLng, final int offset,
      final int limit) {
    // Rows are ranked by the sum of absolute latitude and longitude differences in degrees from
    // (centerLat, centerLng). The two axes are weighted equally, so this is not a ground distance. Example:
    // with reference (43.80, 87.60), a row at (43.85, 87.50) scores 0.05 + 0.10 = 0.15. A row at
    // (43.70, 87.60) scores 0.10 and comes first.
    final String _sql = "SELECT * FROM baidupoi  WHERE state=1 AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND baidupoi.nameUg LIKE '%' || ? || '%' ORDER BY ABS(lat - ?) + ABS(lon - ?) LIMIT ? OFFSET ?";
    // Nine slots are reserved: four box bounds, the key, the two reference coordinates, then limit
    // and offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    // The bounding box is bound first because its four placeholders come first in the SQL text.
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLng);
    _argIndex = 5;
    // A null key matches no rows, just as in countNearbyUgPaged, and the result is an empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // The reference point is not checked against the box. A center outside the box still orders
    // the boxed rows by their distance to it.
    _argIndex = 6;
    _statement.bindDouble(_argIndex, centerLat);
    _argIndex = 7;
    _statement.bindDouble(_argIndex, centerLng);
    _argIndex = 8;
    // SQLite reads a negative LIMIT as no limit at all, so passing -1 returns every matching row
    // after the offset.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 9;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      // Rows arrive already ordered by the distance score, and the list keeps that order.
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to 20 state-1 rows inside the box, in whatever order SQLite yields. Rows beyond the
  // 20th are never returned, and there is no offset to reach them.
  @Override
  public List<Baidupoi> findByRadius(final double minLat, final double maxLat, final double minLng,
      final double maxLng) {
    // The box is inclusive, and an inverted box returns an empty list.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLng);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Does the same as findByRadius but also requires name to equal txt exactly. It returns at most
  // 20 rows.
  @Override
  public List<Baidupoi> findByNameZhAndRadius(final String txt, final double minLat, final double maxLat,
      final double minLng, final double maxLng) {
    // Unlike nearbyUgPaged, this matches name with = rather than a LIKE substring on nameUg.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND name = ? LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLng);
    _argIndex = 5;
    // A null txt is bound as NULL, and name = NULL never matches, so the list comes back empty.
    if (txt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, txt);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the full-text index entries that match key. It reads only the baidupoifts table, so it
  // applies neither the state = 1 filter nor the join that suggestUg uses, and its count can
  // differ from the rows suggestUg can return.
  @Override
  public int countSuggestUg(final String key) {
    // MATCH uses the full-text query syntax, so key is parsed as a search expression, not a
    // literal substring. A malformed expression makes SQLite raise an error.
    final String _sql = "SELECT COUNT(*) FROM baidupoifts WHERE baidupoifts MATCH ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // Full-text search over baidupoifts, joined back to baidupoi through rowid = id. It keeps
  // state-1 rows and orders them by the same summed absolute degree difference from (centerLat,
  // centerLng) used in nearbyUgPaged. Paging uses limit and offset; for example, offset 20 with
  // limit 10 returns rows 21 to 30 of that order.
  @Override
  public List<Baidupoi> suggestUg(final String key, final int offset, final int limit,
      final double centerLat, final double centerLng) {
    // For an inner join, putting state = 1 in the ON clause filters the same rows as putting it in
    // WHERE would.
    final String _sql = "SELECT * FROM baidupoi JOIN baidupoifts ON (state = 1 AND baidupoi.id = baidupoifts.rowid) WHERE baidupoifts MATCH ? ORDER BY ABS(lat - ?) + ABS(lon - ?) LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // The placeholders run key, then the center, then limit, then offset. This differs from the
    // Java parameter order, in which offset and limit come before the center.
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    // lat and lon in the ORDER BY are bound to the center coordinates passed in. Because the table
    // is joined, they must resolve to the baidupoi columns for the ordering to mean distance.
    _statement.bindDouble(_argIndex, centerLat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, centerLng);
    _argIndex = 4;
    // A negative limit disables the cap, as in nearbyUgPaged.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 5;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      // nameUg and name are looked up a second time by name on the joined cursor. Their values,
      // read after all other fields, are what the returned item finally holds.
      final int _cursorIndexOfNameUg_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        // These two reads overwrite the nameUg and name already set above, from the indices found
        // by the second lookup. A NULL there resets the field to null.
        if (_cursor.isNull(_cursorIndexOfNameUg_1)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg_1);
        }
        if (_cursor.isNull(_cursorIndexOfName_1)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName_1);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows that forKindAndRadiusPaged pages through with the same kind and box. Only rows
  // in state 1 with isRecommend 0 or 1 are counted.
  @Override
  public int countForKindAndRadius(final int kindId, final double minLat, final double maxLat,
      final double minLng, final double maxLng) {
    // The kind subquery takes the kind itself plus every kind whose parentId equals it, one level
    // only. With kindId 5 and children 12 and 13, rows of kinds 5, 12 and 13 count, but a kind
    // whose parent is 12 does not.
    final String _sql = "SELECT COUNT(*) FROM baidupoi WHERE state=1 AND isRecommend IN (0, 1) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND kindId IN (SELECT kind.id FROM kind WHERE kind.id = ? OR parentId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLng);
    _argIndex = 5;
    // The same kindId fills two placeholders: one for kind.id and one for parentId.
    _statement.bindLong(_argIndex, kindId);
    _argIndex = 6;
    // The kind placeholders come after the box here, while forKindAndRadiusPaged puts them first.
    // Each method's bind order follows its own SQL text.
    _statement.bindLong(_argIndex, kindId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // Returns one page of rows for a kind and its direct child kinds inside the box. Rows with
  // isRecommend 1 come before rows with 0. Page through it with offset steps of limit, using
  // countForKindAndRadius for the total.
  @Override
  public List<Baidupoi> forKindAndRadiusPaged(final int kindId, final double minLat,
      final double maxLat, final double minLng, final double maxLng, final int offset,
      final int limit) {
    // ORDER BY isRecommend DESC sorts only by that flag. Among rows with equal isRecommend, SQL
    // sets no order.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND isRecommend IN (0, 1) AND kindId IN (SELECT kind.id FROM kind WHERE kind.id = ? OR parentId = ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? ORDER BY isRecommend DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    // The kind id is bound first and twice, because the subquery placeholders come first in this
    // SQL text.
    _statement.bindLong(_argIndex, kindId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, kindId);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLng);
    _argIndex = 7;
    // Limit is bound before offset because LIMIT precedes OFFSET in the SQL. Swapping these two
    // bind calls would swap page size and skip count.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 8;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows that findByKindAndRadiusPagedRecommend pages through with the same arguments.
  // These are rows in state 1 with isRecommend exactly 1, in the given kind or a direct child
  // kind, inside the box.
  @Override
  public int countByKindAndRadiusRecommend(final int kind, final double minLat, final double maxLat,
      final double minLng, final double maxLng) {
    // Only isRecommend = 1 is accepted here, where the non-recommend pair accepts both 0 and 1.
    // For the same arguments this count is never larger than countForKindAndRadius.
    final String _sql = "SELECT COUNT(*) FROM baidupoi WHERE state=1 AND isRecommend=1 AND kindId IN (SELECT kind.id FROM kind WHERE kind.id = ? OR parentId = ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 2;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLng);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // Returns one page of the rows that countByKindAndRadiusRecommend counts. The query has no ORDER
  // BY, so the order, and therefore which rows fall on which page, is whatever SQLite yields.
  @Override
  public List<Baidupoi> findByKindAndRadiusPagedRecommend(final int kind, final double minLat,
      final double maxLat, final double minLng, final double maxLng, final int offset,
      final int limit) {
    // The bind order is both kind slots, then the box, then limit, then offset.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND isRecommend=1 AND kindId IN (SELECT kind.id FROM kind WHERE kind.id = ? OR parentId = ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 2;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLng);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLng);
    _argIndex = 7;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 8;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Substring search on both nameUg and name among state-1 rows, with no area filter. Results are
  // ordered by the summed absolute degree difference from (centerLat, centerLon) and capped at
  // limit. A limit of 0 returns an empty list, and a negative limit returns all matches.
  @Override
  public List<Baidupoi> searchByKeyword(final String keyword, final double centerLat,
      final double centerLon, final int limit) {
    // The same keyword fills both LIKE patterns. A row counts if either name field contains it;
    // for example, keyword "park" matches a row whose name holds "City Park" even if its nameUg
    // does not contain it.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND (nameUg LIKE '%' || ? || '%' OR name LIKE '%' || ? || '%') ORDER BY ABS(lat - ?) + ABS(lon - ?) LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null keyword makes both patterns NULL, so no row matches and the result is empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    // Bound a second time for the name LIKE, since each placeholder needs its own value.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    _statement.bindDouble(_argIndex, centerLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, centerLon);
    _argIndex = 5;
    // There is no OFFSET here, so only the first limit rows nearest the center can be fetched.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like searchByKeyword but also restricts rows to isRecommend 0 or 1 and to the inclusive
  // box. Rows are ordered nearest-first to the separate center point, with at most limit rows.
  @Override
  public List<Baidupoi> searchByKeywordWithFilter(final String keyword, final double minLat,
      final double maxLat, final double minLon, final double maxLon, final double centerLat,
      final double centerLon, final int limit) {
    // The box and the center are independent inputs. The center only drives the ordering, and only
    // the box limits which rows appear.
    final String _sql = "SELECT * FROM baidupoi WHERE state=1 AND isRecommend IN (0, 1) AND (nameUg LIKE '%' || ? || '%' OR name LIKE '%' || ? || '%') AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? ORDER BY ABS(lat - ?) + ABS(lon - ?) LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    // Placeholders 1 and 2 are the two LIKE patterns, and both get the same keyword. A null
    // keyword empties the result.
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
    _argIndex = 3;
    // The four box bounds follow the keyword slots in min, max order for lat and then lon. Binding
    // max before min would invert the BETWEEN and return nothing.
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLon);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLon);
    _argIndex = 7;
    // The center fills slots 7 and 8 for the ORDER BY, and limit comes last in slot 9.
    _statement.bindDouble(_argIndex, centerLat);
    _argIndex = 8;
    _statement.bindDouble(_argIndex, centerLon);
    _argIndex = 9;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final List<Baidupoi> _result = new ArrayList<Baidupoi>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Baidupoi _item;
        _item = new Baidupoi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        _item.cityId = _cursor.getInt(_cursorIndexOfCityId);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _item.tel = null;
        } else {
          _item.tel = _cursor.getString(_cursorIndexOfTel);
        }
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row whose id is in the list, all in one statement. Ids with no row are ignored,
  // and so are null elements, which are bound as NULL and never equal an id.
  @Override
  public void deleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built for each call because the number of placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM baidupoi WHERE id IN (");
    // The size is read once, and binding then walks the same list. The list must not change in
    // between, or the number of bound values would differ from the placeholders.
    final int _inputSize = ids.size();
    // Appends one '?' per element, separated by commas. For three ids the SQL becomes DELETE FROM
    // baidupoi WHERE id IN (?,?,?). An empty list gives IN (), which SQLite accepts and which
    // matches nothing. Each element adds a bound parameter, so the list length is subject to
    // SQLite's limit on parameters per statement.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled directly on the database, not taken from the pooled
    // RoomSQLiteQuery used by the reads.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding starts at 1 and advances once per element, so the n-th id fills the n-th
    // placeholder.
    for (Integer _item : ids) {
      // Null elements are allowed and bound as NULL. An Integer is unboxed only when it is not
      // null.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction starts after binding, so binding itself is not part of the rollback scope.
    __db.beginTransaction();
    try {
      // A single DELETE removes all matching rows at once and returns the affected count, which is
      // not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Room calls this to find the type converters this DAO needs. None are needed, since every
  // column maps to an int, double or String directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
