/*
 * Stores and reads Video rows through a Room database. Insert, update and delete adapters built in
 * the constructor bind a Video's six fields to their SQL, and each write method runs its adapter
 * inside one transaction, so a batch commits or rolls back as a whole. findById and count query
 * with a pooled statement and release it along with the cursor in a finally block. deleteByIds
 * builds its IN list at call time, with one placeholder per id.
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

import com.jalroza.rawanyol.data.Video;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDaoImpl implements VideoDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  public final EntityDeletionOrUpdateAdapter<Video> __deletionAdapterOfVideo;

  public final EntityDeletionOrUpdateAdapter<Video> __updateAdapterOfVideo;

  // bind must fill placeholders in the exact column order of the SQL that the same adapter's
  // createQuery returns.
  public VideoDaoImpl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // A Video whose id already exists aborts with a constraint error, and the surrounding
        // transaction rolls back.
        return "INSERT OR ABORT INTO `Video` (`id`,`title`,`picture`,`video`,`poiId`,`weight`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.picture == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.picture);
        }
        if (value.video == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.video);
        }
        // poiId and weight are always bound as integers; only title, picture and video can become
        // NULL.
        stmt.bindLong(5, value.poiId);
        stmt.bindLong(6, value.weight);
      }
    };
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // Only id is bound, so any Video carrying the right id removes that row.
        return "DELETE FROM `Video` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Video` SET `id` = ?,`title` = ?,`picture` = ?,`video` = ?,`poiId` = ?,`weight` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.picture == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.picture);
        }
        if (value.video == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.video);
        }
        stmt.bindLong(5, value.poiId);
        stmt.bindLong(6, value.weight);
        // Position 7 repeats the id for the WHERE clause, so the row is matched by the object's
        // own id; a Video whose id has no row changes nothing.
        stmt.bindLong(7, value.id);
      }
    };
  }

  @Override
  public void insert(final Video... o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // An exception on any object skips setTransactionSuccessful, and endTransaction undoes the
      // earlier inserts from this call.
      __insertionAdapterOfVideo.insert(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final Video... o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Runs the update once per object inside the shared transaction.
      __updateAdapterOfVideo.handleMultiple(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final Video o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The affected count from handle is dropped, so a missing id is a silent no-op.
      __deletionAdapterOfVideo.handle(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Video> o) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // List form of insert with the same all-or-nothing transaction.
      __insertionAdapterOfVideo.insert(o);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Video findById(final int id) {
    // SELECT * leaves column order to the table, so indexes are looked up by name below; a missing
    // column makes getColumnIndexOrThrow throw.
    final String _sql = "SELECT * FROM video WHERE id = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    _statement.bindLong(1, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
      final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final Video _result;
      // No matching row returns null instead of an empty Video; only the first row is read.
      if(_cursor.moveToFirst()) {
        _result = new Video();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.picture = null;
        } else {
          _result.picture = _cursor.getString(_cursorIndexOfPicture);
        }
        if (_cursor.isNull(_cursorIndexOfVideo)) {
          _result.video = null;
        } else {
          _result.video = _cursor.getString(_cursorIndexOfVideo);
        }
        _result.poiId = _cursor.getInt(_cursorIndexOfPoiId);
        _result.weight = _cursor.getInt(_cursorIndexOfWeight);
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
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM video";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row; the 0 branch only covers a cursor without a row.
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
    db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built per call: for ids [4, 9] it becomes DELETE FROM video WHERE id IN (?,?),
    // then 4 is bound at position 1 and 9 at position 2.
    _stringBuilder.append("DELETE FROM video WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts; only its execution runs
    // inside it.
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id binds NULL, which never equals any id in SQL, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    db.beginTransaction();
    try {
      // One statement removes all listed rows at once; ids with no row are skipped without error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Every Video field binds as an integer or text, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
