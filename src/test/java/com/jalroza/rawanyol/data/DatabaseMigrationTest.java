package com.jalroza.rawanyol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppDatabaseManager;

/** A database file of an older schema version is migrated, keeping its rows, when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest {

    @Test
    public void version36FileMigratesToCurrent() {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabaseManager manager = new AppDatabaseManager();
        manager.open(context, "old.db");
        manager.closeDbIfOpen();

        // Turn the file back into version 36: the columns added by migrations 36→40 go away.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("old.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String column : new String[]{"icon_left", "icon_right", "icon_radar", "alert_audio"}) {
            old.execSQL("ALTER TABLE cruise_alert_record DROP COLUMN " + column);
        }
        old.execSQL("ALTER TABLE Favorite DROP COLUMN categoryKey");
        for (String column : new String[]{"imageUrl", "imageWidth", "imageHeight", "audioUrl"}) {
            old.execSQL("ALTER TABLE ToastNotification DROP COLUMN " + column);
        }
        old.execSQL("INSERT INTO Favorite (nameZh, lat, lon, areaId) VALUES (?, ?, ?, ?)", new Object[]{"大巴扎", 43.786, 87.624, 0});
        old.setVersion(36);
        old.close();

        Database db = manager.open(context, "old.db");
        assertEquals(AppDatabaseManager.DbState.READY, manager.getState());
        // The row survived, so the file was migrated rather than recreated; 38→39 filled the key.
        Favorite fav = db.favoriteDao().findAll().get(0);
        assertEquals("legacy", fav.categoryKey);
        try (Cursor c = db.query("PRAGMA user_version", null)) {
            c.moveToFirst();
            assertEquals(40, c.getInt(0));
        }
        assertNotNull(db.cruiseAlertDao().findRecent(1));
        manager.closeDbIfOpen();
    }
}
