package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/** The main screen's shortcut buttons: one finds its places; one switched off is hidden; each button shows a word. */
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

    @Test
    public void aGroupSwitchedOffStaysOffWhenTheSettingsComeBack() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        main.binding.fabMain.performClick();
        ShortcutManagementActivity settings = (ShortcutManagementActivity) MapSteps.press(driver, main.binding.fabShortcutManagement);
        row(settings, R.id.text_view_name, "附加功能").findViewById(R.id.switch_visibility).performClick();
        StartDriver.settle(500);
        // The settings screen goes to the background and comes back, then the user goes back.
        driver.controllers.get(driver.controllers.size() - 1).pause().stop().restart().resume();
        StartDriver.settle(1500);
        driver.controllers.get(driver.controllers.size() - 1).pause().stop().destroy();
        driver.controllers.get(driver.controllers.size() - 2).restart().resume();
        StartDriver.settle(1000);
        assertEquals(View.GONE, main.binding.homeNavigationIcon.getVisibility());
    }

    @Test
    public void everyImageButtonShowsAWordAndTheNamesSwitchHidesTheShortcutNames() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        main.binding.fabMain.performClick();
        StartDriver.settle(500);
        StartDriver.writePng(main, new File("target/main-words.png"));
        assertWordsAndNoOverlap(main);
        main.binding.fabMain.performClick();
        main.binding.gasStationButton.performClick();
        StartDriver.idle(3000);
        StartDriver.settle(1500);
        StartDriver.writePng(main, new File("target/main-words-search.png"));
        assertWordsAndNoOverlap(main);
        main.binding.stopNearbyButton.performClick();

        TextView fuelName = (TextView) ((ViewGroup) main.binding.smallButton9.getParent()).getChildAt(1);
        assertEquals("加油站", fuelName.getText().toString());
        org.robolectric.android.controller.ActivityController<?> mainScreen = driver.controllers.get(driver.controllers.size() - 1);
        for (boolean namesShown : new boolean[] {false, true}) {
            main.binding.fabMain.performClick();
            ShortcutManagementActivity settings = (ShortcutManagementActivity) MapSteps.press(driver, main.binding.fabShortcutManagement);
            StartDriver.writePng(settings, new File("target/shortcut-management.png"));
            settings.iconNamesSwitch.performClick();
            assertEquals(namesShown, ShortcutManagementActivity.isIconNamesVisible());
            // The header row: the title the screen sets, and its back action.
            ViewGroup header = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
            header = (ViewGroup) header.getChildAt(0);
            assertEquals("快捷按钮", ((TextView) header.getChildAt(1)).getText().toString());
            header.getChildAt(0).performClick();
            assertTrue(settings.isFinishing());
            driver.controllers.remove(driver.controllers.size() - 1).pause().stop().destroy();
            mainScreen.restart().resume();
            StartDriver.settle(1000);
            assertTrue(main.binding.smallButton9.isShown());
            assertEquals(namesShown, fuelName.isShown());
        }
        assertWordsAndNoOverlap(main);
    }

    /**
     * Each clickable image of the main screen that is in view, even in part, has its own word wholly
     * in view touching it, and no two of those buttons and words (the map's own drawing aside) lie on one another.
     */
    static void assertWordsAndNoOverlap(MapActivity main) {
        List<View> buttons = new ArrayList<>();
        List<View> words = new ArrayList<>();
        for (View v : StartDriver.all(main.binding.getRoot())) {
            if (!v.isShown() || v.getId() == R.id.bmapView || isIn(v, R.id.bmapView) || isIn(v, R.id.bottomPanel)) continue;
            if (v instanceof ImageView && v.hasOnClickListeners() && v.getGlobalVisibleRect(new Rect())) buttons.add(v);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) words.add(v);
        }
        assertTrue(buttons.size() > 5);
        int gap = (int) (8 * main.getResources().getDisplayMetrics().density);
        for (View b : buttons) {
            Rect near = rect(b);
            near.inset(-gap, -gap);
            View w = word(b, words);
            assertTrue("no whole word at " + StartDriver.idName(b) + " " + rect(b), w != null && wholly(w) && Rect.intersects(near, rect(w)));
        }
        List<View> all = new ArrayList<>(buttons);
        all.addAll(words);
        for (int i = 0; i < all.size(); i++) {
            for (int j = i + 1; j < all.size(); j++) {
                assertFalse(StartDriver.idName(all.get(i)) + " " + rect(all.get(i)) + " on " + StartDriver.idName(all.get(j)) + " " + rect(all.get(j)),
                        Rect.intersects(rect(all.get(i)), rect(all.get(j))));
            }
        }
    }

    /** The word of a button: the label naming it (android:labelFor), or the other view of its two-view cell. */
    static View word(View button, List<View> words) {
        ViewGroup cell = (ViewGroup) button.getParent();
        for (View w : words) {
            if (w.getLabelFor() == button.getId() || w.getParent() == cell && cell.getChildCount() == 2) return w;
        }
        return null;
    }

    static boolean isIn(View v, int id) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).getId() == id) return true;
        }
        return false;
    }

    static boolean wholly(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    static Rect rect(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    /** The row of the settings list that shows the given name. */
    static View row(ShortcutManagementActivity settings, int nameId, String name) {
        for (View v : StartDriver.all(settings.getWindow().getDecorView())) {
            if (v.getId() == nameId && name.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        }
        throw new AssertionError("no row " + name + " in " + StartDriver.texts(settings));
    }
}
