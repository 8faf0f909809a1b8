package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** Keyword search from the main screen's search bar: the result list, then a place's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeywordResultsTest {
    @Before
    public void startServer() {
        StartDriver.startServer();
    }

    @After
    public void stopServer() {
        StartDriver.stopServer();
    }

    @Test
    public void twoKeywordsGiveTheirPlaces() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345001");
        NearbySuggestActivity s = (NearbySuggestActivity) MapSteps.press(driver, main.binding.mainSearchInput);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        List<String> parks = MapSteps.search(s, "公园");
        StartDriver.writePng(s, new File("target/search-results.png"));
        assertTrue("公园: " + parks, parks.stream().anyMatch(t -> t.contains("红山公园")));
        List<String> stations = MapSteps.search(s, "站");
        assertTrue("站: " + stations, stations.get(0).matches("title_zh: .*站"));
        assertTrue("站: " + stations, stations.stream().noneMatch(t -> t.contains("红山公园")));

        // A row opens the place's detail screen.
        View row = s.suggestList.getChildAt(0).findViewById(R.id.title_bg);
        PoiDetailActivity detail = (PoiDetailActivity) MapSteps.press(driver, row);
        StartDriver.writePng(detail, new File("target/poi-detail.png"));
        assertTrue(StartDriver.texts(detail).toString(), StartDriver.texts(detail).stream().anyMatch(t -> t.contains("站")));
    }
}
