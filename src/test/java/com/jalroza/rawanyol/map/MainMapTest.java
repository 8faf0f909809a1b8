package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.util.CoordUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import app.map2.MapPoint;

/** The main map: the user's location from the device, and the map itself on every start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMapTest {
    @Before
    public void startServer() {
        StartDriver.startServer();
    }

    @After
    public void stopServer() {
        StartDriver.stopServer();
        System.clearProperty("rawanyol.location");
    }

    @Test
    public void theMainMapKnowsAndShowsWhereTheUserIs() throws Exception {
        System.setProperty("rawanyol.location", "43.7800,87.6100");
        MapActivity main = (MapActivity) new StartDriver().runToMain(60000);
        MapPoint here = MapApplication.getStatic().getMyLocation();
        assertNotNull("the main screen has the user's location", here);
        double[] gcj = CoordUtil.wgs84ToGcj02(43.78, 87.61);
        assertEquals(gcj[0], here.getLat(), 1e-5);
        assertEquals(gcj[1], here.getLon(), 1e-5);
        assertEquals(here, main.mapFragment.getCenterMapPoint());
        StartDriver.writePng(main, new File("target/map-location.png"));
    }

    @Test
    public void theMapComesUpWhenItsSdkIsReadyOnlyAfterTheScreen() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity first = (MapActivity) driver.runToMain(60000);
        // A start where the map SDK's init has not ended when the main screen is made.
        Field ready = MapApplication.class.getDeclaredField("mBaiduSdkInitialized");
        ready.setAccessible(true);
        ready.setBoolean(MapApplication.getStatic(), false);
        MapActivity main = (MapActivity) driver.open(new Intent(first, MapActivity.class));
        StartDriver.settle(3000);
        assertNotNull("the map, not the placeholder", main.mapFragment.mapView);
        assertNotNull(main.mapFragment.getBaiduMap());
    }
}
