/*
 * Reads and writes rows of the pcas table through one RoomDatabase and maps each row to a Pcas
 * object with ten fields: id, nameZh, nameUg, pcas, parentId, lat, lon, cityCode, minZoom and
 * maxZoom. Inserts and updates go through statement adapters built once in the constructor, while
 * deleteByIds builds its own SQL. Each write runs in a begin, mark-successful, end transaction, so
 * a failure part way rolls back the whole batch. The finders acquire a pooled query, bind
 * arguments from slot 1, open a cursor, copy columns into new Pcas objects and, in a finally
 * block, close the cursor before releasing the query. Single-row finders return null when nothing
 * matches, and list finders return an empty list.
 */
package app.data;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Pcas;

import room.EntityDeletionOrUpdateAdapter;
import room.EntityInsertionAdapter;
import room.RoomDatabase;
import room.RoomSQLiteQuery;

import roomutil.CursorUtil;
import roomutil.DBUtil;
import roomutil.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PcasDaoImpl implements PcasDao {
  // Shared by every adapter and query below, so all statements and transactions run against this
  // one database.
  public final RoomDatabase __db;

  // Its SQL uses INSERT OR ABORT, so a row that breaks a uniqueness or other constraint makes the
  // statement fail with an exception instead of replacing the existing row.
  public final EntityInsertionAdapter<Pcas> __insertionAdapterOfPcas;

  // Deletes by id alone, so every other field of the Pcas passed to it is ignored.
  public final EntityDeletionOrUpdateAdapter<Pcas> __deletionAdapterOfPcas;

  // Rewrites all ten columns of the row whose id equals the entity's id.
  public final EntityDeletionOrUpdateAdapter<Pcas> __updateAdapterOfPcas;

  // Stores the database and builds the three adapters around it. Each adapter pairs one SQL text
  // with a bind method that fills its ? slots from a Pcas.
  public PcasDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPcas = new EntityInsertionAdapter<Pcas>(__db) {
      @Override
      public String createQuery() {
        // The ten ? slots follow the listed column order. bind below must fill slots 1 to 10 in
        // exactly this order, so adding a column means changing both the SQL and bind.
        return "INSERT OR ABORT INTO `Pcas` (`id`,`nameZh`,`nameUg`,`pcas`,`parentId`,`lat`,`lon`,`cityCode`,`minZoom`,`maxZoom`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Pcas value) {
        // Only the two name fields are null-checked and can become NULL. Every other field is
        // bound directly as a number.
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
        stmt.bindLong(4, value.pcas);
        stmt.bindLong(5, value.parentId);
        // lat and lon are bound as doubles and keep their fractions. The code and zoom fields go
        // in as longs.
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        stmt.bindLong(8, value.cityCode);
        stmt.bindLong(9, value.minZoom);
        stmt.bindLong(10, value.maxZoom);
      }
    };
    this.__deletionAdapterOfPcas = new EntityDeletionOrUpdateAdapter<Pcas>(__db) {
      @Override
      public String createQuery() {
        // The match is on id only, so a Pcas with just its id set is enough. If no row has that
        // id, zero rows are affected and no error is raised.
        return "DELETE FROM `Pcas` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Pcas value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPcas = new EntityDeletionOrUpdateAdapter<Pcas>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id = ? slot is the eleventh, after the ten SET slots. UPDATE OR ABORT makes a
        // constraint conflict fail the statement instead of resolving it.
        return "UPDATE OR ABORT `Pcas` SET `id` = ?,`nameZh` = ?,`nameUg` = ?,`pcas` = ?,`parentId` = ?,`lat` = ?,`lon` = ?,`cityCode` = ?,`minZoom` = ?,`maxZoom` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Pcas value) {
        // Slot 1 sets id to the same value that slot 11 matches on, so this path cannot move a row
        // to a new id. An entity whose id is not in the table updates nothing and raises no error.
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
        stmt.bindLong(4, value.pcas);
        stmt.bindLong(5, value.parentId);
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        stmt.bindLong(8, value.cityCode);
        stmt.bindLong(9, value.minZoom);
        stmt.bindLong(10, value.maxZoom);
        // Must stay last, because slot 11 is the WHERE id = ? placeholder.
        stmt.bindLong(11, value.id);
      }
    };
  }

  @Override
  public void insert(final Pcas... areas) {
    // Checks that the call is not made from inside a suspending transaction before it opens a
    // blocking one.
    __db.assertNotSuspendingTransaction();
    // The whole array shares one transaction. If any row fails, the exception skips
    // setTransactionSuccessful and endTransaction rolls back the rows already inserted in this
    // call. An empty array opens and commits an empty transaction.
    __db.beginTransaction();
    try {
      // Runs the INSERT OR ABORT once per element, in array order, reusing the adapter's
      // statement.
      __insertionAdapterOfPcas.insert(areas);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction never stays open after the call.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Pcas... pcases) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPcas.handleMultiple(pcases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Pcas findById(final int id) {
    final String _sql = "SELECT * FROM pcas WHERE id = ?";
    // Takes a query object sized for one argument from the pool. It is released in the finally
    // block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns an open cursor. All reading happens inside the try, so the
    // finally block always closes the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is absent, so a schema that drops a column fails
      // here instead of filling fields with defaults.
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
      final Pcas _result;
      // moveToFirst is false on an empty result, which is how a missing id becomes null instead of
      // an exception.
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // A NULL in either name column stays null in the object rather than being read as text.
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
      } else {
        // No matching row gives null, not an empty Pcas.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Pcas findByNameZh(final String nameZh) {
    final String _sql = "SELECT * FROM pcas WHERE nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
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
  public Pcas findCityByCityCode(final int cityCode) {
    final String _sql = "SELECT * FROM pcas WHERE cityCode = ? AND pcas = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cityCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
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
  public Pcas findCityByNameZh(final String nameZh) {
    final String _sql = "SELECT * FROM pcas WHERE pcas = 1 AND nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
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
  public Pcas findProvinceByNameZh(final String nameZh) {
    final String _sql = "SELECT * FROM pcas WHERE pcas = 0 AND nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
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
  public List<Pcas> findProvinces() {
    // The columns are listed and aliased explicitly, which fixes their positions at 0 to 9. The
    // loop below reads by position, not by name, so it must be updated if this list is reordered.
    final String _sql = "SELECT `pcas`.`id` AS `id`, `pcas`.`nameZh` AS `nameZh`, `pcas`.`nameUg` AS `nameUg`, `pcas`.`pcas` AS `pcas`, `pcas`.`parentId` AS `parentId`, `pcas`.`lat` AS `lat`, `pcas`.`lon` AS `lon`, `pcas`.`cityCode` AS `cityCode`, `pcas`.`minZoom` AS `minZoom`, `pcas`.`maxZoom` AS `maxZoom` FROM pcas WHERE pcas = 0 ORDER BY id";
    // The query takes zero arguments, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount presizes the list to the row count. An empty result gives an empty list, never
      // null.
      final List<Pcas> _result = new ArrayList<Pcas>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop stops after the last row.
      while(_cursor.moveToNext()) {
        final Pcas _item;
        _item = new Pcas();
        // Index 0 is id, 1 nameZh, 2 nameUg, 3 pcas, 4 parentId, 5 lat, 6 lon, 7 cityCode, 8
        // minZoom and 9 maxZoom, matching the SELECT list.
        _item.id = _cursor.getInt(0);
        if (_cursor.isNull(1)) {
          _item.nameZh = null;
        } else {
          _item.nameZh = _cursor.getString(1);
        }
        if (_cursor.isNull(2)) {
          _item.nameUg = null;
        } else {
          _item.nameUg = _cursor.getString(2);
        }
        _item.pcas = _cursor.getInt(3);
        _item.parentId = _cursor.getInt(4);
        _item.lat = _cursor.getDouble(5);
        _item.lon = _cursor.getDouble(6);
        _item.cityCode = _cursor.getInt(7);
        _item.minZoom = _cursor.getInt(8);
        _item.maxZoom = _cursor.getInt(9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Pcas> findByParent(final int parentId) {
    final String _sql = "SELECT * FROM pcas WHERE parentId = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // A parentId with no children yields an empty list.
      final List<Pcas> _result = new ArrayList<Pcas>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pcas _item;
        _item = new Pcas();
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
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Pcas findAreaByName(final String parentName, final String name) {
    final String _sql = "SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.pcas = 1 AND parent.nameZh = ? AND pcas.nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null parentName binds NULL, which never equals parent.nameZh, so the result is null.
    if (parentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentName);
    }
    // The second slot is the child's name. The binding order must match parent.nameZh = ? and then
    // pcas.nameZh = ? in the SQL.
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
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
  public Pcas findTownByName(final String parentName, final String name) {
    final String _sql = "SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.pcas = 2 AND parent.nameZh = ? AND pcas.nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (parentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentName);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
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
  public List<Pcas> findByZoomAndLocation(final int z, final double minLat, final double maxLat,
      final double minLon, final double maxLon) {
    // Rows with lat or lon within 0.0001 of zero are excluded, so a row stored at 0, 0 never
    // appears. Both lat and lon must pass this test.
    final String _sql = "SELECT * FROM pcas WHERE minZoom <= ? AND (maxZoom = 0 OR maxZoom > ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND (lat > 0.0001 OR lat < -0.0001) AND (lon > 0.0001 OR lon < -0.0001) ORDER BY pcas ASC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // z fills both zoom slots, 1 and 2.
    _statement.bindLong(_argIndex, z);
    _argIndex = 2;
    _statement.bindLong(_argIndex, z);
    _argIndex = 3;
    // Slots 3 to 6 follow the SQL order: minLat, maxLat, minLon, maxLon. Passing a min larger than
    // its max makes BETWEEN match nothing, giving an empty list.
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    // Longitude is a plain numeric range, so a box crossing ±180, such as minLon 170 and maxLon
    // -170, matches nothing.
    _statement.bindDouble(_argIndex, minLon);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLon);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // Presized from the row count. A box with no qualifying rows gives an empty list.
      final List<Pcas> _result = new ArrayList<Pcas>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pcas _item;
        _item = new Pcas();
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
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Pcas> findZh(final String name) {
    // With no ORDER BY, SQLite decides which five rows are returned. A null name makes the pattern
    // NULL, which matches nothing, so the result is an empty list.
    final String _sql = "SELECT * FROM pcas WHERE pcas BETWEEN 1 AND 3 AND nameZh LIKE ? || '%' LIMIT 5";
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
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final List<Pcas> _result = new ArrayList<Pcas>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pcas _item;
        _item = new Pcas();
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
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Pcas> findUg(final String name) {
    // The pcas 1 to 3 filter, the appended '%' and LIMIT 5 work as in findZh, so a null name also
    // gives an empty list here.
    final String _sql = "SELECT * FROM pcas WHERE pcas BETWEEN 1 AND 3 AND nameUg LIKE ? || '%' ORDER BY pcas, id DESC LIMIT 5";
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
      final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
      final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
      final int _cursorIndexOfPcas = CursorUtil.getColumnIndexOrThrow(_cursor, "pcas");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfMinZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "minZoom");
      final int _cursorIndexOfMaxZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "maxZoom");
      final List<Pcas> _result = new ArrayList<Pcas>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pcas _item;
        _item = new Pcas();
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
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM pcas";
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
  public void deleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM pcas WHERE id IN (");
    // ids must be non-null, because size() is called on it directly.
    final int _inputSize = ids.size();
    // A very long list can exceed SQLite's limit on ? parameters, and compiling the statement then
    // fails.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the SQL text changes with the list size. It does not
    // come from the query pool that the finders use.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which an IN comparison never matches, so that slot deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Advances for every element, null or not, so slot numbers stay in step with the
      // placeholders.
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // One statement deletes all matched rows. If it fails, setTransactionSuccessful is skipped
      // and endTransaction rolls the deletion back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Pcas findArea(final int cityCode, final String name) {
    final String _sql = "SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.cityCode = ? AND pcas.nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // cityCode fills slot 1 and name fills slot 2, the order of parent.cityCode = ? and
    // pcas.nameZh = ? in the SQL.
    _statement.bindLong(_argIndex, cityCode);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final Pcas _result;
      if(_cursor.moveToFirst()) {
        _result = new Pcas();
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
        _result.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _result.lat = _cursor.getDouble(_cursorIndexOfLat);
        _result.lon = _cursor.getDouble(_cursorIndexOfLon);
        _result.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _result.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _result.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a field through a direct cursor getter or
  // bind call, so no type converter classes are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
