// Stand-in for SQLCipher's disk I/O error (see SupportFactory: the framework SQLite runs instead).
package net.sqlcipher.database;

import android.database.sqlite.SQLiteException;

public class SQLiteDiskIOException extends SQLiteException {
    public SQLiteDiskIOException(String message) {
        super(message);
    }
}
