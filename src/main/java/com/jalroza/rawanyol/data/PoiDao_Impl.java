/*
 * Implements PoiDao on a Room database for the `Poi` table. The constructor builds three statement
 * adapters once (insert, delete by id, update by id), and the write methods run them through
 * `__db`. Each write is wrapped in begin/setSuccessful/end, so an exception thrown before
 * setTransactionSuccessful rolls back every row of that call. Each read acquires a pooled
 * RoomSQLiteQuery, runs it through DBUtil.query and copies every cursor row into a new Poi field
 * by field. The cursor is closed and the query released in a finally block.
 */
package com.jalroza.rawanyol.data;

import app.data.PoiDao;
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
public final class PoiDao_Impl implements PoiDao {
  // Every statement, query and transaction in this class goes through this one database, passed in
  // by the caller.
  private final RoomDatabase __db;

  // Built once and reused by insert and insertAll.
  private final EntityInsertionAdapter<Poi> __insertionAdapterOfPoi;

  // Matches on `id` only, so delete needs no other field of the Poi to be correct.
  private final EntityDeletionOrUpdateAdapter<Poi> __deletionAdapterOfPoi;

  // Writes all 16 columns of the row whose id equals the Poi's id.
  private final EntityDeletionOrUpdateAdapter<Poi> __updateAdapterOfPoi;

  public PoiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPoi = new EntityInsertionAdapter<Poi>(__db) {
      @Override
      public String createQuery() {
        // The 16 placeholders follow this column list. OR ABORT makes a constraint conflict throw,
        // which leaves the caller's transaction unmarked so it rolls back.
        return "INSERT OR ABORT INTO `Poi` (`id`,`cityCode`,`pcasId`,`nameZh`,`nameUg`,`lat`,`lon`,`minZoom`,`maxZoom`,`color`,`size`,`icon`,`rotate`,`isMark`,`isRecommend`,`kindId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Poi value) {
        // Bind indexes 1 to 16 must stay in the same order as the column list in createQuery.
        // Swapping either side alone stores values in the wrong columns without any error.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.cityCode);
        stmt.bindLong(3, value.pcasId);
        // Only the String fields can be null, so only they need a bindNull branch. The numeric
        // fields are bound directly.
        if (value.nameZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nameZh);
        }
        if (value.nameUg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.nameUg);
        }
        // Coordinates are bound as REAL so no precision is lost to integer binding.
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        stmt.bindLong(8, value.minZoom);
        stmt.bindLong(9, value.maxZoom);
        if (value.color == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.color);
        }
        stmt.bindLong(11, value.size);
        stmt.bindLong(12, value.icon);
        stmt.bindLong(13, value.rotate);
        stmt.bindLong(14, value.isMark);
        stmt.bindLong(15, value.isRecommend);
        stmt.bindLong(16, value.kindId);
      }
    };
    this.__deletionAdapterOfPoi = new EntityDeletionOrUpdateAdapter<Poi>(__db) {
      @Override
      public String createQuery() {
        // The other fields of the passed Poi play no part, so a Poi holding only the right id
        // deletes the row.
        return "DELETE FROM `Poi` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Poi value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPoi = new EntityDeletionOrUpdateAdapter<Poi>(__db) {
      @Override
      public String createQuery() {
        // `id` is also in the SET list, but it is given the same value as the WHERE key, so the
        // row keeps its id.
        return "UPDATE OR ABORT `Poi` SET `id` = ?,`cityCode` = ?,`pcasId` = ?,`nameZh` = ?,`nameUg` = ?,`lat` = ?,`lon` = ?,`minZoom` = ?,`maxZoom` = ?,`color` = ?,`size` = ?,`icon` = ?,`rotate` = ?,`isMark` = ?,`isRecommend` = ?,`kindId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Poi value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.cityCode);
        stmt.bindLong(3, value.pcasId);
        if (value.nameZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nameZh);
        }
        if (value.nameUg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.nameUg);
        }
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        stmt.bindLong(8, value.minZoom);
        stmt.bindLong(9, value.maxZoom);
        if (value.color == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.color);
        }
        stmt.bindLong(11, value.size);
        stmt.bindLong(12, value.icon);
        stmt.bindLong(13, value.rotate);
        stmt.bindLong(14, value.isMark);
        stmt.bindLong(15, value.isRecommend);
        stmt.bindLong(16, value.kindId);
        // Parameter 17 feeds the WHERE clause. If no row has this id, the update changes nothing
        // and does not throw.
        stmt.bindLong(17, value.id);
      }
    };
  }

  @Override
  public void insert(final Poi... poi) {
    // Room's guard against being called from inside a suspending transaction. It comes before
    // beginTransaction so a misuse fails before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in under one transaction. If element 3 of 5 aborts, elements 1 and 2 are
      // rolled back too.
      __insertionAdapterOfPoi.insert(poi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Poi> poiList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing rule as insert, applied to a List instead of varargs.
      __insertionAdapterOfPoi.insert(poiList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Poi poi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports the number of rows deleted, but this method drops that count.
      __deletionAdapterOfPoi.handle(poi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Poi> poi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each element's id in turn inside this single transaction.
      __deletionAdapterOfPoi.handleMultiple(poi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Poi... poi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update statement once per element. Elements whose id has no row are skipped
      // without error.
      __updateAdapterOfPoi.handleMultiple(poi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // COUNT(*) always returns exactly one row, so the else branch is only a fallback.
    final String _sql = "SELECT COUNT(*) FROM poi";
    // The 0 means no bind arguments. Queries come from a shared pool, which is why release() in
    // finally is required.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned, without copying it into memory first. null means the
    // query cannot be cancelled.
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
      // Close and release run even if mapping throws, so the pooled query is always returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Poi> findAll() {
    // Columns are named and aliased explicitly, so the lookups below find each one by its plain
    // name.
    final String _sql = "SELECT `poi`.`id` AS `id`, `poi`.`cityCode` AS `cityCode`, `poi`.`pcasId` AS `pcasId`, `poi`.`nameZh` AS `nameZh`, `poi`.`nameUg` AS `nameUg`, `poi`.`lat` AS `lat`, `poi`.`lon` AS `lon`, `poi`.`minZoom` AS `minZoom`, `poi`.`maxZoom` AS `maxZoom`, `poi`.`color` AS `color`, `poi`.`size` AS `size`, `poi`.`icon` AS `icon`, `poi`.`rotate` AS `rotate`, `poi`.`isMark` AS `isMark`, `poi`.`isRecommend` AS `isRecommend`, `poi`.`kindId` AS `kindId` FROM poi";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop. A missing column throws here rather than
      // yielding wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
      final int _cursorIndexOfIsMark = CursorUtil.getColumnIndexOrThrow(_cursor, "isMark");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      // Sized from the row count so the list does not have to grow while rows are added.
      final List<Poi> _result = new ArrayList<Poi>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Poi _item;
        _item = new Poi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        // Nullable text columns are checked with isNull first, so a NULL column becomes a null
        // field rather than going through getString.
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
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        _item.icon = _cursor.getInt(_cursorIndexOfIcon);
        _item.rotate = _cursor.getInt(_cursorIndexOfRotate);
        _item.isMark = _cursor.getInt(_cursorIndexOfIsMark);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Poi findById(final int id) {
    // SELECT * gives no fixed column order, so every field below is read through an index looked
    // up by name.
    final String _sql = "SELECT * FROM poi WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Room query arguments are 1-based. Index 1 is the single `?` in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
      final int _cursorIndexOfIsMark = CursorUtil.getColumnIndexOrThrow(_cursor, "isMark");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final Poi _result;
      // Only the first row is read. If several rows shared an id, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        _result = new Poi();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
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
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        _result.size = _cursor.getInt(_cursorIndexOfSize);
        _result.icon = _cursor.getInt(_cursorIndexOfIcon);
        _result.rotate = _cursor.getInt(_cursorIndexOfRotate);
        _result.isMark = _cursor.getInt(_cursorIndexOfIsMark);
        _result.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _result.kindId = _cursor.getInt(_cursorIndexOfKindId);
      } else {
        // No matching row returns null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Poi> marksByZoomAndLocation(final int zoom, final double minLat, final double maxLat,
      final double minLon, final double maxLon) {
    // A row matches when isMark is 1, minZoom <= zoom, and maxZoom is NULL, 0 or greater than
    // zoom, so NULL or 0 means no upper limit. With zoom 12, a row with minZoom 10 and maxZoom 12
    // is excluded (12 > 12 is false), while the same row with maxZoom 0 is kept. BETWEEN includes
    // both ends, and if minLat is above maxLat nothing matches.
    final String _sql = "SELECT * FROM poi WHERE isMark = 1 AND minZoom <= ? AND (maxZoom IS NULL OR maxZoom = 0 OR maxZoom > ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // zoom appears twice in the SQL, for the minZoom and maxZoom tests, so it is bound at
    // positions 1 and 2.
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 3;
    // Positions 3 to 6 are the two BETWEEN pairs in order: minLat, maxLat, minLon, maxLon.
    // Swapping a min with its max makes the range empty.
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLon);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLon);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfPcasId = CursorUtil.getColumnIndexOrThrow(_cursor, "pcasId");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
      final int _cursorIndexOfIsMark = CursorUtil.getColumnIndexOrThrow(_cursor, "isMark");
      final int _cursorIndexOfIsRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecommend");
      final int _cursorIndexOfKindId = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final List<Poi> _result = new ArrayList<Poi>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Poi _item;
        _item = new Poi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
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
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        _item.icon = _cursor.getInt(_cursorIndexOfIcon);
        _item.rotate = _cursor.getInt(_cursorIndexOfRotate);
        _item.isMark = _cursor.getInt(_cursorIndexOfIsMark);
        _item.isRecommend = _cursor.getInt(_cursorIndexOfIsRecommend);
        _item.kindId = _cursor.getInt(_cursorIndexOfKindId);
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
    // The SQL text depends on the list size, so it is built and compiled on each call instead of
    // being cached. For ids [4, 7, 9] it becomes "DELETE FROM poi WHERE id IN (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM poi WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction opens. Only the execution runs
    // inside the transaction.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null entry is bound as NULL. Since `id IN (NULL)` is never true, that entry matches no
      // row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Advances in step with the placeholders, so the n-th id goes to the n-th `?`.
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // All listed ids are removed by this one statement. Ids with no row are simply not matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every Poi field maps to an SQLite type directly, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
