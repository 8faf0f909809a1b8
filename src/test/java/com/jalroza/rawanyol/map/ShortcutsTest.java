package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.ShortcutManagementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.search.SearchItem;

/** The main screen's shortcut buttons: one finds its places; one switched off is hidden. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutsTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void aShortcutFindsPlacesAndOneSwitchedOffIsHidden() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        // The server switched this one off (seed: small_button_16 visible 0), whatever the user's setting.
        assertEquals(View.GONE, main.findViewById(R.id.small_button_16).getVisibility());
        View fuel = main.findViewById(R.id.small_button_9);
        fuel.performClick();
        StartDriver.idle(3000);
        StartDriver.settle(1500);
        StartDriver.writePng(main, new File("target/shortcut-fuel.png"));
        List<String> found = new ArrayList<>();
        for (SearchItem item : main.shortcutSearchController.lastResults) found.add(item.getMapPoint().getZh().getName());
        assertTrue("加油站: " + found, !found.isEmpty() && found.stream().allMatch(n -> n.contains("加油站")));
        // The result cards sit at the bottom, under the map's buttons, not over the search bar.
        int[] card = new int[2];
        int[] fab = new int[2];
        main.shortcutSearchController.poiPanel.cardList.getLocationInWindow(card);
        main.binding.fabMain.getLocationInWindow(fab);
        assertTrue("card at " + card[1] + ", button at " + fab[1], card[1] >= fab[1] + main.binding.fabMain.getHeight());
        main.binding.stopNearbyButton.performClick();

        main.binding.fabMain.performClick();
        ShortcutManagementActivity settings = (ShortcutManagementActivity) MapSteps.press(driver, main.binding.fabShortcutManagement);
        row(settings, R.id.text_view_name, "附加功能").findViewById(R.id.image_view_expand).performClick();
        StartDriver.settle(500);
        row(settings, R.id.text_view_sub_name, "回家").findViewById(R.id.switch_sub_visibility).performClick();
        row(settings, R.id.text_view_name, "汽车").findViewById(R.id.image_view_expand).performClick();
        StartDriver.settle(500);
        StartDriver.writePng(settings, new File("target/shortcut-settings.png"));
        row(settings, R.id.text_view_sub_name, "停车场").findViewById(R.id.switch_sub_visibility).performClick();
        StartDriver.settle(500);

        driver.controllers.get(driver.controllers.size() - 1).pause().stop().destroy();
        driver.controllers.get(driver.controllers.size() - 2).restart().resume();
        StartDriver.settle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.small_button_1).getVisibility());
        assertEquals(View.VISIBLE, fuel.getVisibility());
        assertEquals(View.GONE, main.binding.homeNavigationIcon.getVisibility());
    }

    /** The row of the settings list that shows the given name. */
    static View row(ShortcutManagementActivity settings, int nameId, String name) {
        for (View v : StartDriver.all(settings.getWindow().getDecorView())) {
            if (v.getId() == nameId && name.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        }
        throw new AssertionError("no row " + name + " in " + StartDriver.texts(settings));
    }
}
