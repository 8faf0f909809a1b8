package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.RouteActivity;
import com.jalroza.rawanyol.ui.WNaviGuideActivity;
import com.jalroza.rawanyol.ui.navi.BNaviGuideActivity;
import com.jalroza.rawanyol.util.BDWalkGuideViews;
import com.jalroza.rawanyol.util.BDWalkGuideViews.ViewName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.map2.MapPoint;
import app.translate.Translator3;
import app.ui.BikingRouteFragment;
import app.ui.WalkingNaviFragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.core.Coords;

/**
 * A walking and a bike route asked for from the route screen are planned, their times shown, and
 * their guides follow the device (rawanyol.location, WGS84) to the end with text and distance left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePlanTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    /** The end of a route at the device position lat,lng (WGS84): the app's points are GCJ02. */
    static MapPoint endAt(double lat, double lng) {
        LatLng gcj = Coords.wgs84ToGcj02(new LatLng(lat, lng));
        return new MapPoint("to", gcj.latitude, gcj.longitude);
    }

    static String view(Activity guide, ViewName name) {
        return String.valueOf(((TextView) guide.findViewById(BDWalkGuideViews.getInstance().viewIds.get(name))).getText());
    }

    /** Metres in a distance the guide shows, in Chinese or translated ("剩余820米", "1.2km"). */
    static double metres(String left) {
        Matcher m = Pattern.compile("([\\d.]+)(米|公里|m|km)").matcher(left);
        assertTrue(left, m.find());
        return Double.parseDouble(m.group(1)) * (m.group(2).equals("米") || m.group(2).equals("m") ? 1 : 1000);
    }

    /** Opens the guide, checks its text and distance left, moves the device to the end and checks the arrival. */
    static void guideToEnd(StartDriver driver, Intent guide, String end, String png) throws Exception {
        Activity screen = driver.open(guide);
        StartDriver.idle(1500);
        String text = view(screen, ViewName.TOP_GUIDE), left = view(screen, ViewName.BOTTOM_DISTANCE_TIME_LEFT);
        System.out.println("guide: " + text + " | " + left);
        assertTrue(text, text.equals("直行") || text.equals(Translator3.getInstance().translateNavi("直行")));
        assertTrue(left, metres(left) > 300);
        StartDriver.writePng(screen, new File(png));
        System.setProperty("rawanyol.location", end);
        StartDriver.idle(1500);
        System.clearProperty("rawanyol.location");
        text = view(screen, ViewName.TOP_GUIDE);
        left = view(screen, ViewName.BOTTOM_DISTANCE_TIME_LEFT);
        System.out.println("arrived: " + text + " | " + left);
        assertTrue(text, text.equals("到达目的地") || text.equals(Translator3.getInstance().translateNavi("到达目的地")));
        assertTrue(left, metres(left) < 20);
        StartDriver.writePng(screen, new File(png.replace(".png", "-end.png")));
    }

    @Test
    public void walkingRouteIsPlannedShownAndGuided() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13900000021");
        MapPoint from = new MapPoint("from", 43.8256, 87.6168);
        MapPoint to = endAt(43.8300, 87.6250);
        RouteActivity.startForResult(main, from, to, new ArrayList<MapPoint>(), LineActivity.TravelMode.WALK, 0);
        Intent intent = StartDriver.nextStartedScreen();
        assertNotNull(intent);

        RouteActivity route = (RouteActivity) driver.open(intent);
        StartDriver.settle(2000);
        Fragment shown = route.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(String.valueOf(shown), shown instanceof WalkingNaviFragment);
        WalkingNaviFragment walk = (WalkingNaviFragment) shown;
        assertFalse("no walking time shown", walk.timeView.getText().toString().isEmpty());

        walk.startNaviButton.performClick();
        StartDriver.settle(2000);
        Intent guide = StartDriver.nextStartedScreen();
        assertNotNull("no guide started", guide);
        assertEquals(WNaviGuideActivity.class.getName(), guide.getComponent().getClassName());
        guideToEnd(driver, guide, "43.8300,87.6250", "target/walk-guide.png");
    }

    @Test
    public void bikeRouteIsPlannedShownAndGuided() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        RouteActivity.startForResult(main, new MapPoint("from", 43.7880, 87.6250), endAt(43.8250, 87.6550),
                new ArrayList<MapPoint>(), LineActivity.TravelMode.BICYCLE, 0);
        RouteActivity route = (RouteActivity) driver.open(StartDriver.nextStartedScreen());
        StartDriver.settle(2000);
        BikingRouteFragment bike = (BikingRouteFragment) route.getSupportFragmentManager().findFragmentById(R.id.main_container);
        System.out.println("bike time: " + bike.timeText.getText());
        assertFalse("no bike time shown", bike.timeText.getText().toString().isEmpty());
        StartDriver.writePng(route, new File("target/bike-route.png"));

        bike.startNaviButton.performClick();
        StartDriver.settle(2000);
        Intent guide = StartDriver.nextStartedScreen();
        assertEquals(BNaviGuideActivity.class.getName(), guide.getComponent().getClassName());
        guideToEnd(driver, guide, "43.8250,87.6550", "target/bike-guide.png");
    }
}
