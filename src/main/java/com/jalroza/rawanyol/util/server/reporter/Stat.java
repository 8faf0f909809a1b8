/*
 * Records one screen visit. onResume stores the start time in whole seconds. onPause stores the
 * end time and inserts the Usage row into the local database, but only if the visit lasted at
 * least MIN_STAY seconds and the database exists.
 */
package com.jalroza.rawanyol.util.server.reporter;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Usage;

public class Stat {

    private static final int MIN_STAY = 3;
    private final Usage usage;

    public Stat(String activity) {
        usage = new Usage();
        // Every occurrence of "Activity" is removed, so "MapActivity" is stored as "Map".
        usage.activity = activity.replace("Activity", "");
    }

    public static Stat onResume(String activity) {
        return new Stat(activity).onResume();
    }

    private Stat onResume() {
        usage.start = (int) (System.currentTimeMillis() / 1000);
        return this;
    }

    public void onPause() {
        usage.end = (int) (System.currentTimeMillis() / 1000);
        if (usage.end - usage.start < MIN_STAY) {
            return;
        }
        if (MapApplication.database() != null) {
            MapApplication.database().usageDao().insert(usage);
        }
    }
}
