/*
 * Reads and writes User rows through Room. Insert and update each run in a transaction that
 * commits only when the adapter finishes without throwing. find maps at most one row into a User,
 * or returns null. Inserts fail on a conflicting row instead of replacing it, and updates locate
 * the row by its id.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.User;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
    /**
     * Database used for every transaction and query in this class; all adapters are bound to it.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR ABORT: a constraint conflict, such as an id that already exists when id is the
     * key, makes the insert throw instead of overwriting the row.
     */
    public final EntityInsertionAdapter<User> insertAdapter;

    /**
     * Deletes by id; the other fields of the entity are not used.
     */
    public final EntityDeletionOrUpdateAdapter<User> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<User> updateAdapter;

    public UserDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // The id is bound as given, with no nullif, so an id of 0 is stored as 0. A second
                // user with id 0 would then conflict if id is the primary key.
                return "INSERT OR ABORT INTO `User` (`id`,`name`,`device`,`tel`,`hash`,`remoteId`,`deviceId`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User entity) {
                // Placeholders follow the column list: 1 id, 2 name, 3 device, 4 tel, 5 hash, 6
                // remoteId, 7 deviceId.
                statement.bindLong(1, entity.id);
                // A null string becomes SQL NULL, which find maps back to null.
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.device == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.device);
                }
                if (entity.tel == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.tel);
                }
                // Numeric fields are bound as longs without null checks.
                statement.bindLong(5, entity.hash);
                statement.bindLong(6, entity.remoteId);
                statement.bindLong(7, entity.deviceId);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `User` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // Matches the row by id. If no row has that id, nothing changes and no error is
                // raised.
                return "UPDATE OR ABORT `User` SET `id` = ?,`name` = ?,`device` = ?,`tel` = ?,`hash` = ?,`remoteId` = ?,`deviceId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User entity) {
                statement.bindLong(1, entity.id);
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.device == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.device);
                }
                if (entity.tel == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.tel);
                }
                statement.bindLong(5, entity.hash);
                statement.bindLong(6, entity.remoteId);
                statement.bindLong(7, entity.deviceId);
                // The eighth placeholder is the WHERE id, the same value written at index 1, so
                // the key itself is unchanged.
                statement.bindLong(8, entity.id);
            }
        };
    }

    /**
     * Empty: no User column needs a Room type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final User... users) {
        // Room guard that throws if this blocking call is made from inside a suspending
        // (coroutine) transaction.
        database.assertNotSuspendingTransaction();
        // All users passed in one call share this transaction. If the third of three users
        // conflicts, the first two are rolled back too. A call with no users commits nothing.
        database.beginTransaction();
        try {
            insertAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final User user) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of updated rows, which is dropped here, so updating a
            // missing user is silent.
            updateAdapter.handle(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public User find() {
        // The lower-case table name user still resolves to User, because SQLite table names ignore
        // case. LIMIT 1 without ORDER BY means that when several users exist, the query does not
        // fix which row is returned.
        final String _sql = "SELECT `user`.`id` AS `id`, `user`.`name` AS `name`, `user`.`device` AS `device`, `user`.`tel` AS `tel`, `user`.`hash` AS `hash`, `user`.`remoteId` AS `remoteId`, `user`.`deviceId` AS `deviceId` FROM user LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The cursor is not copied first and the query cannot be cancelled; the cursor is closed
        // in finally.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions follow the order of the select list
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfName = 1;
            final int _cursorIndexOfDevice = 2;
            final int _cursorIndexOfTel = 3;
            final int _cursorIndexOfHash = 4;
            final int _cursorIndexOfRemoteId = 5;
            final int _cursorIndexOfDeviceId = 6;
            final User _result;
            // When moveToFirst returns false the table is empty and find returns null, so callers
            // must handle null.
            if (_cursor.moveToFirst()) {
                _result = new User();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.name = _tmpName;
                final String _tmpDevice;
                if (_cursor.isNull(_cursorIndexOfDevice)) {
                    _tmpDevice = null;
                } else {
                    _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
                }
                _result.device = _tmpDevice;
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                _result.tel = _tmpTel;
                final int _tmpHash;
                // hash, remoteId and deviceId are read as int to match the entity fields.
                _tmpHash = _cursor.getInt(_cursorIndexOfHash);
                _result.hash = _tmpHash;
                final int _tmpRemoteId;
                _tmpRemoteId = _cursor.getInt(_cursorIndexOfRemoteId);
                _result.remoteId = _tmpRemoteId;
                final int _tmpDeviceId;
                _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
                _result.deviceId = _tmpDeviceId;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released whether mapping succeeds or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

}
