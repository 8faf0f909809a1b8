package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.RouteActivity;
import com.jalroza.rawanyol.ui.WNaviGuideActivity;
import com.jalroza.rawanyol.ui.navi.BNaviGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import java.util.ArrayList;

import app.map2.MapPoint;
import app.ui.BikingRouteFragment;
import app.ui.WalkingNaviFragment;

/** A walking and a bike route asked for from the route screen are planned, their times shown, and their guides opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePlanTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void walkingRouteIsPlannedShownAndGuided() {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        MapPoint from = new MapPoint("from", 43.8256, 87.6168);
        MapPoint to = new MapPoint("to", 43.8300, 87.6250);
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
    }

    @Test
    public void bikeRouteIsPlannedShownAndGuided() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        RouteActivity.startForResult(main, new MapPoint("from", 43.7880, 87.6250), new MapPoint("to", 43.8250, 87.6550),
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
    }
}
