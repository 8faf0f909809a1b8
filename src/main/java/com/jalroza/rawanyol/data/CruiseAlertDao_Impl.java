/*
 * Stores and reads rows of the cruise_alert_record SQLite table through Room, copying each of its
 * twenty columns to and from a field of CruiseAlertRecord. The constructor builds four reusable
 * statement helpers on the shared RoomDatabase: insert, delete by id, update by id and delete
 * everything. The write methods run these helpers inside one transaction each, so a batch commits
 * only if every row succeeds. The three read methods each run one SELECT, look up column positions
 * by name once, then copy every cursor row into a new record, turning SQL NULL into Java null for
 * the text columns. The column order in the insert and update bindings must stay in step with the
 * SQL strings beside them.
 */
package com.jalroza.rawanyol.data;

import app.data.CruiseAlertDao;
import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements CruiseAlertDao with blocking calls only. Every method first checks that it is not
 * running inside a suspending transaction, then works directly on the database handle passed to
 * the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CruiseAlertDao_Impl implements CruiseAlertDao {
  // Single database handle shared by all four adapters and the queries. Transactions begin and end
  // on it, and the prepared statements are compiled against it.
  private final RoomDatabase __db;

  // Compiled once and reused for every insert. Each record is bound through bind() below and
  // executed as one INSERT OR ABORT, so a constraint conflict throws instead of replacing or
  // skipping the row.
  private final EntityInsertionAdapter<CruiseAlertRecord> __insertionAdapterOfCruiseAlertRecord;

  // Deletes by primary key only. Only the id of the passed record is bound, so its other fields
  // have no effect on which row goes.
  private final EntityDeletionOrUpdateAdapter<CruiseAlertRecord> __deletionAdapterOfCruiseAlertRecord;

  // Rewrites every column of the row whose id matches the record, using UPDATE OR ABORT so a
  // constraint conflict throws.
  private final EntityDeletionOrUpdateAdapter<CruiseAlertRecord> __updateAdapterOfCruiseAlertRecord;

  // Holds the unconditional DELETE for deleteAll. It is acquired and released around each call so
  // the compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CruiseAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCruiseAlertRecord = new EntityInsertionAdapter<CruiseAlertRecord>(__db) {
      @Override
      public String createQuery() {
        // The twenty placeholders follow the column list in order. nullif(?, 0) turns an id of 0
        // into NULL, which lets SQLite choose the rowid for an integer primary key. For example, a
        // record with id 0 gets the next free id, while a record with id 42 is inserted as 42 and
        // aborts if row 42 already exists.
        return "INSERT OR ABORT INTO `cruise_alert_record` (`id`,`text`,`type`,`speedLimitKmh`,`lat`,`lon`,`paramS1`,`paramI`,`paramS2`,`timestampMs`,`synced`,`speed_kmh`,`bearing_deg`,`road_name`,`distance_m`,`city_name`,`district_name`,`app_version`,`lane_marking`,`source`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CruiseAlertRecord value) {
        stmt.bindLong(1, value.id);
        if (value.text == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.text);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        // Integer fields go through bindLong and are read back with getInt by the queries below.
        stmt.bindLong(4, value.speedLimitKmh);
        stmt.bindDouble(5, value.lat);
        stmt.bindDouble(6, value.lon);
        if (value.paramS1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.paramS1);
        }
        stmt.bindLong(8, value.paramI);
        if (value.paramS2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.paramS2);
        }
        // timestampMs decides row order in all three queries: newest first for findAll and
        // findRecent, oldest first for findUnsynced.
        stmt.bindLong(10, value.timestampMs);
        // findUnsynced selects rows where this stored value is exactly 0, so any other value keeps
        // a row out of that result.
        stmt.bindLong(11, value.synced);
        // speedKmh and bearingDeg are written with bindDouble, but the queries read them back with
        // getFloat. A value survives a round trip only to float precision.
        stmt.bindDouble(12, value.speedKmh);
        stmt.bindDouble(13, value.bearingDeg);
        if (value.roadName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.roadName);
        }
        stmt.bindLong(15, value.distanceM);
        if (value.cityName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cityName);
        }
        if (value.districtName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.districtName);
        }
        if (value.appVersion == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.appVersion);
        }
        if (value.laneMarking == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.laneMarking);
        }
        if (value.source == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.source);
        }
      }
    };
    this.__deletionAdapterOfCruiseAlertRecord = new EntityDeletionOrUpdateAdapter<CruiseAlertRecord>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses the id alone. A record whose id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `cruise_alert_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CruiseAlertRecord value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCruiseAlertRecord = new EntityDeletionOrUpdateAdapter<CruiseAlertRecord>(__db) {
      @Override
      public String createQuery() {
        // Sets all twenty columns, id included, then finds the row by the twenty-first
        // placeholder. Because both id placeholders are bound from the same field, the update
        // never moves a row to a new id.
        return "UPDATE OR ABORT `cruise_alert_record` SET `id` = ?,`text` = ?,`type` = ?,`speedLimitKmh` = ?,`lat` = ?,`lon` = ?,`paramS1` = ?,`paramI` = ?,`paramS2` = ?,`timestampMs` = ?,`synced` = ?,`speed_kmh` = ?,`bearing_deg` = ?,`road_name` = ?,`distance_m` = ?,`city_name` = ?,`district_name` = ?,`app_version` = ?,`lane_marking` = ?,`source` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CruiseAlertRecord value) {
        // Placeholders 1 to 20 use the same order and the same null handling as the insert
        // binding. Adding a column means changing both bindings and both SQL strings together.
        stmt.bindLong(1, value.id);
        if (value.text == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.text);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        stmt.bindLong(4, value.speedLimitKmh);
        stmt.bindDouble(5, value.lat);
        stmt.bindDouble(6, value.lon);
        if (value.paramS1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.paramS1);
        }
        stmt.bindLong(8, value.paramI);
        if (value.paramS2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.paramS2);
        }
        stmt.bindLong(10, value.timestampMs);
        stmt.bindLong(11, value.synced);
        stmt.bindDouble(12, value.speedKmh);
        stmt.bindDouble(13, value.bearingDeg);
        if (value.roadName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.roadName);
        }
        stmt.bindLong(15, value.distanceM);
        if (value.cityName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cityName);
        }
        if (value.districtName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.districtName);
        }
        if (value.appVersion == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.appVersion);
        }
        if (value.laneMarking == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.laneMarking);
        }
        if (value.source == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.source);
        }
        // Placeholder 21 selects the row to overwrite. For example, a record with id 7 rewrites
        // row 7. If no row 7 exists, nothing changes and no exception is thrown.
        stmt.bindLong(21, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM cruise_alert_record";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CruiseAlertRecord... records) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Wrapping the whole batch makes it all-or-nothing. If the third of five records hits a
    // conflict, ABORT throws and setTransactionSuccessful is skipped. endTransaction then rolls
    // back the first two inserts as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCruiseAlertRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when the insert throws. It commits only if the transaction was
      // marked successful, and otherwise rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CruiseAlertRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCruiseAlertRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CruiseAlertRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCruiseAlertRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CruiseAlertRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCruiseAlertRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CruiseAlertRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCruiseAlertRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the finally block, so the shared
    // compiled statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction, which leaves the statement free for the next deleteAll
      // call on this DAO.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CruiseAlertRecord> findAll() {
    // Each column is aliased to its bare name so the lookups below find it by that name.
    final String _sql = "SELECT `cruise_alert_record`.`id` AS `id`, `cruise_alert_record`.`text` AS `text`, `cruise_alert_record`.`type` AS `type`, `cruise_alert_record`.`speedLimitKmh` AS `speedLimitKmh`, `cruise_alert_record`.`lat` AS `lat`, `cruise_alert_record`.`lon` AS `lon`, `cruise_alert_record`.`paramS1` AS `paramS1`, `cruise_alert_record`.`paramI` AS `paramI`, `cruise_alert_record`.`paramS2` AS `paramS2`, `cruise_alert_record`.`timestampMs` AS `timestampMs`, `cruise_alert_record`.`synced` AS `synced`, `cruise_alert_record`.`speed_kmh` AS `speed_kmh`, `cruise_alert_record`.`bearing_deg` AS `bearing_deg`, `cruise_alert_record`.`road_name` AS `road_name`, `cruise_alert_record`.`distance_m` AS `distance_m`, `cruise_alert_record`.`city_name` AS `city_name`, `cruise_alert_record`.`district_name` AS `district_name`, `cruise_alert_record`.`app_version` AS `app_version`, `cruise_alert_record`.`lane_marking` AS `lane_marking`, `cruise_alert_record`.`source` AS `source` FROM cruise_alert_record ORDER BY timestampMs DESC";
    // Acquired from Room's query pool with zero bind arguments. It is returned to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as returned rather than a copied window, and null
    // means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up once before the loop. getColumnIndexOrThrow throws if a name is
      // absent, so a renamed column fails on the first query instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpeedLimitKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimitKmh");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfParamS1 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramS1");
      final int _cursorIndexOfParamI = CursorUtil.getColumnIndexOrThrow(_cursor, "paramI");
      final int _cursorIndexOfParamS2 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramS2");
      final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "speed_kmh");
      final int _cursorIndexOfBearingDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing_deg");
      final int _cursorIndexOfRoadName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_name");
      final int _cursorIndexOfDistanceM = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_m");

      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfLaneMarking = CursorUtil.getColumnIndexOrThrow(_cursor, "lane_marking");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      // Sized from the row count so the list does not grow while rows are added.
      final List<CruiseAlertRecord> _result = new ArrayList<CruiseAlertRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CruiseAlertRecord _item;
        _item = new CruiseAlertRecord();
        // Primitive fields are read without a NULL check. A NULL in such a column would come back
        // as the cursor's default, typically 0.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // Text columns are tested with isNull first, so a SQL NULL becomes a Java null rather than
        // whatever getString would return.
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        _item.speedLimitKmh = _cursor.getInt(_cursorIndexOfSpeedLimitKmh);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfParamS1)) {
          _item.paramS1 = null;
        } else {
          _item.paramS1 = _cursor.getString(_cursorIndexOfParamS1);
        }
        _item.paramI = _cursor.getInt(_cursorIndexOfParamI);
        if (_cursor.isNull(_cursorIndexOfParamS2)) {
          _item.paramS2 = null;
        } else {
          _item.paramS2 = _cursor.getString(_cursorIndexOfParamS2);
        }
        _item.timestampMs = _cursor.getLong(_cursorIndexOfTimestampMs);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        // Stored through bindDouble but read as float, so a speed written with more precision
        // comes back rounded to float.
        _item.speedKmh = _cursor.getFloat(_cursorIndexOfSpeedKmh);
        _item.bearingDeg = _cursor.getFloat(_cursorIndexOfBearingDeg);
        if (_cursor.isNull(_cursorIndexOfRoadName)) {
          _item.roadName = null;
        } else {
          _item.roadName = _cursor.getString(_cursorIndexOfRoadName);
        }
        _item.distanceM = _cursor.getInt(_cursorIndexOfDistanceM);
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _item.cityName = null;
        } else {
          _item.cityName = _cursor.getString(_cursorIndexOfCityName);
        }
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _item.districtName = null;
        } else {
          _item.districtName = _cursor.getString(_cursorIndexOfDistrictName);
        }
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _item.appVersion = null;
        } else {
          _item.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLaneMarking)) {
          _item.laneMarking = null;
        } else {
          _item.laneMarking = _cursor.getString(_cursorIndexOfLaneMarking);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CruiseAlertRecord> findRecent(final int limit) {
    // SELECT * leaves column positions to the table definition. The name lookups below find each
    // column regardless of its position.
    final String _sql = "SELECT * FROM cruise_alert_record ORDER BY timestampMs DESC LIMIT ?";
    // One bind argument, the LIMIT value, placed at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for binding, so every int value passes through unchanged.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based lookup as findAll. Because the query selects *, a column missing from the
      // table throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpeedLimitKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimitKmh");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfParamS1 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramS1");
      final int _cursorIndexOfParamI = CursorUtil.getColumnIndexOrThrow(_cursor, "paramI");
      final int _cursorIndexOfParamS2 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramS2");
      final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "speed_kmh");
      final int _cursorIndexOfBearingDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing_deg");
      final int _cursorIndexOfRoadName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_name");
      final int _cursorIndexOfDistanceM = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_m");

      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfLaneMarking = CursorUtil.getColumnIndexOrThrow(_cursor, "lane_marking");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      // Row mapping below matches findAll field for field. A change to CruiseAlertRecord has to be
      // repeated in all three queries.
      final List<CruiseAlertRecord> _result = new ArrayList<CruiseAlertRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CruiseAlertRecord _item;
        _item = new CruiseAlertRecord();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        _item.speedLimitKmh = _cursor.getInt(_cursorIndexOfSpeedLimitKmh);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfParamS1)) {
          _item.paramS1 = null;
        } else {
          _item.paramS1 = _cursor.getString(_cursorIndexOfParamS1);
        }
        _item.paramI = _cursor.getInt(_cursorIndexOfParamI);
        if (_cursor.isNull(_cursorIndexOfParamS2)) {
          _item.paramS2 = null;
        } else {
          _item.paramS2 = _cursor.getString(_cursorIndexOfParamS2);
        }
        _item.timestampMs = _cursor.getLong(_cursorIndexOfTimestampMs);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _item.speedKmh = _cursor.getFloat(_cursorIndexOfSpeedKmh);
        _item.bearingDeg = _cursor.getFloat(_cursorIndexOfBearingDeg);
        if (_cursor.isNull(_cursorIndexOfRoadName)) {
          _item.roadName = null;
        } else {
          _item.roadName = _cursor.getString(_cursorIndexOfRoadName);
        }
        _item.distanceM = _cursor.getInt(_cursorIndexOfDistanceM);
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _item.cityName = null;
        } else {
          _item.cityName = _cursor.getString(_cursorIndexOfCityName);
        }
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _item.districtName = null;
        } else {
          _item.districtName = _cursor.getString(_cursorIndexOfDistrictName);
        }
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _item.appVersion = null;
        } else {
          _item.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLaneMarking)) {
          _item.laneMarking = null;
        } else {
          _item.laneMarking = _cursor.getString(_cursorIndexOfLaneMarking);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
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
  public List<CruiseAlertRecord> findUnsynced() {
    // The WHERE synced = 0 filter means only an exact 0 qualifies. A row with 1, or any other
    // value, is left out.
    final String _sql = "SELECT `cruise_alert_record`.`id` AS `id`, `cruise_alert_record`.`text` AS `text`, `cruise_alert_record`.`type` AS `type`, `cruise_alert_record`.`speedLimitKmh` AS `speedLimitKmh`, `cruise_alert_record`.`lat` AS `lat`, `cruise_alert_record`.`lon` AS `lon`, `cruise_alert_record`.`paramS1` AS `paramS1`, `cruise_alert_record`.`paramI` AS `paramI`, `cruise_alert_record`.`paramS2` AS `paramS2`, `cruise_alert_record`.`timestampMs` AS `timestampMs`, `cruise_alert_record`.`synced` AS `synced`, `cruise_alert_record`.`speed_kmh` AS `speed_kmh`, `cruise_alert_record`.`bearing_deg` AS `bearing_deg`, `cruise_alert_record`.`road_name` AS `road_name`, `cruise_alert_record`.`distance_m` AS `distance_m`, `cruise_alert_record`.`city_name` AS `city_name`, `cruise_alert_record`.`district_name` AS `district_name`, `cruise_alert_record`.`app_version` AS `app_version`, `cruise_alert_record`.`lane_marking` AS `lane_marking`, `cruise_alert_record`.`source` AS `source` FROM cruise_alert_record WHERE synced = 0 ORDER BY timestampMs ASC";
    // No bind arguments, because the filter value is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction, so rows written by another thread between this call and a later
    // update are not covered by this result.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by alias once per call, as in findAll.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpeedLimitKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimitKmh");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfParamS1 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramS1");
      final int _cursorIndexOfParamI = CursorUtil.getColumnIndexOrThrow(_cursor, "paramI");
      final int _cursorIndexOfParamS2 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramS2");
      final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "speed_kmh");
      final int _cursorIndexOfBearingDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing_deg");
      final int _cursorIndexOfRoadName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_name");
      final int _cursorIndexOfDistanceM = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_m");

      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfLaneMarking = CursorUtil.getColumnIndexOrThrow(_cursor, "lane_marking");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final List<CruiseAlertRecord> _result = new ArrayList<CruiseAlertRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CruiseAlertRecord _item;
        _item = new CruiseAlertRecord();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        _item.speedLimitKmh = _cursor.getInt(_cursorIndexOfSpeedLimitKmh);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lon = _cursor.getDouble(_cursorIndexOfLon);
        if (_cursor.isNull(_cursorIndexOfParamS1)) {
          _item.paramS1 = null;
        } else {
          _item.paramS1 = _cursor.getString(_cursorIndexOfParamS1);
        }
        _item.paramI = _cursor.getInt(_cursorIndexOfParamI);
        if (_cursor.isNull(_cursorIndexOfParamS2)) {
          _item.paramS2 = null;
        } else {
          _item.paramS2 = _cursor.getString(_cursorIndexOfParamS2);
        }
        _item.timestampMs = _cursor.getLong(_cursorIndexOfTimestampMs);
        // Because of the WHERE clause, every record returned by this query has synced equal to 0.
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        // Read back as float, like the other two queries.
        _item.speedKmh = _cursor.getFloat(_cursorIndexOfSpeedKmh);
        _item.bearingDeg = _cursor.getFloat(_cursorIndexOfBearingDeg);
        if (_cursor.isNull(_cursorIndexOfRoadName)) {
          _item.roadName = null;
        } else {
          _item.roadName = _cursor.getString(_cursorIndexOfRoadName);
        }
        _item.distanceM = _cursor.getInt(_cursorIndexOfDistanceM);
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _item.cityName = null;
        } else {
          _item.cityName = _cursor.getString(_cursorIndexOfCityName);
        }
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _item.districtName = null;
        } else {
          _item.districtName = _cursor.getString(_cursorIndexOfDistrictName);
        }
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _item.appVersion = null;
        } else {
          _item.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLaneMarking)) {
          _item.laneMarking = null;
        } else {
          _item.laneMarking = _cursor.getString(_cursorIndexOfLaneMarking);
        }
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled statement are freed in finally whether the mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every field maps to a plain SQLite type through the bind and get
  // calls above, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
