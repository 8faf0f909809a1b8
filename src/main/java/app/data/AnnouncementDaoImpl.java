/*
 * Persists and reads Announcement rows through Room's SQLite layer. The constructor sets up an
 * insertion adapter, two id-keyed delete and update adapters, and four reusable single-statement
 * writes. Each write method wraps its statement in a database transaction that commits only when
 * the statement finishes without throwing. Reads build a one-off query, walk the cursor row by row
 * and copy each column into a fresh Announcement, turning SQL NULL into Java null and the integer
 * dismissed flag into a boolean. The columns written by markAsViewed and dismiss are exactly the
 * ones getUnread filters on, so those calls drop rows from the unread list.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalroza.rawanyol.data.Announcement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnnouncementDaoImpl implements AnnouncementDao {
    /**
     * Owning database. Every method uses it to open transactions and run queries, and each adapter
     * and statement below is bound to it.
     */
    public final RoomDatabase database;

    /**
     * Writes all eleven columns with INSERT OR REPLACE, so inserting an announcement whose id
     * already exists overwrites that row instead of failing.
     */
    public final EntityInsertionAdapter<Announcement> insertAdapter;

    /**
     * Deletes by primary key only; the other fields of the passed entity are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<Announcement> deleteAdapter;

    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    public final EntityDeletionOrUpdateAdapter<Announcement> updateAdapter;

    /**
     * Reusable statement for markAsViewed. Each acquire must be paired with a release so the
     * compiled statement can be handed out again.
     */
    public final SharedSQLiteStatement markViewedStatement;

    public final SharedSQLiteStatement markDismissedStatement;

    /**
     * Reusable statement for deleteOldAnnouncements, taking one cutoff argument.
     */
    public final SharedSQLiteStatement deleteOlderStatement;

    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only defines the SQL and the binding logic. Room compiles each statement when it is first
     * acquired, so constructing the DAO runs no SQL.
     */
    public AnnouncementDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<Announcement>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an Announcement whose id was never
                // set gets a key chosen by SQLite when id is an integer primary key. A nonzero id
                // such as 7 is used as is and replaces any existing row 7.
                return "INSERT OR REPLACE INTO `Announcement` (`id`,`serverId`,`title`,`content`,`url`,`imageUrl`,`type`,`createdAt`,`displayTime`,`viewedAt`,`dismissed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Announcement entity) {
                // Placeholder indexes are 1-based and must match the column order in the query
                // above. Reordering either side shifts values into the wrong columns.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.serverId);
                // Each nullable text field is bound as SQL NULL when the Java field is null, and
                // as text otherwise.
                if (entity.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.title);
                }
                if (entity.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.content);
                }
                if (entity.url == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.url);
                }
                if (entity.imageUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.imageUrl);
                }
                statement.bindLong(7, entity.type);
                statement.bindLong(8, entity.createdAt);
                // displayTime is a boxed Long that may be absent, and unboxing a null here would
                // throw, hence the check.
                if (entity.displayTime == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.displayTime);
                }
                statement.bindLong(10, entity.viewedAt);
                final int _tmp;
                // SQLite has no boolean type, so dismissed is stored as 1 for true and 0 for
                // false. The read paths map any nonzero value back to true.
                _tmp = entity.dismissed ? 1 : 0;
                statement.bindLong(11, _tmp);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Announcement>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Announcement` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Announcement entity) {
                // Only the id is bound. If no row has that id, nothing is deleted.
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Announcement>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint violation stops this statement with an error and
                // backs out its changes, rather than replacing rows.
                return "UPDATE OR ABORT `Announcement` SET `id` = ?,`serverId` = ?,`title` = ?,`content` = ?,`url` = ?,`imageUrl` = ?,`type` = ?,`createdAt` = ?,`displayTime` = ?,`viewedAt` = ?,`dismissed` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Announcement entity) {
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.serverId);
                if (entity.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.title);
                }
                if (entity.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.content);
                }
                if (entity.url == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.url);
                }
                if (entity.imageUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.imageUrl);
                }
                statement.bindLong(7, entity.type);
                statement.bindLong(8, entity.createdAt);
                if (entity.displayTime == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.displayTime);
                }
                statement.bindLong(10, entity.viewedAt);
                final int _tmp;
                _tmp = entity.dismissed ? 1 : 0;
                statement.bindLong(11, _tmp);
                // The twelfth placeholder is the WHERE id. It is the same entity.id bound at index
                // 1, so the key is rewritten with its own value.
                statement.bindLong(12, entity.id);
            }
        };
        this.markViewedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets only viewedAt. getUnread treats a row as unread while viewedAt is 0, so
                // passing 0 leaves the row unread.
                return "UPDATE Announcement SET viewedAt = ? WHERE id = ?";
            }
        };
        this.markDismissedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the flag to 1 unconditionally, so calling it twice has the same effect as
                // calling it once.
                return "UPDATE Announcement SET dismissed = 1 WHERE id = ?";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Strict less-than: with a cutoff of 1000, a row created at 999 is deleted and one
                // created at 1000 is kept. The cutoff must be in the same unit as createdAt.
                return "DELETE FROM Announcement WHERE createdAt < ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Announcement";
            }
        };
    }

    /**
     * Empty list: no column of this DAO needs a Room type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final List<Announcement> announcements) {
        // Room guard that throws if this blocking call is made from inside a suspending
        // (coroutine) transaction.
        database.assertNotSuspendingTransaction();
        // The whole list shares one transaction. If any row fails, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call. An empty list commits with
        // no change.
        database.beginTransaction();
        try {
            insertAdapter.insert(announcements);
            database.setTransactionSuccessful();
        } finally {
            // Always runs, and commits only if the success flag was set above.
            database.endTransaction();
        }
    }

    @Override
    public void delete(final Announcement announcement) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is discarded here, so deleting an
            // absent announcement is not an error.
            deleteAdapter.handle(announcement);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void markAsViewed(final int id, final long viewedAt) {
        database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. It is released in the finally block below;
        // otherwise later callers could not reuse it and would compile their own.
        final SupportSQLiteStatement _stmt = markViewedStatement.acquire();
        // Binding follows the query text: viewedAt is placeholder 1 and id is placeholder 2, the
        // reverse of the parameter order. Example: markAsViewed(5, 1234) runs SET viewedAt = 1234
        // WHERE id = 5.
        _stmt.bindLong(1, viewedAt);
        _stmt.bindLong(2, id);
        database.beginTransaction();
        try {
            // An update that matches no rows, for example because the id is unknown, is not an
            // error, and the update count is ignored.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, and inside finally so the statement is returned even
            // when the update throws.
            markViewedStatement.release(_stmt);
        }
    }

    @Override
    public void dismiss(final int id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = markDismissedStatement.acquire();
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markDismissedStatement.release(_stmt);
        }
    }

    @Override
    public void deleteOldAnnouncements(final long cutoffTime) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cutoffTime);
        database.beginTransaction();
        try {
            // Removes all matching rows in one statement; the count of removed rows is not
            // returned.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOlderStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // With no placeholders there is nothing to bind before executing.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<Announcement> getUnread() {
        // A row is unread when it was never viewed (viewedAt 0) and is not dismissed. Higher type
        // values come first, and newer rows come first within a type. So a type 2 row created at
        // 100 precedes a type 1 row created at 500.
        final String _sql = "SELECT `Announcement`.`id` AS `id`, `Announcement`.`serverId` AS `serverId`, `Announcement`.`title` AS `title`, `Announcement`.`content` AS `content`, `Announcement`.`url` AS `url`, `Announcement`.`imageUrl` AS `imageUrl`, `Announcement`.`type` AS `type`, `Announcement`.`createdAt` AS `createdAt`, `Announcement`.`displayTime` AS `displayTime`, `Announcement`.`viewedAt` AS `viewedAt`, `Announcement`.`dismissed` AS `dismissed` FROM Announcement WHERE viewedAt = 0 AND dismissed = 0 ORDER BY type DESC, createdAt DESC";
        // Zero arguments because the query has no placeholders. The pooled query object goes back
        // to Room in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means the query cannot
        // be cancelled. Rows are read lazily from the open cursor, so it must stay open until
        // mapping ends.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions follow the order of the select list
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfServerId = 1;
            final int _cursorIndexOfTitle = 2;
            final int _cursorIndexOfContent = 3;
            final int _cursorIndexOfUrl = 4;
            final int _cursorIndexOfImageUrl = 5;
            final int _cursorIndexOfType = 6;
            final int _cursorIndexOfCreatedAt = 7;
            final int _cursorIndexOfDisplayTime = 8;
            final int _cursorIndexOfViewedAt = 9;
            final int _cursorIndexOfDismissed = 10;
            // Presized to the row count. An empty table yields an empty list, never null.
            final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Announcement _item;
                _item = new Announcement();
                final int _tmpId;
                // id is read as int and serverId as long, matching the entity's field types.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                _item.serverId = _tmpServerId;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.content = _tmpContent;
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.url = _tmpUrl;
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                _item.imageUrl = _tmpImageUrl;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.type = _tmpType;
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.createdAt = _tmpCreatedAt;
                final Long _tmpDisplayTime;
                // Checked with isNull because getLong cannot report NULL, so a missing displayTime
                // comes back as null rather than as a number.
                if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
                    _tmpDisplayTime = null;
                } else {
                    _tmpDisplayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
                }
                _item.displayTime = _tmpDisplayTime;
                final long _tmpViewedAt;
                _tmpViewedAt = _cursor.getLong(_cursorIndexOfViewedAt);
                _item.viewedAt = _tmpViewedAt;
                final boolean _tmpDismissed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDismissed);
                _tmpDismissed = _tmp != 0;
                _item.dismissed = _tmpDismissed;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on both success and exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Announcement> getAll() {
        // Returns every row, including viewed and dismissed ones, newest createdAt first. Rows
        // with equal createdAt come back in an order the query does not fix.
        final String _sql = "SELECT `Announcement`.`id` AS `id`, `Announcement`.`serverId` AS `serverId`, `Announcement`.`title` AS `title`, `Announcement`.`content` AS `content`, `Announcement`.`url` AS `url`, `Announcement`.`imageUrl` AS `imageUrl`, `Announcement`.`type` AS `type`, `Announcement`.`createdAt` AS `createdAt`, `Announcement`.`displayTime` AS `displayTime`, `Announcement`.`viewedAt` AS `viewedAt`, `Announcement`.`dismissed` AS `dismissed` FROM Announcement ORDER BY createdAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions follow the order of the select list
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfServerId = 1;
            final int _cursorIndexOfTitle = 2;
            final int _cursorIndexOfContent = 3;
            final int _cursorIndexOfUrl = 4;
            final int _cursorIndexOfImageUrl = 5;
            final int _cursorIndexOfType = 6;
            final int _cursorIndexOfCreatedAt = 7;
            final int _cursorIndexOfDisplayTime = 8;
            final int _cursorIndexOfViewedAt = 9;
            final int _cursorIndexOfDismissed = 10;
            // The mapping below is identical to getUnread; only WHERE and ORDER BY differ, so any
            // column change must be made in both places.
            final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Announcement _item;
                _item = new Announcement();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                _item.serverId = _tmpServerId;
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.title = _tmpTitle;
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                _item.content = _tmpContent;
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.url = _tmpUrl;
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                _item.imageUrl = _tmpImageUrl;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.type = _tmpType;
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.createdAt = _tmpCreatedAt;
                final Long _tmpDisplayTime;
                if (_cursor.isNull(_cursorIndexOfDisplayTime)) {
                    _tmpDisplayTime = null;
                } else {
                    _tmpDisplayTime = _cursor.getLong(_cursorIndexOfDisplayTime);
                }
                _item.displayTime = _tmpDisplayTime;
                final long _tmpViewedAt;
                _tmpViewedAt = _cursor.getLong(_cursorIndexOfViewedAt);
                _item.viewedAt = _tmpViewedAt;
                final boolean _tmpDismissed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDismissed);
                _tmpDismissed = _tmp != 0;
                _item.dismissed = _tmpDismissed;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
