/*
 * Owns one SQLCipher-encrypted Room database handle and tracks its lifecycle in a three-value
 * state, with every guarded method locking the class object, so all instances share one lock. open
 * builds on whatever database file already exists, while prepareDb deletes that file and seeds a
 * new copy from a supplied file, retrying on disk I/O errors. Both force a real connection, mark
 * READY, then merge dictionary data, attempt an export and reload the translator; any failure
 * leaves state IDLE and returns null. createBuilder supplies the shared configuration: the key,
 * the migration chain up to version 40 and destructive fallback when no path exists.
 */
package app.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Latest;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDiskIOException;
import net.sqlcipher.database.SupportFactory;

public class AppDatabaseManager {
    /**
     * Current Room handle; it is null after a close or a failed open and non-null whenever a
     * successful open or prepareDb has just returned it.
     */
    public Database database;
    /**
     * Nothing initialises this field, so it is null until the first call to closeDbIfOpen, open or
     * prepareDb, and getState returns null before then.
     */
    public DbState state;

    /**
     * OPENING is set only while a build runs inside the class lock; READY means verifyConnection
     * succeeded on the current handle.
     */
    public enum DbState {
        IDLE, OPENING, READY;

        /**
         * Builds a new array on each call, in declaration order, so a caller can modify the result
         * without affecting later calls.
         */
        public static DbState[] all() {
            return new DbState[] { IDLE, OPENING, READY };
        }
    }

    public DbState getState() {
        synchronized (AppDatabaseManager.class) {
            return this.state;
        }
    }

    public Database getDb() {
        if (this.database != null) {
            return this.database;
        }
        return null;
    }

    /**
     * Returns false unless state is READY and the latest table yields a row; otherwise the result
     * is the negation of AppUtils.timeLaterThan applied to a fixed timestamp and that row's
     * localDbTime. The DAO query runs synchronously while the class lock is held.
     */
    public boolean isDbNotOld() {
        synchronized (AppDatabaseManager.class) {
            if (this.state != DbState.READY) {
                return false;
            }
            Latest latest = this.database.latestDao().find();
            if (latest == null) return false;
            return !AppUtils.timeLaterThan("2023-09-14 12:37:00", latest.localDbTime);
        }
    }

    /**
     * Repeated calls are harmless: with no handle this only resets state to IDLE, and clearing the
     * field after close keeps a later call from closing the same handle twice.
     */
    public void closeDbIfOpen() {
        synchronized (AppDatabaseManager.class) {
            if (this.database != null) {
                this.database.close();
                this.database = null;
            }
            this.state = DbState.IDLE;
        }
    }

    /**
     * The key characters come from a constant string and number, so every run derives the same
     * key; changing it would leave database files written under the old key unreadable.
     */
    public final char[] cipherKey() {
        return (("RawanYol".toUpperCase()) + " " + 2021).toCharArray();
    }

    public final RoomDatabase.Builder<Database> createBuilder(Context context, String dbName) {
        synchronized (AppDatabaseManager.class) {
            // The key is turned into bytes by SQLCipher's helper and given to the factory that
            // opens every Room connection; the final false keeps the passphrase bytes uncleared
            // after the first open, so the factory can reopen the database later.
            SupportFactory supportFactory = new SupportFactory(SQLiteDatabase.getBytes(cipherKey()), null, false);
            // Both 20→21 and 20→27 are registered; Room prefers the step reaching the highest
            // version from the current one, so a version 20 database takes the combined step and
            // then continues with 27→28. With destructive fallback, a version that has no path in
            // either direction is wiped and recreated instead of failing to open.
            return  Room.databaseBuilder(context, Database.class, dbName)
                    .openHelperFactory(supportFactory)
                    .enableMultiInstanceInvalidation()
                    .allowMainThreadQueries()
                    .addMigrations(
                            MIGRATION_1_20,
                            MIGRATION_20_21,
                            MIGRATION_21_22,
                            MIGRATION_22_23,
                            MIGRATION_23_24,
                            MIGRATION_24_25,
                            MIGRATION_25_26,
                            MIGRATION_26_27,
                            MIGRATION_27_28,
                            MIGRATION_28_29,
                            MIGRATION_29_30,
                            MIGRATION_30_31,
                            MIGRATION_31_32,
                            MIGRATION_32_33,
                            MIGRATION_33_34,
                            MIGRATION_34_35,
                            MIGRATION_35_36,
                            MIGRATION_36_37,
                            MIGRATION_37_38,
                            MIGRATION_38_39,
                            MIGRATION_39_40,
                            MIGRATION_20_27
                    )
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .fallbackToDestructiveMigration();
        }
    }

    /**
     * Returns null without touching the current handle when state is already OPENING. Otherwise it
     * closes any open handle first, so the old connection never stays open alongside the new one.
     */
    public Database open(Context context, String dbName) {
        synchronized (AppDatabaseManager.class) {
            if (this.state == DbState.OPENING) {
                return null;
            }

            closeDbIfOpen();
            this.state = DbState.OPENING;
            try {
                // Room's build does not open the file; verifyConnection forces the open, so
                // decryption, migrations or destructive recreation happen here inside the try
                // rather than at the first DAO call.
                this.database = createBuilder(context, dbName).build();
                verifyConnection();
                // READY is set before the three follow-up calls; if any of them throws, the catch
                // closes the handle and returns null, so a failed dictionary merge leaves state
                // IDLE although the database itself opened.
                this.state = DbState.READY;
                app.data.DictLoader.mergeFromAssets(context, this.database);
                app.data.DictExporter.tryExportDictIfRequested(context, this.database);
                lexicon.LexiconTranslator.getInstance().reloadFromAssets(context);
            } catch (Exception unused) {
                if (this.database != null) {
                    try { this.database.close(); } catch (Exception ignore) {}
                }
                this.database = null;
                this.state = DbState.IDLE;
            }
            return this.database;
        }
    }

    /**
     * Runs a trivial query and closes the cursor at once. It throws if the file cannot be opened,
     * the key does not match or a migration fails, and with a null handle it throws
     * NullPointerException.
     */
    public final void verifyConnection() throws Exception {
        database.query("SELECT 1", null).close();
    }

    /**
     * Returns null with state IDLE when file is null, missing, unreadable or empty. The existing
     * handle is closed before these checks, so even a rejected file leaves no database open.
     */
    public Database prepareDb(Context context, String dbName, File file) {
        synchronized (AppDatabaseManager.class) {
        closeDbIfOpen();

        if (file == null || !file.exists() || !file.canRead() || file.length() == 0) {
            this.state = DbState.IDLE;
            return null;
        }

        // Room copies a createFromFile source only when no database file exists yet, so the old
        // file is deleted first; a failed delete is ignored.
        try { context.deleteDatabase(dbName); } catch (Exception ignore) {}
        this.state = DbState.OPENING;

        try {
            this.database = createBuilder(context, dbName)
                    .createFromFile(file)
                    .build();

            // Disk I/O errors are retried up to three times, rebuilding the database from the file each time
            int retry = 0;
            // Trace: after the first and second disk I/O failures retry becomes 1 and then 2, and
            // each time the handle is closed and the file is copied again after 500 ms. After the
            // third failure retry is 3, nothing is rebuilt and the loop ends with database null,
            // so verifyConnection runs at most three times.
            while (retry < 3) {
                try {
                    verifyConnection();
                    this.state = DbState.READY;
                    app.data.DictLoader.mergeFromAssets(context, this.database);
                    app.data.DictExporter.tryExportDictIfRequested(context, this.database);
                    lexicon.LexiconTranslator.getInstance().reloadFromAssets(context);
                    return this.database;
                } catch (SQLiteDiskIOException e) {
                    retry++;

                    if (database != null) {
                        try { database.close(); } catch (Exception ignore) {}
                        database = null;
                    }
                    if (retry < 3) {
                        // An interrupt restores the thread's interrupted flag and stops retrying;
                        // database is already null at this point.
                        try { Thread.sleep(500); } catch (InterruptedException ignore) { Thread.currentThread().interrupt(); break; }
                        try { context.deleteDatabase(dbName); } catch (Exception ignore) {}
                        database = createBuilder(context, dbName).createFromFile(file).build();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Reached only on failure, since success returns from inside the loop.
            if (database != null) {
                try { database.close(); } catch (Exception ignore) {}
            }
            database = null;
            this.state = DbState.IDLE;
            return this.database;

        } catch (Exception unused) {
            this.database = null;
            this.state = DbState.IDLE;
            return this.database;
        }
        }
    }


    /**
     * Empty step that lets Room move a version 1 database to 20 without running any statement,
     * instead of using the destructive fallback.
     */
    static final Migration MIGRATION_1_20 = new Migration(1, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {}
    };

    static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `parkinginfo` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `totalSpaces` INTEGER NOT NULL, `availableSpaces` INTEGER NOT NULL, `pricePerHour` REAL NOT NULL, `priceInfo` TEXT, `phone` TEXT, `openHours` TEXT, `distance` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`id`))");
        }
    };

    static final Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `transitpoint` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `type` TEXT, `lineName` TEXT, `direction` TEXT, `nextArrival` TEXT, `status` TEXT, `distance` INTEGER NOT NULL, `operatingHours` TEXT, `phone` TEXT, `facilities` TEXT, PRIMARY KEY(`id`))");
        }
    };

    static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `url` TEXT, `imageUrl` TEXT, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `viewedAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
        }
    };

    /**
     * Unlike the combined 20→27 step, single steps are not wrapped: a column that already exists
     * makes ALTER throw, verifyConnection fails, and open or prepareDb return null. This column is
     * nullable, so existing rows get null.
     */
    static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `Announcement` ADD COLUMN `displayTime` INTEGER");
        }
    };

    static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `ToastNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `message` TEXT, `type` TEXT, `actionType` TEXT, `actionData` TEXT, `duration` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `displayTime` INTEGER, `shownAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
        }
    };

    /**
     * SQLite requires a default when adding a NOT NULL column; existing rows get maxShowCount 1
     * and 0 in showInterval, currentShowCount and lastShownAt.
     */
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

    static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `cruise_alert_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT, `type` TEXT, `speedLimitKmh` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `paramS1` TEXT, `paramI` INTEGER NOT NULL, `paramS2` TEXT, `timestampMs` INTEGER NOT NULL)");
        }
    };

    static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN synced INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Existing rows receive -1 in speed_kmh, bearing_deg and distance_m and null in the four text
     * columns.
     */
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

    static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN lane_marking TEXT");
        }
    };

    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN source TEXT");
        }
    };

    static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN direction_rel TEXT");
        }
    };

    /**
     * No migration in this class creates kind, dict or pathline, so these three steps throw unless
     * the tables already exist in the version 33 schema.
     */
    static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE kind ADD COLUMN nameKk TEXT");
        }
    };

    static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE dict ADD COLUMN kk TEXT");
        }
    };

    static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE pathline ADD COLUMN nameKk TEXT");
        }
    };

    static final Migration MIGRATION_36_37 = new Migration(36, 37) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN icon_left TEXT");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN icon_right TEXT");
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN icon_radar TEXT");
        }
    };

    static final Migration MIGRATION_37_38 = new Migration(37, 38) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE cruise_alert_record ADD COLUMN alert_audio TEXT");
        }
    };

    /**
     * addCategoryKey swallows the errors of its own statements, so this step does not throw even
     * when favorite already has the column.
     */
    static final Migration MIGRATION_38_39 = new Migration(38, 39) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            addCategoryKey(db);
        }
    };

    /**
     * Existing rows get 0 for imageWidth and imageHeight, and null for both URLs.
     */
    static final Migration MIGRATION_39_40 = new Migration(39, 40) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `imageUrl` TEXT");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `imageWidth` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `imageHeight` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `audioUrl` TEXT");
        }
    };

    /**
     * The update runs even when the ALTER failed because the column exists; for example, rows
     * holding null, '' and 'home' end as 'legacy', 'legacy' and 'home'.
     */
    public static void addCategoryKey(SupportSQLiteDatabase db) {
        try { db.execSQL("ALTER TABLE favorite ADD COLUMN categoryKey TEXT"); } catch (Exception ignore) {}
        try { db.execSQL("UPDATE favorite SET categoryKey = 'legacy' WHERE categoryKey IS NULL OR categoryKey = ''"); } catch (Exception ignore) {}
    }

    // Combined 20 -> 27 path; each step tolerates tables or columns that already exist
    static final Migration MIGRATION_20_27 = new Migration(20, 27) {
        // The statements repeat those of the 20→21 to 26→27 steps, so a schema change made in one
        // place must be copied to the other. Because every failure is swallowed, this step always
        // completes and Room records version 27.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS `parkinginfo` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `totalSpaces` INTEGER NOT NULL, `availableSpaces` INTEGER NOT NULL, `pricePerHour` REAL NOT NULL, `priceInfo` TEXT, `phone` TEXT, `openHours` TEXT, `distance` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`id`))");
            } catch (Exception ignore) {}
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS `transitpoint` (`id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `type` TEXT, `lineName` TEXT, `direction` TEXT, `nextArrival` TEXT, `status` TEXT, `distance` INTEGER NOT NULL, `operatingHours` TEXT, `phone` TEXT, `facilities` TEXT, PRIMARY KEY(`id`))");
            } catch (Exception ignore) {}
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS `Announcement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `url` TEXT, `imageUrl` TEXT, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `viewedAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
            } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `Announcement` ADD COLUMN `displayTime` INTEGER"); } catch (Exception ignore) {}
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ToastNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `message` TEXT, `type` TEXT, `actionType` TEXT, `actionData` TEXT, `duration` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `displayTime` INTEGER, `shownAt` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL)");
            } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `maxShowCount` INTEGER NOT NULL DEFAULT 1"); } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `showInterval` INTEGER NOT NULL DEFAULT 0"); } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `targetRegion` TEXT"); } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `targetCity` TEXT"); } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `currentShowCount` INTEGER NOT NULL DEFAULT 0"); } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `lastShownAt` INTEGER NOT NULL DEFAULT 0"); } catch (Exception ignore) {}
            try { database.execSQL("ALTER TABLE `ToastNotification` ADD COLUMN `shakeToClick` INTEGER NOT NULL DEFAULT 0"); } catch (Exception ignore) {}
        }
    };
}
