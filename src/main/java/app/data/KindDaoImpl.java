/*
 * Stores `Kind` objects as rows of the `Kind` table in an Android Room database and reads them
 * back. The constructor builds three statement adapters over the one shared database handle.
 * insert and insertAll write through the insertion adapter, update through the update adapter and
 * delete through the deletion adapter, and each call runs inside its own transaction. Every lookup
 * binds its arguments into a pooled query, runs it, copies each row's ten columns into a new Kind,
 * and frees the cursor and the query in a finally block. deleteByIds builds its SQL at call time,
 * with one placeholder per id.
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

import com.jalroza.rawanyol.data.Kind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements KindDao over one RoomDatabase; every method is a blocking call that does its work on
 * the caller's thread.
 */
@SuppressWarnings("unchecked")
public final class KindDaoImpl implements KindDao {
    /**
     * Shared handle for every query and transaction below; the three adapters are built over this
     * same instance, so their writes join the transactions that the write methods open on it.
     */
    public final RoomDatabase db;

    /**
     * Binds all ten columns including id, so the caller's id is written rather than left for the
     * database to assign; shared by insert and insertAll.
     */
    public final EntityInsertionAdapter<Kind> insertionAdapter;

    /**
     * Matches rows by id alone; used only by delete.
     */
    public final EntityDeletionOrUpdateAdapter<Kind> deletionAdapter;

    /**
     * Rewrites every column of the row whose id equals the object's id; used only by update.
     */
    public final EntityDeletionOrUpdateAdapter<Kind> updateAdapter;

    /**
     * Builds the three adapters once per DAO; each takes its SQL from createQuery and fills the
     * placeholders through bind.
     */
    public KindDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Kind>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash, such as a repeated value in a unique or
                // primary key column, throw instead of replacing or skipping the row, and the
                // caller's transaction then rolls back.
                return "INSERT OR ABORT INTO `Kind` (`id`,`nameZh`,`nameUg`,`nameKk`,`aliasZh`,`aliasUg`,`longer`,`parentId`,`icon`,`no`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Kind value) {
                stmt.bindLong(1, value.id);
                // A null text field binds SQL NULL, because bindString does not accept a null
                // value.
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
                // The Java field name_kk fills the nameKk column; every read maps that column back
                // into name_kk.
                if (value.name_kk == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name_kk);
                }
                if (value.aliasZh == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.aliasZh);
                }
                if (value.aliasUg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.aliasUg);
                }
                if (value.longer == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.longer);
                }
                // These int fields are widened to long, so this adapter can never write NULL into
                // parentId, icon or no.
                stmt.bindLong(8, value.parentId);
                stmt.bindLong(9, value.icon);
                stmt.bindLong(10, value.no);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Kind>(__db) {
            @Override
            public String createQuery() {
                // Only the id takes part, so every other field of the passed Kind is ignored when
                // deleting.
                return "DELETE FROM `Kind` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Kind value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Kind>(__db) {
            @Override
            public String createQuery() {
                // id is both set and used in the WHERE clause, and both are bound from the same
                // field, so an update never changes a row's id. A Kind whose id has no row updates
                // nothing and raises no error.
                return "UPDATE OR ABORT `Kind` SET `id` = ?,`nameZh` = ?,`nameUg` = ?,`nameKk` = ?,`aliasZh` = ?,`aliasUg` = ?,`longer` = ?,`parentId` = ?,`icon` = ?,`no` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Kind value) {
                // Positions 1 to 10 follow the SET list in the same order as the insert binding;
                // position 11 is the WHERE id.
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
                if (value.name_kk == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name_kk);
                }
                if (value.aliasZh == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.aliasZh);
                }
                if (value.aliasUg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.aliasUg);
                }
                if (value.longer == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.longer);
                }
                stmt.bindLong(8, value.parentId);
                stmt.bindLong(9, value.icon);
                stmt.bindLong(10, value.no);
                // The same id as position 1, selecting which row to rewrite.
                stmt.bindLong(11, value.id);
            }
        };
    }

    @Override
    public void insert(final Kind... items) {
        // Checked before beginTransaction, so a rejected call leaves no transaction open.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(items);
            // Marking success as the last step inside try is what makes endTransaction commit; any
            // exception before it leaves the work rolled back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final Kind... items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Kind findById(final int id) {
        final String _sql = "SELECT * FROM kind WHERE id = ?";
        // Takes a query object from Room's pool, sized for one argument; it is released in the
        // finally block and must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        db.assertNotSuspendingTransaction();
        // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each lookup throws if the column is missing, and all of them run before moveToFirst,
            // so a schema mismatch fails even when no row matches.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
            final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
            final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
            final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
            final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
            final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
            final Kind _result;
            // Only the first row is read; any further rows with the same id would be ignored.
            if (_cursor.moveToFirst()) {
                _result = new Kind();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                // Each text column carries a stored NULL through as a Java null.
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
                if (_cursor.isNull(_cursorIndexOfNameKk)) {
                    _result.name_kk = null;
                } else {
                    _result.name_kk = _cursor.getString(_cursorIndexOfNameKk);
                }
                if (_cursor.isNull(_cursorIndexOfAliasZh)) {
                    _result.aliasZh = null;
                } else {
                    _result.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
                }
                if (_cursor.isNull(_cursorIndexOfAliasUg)) {
                    _result.aliasUg = null;
                } else {
                    _result.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
                }
                if (_cursor.isNull(_cursorIndexOfLonger)) {
                    _result.longer = null;
                } else {
                    _result.longer = _cursor.getString(_cursorIndexOfLonger);
                }
                _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _result.icon = _cursor.getInt(_cursorIndexOfIcon);
                _result.no = _cursor.getInt(_cursorIndexOfNo);
            } else {
                // With no row the result is null, not an empty Kind, so callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            // Both are freed on every exit, including a throw while reading; release hands the
            // query back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Kind findByNameZh(final String nameZh) {
        final String _sql = "SELECT * FROM kind WHERE nameZh = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, and nameZh = NULL is never true in SQL, so
        // findByNameZh(null) returns null even when some rows have a NULL nameZh.
        if (nameZh == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, nameZh);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
            final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
            final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
            final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
            final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
            final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
            final Kind _result;
            if (_cursor.moveToFirst()) {
                _result = new Kind();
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
                if (_cursor.isNull(_cursorIndexOfNameKk)) {
                    _result.name_kk = null;
                } else {
                    _result.name_kk = _cursor.getString(_cursorIndexOfNameKk);
                }
                if (_cursor.isNull(_cursorIndexOfAliasZh)) {
                    _result.aliasZh = null;
                } else {
                    _result.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
                }
                if (_cursor.isNull(_cursorIndexOfAliasUg)) {
                    _result.aliasUg = null;
                } else {
                    _result.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
                }
                if (_cursor.isNull(_cursorIndexOfLonger)) {
                    _result.longer = null;
                } else {
                    _result.longer = _cursor.getString(_cursorIndexOfLonger);
                }
                _result.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _result.icon = _cursor.getInt(_cursorIndexOfIcon);
                _result.no = _cursor.getInt(_cursorIndexOfNo);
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
    public List<Kind> findByUg(final String q) {
        // '%' || ? || '%' wraps q in wildcards, so q = "ab" matches "xaby". Any % or _ inside q is
        // not escaped and also acts as a wildcard. SQLite's LIKE ignores case only for ASCII
        // letters by default. A NULL nameZh makes both != tests NULL, so those rows are left out
        // as well.
        final String _sql = "SELECT * FROM kind WHERE nameZh != '其他' AND nameZh != '热门' AND (nameUg LIKE '%' || ? || '%' OR aliasUg LIKE '%' || ? || '%') ORDER BY parentId,`no`,id";
        // Two slots, because the same q fills both LIKE patterns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null q makes both patterns NULL, so no row matches and the list comes back empty.
        if (q == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q);
        }
        // The second slot takes the same value, this time for the aliasUg pattern.
        _argIndex = 2;
        if (q == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
            final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
            final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
            final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
            final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
            final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
            // The capacity comes from getCount so the list does not need to regrow; rows are then
            // copied in query order.
            final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
            // Starting before the first row, moveToNext visits each row once; an empty cursor
            // gives an empty list, never null.
            while (_cursor.moveToNext()) {
                final Kind _item;
                _item = new Kind();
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
                if (_cursor.isNull(_cursorIndexOfNameKk)) {
                    _item.name_kk = null;
                } else {
                    _item.name_kk = _cursor.getString(_cursorIndexOfNameKk);
                }
                if (_cursor.isNull(_cursorIndexOfAliasZh)) {
                    _item.aliasZh = null;
                } else {
                    _item.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
                }
                if (_cursor.isNull(_cursorIndexOfAliasUg)) {
                    _item.aliasUg = null;
                } else {
                    _item.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
                }
                if (_cursor.isNull(_cursorIndexOfLonger)) {
                    _item.longer = null;
                } else {
                    _item.longer = _cursor.getString(_cursorIndexOfLonger);
                }
                _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item.icon = _cursor.getInt(_cursorIndexOfIcon);
                _item.no = _cursor.getInt(_cursorIndexOfNo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Kind> findByZh(final String q) {
        final String _sql = "SELECT * FROM kind WHERE nameZh != '其他' AND nameZh != '热门' AND (nameZh LIKE '%' || ? || '%' OR aliasZh LIKE '%' || ? || '%') ORDER BY parentId,`no`,id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (q == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q);
        }
        _argIndex = 2;
        if (q == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, q);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
            final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
            final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
            final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
            final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
            final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
            final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Kind _item;
                _item = new Kind();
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
                if (_cursor.isNull(_cursorIndexOfNameKk)) {
                    _item.name_kk = null;
                } else {
                    _item.name_kk = _cursor.getString(_cursorIndexOfNameKk);
                }
                if (_cursor.isNull(_cursorIndexOfAliasZh)) {
                    _item.aliasZh = null;
                } else {
                    _item.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
                }
                if (_cursor.isNull(_cursorIndexOfAliasUg)) {
                    _item.aliasUg = null;
                } else {
                    _item.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
                }
                if (_cursor.isNull(_cursorIndexOfLonger)) {
                    _item.longer = null;
                } else {
                    _item.longer = _cursor.getString(_cursorIndexOfLonger);
                }
                _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item.icon = _cursor.getInt(_cursorIndexOfIcon);
                _item.no = _cursor.getInt(_cursorIndexOfNo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Kind> findParentKinds() {
        // The columns are listed with aliases in a fixed order, which is why this method reads by
        // positions 0 to 9 instead of looking indexes up by name. Adding or moving a column here
        // means changing every position below.
        final String _sql = "SELECT `kind`.`id` AS `id`, `kind`.`nameZh` AS `nameZh`, `kind`.`nameUg` AS `nameUg`, `kind`.`nameKk` AS `nameKk`, `kind`.`aliasZh` AS `aliasZh`, `kind`.`aliasUg` AS `aliasUg`, `kind`.`longer` AS `longer`, `kind`.`parentId` AS `parentId`, `kind`.`icon` AS `icon`, `kind`.`no` AS `no` FROM kind WHERE parentId IS NULL OR parentId = 0 ORDER BY parentId,`no`,id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Kind _item;
                _item = new Kind();
                // Position 0 is id, 1 to 6 are the text columns, 7 is parentId, 8 is icon and 9 is
                // no, matching the select list.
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
                if (_cursor.isNull(3)) {
                    _item.name_kk = null;
                } else {
                    _item.name_kk = _cursor.getString(3);
                }
                if (_cursor.isNull(4)) {
                    _item.aliasZh = null;
                } else {
                    _item.aliasZh = _cursor.getString(4);
                }
                if (_cursor.isNull(5)) {
                    _item.aliasUg = null;
                } else {
                    _item.aliasUg = _cursor.getString(5);
                }
                if (_cursor.isNull(6)) {
                    _item.longer = null;
                } else {
                    _item.longer = _cursor.getString(6);
                }
                _item.parentId = _cursor.getInt(7);
                _item.icon = _cursor.getInt(8);
                _item.no = _cursor.getInt(9);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Kind> findKinds(final int parentId) {
        final String _sql = "SELECT * FROM kind WHERE parentId = ? ORDER BY parentId,`no`,id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, parentId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "nameZh");
            final int _cursorIndexOfNameUg = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUg");
            final int _cursorIndexOfNameKk = CursorUtil.getColumnIndexOrThrow(_cursor, "nameKk");
            final int _cursorIndexOfAliasZh = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasZh");
            final int _cursorIndexOfAliasUg = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasUg");
            final int _cursorIndexOfLonger = CursorUtil.getColumnIndexOrThrow(_cursor, "longer");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
            final List<Kind> _result = new ArrayList<Kind>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Kind _item;
                _item = new Kind();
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
                if (_cursor.isNull(_cursorIndexOfNameKk)) {
                    _item.name_kk = null;
                } else {
                    _item.name_kk = _cursor.getString(_cursorIndexOfNameKk);
                }
                if (_cursor.isNull(_cursorIndexOfAliasZh)) {
                    _item.aliasZh = null;
                } else {
                    _item.aliasZh = _cursor.getString(_cursorIndexOfAliasZh);
                }
                if (_cursor.isNull(_cursorIndexOfAliasUg)) {
                    _item.aliasUg = null;
                } else {
                    _item.aliasUg = _cursor.getString(_cursorIndexOfAliasUg);
                }
                if (_cursor.isNull(_cursorIndexOfLonger)) {
                    _item.longer = null;
                } else {
                    _item.longer = _cursor.getString(_cursorIndexOfLonger);
                }
                _item.parentId = _cursor.getInt(_cursorIndexOfParentId);
                _item.icon = _cursor.getInt(_cursorIndexOfIcon);
                _item.no = _cursor.getInt(_cursorIndexOfNo);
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
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM kind WHERE id IN (");
        // A null list throws here, before any SQL is built.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled before the transaction opens; the binding loop then counts from 1, as SQLite
        // placeholders do.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null element binds NULL, and id IN (NULL) matches nothing, so null entries delete
            // no rows; a repeated id just fills another placeholder with the same value.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            // Runs the single DELETE; ids with no row are not an error, and the count of deleted
            // rows is discarded.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<Kind> items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final Kind item) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletionAdapter.handle(item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reports that no type converter classes are needed, since every column is bound and read as a
     * plain int or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
