package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The long-press place search on the main map: a user who is not VIP gets the server's limit. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchQuotaTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void aUserWhoIsNotVipIsRefusedAfterTheLimit() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345004");
        int limit = 35; // the server seed's searchLimit
        for (int i = 0; i <= limit; i++) {
            main.mapFragment.poiPanelPresenter.onMapLongClick(new LatLng(43.79 + i * 0.0005, 87.62));
            StartDriver.idle(300);
            StartDriver.settle(100);
            if (i == 0) {
                StartDriver.writePng(main, new java.io.File("target/long-press-panel.png"));
                // The server's notice along the bottom steps aside for the place panel.
                assertEquals(android.view.View.GONE, main.binding.ivBottom.getVisibility());
            }
            if (i < limit) {
                assertTrue("search " + (i + 1) + " refused", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            }
        }
        androidx.appcompat.app.AlertDialog refusal = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        refusal.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.idle(200);
        Intent vip = StartDriver.nextStartedScreen();
        assertNotNull(vip);
        assertEquals("com.jalroza.rawanyol.ui.VipActivity", vip.getComponent().getClassName());
    }
}
