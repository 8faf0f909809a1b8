/*
 * Stores and reads CruiseAlertRecord rows in the cruise_alert_record table through Room. The
 * constructor builds three adapters from one shared RoomDatabase: an insert adapter, a
 * delete-by-id adapter and a full-row update adapter. Each write method runs its adapter inside a
 * begin, mark-successful and end transaction on that database. The two read methods run a SELECT,
 * walk the cursor and copy all 25 columns into new records, closing the cursor and releasing the
 * query in a finally block. Bind positions 1 to 25 and the read indexes follow one fixed column
 * order, so adding or reordering a column means changing the SQL, both bind methods and both
 * readers together.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.CruiseAlertRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method is synchronous: it returns only after its statement or query has finished on the
 * calling thread.
 */
public final class CruiseAlertDaoImpl implements CruiseAlertDao {
    /**
     * The one database that every adapter, statement and query here is bound to; the transactions
     * opened by the write methods begin and end on it.
     */
    public final RoomDatabase __db;

    /**
     * Writes a whole record with INSERT OR ABORT; both insertAll and insert use it, so a list and
     * a varargs array go through the same SQL and bind order.
     */
    public final EntityInsertionAdapter<CruiseAlertRecord> __insertionAdapterOfCruiseAlertRecord;

    /**
     * Removes a record by matching only its id; every other field of the passed object is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<CruiseAlertRecord> __deletionAdapterOfCruiseAlertRecord;

    /**
     * Overwrites all 25 columns of the row whose id equals the record's id.
     */
    public final EntityDeletionOrUpdateAdapter<CruiseAlertRecord> __updateAdapterOfCruiseAlertRecord;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Adapters are only built here; each compiles its SQL on first use and reuses that statement
     * on later calls.
     */
    public CruiseAlertDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCruiseAlertRecord = new EntityInsertionAdapter<CruiseAlertRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL. When id is the table's integer
                // primary key, a new record left with id 0 gets a key chosen by SQLite, while any
                // other id is inserted as given. OR ABORT makes a conflict such as a duplicate key
                // fail the statement with an exception instead of replacing the existing row.
                return "INSERT OR ABORT INTO `cruise_alert_record` (`id`,`text`,`type`,`speedLimitKmh`,`lat`,`lon`,`paramS1`,`paramI`,`paramS2`,`timestampMs`,`synced`,`speed_kmh`,`bearing_deg`,`road_name`,`distance_m`,`city_name`,`district_name`,`app_version`,`lane_marking`,`source`,`direction_rel`,`icon_left`,`icon_right`,`icon_radar`,`alert_audio`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CruiseAlertRecord value) {
                // Position 1 feeds the nullif above; positions 2 to 25 follow the column list in
                // the same order, and a mismatch would store values in the wrong columns.
                stmt.bindLong(1, value.id);
                // bindString on Android does not accept null, so each nullable string field is
                // checked and bound with bindNull when absent; the same pattern repeats for every
                // string column below.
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
                // Int fields are widened to long for bindLong; primitive fields have no null case
                // and are always bound.
                stmt.bindLong(4, value.speedLimitKmh);
                // Coordinates are bound as doubles with no range check, so whatever value the
                // record holds is stored.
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
                // synced is stored as an integer. findUnsynced later selects only rows where it is
                // exactly 0, so any other value, such as 1 or 2, counts as synced there.
                stmt.bindLong(11, value.synced);
                // Speed and bearing are bound with bindDouble.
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
                if (value.directionRel == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.directionRel);
                }
                if (value.iconLeft == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.iconLeft);
                }
                if (value.iconRight == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.iconRight);
                }
                if (value.iconRadar == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.iconRadar);
                }
                if (value.alertAudio == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.alertAudio);
                }
            }
        };
        // Only the id is bound, so deleting a record whose id is not in the table removes nothing
        // and raises no error.
        this.__deletionAdapterOfCruiseAlertRecord = new EntityDeletionOrUpdateAdapter<CruiseAlertRecord>(__db) {
            @Override
            public String createQuery() {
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
                // The SET list repeats all 25 columns in insert order, including id, and the WHERE
                // clause matches on that same id value, so the row keeps its key. OR ABORT fails
                // the statement on a constraint conflict instead of resolving it.
                return "UPDATE OR ABORT `cruise_alert_record` SET `id` = ?,`text` = ?,`type` = ?,`speedLimitKmh` = ?,`lat` = ?,`lon` = ?,`paramS1` = ?,`paramI` = ?,`paramS2` = ?,`timestampMs` = ?,`synced` = ?,`speed_kmh` = ?,`bearing_deg` = ?,`road_name` = ?,`distance_m` = ?,`city_name` = ?,`district_name` = ?,`app_version` = ?,`lane_marking` = ?,`source` = ?,`direction_rel` = ?,`icon_left` = ?,`icon_right` = ?,`icon_radar` = ?,`alert_audio` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CruiseAlertRecord value) {
                // Positions 1 to 25 fill the SET list exactly as the insert adapter binds them;
                // position 26 is the WHERE id.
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
                if (value.directionRel == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.directionRel);
                }
                if (value.iconLeft == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.iconLeft);
                }
                if (value.iconRight == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.iconRight);
                }
                if (value.iconRadar == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.iconRadar);
                }
                if (value.alertAudio == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.alertAudio);
                }
                // The id is bound a second time, for WHERE. For a record with id 7, both SET id
                // and WHERE id get 7, so row 7 is rewritten in place and no other row is touched.
                stmt.bindLong(26, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cruise_alert_record";
            }
        };
    }

    @Override
    public void insertAll(final List<CruiseAlertRecord> alerts) {
        // Room rejects this blocking call when it is made inside a suspending (coroutine)
        // transaction.
        __db.assertNotSuspendingTransaction();
        // All rows of the list share one transaction. If any insert aborts, the exception skips
        // setTransactionSuccessful and endTransaction rolls back the rows already inserted, so the
        // list is stored entirely or not at all. An empty list commits a transaction that changes
        // nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCruiseAlertRecord.insert(alerts);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally always closes the transaction and commits only when
            // setTransactionSuccessful was reached.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final CruiseAlertRecord alert) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, but the count is dropped here, so callers
            // cannot tell whether the id existed.
            __deletionAdapterOfCruiseAlertRecord.handle(alert);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every column binds as a long, double or string, so no type converter class is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final CruiseAlertRecord... alerts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the same all-or-nothing transaction as insertAll. The varargs array is inserted
            // in order, and a call with no arguments stores nothing.
            __insertionAdapterOfCruiseAlertRecord.insert(alerts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final CruiseAlertRecord... alerts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each record updates the row that has its own id, and a record whose id is missing
            // matches no row and is skipped without error. A conflict in any one record aborts the
            // statement and rolls back the whole batch.
            __updateAdapterOfCruiseAlertRecord.handleMultiple(alerts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CruiseAlertRecord> findUnsynced() {
        // Unsynced rows are those with synced exactly 0, returned oldest first: timestamps 3000,
        // 1000 and 2000 come back as 1000, 2000, 3000. The columns are listed explicitly, in the
        // order that the fixed indexes below rely on.
        final String _sql = "SELECT `cruise_alert_record`.`id` AS `id`, `cruise_alert_record`.`text` AS `text`, `cruise_alert_record`.`type` AS `type`, `cruise_alert_record`.`speedLimitKmh` AS `speedLimitKmh`, `cruise_alert_record`.`lat` AS `lat`, `cruise_alert_record`.`lon` AS `lon`, `cruise_alert_record`.`paramS1` AS `paramS1`, `cruise_alert_record`.`paramI` AS `paramI`, `cruise_alert_record`.`paramS2` AS `paramS2`, `cruise_alert_record`.`timestampMs` AS `timestampMs`, `cruise_alert_record`.`synced` AS `synced`, `cruise_alert_record`.`speed_kmh` AS `speed_kmh`, `cruise_alert_record`.`bearing_deg` AS `bearing_deg`, `cruise_alert_record`.`road_name` AS `road_name`, `cruise_alert_record`.`distance_m` AS `distance_m`, `cruise_alert_record`.`city_name` AS `city_name`, `cruise_alert_record`.`district_name` AS `district_name`, `cruise_alert_record`.`app_version` AS `app_version`, `cruise_alert_record`.`lane_marking` AS `lane_marking`, `cruise_alert_record`.`source` AS `source`, `cruise_alert_record`.`direction_rel` AS `direction_rel`, `cruise_alert_record`.`icon_left` AS `icon_left`, `cruise_alert_record`.`icon_right` AS `icon_right`, `cruise_alert_record`.`icon_radar` AS `icon_radar`, `cruise_alert_record`.`alert_audio` AS `alert_audio` FROM cruise_alert_record WHERE synced = 0 ORDER BY timestampMs ASC";
        // The query has no parameters, hence 0 arguments. acquire takes a query object from Room's
        // pool, and that object is released in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is used as returned, without copying, and no cancellation signal is passed,
        // so the query cannot be cancelled once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These indexes are constants because the SELECT above fixes the column order. A
            // column added to or moved in that list must be matched here, or fields would be read
            // from the wrong columns.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfText = 1;
            final int _cursorIndexOfType = 2;
            final int _cursorIndexOfSpeedLimitKmh = 3;
            final int _cursorIndexOfLat = 4;
            final int _cursorIndexOfLon = 5;
            final int _cursorIndexOfParamS1 = 6;
            final int _cursorIndexOfParamI = 7;
            final int _cursorIndexOfParamS2 = 8;
            final int _cursorIndexOfTimestampMs = 9;
            final int _cursorIndexOfSynced = 10;
            final int _cursorIndexOfSpeedKmh = 11;
            final int _cursorIndexOfBearingDeg = 12;
            final int _cursorIndexOfRoadName = 13;
            final int _cursorIndexOfDistanceM = 14;
            final int _cursorIndexOfCityName = 15;
            final int _cursorIndexOfDistrictName = 16;
            final int _cursorIndexOfAppVersion = 17;
            final int _cursorIndexOfLaneMarking = 18;
            final int _cursorIndexOfSource = 19;
            final int _cursorIndexOfDirectionRel = 20;
            final int _cursorIndexOfIconLeft = 21;
            final int _cursorIndexOfIconRight = 22;
            final int _cursorIndexOfIconRadar = 23;
            final int _cursorIndexOfAlertAudio = 24;
            // Capacity is set to the row count up front. With no unsynced rows the loop never runs
            // and an empty list, not null, is returned.
            final List<CruiseAlertRecord> _result = new ArrayList<CruiseAlertRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CruiseAlertRecord _item;
                _item = new CruiseAlertRecord();
                // Primitive fields such as id and speedLimitKmh are read with no isNull check.
                // Each string column is checked, and a NULL there sets the field to null.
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
                // speed_kmh and bearing_deg are read with getFloat although they were written with
                // bindDouble, so the values come back at float precision.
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
                if (_cursor.isNull(_cursorIndexOfDirectionRel)) {
                    _item.directionRel = null;
                } else {
                    _item.directionRel = _cursor.getString(_cursorIndexOfDirectionRel);
                }
                if (_cursor.isNull(_cursorIndexOfIconLeft)) {
                    _item.iconLeft = null;
                } else {
                    _item.iconLeft = _cursor.getString(_cursorIndexOfIconLeft);
                }
                if (_cursor.isNull(_cursorIndexOfIconRight)) {
                    _item.iconRight = null;
                } else {
                    _item.iconRight = _cursor.getString(_cursorIndexOfIconRight);
                }
                if (_cursor.isNull(_cursorIndexOfIconRadar)) {
                    _item.iconRadar = null;
                } else {
                    _item.iconRadar = _cursor.getString(_cursorIndexOfIconRadar);
                }
                if (_cursor.isNull(_cursorIndexOfAlertAudio)) {
                    _item.alertAudio = null;
                } else {
                    _item.alertAudio = _cursor.getString(_cursorIndexOfAlertAudio);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally block closes the cursor and returns the query object to the pool, both
            // after a normal return and when reading throws, so neither is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CruiseAlertRecord> findRecent(final int limit) {
        // SELECT * returns columns in table order, which this method does not assume; indexes are
        // looked up by name below. Rows come back newest first.
        final String _sql = "SELECT * FROM cruise_alert_record ORDER BY timestampMs DESC LIMIT ?";
        // The LIMIT is the only placeholder, so the query is acquired with 1 argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The limit caps the row count: with limit 5 and 12 rows, the 5 with the largest
        // timestampMs come back, newest first. A limit of 0 returns an empty list, and because
        // SQLite treats a negative LIMIT as no cap, -1 returns every row.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a named column is absent from the result, so a
            // renamed column fails here instead of reading wrong data.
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
            final int _cursorIndexOfDirectionRel = CursorUtil.getColumnIndexOrThrow(_cursor, "direction_rel");
            final int _cursorIndexOfIconLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_left");
            final int _cursorIndexOfIconRight = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_right");
            final int _cursorIndexOfIconRadar = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_radar");
            final int _cursorIndexOfAlertAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_audio");
            // The field-by-field mapping below is the same as in findUnsynced, so both readers
            // must change together when a column is added.
            final List<CruiseAlertRecord> _result = new ArrayList<CruiseAlertRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                if (_cursor.isNull(_cursorIndexOfDirectionRel)) {
                    _item.directionRel = null;
                } else {
                    _item.directionRel = _cursor.getString(_cursorIndexOfDirectionRel);
                }
                if (_cursor.isNull(_cursorIndexOfIconLeft)) {
                    _item.iconLeft = null;
                } else {
                    _item.iconLeft = _cursor.getString(_cursorIndexOfIconLeft);
                }
                if (_cursor.isNull(_cursorIndexOfIconRight)) {
                    _item.iconRight = null;
                } else {
                    _item.iconRight = _cursor.getString(_cursorIndexOfIconRight);
                }
                if (_cursor.isNull(_cursorIndexOfIconRadar)) {
                    _item.iconRadar = null;
                } else {
                    _item.iconRadar = _cursor.getString(_cursorIndexOfIconRadar);
                }
                if (_cursor.isNull(_cursorIndexOfAlertAudio)) {
                    _item.alertAudio = null;
                } else {
                    _item.alertAudio = _cursor.getString(_cursorIndexOfAlertAudio);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Same cleanup as findUnsynced: the cursor is closed, then the query object goes back
            // to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
