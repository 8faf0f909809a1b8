package com.jalroza.rawanyol.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.HomeAddressStore;

/** The home button's dialogs on the main screen: each labelled row and button does its job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeDialogsTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    private static Dialog press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        StartDriver.idle(200);
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog homeButton(Activity main) {
        main.findViewById(R.id.fab_home_address).performClick();
        StartDriver.idle(200);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        return options;
    }

    @Test
    public void renameAndDeleteTheHomeAddress() {
        Activity main = new StartDriver().runToMain(60000);
        HomeAddressStore store = HomeAddressStore.getInstance(main);
        store.saveHomeAddress("Home", 43.8, 87.6, "Renmin Road 1");

        // Rename: a blank name keeps the dialog open and the old name, a new one is stored.
        Dialog rename = press(homeButton(main), R.id.option_change_name);
        EditText name = rename.findViewById(R.id.home_name_edit_text);
        assertEquals("Home", name.getText().toString());
        name.setText("  ");
        rename.findViewById(R.id.save_button).performClick();
        assertTrue(rename.isShowing());
        assertEquals("Home", store.getHomeAddress().getName());
        name.setText("Grand Bazaar");
        rename.findViewById(R.id.save_button).performClick();
        assertEquals("Grand Bazaar", store.getHomeAddress().getName());

        // Delete: cancel keeps the address, delete removes it.
        Dialog delete = press(homeButton(main), R.id.option_delete_address);
        press(delete, R.id.cancel_button);
        assertNotNull(store.getHomeAddress());
        delete = press(homeButton(main), R.id.option_delete_address);
        press(delete, R.id.delete_button);
        assertNull(store.getHomeAddress());
    }
}
