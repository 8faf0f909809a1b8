/*
 * Stores and looks up Pcas rows in the pcas table of a Room database, turning objects into bound
 * SQL parameters on the way in and cursor rows back into new Pcas objects on the way out. Writes
 * go through three adapters built once in the constructor, each pairing one SQL statement with a
 * bind routine whose parameter order must match that statement's placeholders. Every write runs
 * inside a transaction that commits only if no exception escapes. Reads acquire a pooled query,
 * bind arguments, find columns by name, copy each row field by field, and then close the cursor
 * and release the query in a finally block. The only shared state is the RoomDatabase passed to
 * the constructor, and no method caches rows, so each call sees the table as it is at that moment.
 */
package com.jalroza.rawanyol.data;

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

/**
 * Every column maps to a number or a String, so the mapping needs no type converters (see
 * getRequiredConverters at the end). An instance keeps no row data, only the database handle and
 * the three write adapters, so one instance can serve any number of calls.
 */
@SuppressWarnings("unchecked")
public final class PcasDao_Impl implements PcasDao {
  /**
   * Database handle used for every query, compiled statement and transaction in this class. The
   * adapters below are built on the same instance, so their writes run inside the transactions
   * these methods open.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and its bind routine. The adapter reuses its compiled statement across
   * calls, so the SQL text and the bind order must always be changed together.
   */
  private final EntityInsertionAdapter<Pcas> __insertionAdapterOfPcas;

  /**
   * Binds only the id, so deletion matches the row by id alone and ignores every other field of
   * the object passed in. A stale or partly filled object still deletes the right row as long as
   * its id is correct.
   */
  private final EntityDeletionOrUpdateAdapter<Pcas> __deletionAdapterOfPcas;

  /**
   * Rewrites all ten columns of the row whose id equals the object's id. Fields left at their
   * default values on the object overwrite the stored ones, so an update with a partly filled
   * object loses data.
   */
  private final EntityDeletionOrUpdateAdapter<Pcas> __updateAdapterOfPcas;

  /**
   * The constructor runs no SQL. It only pairs each fixed SQL string with the routine that fills
   * that string's placeholders from a Pcas object.
   */
  public PcasDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Its ten placeholders are filled in the same column order as the list inside
    // createQuery.
    this.__insertionAdapterOfPcas = new EntityInsertionAdapter<Pcas>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict raise an exception and undo this statement. Because
        // the callers below then skip setTransactionSuccessful, rows inserted earlier in the same
        // batch are rolled back as well.
        return "INSERT OR ABORT INTO `Pcas` (`id`,`nameZh`,`nameUg`,`pcas`,`parentId`,`lat`,`lon`,`cityCode`,`minZoom`,`maxZoom`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pcas value) {
        // Parameters are numbered from 1 and follow the column list in createQuery: 1 is id, 2 is
        // nameZh, 3 is nameUg, and positions 4 to 10 are pcas, parentId, lat, lon, cityCode,
        // minZoom and maxZoom. Reordering either side alone would store values in the wrong
        // columns.
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so a null name is bound explicitly as SQL NULL. The
        // value then round-trips back to null when the row is read.
        if (value.nameZh == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nameZh);
        }
        // Same null handling for the second name column, at position 3.
        if (value.nameUg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameUg);
        }
        // The numeric fields are bound straight from the object with no null branch. Unlike the
        // names, they are never stored as NULL by this adapter.
        stmt.bindLong(4, value.pcas);
        stmt.bindLong(5, value.parentId);
        // lat and lon go through bindDouble, so fractional coordinates keep their precision. Every
        // other number uses bindLong.
        stmt.bindDouble(6, value.lat);
        stmt.bindDouble(7, value.lon);
        stmt.bindLong(8, value.cityCode);
        stmt.bindLong(9, value.minZoom);
        stmt.bindLong(10, value.maxZoom);
      }
    };
    // Delete adapter. Its one placeholder is the id in the WHERE clause.
    this.__deletionAdapterOfPcas = new EntityDeletionOrUpdateAdapter<Pcas>(__db) {
      @Override
      public String createQuery() {
        // When no row has the given id, the statement changes nothing and raises no error.
        return "DELETE FROM `Pcas` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pcas value) {
        // Only the id is read from the object, so the other fields may hold anything.
        stmt.bindLong(1, value.id);
      }
    };
    // Update adapter. It binds eleven values: ten for the SET list and one for the WHERE clause.
    this.__updateAdapterOfPcas = new EntityDeletionOrUpdateAdapter<Pcas>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes id itself, so binding a different value at position 1 than at
        // position 11 would move the row to a new id. The bind routine below reads the same field
        // for both, so the id never changes.
        return "UPDATE OR ABORT `Pcas` SET `id` = ?,`nameZh` = ?,`nameUg` = ?,`pcas` = ?,`parentId` = ?,`lat` = ?,`lon` = ?,`cityCode` = ?,`minZoom` = ?,`maxZoom` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pcas value) {
        // Positions 1 to 10 mirror the insert adapter's order exactly, including the explicit NULL
        // for missing names.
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
        // Position 11 fills WHERE id = ?, which selects the row to rewrite. It reads the same id
        // that position 1 writes back.
        stmt.bindLong(11, value.id);
      }
    };
  }

  /**
   * Inserts all given objects in one transaction, with the adapter running its statement once per
   * object. If any insert fails, the exception skips setTransactionSuccessful and endTransaction
   * rolls the whole batch back. An empty array commits an empty transaction.
   */
  @Override
  public void insert(final Pcas... pcas) {
    // Throws if the calling thread is inside a suspending (coroutine) transaction of this
    // database, where a blocking call such as this one is refused. The check runs before any
    // statement is started.
    __db.assertNotSuspendingTransaction();
    // The order begin, mark successful, end is what makes the batch all-or-nothing. endTransaction
    // commits only when setTransactionSuccessful ran first; otherwise it rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPcas.insert(pcas);
      __db.setTransactionSuccessful();
    } finally {
      // This call sits in finally so the transaction is closed even when the insert throws;
      // otherwise the database would be left inside an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing insert as the varargs form, but taking a List. Elements are inserted in
   * list order, so under OR ABORT the first conflicting element decides where the failure occurs.
   */
  @Override
  public void insertAll(final List<Pcas> pcas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One insert per element through the shared compiled statement; none of the new rows' ids
      // are returned to the caller.
      __insertionAdapterOfPcas.insert(pcas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id matches the object's id, inside its own transaction. The count of
   * deleted rows is discarded, so the caller cannot tell whether the row existed.
   */
  @Override
  public void delete(final Pcas pcas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the delete once.
      __deletionAdapterOfPcas.handle(pcas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the delete by id once per element inside one transaction. Either every listed row is
   * removed or, if one statement throws, none is. A duplicate object in the list simply matches
   * nothing the second time.
   */
  @Override
  public void delete(final List<Pcas> pcasCollection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple walks the list in order and reuses the compiled DELETE statement for each
      // element.
      __deletionAdapterOfPcas.handleMultiple(pcasCollection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each object's row by id inside one transaction. An object whose id has no row changes
   * nothing and raises nothing. A constraint conflict under OR ABORT rolls back every update made
   * in the call.
   */
  @Override
  public void update(final Pcas... pcas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound with the eleven values described above and executed in turn.
      __updateAdapterOfPcas.handleMultiple(pcas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts every row in pcas, at all pcas levels.
   */
  @Override
  public int count() {
    // The table is written here as lower-case pcas, while the adapters use `Pcas`. SQLite matches
    // table names case-insensitively, so both refer to the same table.
    final String _sql = "SELECT COUNT(*) FROM pcas";
    // acquire takes a query object from a shared pool, sized here for zero arguments. The object
    // must be released after use, which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal. The cursor it returns must
    // be closed by this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row even on an empty table. The else branch returning 0
      // therefore only guards against a cursor that has no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Zero is also the correct count for an empty table, so both paths agree on that case.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, because release returns the query
      // object to the pool where another call may reuse it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the whole table into memory as a list of new Pcas objects. No ORDER BY is given, so the
   * order is whatever SQLite returns, and callers must not rely on it.
   */
  @Override
  public List<Pcas> findAll() {
    // Each column is aliased to its plain field name, which is the name the getColumnIndexOrThrow
    // lookups below search for.
    final String _sql = "SELECT `pcas`.`id` AS `id`, `pcas`.`nameZh` AS `nameZh`, `pcas`.`nameUg` AS `nameUg`, `pcas`.`pcas` AS `pcas`, `pcas`.`parentId` AS `parentId`, `pcas`.`lat` AS `lat`, `pcas`.`lon` AS `lon`, `pcas`.`cityCode` AS `cityCode`, `pcas`.`minZoom` AS `minZoom`, `pcas`.`maxZoom` AS `maxZoom` FROM pcas";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread, so on a large table this call blocks for as long as
    // the read takes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, not once per row. A name
      // missing from the result makes this throw, which shows up a table whose columns no longer
      // match the entity.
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
      // getCount sizes the list up front so it does not need to grow. On an empty table the count
      // is 0, the loop never runs, and the method returns an empty list rather than null.
      final List<Pcas> _result = new ArrayList<Pcas>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final Pcas _item;
        _item = new Pcas();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Only the two name columns are checked for NULL, so a stored NULL name comes back as a
        // Java null.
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
        // Integer columns are read with getInt and lat/lon with getDouble, the same types the
        // adapters bind.
        _item.pcas = _cursor.getInt(_cursorIndexOfPcas);
        _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.minZoom = _cursor.getInt(_cursorIndexOfMinZoom);
        _item.maxZoom = _cursor.getInt(_cursorIndexOfMaxZoom);
        _result.add(_item);
      }
      // The returned list is a fresh ArrayList that belongs to the caller. Changing it does not
      // affect the database.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the given id, or null when there is none. Callers must check for null.
   */
  @Override
  public Pcas findById(final int id) {
    // SELECT * returns columns in table order. That is why the indexes below are found by name
    // rather than assumed.
    final String _sql = "SELECT * FROM pcas WHERE id = ?";
    // The pooled query is sized for one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding, with no loss of value.
    _statement.bindLong(_argIndex, id);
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
      // moveToFirst is false only when no row matched, and that is the only case that returns
      // null.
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
        // A missing row gives null rather than an exception or an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every row whose pcas column equals the argument, in no fixed order. An argument that
   * matches no row gives an empty list.
   */
  @Override
  public List<Pcas> findByPcas(final int pcas) {
    // The comparison is on the pcas column, not on id or parentId.
    final String _sql = "SELECT * FROM pcas WHERE pcas=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound at position 1, the only placeholder.
    _statement.bindLong(_argIndex, pcas);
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
      // Same list-building loop as findAll, applied only to the filtered rows.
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

  /**
   * Returns rows whose pcas is 0, sorted by ascending id, so repeated calls list them in the same
   * order.
   */
  @Override
  public List<Pcas> findProvinces() {
    // The constant 0 is written into the SQL, so this statement takes no arguments.
    final String _sql = "SELECT `pcas`.`id` AS `id`, `pcas`.`nameZh` AS `nameZh`, `pcas`.`nameUg` AS `nameUg`, `pcas`.`pcas` AS `pcas`, `pcas`.`parentId` AS `parentId`, `pcas`.`lat` AS `lat`, `pcas`.`lon` AS `lon`, `pcas`.`cityCode` AS `cityCode`, `pcas`.`minZoom` AS `minZoom`, `pcas`.`maxZoom` AS `maxZoom` FROM pcas WHERE pcas = 0 ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check for a suspending transaction comes before the read, as it does in every method
    // here.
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
      // An empty list comes back if no row has pcas 0.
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

  /**
   * Exact match on nameZh among rows whose pcas is 0. Returns the first hit or null.
   */
  @Override
  public Pcas findProvinceByNameZh(final String nameZh) {
    // The = test uses SQLite's default binary comparison, so the name must match character for
    // character. LIMIT 1 has no ORDER BY, so when two such rows share a name, SQLite decides which
    // one is returned.
    final String _sql = "SELECT * FROM pcas WHERE pcas = 0 AND nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL. Because nameZh = NULL is never true, a null argument
    // always returns null instead of matching unnamed rows.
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
      // Only the first row is read; the limit means at most one row exists anyway.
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

  /**
   * Same lookup as findProvinceByNameZh, but restricted to rows whose pcas is 1.
   */
  @Override
  public Pcas findCityByNameZh(final String nameZh) {
    final String _sql = "SELECT * FROM pcas WHERE pcas = 1 AND nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name matches nothing here either, so the method returns null.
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
      // A row with the name but a pcas other than 1 is excluded by the SQL, and the method returns
      // null.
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
        // Returns null when no row matched.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by name among the children of any row whose cityCode equals the given code. The
   * child's own pcas and cityCode are not checked.
   */
  @Override
  public Pcas findArea(final int cityCode, final String nameZh) {
    // The self-join aliases the table as parent and pairs each row with the row whose id equals
    // its parentId; rows without such a parent drop out. Example: with cityCode 7 and name N, a
    // row named N whose parentId points to a row carrying cityCode 7 matches. pcas.* returns only
    // the child's columns.
    final String _sql = "SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.cityCode = ? AND pcas.nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments follow placeholder order: the parent's cityCode first, then the child's name at
    // position 2.
    _statement.bindLong(_argIndex, cityCode);
    _argIndex = 2;
    if (nameZh == null) {
      // A null child name binds NULL, so the method returns null.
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
        // Returns null when either the parent test or the name test fails.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose pcas is 1 and whose parentId is any value other than 650000. A row whose
   * parentId is NULL is also left out, because NULL <> 650000 is not true in SQL.
   */
  @Override
  public List<Pcas> findNonXjCities() {
    // The excluded parent id is written into the SQL, so this query binds nothing, and changing
    // that value means editing this string.
    final String _sql = "SELECT `pcas`.`id` AS `id`, `pcas`.`nameZh` AS `nameZh`, `pcas`.`nameUg` AS `nameUg`, `pcas`.`pcas` AS `pcas`, `pcas`.`parentId` AS `parentId`, `pcas`.`lat` AS `lat`, `pcas`.`lon` AS `lon`, `pcas`.`cityCode` AS `cityCode`, `pcas`.`minZoom` AS `minZoom`, `pcas`.`maxZoom` AS `maxZoom` FROM pcas WHERE pcas = 1 AND parentId <> 650000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  /**
   * Fetches rows by a fixed list of 34 ids written into the SQL. Ids absent from the table are
   * skipped, so the list may hold fewer than 34 rows, and the order is not guaranteed.
   */
  @Override
  public List<Pcas> findCapitalCities() {
    // The set is changed by editing this id list. Because no argument is bound, the query's
    // argument count stays 0 whatever the list's length.
    final String _sql = "SELECT `pcas`.`id` AS `id`, `pcas`.`nameZh` AS `nameZh`, `pcas`.`nameUg` AS `nameUg`, `pcas`.`pcas` AS `pcas`, `pcas`.`parentId` AS `parentId`, `pcas`.`lat` AS `lat`, `pcas`.`lon` AS `lon`, `pcas`.`cityCode` AS `cityCode`, `pcas`.`minZoom` AS `minZoom`, `pcas`.`maxZoom` AS `maxZoom` FROM pcas WHERE id IN (110100, 120100, 130100, 140100, 150100, 210100, 220100, 230100, 310100, 320100, 330100, 340100, 350100, 360100, 370100, 410100, 420100, 430100, 440100, 450100, 460100, 500100, 510100, 520100, 530100, 540100, 610100, 620100, 630100, 640100, 650100, 710100, 810100, 820100)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      // The list holds at most 34 entries, one per listed id that exists.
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

  /**
   * Returns the direct children of one row, sorted by id. Only one level down is returned, not
   * grandchildren, and an id with no children gives an empty list.
   */
  @Override
  public List<Pcas> findByParent(final int parentId) {
    final String _sql = "SELECT * FROM pcas WHERE parentId = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // parentId is bound as a number, so it is compared numerically against the stored parentId
    // values.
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
      // Children come back in ascending id order because of the ORDER BY.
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

  /**
   * Returns rows whose pcas is 2, whose parentId falls in the inclusive range provinceId to
   * provinceIdMax, and that are visible at the given zoom. The range test compares parentId as a
   * number and does not walk the parent chain. Example: 100 and 199 accept parentId 100, 150 and
   * 199 but not 200; passing the bounds in reverse order matches nothing.
   */
  @Override
  public List<Pcas> findAreasByProvince(final int provinceId, final int provinceIdMax,
      final int zoom) {
    // Visibility window: a row shows when minZoom <= zoom and maxZoom is NULL, 0, or greater than
    // zoom. The upper bound is therefore exclusive, and 0 means no upper limit. With minZoom 5 and
    // maxZoom 9, zooms 5 to 8 are included and zooms 4 and 9 are not.
    final String _sql = "SELECT * FROM pcas WHERE parentId BETWEEN ? AND ? AND pcas = 2 AND minZoom <= ? AND (maxZoom IS NULL OR maxZoom = 0 OR maxZoom > ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, provinceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, provinceIdMax);
    _argIndex = 3;
    // zoom is bound twice, at positions 3 and 4, because each ? needs its own value even when both
    // carry the same number.
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 4;
    _statement.bindLong(_argIndex, zoom);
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
      // Results have no ORDER BY, so their order is whatever SQLite returns.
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

  /**
   * Combines the zoom window with a latitude/longitude box whose edges are inclusive. BETWEEN
   * expects the smaller value first, so a box with minLon 170 and maxLon -170 matches no row.
   * Example: zoom 6 with lat 30 to 40 and lon 100 to 110 includes a row at lat 40, lon 100 that
   * has minZoom 6 and maxZoom 0.
   */
  @Override
  public List<Pcas> findByZoomAndLocation(final int zoom, final double minLat, final double maxLat,
      final double minLon, final double maxLon) {
    // Unlike findAreasByProvince, this query has no pcas filter, so rows of every level inside the
    // box can be returned.
    final String _sql = "SELECT * FROM pcas WHERE minZoom <= ? AND (maxZoom IS NULL OR maxZoom = 0 OR maxZoom > ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Positions 1 and 2 both take zoom for the two zoom tests.
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 3;
    // Positions 3 to 6 take the box edges in the order min lat, max lat, min lon, max lon, which
    // must match the order in the SQL. They are bound as doubles, so fractional degrees are
    // compared without rounding.
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLon);
    _argIndex = 6;
    // Binding maxLon at position 6 fills the last placeholder; the query's argument count is 6 to
    // match.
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
      // An empty box or a zoom outside every window gives an empty list.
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

  /**
   * Returns the first row with pcas 1 carrying the given cityCode, or null. Rows at other levels
   * with the same cityCode are ignored.
   */
  @Override
  public Pcas findCityByCityCode(final int cityCode) {
    // LIMIT 1 without ORDER BY means that if several rows with pcas 1 shared a cityCode, SQLite
    // would pick which one is returned.
    final String _sql = "SELECT * FROM pcas WHERE cityCode = ? AND pcas = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // cityCode is bound as a long at the only placeholder.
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
      // A match fills every field from the one row read.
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
        // Returns null when no row with pcas 1 has this cityCode.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Name lookup across all pcas levels. When a name appears at several levels, nothing decides
   * which row LIMIT 1 keeps; the finders above narrow the search by pcas.
   */
  @Override
  public Pcas findByNameZh(final String nameZh) {
    // The name must match exactly, with no prefix or wildcard matching, unlike findZh.
    final String _sql = "SELECT * FROM pcas WHERE nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which equals nothing, so the result is null.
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
      // The first matching row is copied, whatever its level.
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

  /**
   * Matches by name in a single query: the parent must have pcas 1 and nameZh equal to cityNameZh,
   * and the child must be named areaNameZh. The same child name under different parents is told
   * apart by the parent's name. If either argument is null, nothing matches and the result is
   * null.
   */
  @Override
  public Pcas findAreaByName(final String cityNameZh, final String areaNameZh) {
    // The join uses the child's parentId, so only direct children of the named row are considered.
    final String _sql = "SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.pcas = 1 AND parent.nameZh = ? AND pcas.nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The parent's name fills position 1.
    if (cityNameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityNameZh);
    }
    _argIndex = 2;
    // The child's name fills position 2.
    if (areaNameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaNameZh);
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
      // Only the child's columns are mapped, because the select list is pcas.*.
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
        // Returns null when there is no parent with that name or no child with that name under it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same shape as findAreaByName, one level lower: the parent row must have pcas 2 and the given
   * name. Only the parent's level is filtered, so a child at any level matches as long as its
   * parentId points to that parent.
   */
  @Override
  public Pcas findTownByName(final String areaNameZh, final String townNameZh) {
    // If two parents with pcas 2 share a name, LIMIT 1 without ORDER BY returns the match from
    // whichever one SQLite reaches first.
    final String _sql = "SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.pcas = 2 AND parent.nameZh = ? AND pcas.nameZh = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null parent name binds NULL and makes the result null.
    if (areaNameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaNameZh);
    }
    _argIndex = 2;
    if (townNameZh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, townNameZh);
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
      // The child row is read into a new Pcas exactly as in the other single-row finders.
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

  /**
   * Whole-table version of the zoom window, with no level or location filter. At zoom 3, a row
   * with minZoom 3 and maxZoom 4 is returned; a row with minZoom 4 is not, and neither is a row
   * with maxZoom 3.
   */
  @Override
  public List<Pcas> findForZoom(final int zoom) {
    // The same zoom test as the two methods above. Changing the visibility rule means editing all
    // three SQL strings.
    final String _sql = "SELECT * FROM pcas WHERE minZoom <= ? AND (maxZoom IS NULL OR maxZoom = 0 OR maxZoom > ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, zoom);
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
      // Every visible row is loaded at once, so the list size grows with the table.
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

  /**
   * Prefix search on nameUg among rows with pcas from 1 to 3 inclusive. Returns at most five rows:
   * lower pcas values first and, within one pcas value, higher ids first.
   */
  @Override
  public List<Pcas> findUg(final String query) {
    // The pattern is built in SQL as the argument followed by %, so a query of ab matches names
    // starting with ab. % and _ inside the argument still act as wildcards, and SQLite's LIKE
    // ignores case only for ASCII letters by default. An empty query makes the pattern just %,
    // which matches every non-null name.
    final String _sql = "SELECT * FROM pcas WHERE pcas BETWEEN 1 AND 3 AND nameUg LIKE ? || '%' ORDER BY pcas, id DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query makes the pattern NULL || '%', which is NULL. That matches nothing, so the
    // result is an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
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
      // The list holds at most five entries because of LIMIT 5.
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

  /**
   * Same prefix search on nameZh, also limited to five rows with pcas 1 to 3. There is no ORDER
   * BY, so when more than five rows match, which five come back is not defined.
   */
  @Override
  public List<Pcas> findZh(final String query) {
    // The wildcard is appended inside SQL, so the caller passes only the bare prefix.
    final String _sql = "SELECT * FROM pcas WHERE pcas BETWEEN 1 AND 3 AND nameZh LIKE ? || '%' LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query gives an empty list, as in findUg.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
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
      // Rows are read in the order SQLite produced them.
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

  /**
   * Deletes every row whose id is in the list, with one statement inside a transaction. The SQL
   * text depends on the list's size, so it is built and compiled on each call.
   */
  @Override
  public void deleteByIds(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM pcas WHERE id IN (");
    // ids must not be null, since size() is called on it directly.
    final int _inputSize = ids.size();
    // Writes one ? per element, separated by commas. For three ids the final SQL is DELETE FROM
    // pcas WHERE id IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and its values bound before the transaction starts. Only the
    // execution runs inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are filled in list order, so the argument index advances with each element and
    // ends one past the list size.
    for (Integer _item : ids) {
      // A null element is bound as NULL, which never equals any id, so it deletes nothing. A
      // duplicate id matches the same row, which is removed once.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Wrapping the single delete in a transaction keeps it atomic with any outer transaction the
    // caller may hold.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted, which is discarded here.
      _stmt.executeUpdateDelete();
      // The transaction is marked successful only after the delete returned without throwing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists the type converters this DAO needs. It needs none, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
