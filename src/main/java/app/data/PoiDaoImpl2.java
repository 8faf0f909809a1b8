/*
 * Stores Poi rows in the `Poi` table through a shared RoomDatabase. The constructor builds three
 * statement adapters once, turning a Poi into bound SQL for insert, delete by id and update by id.
 * The write methods run these inside a database transaction. Read methods acquire a pooled
 * RoomSQLiteQuery, bind its arguments, open a cursor and copy each row column by column into new
 * Poi objects. They close the cursor and release the query in finally blocks. Each method asserts
 * there is no suspending transaction before it queries or writes.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An implementation of {@link PoiDao} using {@link RoomDatabase} as the persistence layer.
 */
public final class PoiDaoImpl2 implements PoiDao {
  /**
   * Shared by the three adapters and by every read and write method.
   */
  public final RoomDatabase database;

  /**
   * Binds all sixteen columns. INSERT OR ABORT makes a duplicate id throw, so insert and insertAll
   * skip setTransactionSuccessful and the whole batch rolls back.
   */
  public final EntityInsertionAdapter<Poi> insertAdapter;

  /**
   * Binds only id, so the other fields of the passed Poi play no part in the delete.
   */
  public final EntityDeletionOrUpdateAdapter<Poi> deleteAdapter;

  /**
   * Writes every column from the entity and matches the row by that entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<Poi> updateAdapter;

  public PoiDaoImpl2(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Poi>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind. A column added or
        // moved must change in both places together.
        return "INSERT OR ABORT INTO `Poi` (`id`,`cityCode`,`pcasId`,`nameZh`,`nameUg`,`lat`,`lon`,`minZoom`,`maxZoom`,`color`,`size`,`icon`,`rotate`,`isMark`,`isRecommend`,`kindId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The nullable string fields nameZh, nameUg and color go through bindNull when null, and
      // bindString otherwise. lat and lon bind as doubles, and every other numeric field binds as
      // long.
      @Override
      public void bind(final SupportSQLiteStatement stmt, final Poi entity) {
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.cityCode);
        stmt.bindLong(3, entity.pcasId);
        if (entity.nameZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.nameZh);
        }
        if (entity.nameUg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.nameUg);
        }
        stmt.bindDouble(6, entity.lat);
        stmt.bindDouble(7, entity.lon);
        stmt.bindLong(8, entity.minZoom);
        stmt.bindLong(9, entity.maxZoom);
        if (entity.color == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.color);
        }
        stmt.bindLong(11, entity.size);
        stmt.bindLong(12, entity.icon);
        stmt.bindLong(13, entity.rotate);
        stmt.bindLong(14, entity.isMark);
        stmt.bindLong(15, entity.isRecommend);
        stmt.bindLong(16, entity.kindId);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Poi>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Poi` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Poi entity) {
        stmt.bindLong(1, entity.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Poi>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Poi` SET `id` = ?,`cityCode` = ?,`pcasId` = ?,`nameZh` = ?,`nameUg` = ?,`lat` = ?,`lon` = ?,`minZoom` = ?,`maxZoom` = ?,`color` = ?,`size` = ?,`icon` = ?,`rotate` = ?,`isMark` = ?,`isRecommend` = ?,`kindId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Poi entity) {
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.cityCode);
        stmt.bindLong(3, entity.pcasId);
        if (entity.nameZh == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.nameZh);
        }
        if (entity.nameUg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.nameUg);
        }
        stmt.bindDouble(6, entity.lat);
        stmt.bindDouble(7, entity.lon);
        stmt.bindLong(8, entity.minZoom);
        stmt.bindLong(9, entity.maxZoom);
        if (entity.color == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.color);
        }
        stmt.bindLong(11, entity.size);
        stmt.bindLong(12, entity.icon);
        stmt.bindLong(13, entity.rotate);
        stmt.bindLong(14, entity.isMark);
        stmt.bindLong(15, entity.isRecommend);
        stmt.bindLong(16, entity.kindId);
        // Parameter 17 fills the WHERE clause with the same id as parameter 1, so the row's id is
        // set to the value it already has.
        stmt.bindLong(17, entity.id);
      }
    };
  }

  /**
   * The batch is all-or-nothing. setTransactionSuccessful is reached only if every row inserts,
   * and endTransaction in finally then commits, or rolls back when an exception skipped it.
   */
  @Override
  public void insert(final Poi... entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * List form of insert, with the same transaction handling.
   */
  @Override
  public void insertAll(final List<Poi> entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * handleMultiple runs the UPDATE once per entity. An entity whose id has no row matches nothing,
   * which changes zero rows and throws nothing.
   */
  @Override
  public void update(final Poi... entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes each entity's row by id inside one transaction. Ids not in the table match nothing.
   */
  @Override
  public void delete(final List<Poi> entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns every row, unfiltered and in no stated order. An empty table gives an empty list, not
   * null.
   */
  @Override
  public List<Poi> findAll() {
    // SQLite table names ignore case, so `poi` here reads the same table the adapters write as
    // `Poi`.
    final String _sql = "SELECT * FROM poi";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indices are looked up by name once, so the loop reads by position. A missing column
      // throws before any row is mapped.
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
      // getCount only presizes the list.
      final List<Poi> _result = new ArrayList<Poi>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Poi _item;
        _item = new Poi();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.cityCode = _cursor.getInt(_cursorIndexOfCityCode);
        _item.pcasId = _cursor.getInt(_cursorIndexOfPcasId);
        // The isNull check keeps SQL NULL as a Java null for the three string fields.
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

  /**
   * Returns the first row with that id, or null when none exists; with no row 7, findById(7)
   * yields null.
   */
  @Override
  public Poi findById(final int id) {
    final String _sql = "SELECT * FROM poi WHERE id = ?";
    // The second argument is the number of bind parameters. Parameter indices start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      // Only the first matching row is mapped, and any later rows are ignored.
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the single COUNT(*) column. The 0 fallback applies only if the cursor has no row at all.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM poi";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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

  /**
   * Builds the IN list with one placeholder per id, then binds the ids in list order; three ids
   * give `IN (?,?,?)`. A null Integer binds NULL, which matches no row in an IN comparison.
   */
  @Override
  public void deleteByIds(final List<Integer> ids) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM poi WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound outside the transaction. Only the execute step runs
    // inside it.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Selects rows with isMark 1 that show at this zoom inside a lat/lon box. minZoom must be at
   * most zoom, and maxZoom 0 means no upper limit; otherwise zoom must be below maxZoom. At zoom
   * 12, rows with minZoom 10 and maxZoom 0 or 15 pass, but maxZoom 12 drops out. Points within
   * 0.0001 of zero latitude or longitude are excluded. Results order by higher isRecommend first,
   * then lower minZoom, then id.
   */
  @Override
  public List<Poi> marksByZoomAndLocation(final int zoom, final double minLat, final double maxLat,
      final double minLon, final double maxLon) {
    final String _sql = "SELECT * FROM poi WHERE isMark = 1 AND minZoom <= ? AND (maxZoom = 0 OR maxZoom > ?) AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND (lat > 0.0001 OR lat < -0.0001) AND (lon > 0.0001 OR lon < -0.0001) ORDER BY isRecommend DESC, minZoom ASC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Parameters follow the placeholder order: zoom twice, then minLat, maxLat, minLon and maxLon.
    // BETWEEN is inclusive and needs the smaller bound first, so swapped bounds return no rows.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 2;
    _statement.bindLong(_argIndex, zoom);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, minLat);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLat);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLon);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLon);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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

  /**
   * Empty because every column is mapped with plain cursor getters and setters, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
