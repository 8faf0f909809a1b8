/*
 * Implements VisitedDao over Room. Three statement adapters built in the constructor handle
 * insert, delete and update of Visited rows. Each query method acquires a RoomSQLiteQuery, runs it
 * through DBUtil.query and maps cursor columns onto new objects, then closes the cursor and
 * releases the statement in a finally block. Every write runs inside a transaction that is marked
 * successful only after the statement finishes, so a thrown exception rolls it back.
 * findAllWithArea reads the visited rows, loads the matching Pcas rows in batched IN queries
 * through __fetchRelationshipPcasAsappDataPcas, and pairs each row with its area.
 */
package app.data;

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

import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Visited;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VisitedDaoImpl implements VisitedDao {
  // Database that every method runs against; it also provides the transactions that wrap each
  // write.
  public final RoomDatabase __db;

  // Built once in the constructor and shared by insert and insertAll.
  public final EntityInsertionAdapter<Visited> __insertionAdapterOfVisited;

  // Shared by both delete overloads; it matches rows on id alone, so only the id of the passed
  // Visited matters.
  public final EntityDeletionOrUpdateAdapter<Visited> __deletionAdapterOfVisited;

  // Used by update; it rewrites every column of the row whose id equals the object's id.
  public final EntityDeletionOrUpdateAdapter<Visited> __updateAdapterOfVisited;

  // Only stores the database and builds the three adapters; no SQL runs here.
  public VisitedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisited = new EntityInsertionAdapter<Visited>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into SQL NULL, so an unsaved Visited with id 0 is inserted
        // with a NULL id instead of 0; OR ABORT makes a constraint conflict throw, and the
        // caller's transaction then rolls back.
        return "INSERT OR ABORT INTO `Visited` (`id`,`nameUg`,`nameZh`,`lat`,`lon`,`areaId`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Visited value) {
        // Parameter indexes 1 to 7 follow the column order in createQuery; changing one side alone
        // shifts values into the wrong columns.
        stmt.bindLong(1, value.id);
        // The two string fields may be null and are then bound as SQL NULL.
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
        // Primitive fields cannot be null, so they are bound directly.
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
        // Only the id is bound; a Visited whose id matches no row deletes nothing and raises no
        // error.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfVisited = new EntityDeletionOrUpdateAdapter<Visited>(__db) {
      @Override
      public String createQuery() {
        // Both the SET id and the WHERE id parameters take value.id, so an update never changes a
        // row's key.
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
        // Parameter 8 feeds the WHERE clause and selects the row to overwrite.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insert(Visited... visited) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes a multi-row insert all-or-nothing. setTransactionSuccessful is reached
    // only if every row went in, and endTransaction in finally rolls back otherwise. With no
    // arguments nothing is inserted and the empty transaction commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVisited.insert(visited);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Visited visited) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVisited.handle(visited);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Visited> visited) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVisited.insert(visited);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<Visited> visits) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVisited.handleMultiple(visits);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Visited... visits) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVisited.handleMultiple(visits);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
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
    final String _sql = "SELECT `visited`.`id` AS `id`, `visited`.`nameUg` AS `nameUg`, `visited`.`nameZh` AS `nameZh`, `visited`.`lat` AS `lat`, `visited`.`lon` AS `lon`, `visited`.`areaId` AS `areaId`, `visited`.`type` AS `type` FROM visited ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from getCount so the list need not grow; an empty table gives an empty list, never
      // null.
      final List<Visited> _result = new ArrayList<Visited>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Visited _item;
        _item = new Visited();
        _item.id = _cursor.getInt(0);
        if (_cursor.isNull(1)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(1);
        }
        if (_cursor.isNull(2)) {
          _item.nameZh = null;
        } else {
          _item.nameZh = _cursor.getString(2);
        }
        _item.lat = _cursor.getDouble(3);
        _item.lon = _cursor.getDouble(4);
        _item.areaId = _cursor.getInt(5);
        _item.type = _cursor.getInt(6);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Visited findById(int id) {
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
  public void deleteByIds(List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM visited WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element is bound as NULL, which equals no id in SQL, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution is wrapped in the transaction; the statement was compiled and bound
    // before it began.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VisitedWithArea> findAllWithArea() {
    final String _sql = "SELECT `visited`.`id` AS `id`, `visited`.`nameUg` AS `nameUg`, `visited`.`nameZh` AS `nameZh`, `visited`.`lat` AS `lat`, `visited`.`lon` AS `lon`, `visited`.`areaId` AS `areaId`, `visited`.`type` AS `type` FROM visited ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Keys are the areaIds to look up, and values stay null until the fetch fills them. A
        // repeated areaId keeps one entry: rows with areaId 5, 5 and 9 give the keys 5 and 9.
        final LongSparseArray<Pcas> _collectionArea = new LongSparseArray<Pcas>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(5)) {
              long _tmpAreaId = _cursor.getLong(5);
            _collectionArea.put(_tmpAreaId, null);
          }
        }
        // Rewinds to before the first row; without it, the second loop's moveToNext would find no
        // rows left.
        _cursor.moveToPosition(-1);
        __fetchRelationshipPcasAsappDataPcas(_collectionArea);
        //noinspection unchecked
        final List<VisitedWithArea> _result = new ArrayList<VisitedWithArea>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final VisitedWithArea _item;
          final Visited _tmpVisited;
          // visited is left null only when every one of the seven columns in the row is null.
          if (! (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6))) {
            _tmpVisited = new Visited();
            _tmpVisited.id = _cursor.getInt(0);
            if (_cursor.isNull(1)) {
              _tmpVisited.nameUg = null;
            } else {
              _tmpVisited.nameUg = _cursor.getString(1);
            }
            if (_cursor.isNull(2)) {
              _tmpVisited.nameZh = null;
            } else {
              _tmpVisited.nameZh = _cursor.getString(2);
            }
            _tmpVisited.lat = _cursor.getDouble(3);
            _tmpVisited.lon = _cursor.getDouble(4);
            _tmpVisited.areaId = _cursor.getInt(5);
            _tmpVisited.type = _cursor.getInt(6);
          }  else  {
            _tmpVisited = null;
          }
          final Pcas _tmpArea;
          // Looks the area up by the same key gathered in the first pass; an areaId with no Pcas
          // row is still mapped to null, so area becomes null.
          if (!_cursor.isNull(5)) {
              long _tmpAreaId_1 = _cursor.getLong(5);
            _tmpArea = _collectionArea.get(_tmpAreaId_1);
          }  else  {
            _tmpArea = null;
          }
          _item = new VisitedWithArea();
          _item.visited = _tmpVisited;
          _item.area = _tmpArea;
          _result.add(_item);
        }
        // Marked successful only after both the visited query and the Pcas fetch completed.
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

  public final void __fetchRelationshipPcasAsappDataPcas(
      final LongSparseArray<Pcas> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Each key becomes one bind parameter, so the keys are split into chunks of at most
    // MAX_BIND_PARAMETER_CNT. If the limit is 999, for example, 2100 keys are fetched as 999, 999
    // and 102. Each chunk is filled by a recursive call and copied back with putAll, which
    // overwrites the null placeholders in the original map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if the size is too big, if so divide;
      LongSparseArray<Pcas> _tmpInnerMap = new LongSparseArray<Pcas>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipPcasAsappDataPcas(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<Pcas>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk; when the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here and no empty query is made.
      if (_tmpIndex > 0) {
        __fetchRelationshipPcasAsappDataPcas(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are named here so they can be read by position 0 to 9 below; this list and the
    // getters must stay in the same order.
    _stringBuilder.append("SELECT `id`,`nameZh`,`nameUg`,`pcas`,`parentId`,`lat`,`lon`,`cityCode`,`minZoom`,`maxZoom` FROM `Pcas` WHERE `id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's order, and LongSparseArray keeps its keys sorted, so the IN list
    // is ascending.
    for (int i = 0; i < _map.size(); i++) {
        long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // If the result has no id column, returns with the map left holding only null values.
      if (_itemKeyIndex == -1) {
        return;
      }
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose id is null or not among the requested keys are skipped.
          if (_map.containsKey(_tmpKey)) {
            final Pcas _item_1;
            _item_1 = new Pcas();
            _item_1.id = _cursor.getInt(0);
            if (_cursor.isNull(1)) {
              _item_1.nameZh = null;
            } else {
              _item_1.nameZh = _cursor.getString(1);
            }
            if (_cursor.isNull(2)) {
              _item_1.nameUg = null;
            } else {
              _item_1.nameUg = _cursor.getString(2);
            }
            _item_1.pcas = _cursor.getInt(3);
            _item_1.parentId = _cursor.getInt(4);
            _item_1.lat = _cursor.getDouble(5);
            _item_1.lon = _cursor.getDouble(6);
            _item_1.cityCode = _cursor.getInt(7);
            _item_1.minZoom = _cursor.getInt(8);
            _item_1.maxZoom = _cursor.getInt(9);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<Visited> findByNameZh(String name) {
    final String _sql = "SELECT * FROM visited WHERE nameZh = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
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

  // Reports that this DAO needs no type converters; the returned list is immutable.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
