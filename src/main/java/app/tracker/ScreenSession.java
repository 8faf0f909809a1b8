package app.tracker;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Usage;

/**
 * The time one screen stays in front: started in onResume, ended in onPause, and then kept as a
 * usage row (screen name, start and end in epoch seconds) that the vipandinc call reports.
 * Stays shorter than 3 seconds are not kept.
 */
public final class ScreenSession {
    public final String screen;
    public final int start;

    private ScreenSession(String screen, int start) {
        this.screen = screen;
        this.start = start;
    }

    public static ScreenSession onResume(String screenName) {
        return new ScreenSession(screenName == null ? "" : screenName.replace("Activity", ""), now());
    }

    public void onPause() {
        int end = now();
        if (screen.isEmpty() || end - start < 3) return;
        Database db = MapApplication.database();
        if (db == null) return;
        Usage usage = new Usage();
        usage.activity = screen;
        usage.start = start;
        usage.end = end;
        new Thread(() -> db.usageDao().insert(usage)).start();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
