// Stand-in for the app's own backend server (stubs/server): the one file that calls into the app.
// It creates the app's Room schema on a JDBC connection by running the app's own generated
// Database_Impl (its RoomOpenHelper: createAllTables, identity hash) through a SupportSQLiteDatabase
// that forwards to JDBC.
package server;

import android.content.ContextWrapper;
import android.database.MatrixCursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalroza.rawanyol.data.Database_Impl;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

@SuppressWarnings("deprecation")
final class RoomSchema {
    private RoomSchema() {}

    /** Creates every table, index, trigger and the room_master_table row; returns the schema version. */
    static int create(Connection c) {
        SupportSQLiteOpenHelper.Callback[] callback = new SupportSQLiteOpenHelper.Callback[1];
        SupportSQLiteOpenHelper.Factory factory = config -> {
            callback[0] = config.callback;
            return proxy(SupportSQLiteOpenHelper.class, (m, a) -> null);
        };
        new Database_Impl().createOpenHelper(new DatabaseConfiguration(new ContextWrapper(null), "rawanyol-stub.db", factory,
                new RoomDatabase.MigrationContainer(), null, true, RoomDatabase.JournalMode.TRUNCATE, Runnable::run, false, null));
        SupportSQLiteDatabase db = proxy(SupportSQLiteDatabase.class, (m, a) -> {
            switch (m) {
                case "execSQL": run(c, (String) a[0], a.length > 1 ? (Object[]) a[1] : new Object[0], false); return null;
                case "query": return run(c, (String) a[0], a.length > 1 && a[1] instanceof Object[] ? (Object[]) a[1] : new Object[0], true);
                case "isOpen": return true;
                case "inTransaction": return false;
                default: return null;
            }
        });
        callback[0].onConfigure(db);
        callback[0].onCreate(db);
        return callback[0].version;
    }

    private interface Handler { Object call(String method, Object[] args) throws Exception; }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler h) {
        return (T) Proxy.newProxyInstance(RoomSchema.class.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getDeclaringClass() != Object.class ? h.call(m.getName(), a == null ? new Object[0] : a)
                        : m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName());
    }

    /** Runs one statement; for a query returns a cursor over its rows. */
    private static Object run(Connection c, String sql, Object[] args, boolean query) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int k = 0; k < args.length; k++) ps.setObject(k + 1, args[k]);
            if (!query) { ps.execute(); return null; }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                String[] names = new String[n];
                for (int k = 0; k < n; k++) names[k] = rs.getMetaData().getColumnLabel(k + 1);
                MatrixCursor cursor = new MatrixCursor(names);
                while (rs.next()) {
                    Object[] row = new Object[n];
                    for (int k = 0; k < n; k++) row[k] = rs.getObject(k + 1);
                    cursor.addRow(row);
                }
                return cursor;
            }
        }
    }
}
