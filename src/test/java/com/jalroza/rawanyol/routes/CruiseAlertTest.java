package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.CruiseAlertHistoryActivity;
import com.jalroza.rawanyol.ui.CruiseDialogFragment;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.map2.MapPoint;

/** During cruise, a speed camera of the server's records near the user is announced and lands in the alert history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CruiseAlertTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    /** A fix as LocationController hands it to the app (speed first, so the fix is judged with it). */
    private static void driveAt(double lat, double lon) {
        MapApplication app = MapApplication.getStatic();
        app.setLastSpeedAndBearing(50f, 90f);
        app.setMyLocation(new MapPoint("", lat, lon));
        StartDriver.idle(6000);
        StartDriver.settle(4500);
    }

    @Test
    public void speedCameraAlertDuringCruiseThenInHistory() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13900000003");
        main.findViewById(R.id.cruise).performClick();
        StartDriver.idle(500);
        CruiseDialogFragment dialog = (CruiseDialogFragment) ((AppCompatActivity) main).getSupportFragmentManager()
                .findFragmentByTag(CruiseDialogFragment.TAG);
        dialog.getDialog().findViewById(R.id.start_now).performClick();
        // The dialog warms the engine up on real-time timers before the cruiser starts.
        for (int i = 0; i < 80 && !BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted(); i++) {
            StartDriver.settle(500);
            StartDriver.idle(500);
        }
        assertTrue("cruise not started", BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted());

        MapApplication app = MapApplication.getStatic();
        driveAt(43.7000, 87.5000);
        assertEquals("no camera here", -1, app.getCruiseActiveSpeedLimit());
        driveAt(43.8100, 87.6000);
        assertEquals(60, app.getCruiseActiveSpeedLimit());
        // A camera whose text names no limit is announced and recorded, but sets no limit.
        driveAt(39.4680, 75.9920);

        CruiseAlertHistoryActivity.start(main);
        Intent history = StartDriver.nextStartedScreen();
        Activity screen = driver.open(history);
        StartDriver.settle(2000);
        String shown = String.valueOf(StartDriver.texts(screen));
        System.out.println("alert history: " + shown);
        assertTrue(shown, shown.contains("限速60") && shown.contains("前方测速拍照"));
        StartDriver.writePng(screen, new File("target/cruise-alert-history.png"));
    }
}
