package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.CruiseAlertHistoryActivity;
import com.jalroza.rawanyol.ui.CruiseDialogFragment;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.util.CoordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;

/** During cruise, driving past a speed camera of the server's records (GPS fixes) announces it, and it lands in the alert history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CruiseAlertTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    private static long fixTime = 1_700_000_000_000L;

    /**
     * Drives east at 50 km/h past a point (the app's GCJ-02 coordinates): one GPS fix a second,
     * 14 m apart, from 70 m before it to 70 m after, fed to the device's location provider.
     */
    private static void driveEastPast(double lat, double lon) {
        double[] gcj = CoordUtil.wgs84ToGcj02(lat, lon);
        double wgsLat = 2 * lat - gcj[0], wgsLon = 2 * lon - gcj[1];
        double step = 14 / (111320 * Math.cos(Math.toRadians(lat)));
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        for (int i = -5; i <= 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(wgsLat);
            fix.setLongitude(wgsLon + i * step);
            fix.setSpeed(13.9f);
            fix.setBearing(90f);
            fix.setAccuracy(5f);
            fix.setTime(fixTime += 1000);
            fix.setElapsedRealtimeNanos(fixTime * 1_000_000L);
            gps.simulateLocation(fix);
            StartDriver.idle(1000);
            StartDriver.settle(900);
        }
        StartDriver.settle(1500);
    }

    @Test
    public void speedCameraAlertDuringCruiseThenInHistory() throws Exception {
        // A new phone: no location controller left over from an earlier test's application.
        LocationController.instance = null;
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
        driveEastPast(43.7000, 87.5000);
        assertEquals("no camera here", -1, app.getCruiseActiveSpeedLimit());
        driveEastPast(43.8100, 87.6000);
        assertEquals(60, app.getCruiseActiveSpeedLimit());
        assertEquals(50f, app.getLastSpeedKmh(), 0.1f);
        // A camera whose text names no limit is announced and recorded, but sets no limit.
        driveEastPast(39.4680, 75.9920);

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
