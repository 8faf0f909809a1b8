package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.PoiSuggestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.core.HomeAddressStore;

/** The home address from the main screen's home button: set, picked on the map, renamed, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeAddressTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    static HomeAddressStore.HomeAddress home(Activity a) {
        return HomeAddressStore.getInstance(a).getHomeAddress();
    }

    static void rename(MapActivity main, String name) {
        ((EditText) MapSteps.find(main, R.id.home_name_edit_text)).setText(name);
        MapSteps.pressShown(main, R.id.save_button);
    }

    @Test
    public void homeIsSetPickedRenamedAndDeleted() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345003");

        // Set: the current location, then its name.
        main.binding.homeNavigationIcon.performClick();
        StartDriver.settle(500);
        MapSteps.writeTopPng(main, "target/home-set.png");
        MapSteps.pressShown(main, R.id.select_current_location_button);
        rename(main, "我家");
        assertEquals("我家", home(main).name);

        // Picked from the map: the place picker's choice becomes the home.
        main.binding.homeNavigationIcon.performClick();
        MapSteps.pressShown(main, R.id.option_change_address);
        MapSteps.pressShown(main, R.id.select_from_map_button);
        Intent pickIntent = StartDriver.nextStartedScreen();
        PoiSuggestActivity picker = (PoiSuggestActivity) driver.open(pickIntent);
        StartDriver.settle(1000);
        MapSteps.search(picker, "人民广场");
        ((androidx.recyclerview.widget.RecyclerView) picker.findViewById(R.id.suggest_list)).getChildAt(0)
                .findViewById(R.id.title_bg).performClick();
        StartDriver.settle(500);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StartDriver.settle(1500);
        assertEquals("人民广场", home(main).name);
        assertEquals(43.7935, home(main).latitude, 1e-4);

        // Renamed, then deleted.
        main.binding.homeNavigationIcon.performClick();
        MapSteps.pressShown(main, R.id.option_change_name);
        rename(main, "老家");
        assertEquals("老家", home(main).name);
        // Go home: a route from the user's location, which the main screen knows.
        main.binding.homeNavigationIcon.performClick();
        MapSteps.pressShown(main, R.id.option_go_home);
        assertEquals("com.jalroza.rawanyol.ui.LineActivity", StartDriver.nextStartedScreen().getComponent().getClassName());
        main.binding.homeNavigationIcon.performClick();
        MapSteps.pressShown(main, R.id.option_delete_address);
        MapSteps.pressShown(main, R.id.delete_button);
        assertNull(home(main));
    }
}
