// Stand-in for SQLCipher's Room open-helper factory. SQLCipher's native library cannot load here,
// so this hands on to the framework SQLite through androidx.sqlite's
// FrameworkSQLiteOpenHelperFactory: NO ENCRYPTION, the passphrase is taken and not used.
// A framework disk I/O error on open is passed on as SQLCipher's SQLiteDiskIOException, the type
// the app catches.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory framework = new FrameworkSQLiteOpenHelperFactory();

    /** hook is SQLCipher's per-connection setup hook; the app passes null. */
    public SupportFactory(byte[] passphrase, Object hook, boolean clearPassphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper helper = framework.create(configuration);
        return new SupportSQLiteOpenHelper() {
            @Override public String getDatabaseName() { return helper.getDatabaseName(); }
            @Override public void setWriteAheadLoggingEnabled(boolean enabled) { helper.setWriteAheadLoggingEnabled(enabled); }
            @Override public SupportSQLiteDatabase getWritableDatabase() {
                try {
                    return helper.getWritableDatabase();
                } catch (android.database.sqlite.SQLiteDiskIOException e) {
                    throw new SQLiteDiskIOException(e.getMessage());
                }
            }
            @Override public SupportSQLiteDatabase getReadableDatabase() {
                try {
                    return helper.getReadableDatabase();
                } catch (android.database.sqlite.SQLiteDiskIOException e) {
                    throw new SQLiteDiskIOException(e.getMessage());
                }
            }
            @Override public void close() { helper.close(); }
        };
    }
}
