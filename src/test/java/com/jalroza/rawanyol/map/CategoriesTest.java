package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.NearbyActivity;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** Nearby categories: a category and its sub-categories give places, on the list and on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoriesTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    static List<String> pick(NearbyActivity nearby, String kind) {
        for (View v : StartDriver.all(nearby.getWindow().getDecorView())) {
            if (v instanceof TextView && v.getId() == R.id.name && kind.contentEquals(((TextView) v).getText())) {
                ((View) v.getParent()).performClick();
                StartDriver.idle(3000);
                StartDriver.settle(1000);
                return StartDriver.texts(nearby);
            }
        }
        throw new AssertionError("no category " + kind + " in " + StartDriver.texts(nearby));
    }

    @Test
    public void aKindClickedAgainWhileItsSearchRunsGivesItsPlaces() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        NearbyActivity nearby = (NearbyActivity) MapSteps.press(driver, main.binding.nearby);
        pick(nearby, "酒店");
        View kind = (View) StartDriver.all(nearby.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof TextView && v.getId() == R.id.name && "快捷酒店".contentEquals(((TextView) v).getText()))
                .findFirst().get().getParent();
        kind.performClick();
        kind.performClick(); // again while its search runs
        StartDriver.idle(3000);
        StartDriver.settle(1000);
        List<String> budget = StartDriver.texts(nearby);
        assertTrue("快捷酒店: " + budget, budget.stream().anyMatch(t -> t.contains("如家快捷酒店")));
    }

    @Test
    public void aPlacesNearbyListMeasuresFromThatPlace() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345008");
        NearbySuggestActivity s = (NearbySuggestActivity) MapSteps.press(driver, main.binding.mainSearchInput);
        MapSteps.search(s, "红山公园");
        PoiDetailActivity detail = (PoiDetailActivity) MapSteps.press(driver, s.suggestList.getChildAt(0).findViewById(R.id.title_bg));
        NearbyActivity nearby = (NearbyActivity) MapSteps.press(driver, MapSteps.find(detail, R.id.nearby));
        List<String> hotels = pick(nearby, "酒店");
        // 天山大酒店 is 1.7 km from 红山公园; the phone itself is elsewhere in Urumqi.
        String distance = hotels.stream().skip(hotels.indexOf("title_zh: 天山大酒店"))
                .filter(t -> t.startsWith("distance: ")).findFirst().orElse(hotels.toString());
        assertEquals("distance: 1.7km", distance);
    }

    @Test
    public void twoCategoriesGiveTheirPlaces() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        NearbyActivity nearby = (NearbyActivity) MapSteps.press(driver, main.binding.nearby);
        List<String> hotels = pick(nearby, "酒店");
        StartDriver.writePng(nearby, new File("target/nearby-hotels.png"));
        assertTrue("酒店: " + hotels, hotels.stream().anyMatch(t -> t.contains("天山大酒店")));
        List<String> fuel = pick(nearby, "加油站");
        assertTrue("加油站: " + fuel, fuel.stream().anyMatch(t -> t.contains("中国石油加油站")));
        assertTrue("加油站: " + fuel, fuel.stream().noneMatch(t -> t.contains("天山大酒店")));

        nearby.findViewById(R.id.map_view_button).performClick();
        StartDriver.idle(1500);
        StartDriver.settle(1000);
        StartDriver.writePng(nearby, new File("target/nearby-map.png"));
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.map_wrapper).getVisibility());
    }
}
