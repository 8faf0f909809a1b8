/*
 * Holds one Room database handle, opened through an SQLCipher factory with a passphrase built in
 * code, and tracks an IDLE/OPENING/READY state under the DbHelper class lock. open() builds a
 * fresh instance for a named database, and prepareDb() first deletes that database and seeds it by
 * copying a given file, retrying on disk I/O errors. Both close any previous handle first and run
 * SELECT 1 before reporting READY, and every failure leaves no handle and IDLE. The migration list
 * carries older schema versions forward, and isDbNotOld() compares the stored Latest time with
 * DB_TIME.
 */
package com.jalroza.rawanyol.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDiskIOException;
import net.sqlcipher.database.SupportFactory;

public class DbHelper {
    private static final String TAG = "DbHelper";

    /**
     * IDLE means no usable handle, OPENING means a build is in progress, and READY means SELECT 1
     * has succeeded on mDb.
     */
    public enum State {
        IDLE,
        OPENING,
        READY
    }

    // 新db必须大于该时间值
    public static final String DB_TIME = "2023-09-14 12:37:00";

    /**
     * Current Room instance; null whenever a close, a failed open or a failed prepareDb has run.
     */
    private Database mDb;

    /**
     * Null until the first call to open, prepareDb or closeDbIfOpen, so callers of getState must
     * allow for null.
     */
    private State mState;

    public State getState() {
        synchronized (DbHelper.class) {
            return mState;
        }
    }

    /**
     * Returns the opened database, or null if another open is in progress or the test query fails;
     * the nested synchronized calls work because Java monitors are reentrant.
     */
    public Database open(Context context, String dbName) {
        synchronized (DbHelper.class) {
            // An OPENING state makes this call return null at once instead of closing a handle
            // that is still being set up.
            if (mState == State.OPENING) {
                return null;
            }
            closeDbIfOpen();
            mState = State.OPENING;
            // Room's build() does not touch the file yet; the connection, decryption and any
            // migrations happen on the first query.
            mDb = getDatabaseBuilder(context, dbName).build();
            try {
                // Forces that first query here, so any failure to open, decrypt or migrate
                // surfaces now and not in later DAO calls.
                makeSureDbOpens();
                mState = State.READY;
            } catch (Exception ex) {
                try {
                    // Closing the half-built instance releases its file before the field is
                    // cleared; close errors are dropped so the state still resets.
                    mDb.close();
                } catch (Exception ignored) {
                }
                mDb = null;
                mState = State.IDLE;
            }
            return mDb;
        }
    }

    /**
     * Cheapest statement that still makes Room open the connection.
     */
    private static final String EMPTY_QUERY = "SELECT 1";

    private void makeSureDbOpens() throws Exception {
        mDb.query(EMPTY_QUERY, null);
    }

    /**
     * Reads the field without the lock; returns null unless an open or prepareDb has succeeded and
     * no close has followed.
     */
    public Database getDb() {
        return mDb;
    }

    /**
     * Always resets the state to IDLE, even when no database was held.
     */
    public void closeDbIfOpen() {
        synchronized (DbHelper.class) {
            if (mDb != null) {
                mDb.close();
                mDb = null;
            }
            mState = State.IDLE;
        }
    }

    /**
     * True only when the state is READY, a Latest row exists, and Util.timeLaterThan(DB_TIME,
     * latest.localDbTime) returns false.
     */
    public boolean isDbNotOld() {
        if (mState != State.READY) {
            return false;
        }
        // A null result here, meaning an empty table, makes the method return false.
        Latest latest = mDb.latestDao().find();
        return latest != null && !Util.timeLaterThan(DB_TIME, latest.localDbTime);
    }

    /**
     * Only input to getPP, which builds the passphrase from it.
     */
    private static final String PP2021 = "db_passphrase_placeholder";

    /**
     * Moves a version-1 file straight to version 20 without running any SQL, so Room trusts that
     * file's tables to already match version 20.
     */
    static final Migration MIGRATION_1_20 = new Migration(1, 20) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    /** 20→21：新增停车场表。 */
    static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Column names, types and NOT NULL flags must match what Room expects for the entity,
            // or Room's schema check after migration throws on open.
            database.execSQL("CREATE TABLE IF NOT EXISTS `parkinginfo` (`id` INTEGER NOT NULL, " +
                    "`name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, " +
                    "`totalSpaces` INTEGER NOT NULL, `availableSpaces` INTEGER NOT NULL, " +
                    "`pricePerHour` REAL NOT NULL, `priceInfo` TEXT, `phone` TEXT, " +
                    "`openHours` TEXT, `distance` INTEGER NOT NULL, `status` TEXT, " +
                    "PRIMARY KEY(`id`))");
        }
    };

    static final Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `transitpoint` (`id` INTEGER NOT NULL, " +
                    "`name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, " +
                    "`type` TEXT, `lineName` TEXT, `direction` TEXT, `nextArrival` TEXT, " +
                    "`status` TEXT, `distance` INTEGER NOT NULL, `operatingHours` TEXT, " +
                    "`phone` TEXT, `facilities` TEXT, PRIMARY KEY(`id`))");
        }
    };

    static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`serverId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `url` TEXT, " +
                    "`imageUrl` TEXT, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, " +
                    "`viewedAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
        }
    };

    static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Announcement` ADD COLUMN `displayTime` INTEGER");
        }
    };

    static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `ToastNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`serverId` INTEGER NOT NULL, `message` TEXT, `type` TEXT, `actionType` TEXT, " +
                    "`actionData` TEXT, `duration` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, " +
                    "`displayTime` INTEGER, `shownAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
        }
    };

    static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `maxShowCount` INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `showInterval` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `targetRegion` TEXT");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `targetCity` TEXT");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `currentShowCount` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `lastShownAt` INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `shakeToClick` INTEGER NOT NULL DEFAULT 0");
        }
    };

    /** 27→28：巡航提醒记录表。 */
    static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `cruise_alert_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`text` TEXT, `type` TEXT, `speedLimitKmh` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, " +
                    "`paramS1` TEXT, `paramI` INTEGER NOT NULL, `paramS2` TEXT, `timestampMs` INTEGER NOT NULL)");
        }
    };

    /** 28→29：新增 synced 字段。 */
    static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN synced INTEGER NOT NULL DEFAULT 0");
        }
    };

    /** 29→30：新增上下文字段——速度、方向、道路、距离、城市、区县、APP版本。 */
    static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN speed_kmh REAL NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN bearing_deg REAL NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN road_name TEXT");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN distance_m INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN city_name TEXT");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN district_name TEXT");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN app_version TEXT");
        }
    };

    /** 30→31：新增 lane_marking 字段。 */
    static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN lane_marking TEXT");
        }
    };

    /** 31→32：新增 source 字段。 */
    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN source TEXT");
        }
    };

    /**
     * Does in one step what the 20→21 through 26→27 migrations do, in the same order. When several
     * paths exist, Room picks the migration that reaches the highest version, so a version-20 file
     * going to 32 takes 20→27 and then 27→28 through 31→32. The single-step 20→27 migrations then
     * serve only files at versions 21 to 26.
     */
    static final Migration MIGRATION_20_27 = new Migration(20, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Each statement swallows its own error, so a table or column that already exists, for
            // example a duplicate ADD COLUMN, does not abort the rest of the migration.
            try { database.execSQL("CREATE TABLE IF NOT EXISTS `parkinginfo` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `totalSpaces` INTEGER NOT NULL, `availableSpaces` INTEGER NOT NULL, `pricePerHour` REAL NOT NULL, `priceInfo` TEXT, `phone` TEXT, `openHours` TEXT, `distance` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`id`))"); } catch (Exception e) {}
            try { database.execSQL("CREATE TABLE IF NOT EXISTS `transitpoint` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `type` TEXT, `lineName` TEXT, `direction` TEXT, `nextArrival` TEXT, `status` TEXT, `distance` INTEGER NOT NULL, `operatingHours` TEXT, `phone` TEXT, `facilities` TEXT, PRIMARY KEY(`id`))"); } catch (Exception e) {}
            try { database.execSQL("CREATE TABLE IF NOT EXISTS `Announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `url` TEXT, `imageUrl` TEXT, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `viewedAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `Announcement` ADD COLUMN `displayTime` INTEGER"); } catch (Exception e) {}
            try { database.execSQL("CREATE TABLE IF NOT EXISTS `ToastNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `message` TEXT, `type` TEXT, `actionType` TEXT, `actionData` TEXT, `duration` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `displayTime` INTEGER, `shownAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `maxShowCount` INTEGER NOT NULL DEFAULT 1"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `showInterval` INTEGER NOT NULL DEFAULT 0"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `targetRegion` TEXT"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `targetCity` TEXT"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `currentShowCount` INTEGER NOT NULL DEFAULT 0"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `lastShownAt` INTEGER NOT NULL DEFAULT 0"); } catch (Exception e) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `shakeToClick` INTEGER NOT NULL DEFAULT 0"); } catch (Exception e) {}
        }
    };

    /**
     * Returns an unbuilt builder so prepareDb can add createFromFile before building.
     */
    private RoomDatabase.Builder<Database> getDatabaseBuilder(Context context, String dbName) {
        synchronized (DbHelper.class) {
            // 按版本逐个加载 Migration；升级版本时应增加对应 migration 的实现。
            return Room.databaseBuilder(context, Database.class, dbName)
                    .openHelperFactory(getDbFactory())
                    .enableMultiInstanceInvalidation()
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_20, MIGRATION_20_21, MIGRATION_21_22, MIGRATION_22_23,
                            MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26,
                            MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29,
                            MIGRATION_29_30, MIGRATION_30_31, MIGRATION_31_32,
                            MIGRATION_20_27)
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .fallbackToDestructiveMigration();
        }
    }

    /**
     * The SQLCipher factory makes Room open the file encrypted with the getPP passphrase and no
     * hook; false leaves the passphrase bytes uncleared after use.
     */
    private SupportSQLiteOpenHelper.Factory getDbFactory() {
        return new SupportFactory(SQLiteDatabase.getBytes(getPP()), null, false);
    }

    /**
     * The passphrase is the constant upper-cased, then a space, then 2021; any seed file used by
     * prepareDb must open with this same key.
     */
    private char[] getPP() {
        return new StringBuilder().append(PP2021.toUpperCase())
                .append(" ").append(2021).toString().toCharArray();
    }

    /**
     * Seeds the database from a file and returns it when ready, else null; unlike open, this
     * method takes no class lock and does not check for OPENING.
     */
    public Database prepareDb(Context context, String dbName, File uncompressedDatFile) {
        closeDbIfOpen();
        // A null, missing, unreadable or empty file returns null with state IDLE, before the
        // existing database is deleted.
        if (uncompressedDatFile == null ||
                !uncompressedDatFile.exists() ||
                !uncompressedDatFile.canRead() ||
                uncompressedDatFile.length() == 0) {
            mState = State.IDLE;
            return null;
        }
        // this may not work, just try, don't panic if it fails
        try {
            // Room's createFromFile copies the seed only when no database file exists yet, so the
            // old one must be removed first.
            context.deleteDatabase(dbName);
        } catch (Exception ignored) {
        }
        mState = State.OPENING;
        try {
            mDb = getDatabaseBuilder(context, dbName)
                    .createFromFile(uncompressedDatFile).build();

            // retry++ < 3 gives three attempts, with retry equal to 1, 2 and 3 inside the loop. A
            // disk I/O error on the first two attempts waits 500 ms and rebuilds, so at most 1000
            // ms of waiting occurs before the loop ends with no handle.
            int retry = 0;
            while (retry++ < 3) {
                try {
                    makeSureDbOpens();
                    mState = State.READY;
                    return mDb;
                } catch (SQLiteDiskIOException ioException) {
                    try {
                        if (mDb != null)
                            mDb.close();
                    } catch (Exception ignored) {
                    }
                    // do it even if it is the last retry
                    mDb = null;
                    // After the third attempt, retry is 3, so no sleep or rebuild happens and the
                    // loop test ends the loop.
                    if (retry < 3) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag for callers and stops retrying, leaving
                            // mDb null.
                            Thread.currentThread().interrupt();
                            break;
                        }
                        try {
                            // Deletes the possibly partial copy so the rebuild copies the seed
                            // file again.
                            context.deleteDatabase(dbName);
                        } catch (Exception ignored) {
                        }
                        try {
                            mDb = getDatabaseBuilder(context, dbName)
                                    .createFromFile(uncompressedDatFile).build();
                        } catch (Exception ignored) {
                            // A rebuild that throws ends the loop, leaving mDb null.
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, such as a wrong key or a migration error, is not retried.
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached only on failure, because success returns inside the loop; it closes any leftover
        // handle from a non-retried error.
        try {
            if (mDb != null)
                mDb.close();
        } catch (Exception ignored) {
        }
        try {
            mDb = null;
        } catch (Exception ignored) {
        }
        mState = State.IDLE;
        // Always null here, with the state back to IDLE.
        return mDb;
    }
}
