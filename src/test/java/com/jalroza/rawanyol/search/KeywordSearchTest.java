package com.jalroza.rawanyol.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalroza.rawanyol.start.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The keyword search page finds a place by its name and lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeywordSearchTest {
    private static final String SEARCH = "com.jalroza.rawanyol.ui.NearbySuggestActivity";

    @Before
    public void startServer() {
        StartDriver.startServer();
    }

    @After
    public void stopServer() {
        StartDriver.stopServer();
    }

    @Test
    public void keywordSearchListsTheNamedPlace() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        Intent intent = new Intent().setClassName(main, SEARCH);
        // The page is opened as the app opens it: a search center and the typed keyword.
        Object center = Class.forName("app.map2.MapPoint").getConstructor(String.class, double.class, double.class)
                .newInstance("人民广场", 43.7935, 87.6290);
        center.getClass().getMethod("putInto", Intent.class, String.class).invoke(center, intent, "_CENTER");
        intent.putExtra((String) Class.forName(SEARCH).getField("EXTRA_KEYWORD").get(null), "红山公园");
        Activity search = driver.open(intent);

        List<String> shown = StartDriver.texts(search);
        for (int i = 0; i < 40 && !listsPlace(shown); i++) {
            StartDriver.idle(500);
            shown = StartDriver.texts(search);
        }
        assertTrue("shown: " + shown, listsPlace(shown));
    }

    /** A result row (not a history row) titled with the place; result rows show a distance. */
    private static boolean listsPlace(List<String> shown) {
        return shown.stream().anyMatch(t -> t.startsWith("title_zh") && t.contains("红山公园"))
                && shown.stream().anyMatch(t -> t.startsWith("distance"));
    }
}
