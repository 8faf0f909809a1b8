/*
 * Stores and reads Visited rows through a Room database, with one prepared-statement adapter each
 * for insert, delete by id and full-row update. Every write runs in a transaction that rolls back
 * unless it reaches setTransactionSuccessful. Reads take a pooled RoomSQLiteQuery and run it
 * through DBUtil.query, copy each cursor row into a Visited by column name, then close the cursor
 * and release the query in finally. findAllWithArea adds a second step: it collects the distinct
 * areaId values and loads the matching Pcas rows in batched IN queries through the private fetch
 * helper. It then pairs each Visited with its area, all inside one transaction.
 */
package com.jalroza.rawanyol.data;

import app.data.VisitedDao;
import app.data.VisitedWithArea;
import android.database.Cursor;

import androidx.collection.LongSparseArray;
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

public final class VisitedDao_Impl implements VisitedDao {
  /**
   * Shared database handle; every method below runs its statements and transactions on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Visited> __insertionAdapterOfVisited;

  private final EntityDeletionOrUpdateAdapter<Visited> __deletionAdapterOfVisited;

  private final EntityDeletionOrUpdateAdapter<Visited> __updateAdapterOfVisited;

  public VisitedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisited = new EntityInsertionAdapter<Visited>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as an id that already exists, throw
        // instead of replacing or skipping the row; nullif binds an id of 0 as NULL rather than 0.
        return "INSERT OR ABORT INTO `Visited` (`id`,`nameUg`,`nameZh`,`lat`,`lon`,`areaId`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Visited value) {
        // Positions 1 to 7 must follow the column order listed in createQuery; a null string goes
        // through bindNull because bindString rejects null.
        stmt.bindLong(1, value.id);
        if (value.nameUg == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nameUg);
        }
        if (value.nameZh == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameZh);
        }
        stmt.bindDouble(4, value.lat);
        stmt.bindDouble(5, value.lon);
        stmt.bindLong(6, value.areaId);
        stmt.bindLong(7, value.type);
      }
    };
    this.__deletionAdapterOfVisited = new EntityDeletionOrUpdateAdapter<Visited>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Visited` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Visited value) {
        // Rows are matched on id alone, so the other fields of the passed Visited do not affect
        // which row is removed.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfVisited = new EntityDeletionOrUpdateAdapter<Visited>(__db) {
      @Override
      public String createQuery() {
        // id appears twice: position 1 rewrites it and position 8 finds the row, and both take
        // value.id, so the key never changes; a Visited whose id has no row updates nothing.
        return "UPDATE OR ABORT `Visited` SET `id` = ?,`nameUg` = ?,`nameZh` = ?,`lat` = ?,`lon` = ?,`areaId` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Visited value) {
        stmt.bindLong(1, value.id);
        if (value.nameUg == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nameUg);
        }
        if (value.nameZh == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameZh);
        }
        stmt.bindDouble(4, value.lat);
        stmt.bindDouble(5, value.lon);
        stmt.bindLong(6, value.areaId);
        stmt.bindLong(7, value.type);
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insert(final Visited... users) {
    __db.assertNotSuspendingTransaction();
    // All given rows go in one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVisited.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Visited> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVisited.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Visited user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE once; a Visited with no matching row removes
      // nothing and does not throw.
      __deletionAdapterOfVisited.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<Visited> visits) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element, all inside this single transaction.
      __deletionAdapterOfVisited.handleMultiple(visits);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Visited... visits) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each Visited is updated by its own id; a failure on any of them rolls back the whole
      // batch.
      __updateAdapterOfVisited.handleMultiple(visits);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    // COUNT(*) yields exactly one row, so the 0 fallback below applies only if the cursor comes
    // back empty.
    final String _sql = "SELECT COUNT(*) FROM visited";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
  public List<Visited> findAll() {
    // ORDER BY id DESC puts the highest id first; with ids 1, 2 and 3 the list comes back as 3, 2,
    // 1.
    final String _sql = "SELECT `visited`.`id` AS `id`, `visited`.`nameUg` AS `nameUg`, `visited`.`nameZh` AS `nameZh`, `visited`.`lat` AS `lat`, `visited`.`lon` AS `lon`, `visited`.`areaId` AS `areaId`, `visited`.`type` AS `type` FROM visited ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // rather than producing bad data row by row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Capacity is taken from the row count, so the list never grows while it fills.
      final List<Visited> _result = new ArrayList<Visited>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Visited _item;
        _item = new Visited();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _item.nameZh = null;
        } else {
          _item.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Visited findById(final int id) {
    // SELECT * still maps correctly because columns are read by name below, so the table's column
    // order does not matter.
    final String _sql = "SELECT * FROM visited WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final Visited _result;
      // Only the first row is read; when no row has that id the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new Visited();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _result.nameUg = null;
        } else {
          _result.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _result.nameZh = null;
        } else {
          _result.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _result.type = _cursor.getInt(_cursorIndexOfType);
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
  public List<VisitedWithArea> findAllWithArea() {
    // Same rows and order as findAll; the area is not joined in SQL but loaded afterwards by the
    // fetch helper.
    final String _sql = "SELECT `visited`.`id` AS `id`, `visited`.`nameUg` AS `nameUg`, `visited`.`nameZh` AS `nameZh`, `visited`.`lat` AS `lat`, `visited`.`lon` AS `lon`, `visited`.`areaId` AS `areaId`, `visited`.`type` AS `type` FROM visited ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The transaction spans both the Visited query and the Pcas query, so the areas read belong to
    // the same database state as the visits read.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
        final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
        final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        // Keys are area ids and values start as null placeholders; the helper replaces a
        // placeholder only when a Pcas row with that id exists.
        final LongSparseArray<Pcas> _collectionArea = new LongSparseArray<Pcas>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfAreaId)) {
            final long _key = _cursor.getLong(_cursorIndexOfAreaId);
            // Repeated area ids collapse into one key, so rows with areaId 5, 5 and 7 give keys 5
            // and 7 and two bind parameters, not three.
            _collectionArea.put(_key, null);
          }
        }
        // Rewinds to before the first row so the second pass's moveToNext starts again at row 0.
        _cursor.moveToPosition(-1);
        __fetchRelationshipPcasAscomJalrozaRawanyolDataPcas(_collectionArea);
        final List<VisitedWithArea> _result = new ArrayList<VisitedWithArea>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final VisitedWithArea _item;
          final Visited _tmpVisited;
          // A Visited is built unless every column is NULL, in which case the pair gets a null
          // visited.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfNameUg) && _cursor.isNull(_cursorIndexOfNameZh) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfAreaId) && _cursor.isNull(_cursorIndexOfType))) {
            _tmpVisited = new Visited();
            _tmpVisited.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfNameUg)) {
              _tmpVisited.nameUg = null;
            } else {
              _tmpVisited.nameUg = _cursor.getString(_cursorIndexOfNameUg);
            }
            if (_cursor.isNull(_cursorIndexOfNameZh)) {
              _tmpVisited.nameZh = null;
            } else {
              _tmpVisited.nameZh = _cursor.getString(_cursorIndexOfNameZh);
            }
            _tmpVisited.lat = _cursor.getDouble(_cursorIndexOfLat);
            _tmpVisited.lon = _cursor.getDouble(_cursorIndexOfLon);
            _tmpVisited.areaId = _cursor.getInt(_cursorIndexOfAreaId);
            _tmpVisited.type = _cursor.getInt(_cursorIndexOfType);
          } else {
            _tmpVisited = null;
          }
          final Pcas _tmpArea;
          // area stays null when areaId is NULL or when no Pcas row had that id, since that
          // placeholder was never replaced.
          if (!_cursor.isNull(_cursorIndexOfAreaId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfAreaId);
            _tmpArea = _collectionArea.get(_tmpKey);
          } else {
            _tmpArea = null;
          }
          _item = new VisitedWithArea();
          _item.visited = _tmpVisited;
          _item.area = _tmpArea;
          _result.add(_item);
        }
        // Marked successful only after every row is mapped; an exception before this ends the
        // transaction unmarked.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Visited> findByNameZh(final String nameZh) {
    final String _sql = "SELECT * FROM visited WHERE nameZh = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and nameZh = NULL is never true in SQL, so null yields an empty
    // list rather than the rows whose nameZh is null.
    if (nameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameZh);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "areaId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<Visited> _result = new ArrayList<Visited>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Visited _item;
        _item = new Visited();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNameUg)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(_cursorIndexOfNameUg);
        }
        if (_cursor.isNull(_cursorIndexOfNameZh)) {
          _item.nameZh = null;
        } else {
          _item.nameZh = _cursor.getString(_cursorIndexOfNameZh);
        }
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.areaId = _cursor.getInt(_cursorIndexOfAreaId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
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
    // The IN list is built per call with one placeholder per element, so the placeholder count
    // equals ids.size() and the loop below fills them in list order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM visited WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which matches no id, so it deletes nothing and raises no error.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled outside the transaction but executed only inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed because every value bound or read is a primitive, a String or
   * null.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills each placeholder in _map with the Pcas row whose id equals its key, editing the map in
   * place; keys without a matching row keep null.
   */
  private void __fetchRelationshipPcasAscomJalrozaRawanyolDataPcas(
      final LongSparseArray<Pcas> _map) {
    // Nothing to query when no visit has an area.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite caps the number of bound parameters, so a larger map is split into chunks of
    // MAX_BIND_PARAMETER_CNT keys; with a limit of 999, 2000 keys are fetched as 999, 999 and 2,
    // each chunk by a recursive call whose results putAll copies back into _map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<Pcas> _tmpInnerMap = new LongSparseArray<Pcas>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      // The outer loop runs exactly once; break follows the last partial chunk.
      while(true) {
        while(_mapIndex < _map.size()) {
          _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
          _mapIndex++;
          _tmpIndex++;
          if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            __fetchRelationshipPcasAscomJalrozaRawanyolDataPcas(_tmpInnerMap);
            _map.putAll(_tmpInnerMap);
            _tmpInnerMap = new LongSparseArray<Pcas>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            _tmpIndex = 0;
          }
        }
        // Sends the leftover keys that did not fill a whole chunk.
        if (_tmpIndex > 0) {
          __fetchRelationshipPcasAscomJalrozaRawanyolDataPcas(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
        }
        break;
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly and each is found by name below, so their order here need not
    // match the Pcas fields.
    _stringBuilder.append("SELECT `id`,`nameZh`,`nameUg`,`pcas`,`parentId`,`lat`,`lon`,`cityCode`,`minZoom`,`maxZoom` FROM `Pcas` WHERE `id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, one per placeholder, so _argIndex ends at size plus
    // one.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // Without an id column no row can be matched to a key, so every placeholder is left null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Only keys that were requested are filled; any other id in the result is ignored.
          if (_map.containsKey(_tmpKey)) {
            final Pcas _item_1;
            _item_1 = new Pcas();
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfNameZh)) {
              _item_1.nameZh = null;
            } else {
              _item_1.nameZh = _cursor.getString(_cursorIndexOfNameZh);
            }
            if (_cursor.isNull(_cursorIndexOfNameUg)) {
              _item_1.nameUg = null;
            } else {
              _item_1.nameUg = _cursor.getString(_cursorIndexOfNameUg);
            }
            _item_1.pcas = _cursor.getInt(_cursorIndexOfPcas);
            _item_1.parentId = _cursor.getInt(_cursorIndexOfParentId);
            _item_1.lat = _cursor.getDouble(_cursorIndexOfLat);
            _item_1.lon = _cursor.getDouble(_cursorIndexOfLon);
            _item_1.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
            _item_1.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
            _item_1.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
            // put on an existing key replaces its null placeholder, so the map keeps the same
            // size.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
