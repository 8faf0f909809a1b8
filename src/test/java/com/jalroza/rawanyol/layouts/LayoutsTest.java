package com.jalroza.rawanyol.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every layout of the app inflates, and every view that a generated binding class names is found
 * in its layout with the declared type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayoutsTest {
    private static final String BINDINGS = "com/jalroza/rawanyol/databinding/";

    @Test
    public void everyLayoutInflatesAndHoldsTheViewsItsBindingNames() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A phone with a camera (the QR reader view checks for one).
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        List<String> appLayouts = new ArrayList<>();
        for (String f : Objects.requireNonNull(new File("src/main/res/layout").list())) appLayouts.add(f.replace(".xml", ""));
        int layouts = 0;
        for (Field f : R.layout.class.getFields()) {
            if (!appLayouts.contains(f.getName())) continue;
            layouts++;
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                failures.add(f.getName() + ": " + rootCause(e));
            }
        }
        assertEquals(appLayouts.size(), layouts);

        File dir = new File(getClass().getClassLoader().getResource(BINDINGS).toURI());
        int bindings = 0;
        for (String file : Objects.requireNonNull(dir.list())) {
            if (!file.endsWith("Binding.class")) continue;
            Class<?> cls = Class.forName(BINDINGS.replace('/', '.') + file.replace(".class", ""));
            bindings++;
            try {
                Object binding = inflate(cls, inflater, new FrameLayout(activity));
                for (Field v : cls.getFields()) {
                    if (!Modifier.isStatic(v.getModifiers()) && View.class.isAssignableFrom(v.getType())) {
                        assertNotNull(cls.getSimpleName() + "." + v.getName(), v.get(binding));
                    }
                }
            } catch (Throwable e) {
                failures.add(cls.getSimpleName() + ": " + rootCause(e));
            }
        }
        assertTrue(bindings > 100);
        assertTrue(failures.size() + " failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Calls the binding's own inflate: (inflater, parent, attach) or, for a merge layout, (inflater, parent). */
    private static Object inflate(Class<?> cls, LayoutInflater inflater, ViewGroup parent) throws Exception {
        try {
            Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return m.invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException e) {
            return cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, parent);
        }
    }

    private static String rootCause(Throwable e) {
        while (e.getCause() != null) e = e.getCause();
        return e.toString();
    }

    /** The first screens a new user passes, drawn to target/layouts-*.png: each shows its labels. */
    @Test
    public void startScreensShowTheirLabels() throws Exception {
        StartDriver.startServer();
        try {
            StartDriver driver = new StartDriver();
            Activity screen = driver.runToMain(60000);
            for (ActivityController<? extends Activity> c : driver.controllers) {
                StartDriver.writePng(c.get(), new File("target/layouts-" + c.get().getClass().getSimpleName() + ".png"));
            }
            Activity launcher = driver.controllers.get(0).get();
            assertEquals("Maps and navigation", ((TextView) launcher.findViewById(R.id.icp)).getText().toString());
            Activity prep = driver.controllers.get(2).get();
            assertEquals("Map data", ((TextView) prep.findViewById(R.id.preparing_title)).getText().toString());
            SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) screen), "13912345678");
            assertTrue(MapApplication.getStatic().isLoggedIn());
            RateActivity.start(screen);
            Activity rate = driver.open(driver.waitForNextScreen(10000));
            View great = rate.findViewById(R.id.rate_great);
            assertTrue(great.isShown() && great.getWidth() > 0);
            StartDriver.writePng(rate, new File("target/layouts-rate.png"));
            great.performClick();
            assertTrue(rate.findViewById(R.id.thanks_for_rating).isShown());
            assertFalse(great.isShown());

            // One more screen of this part, drawn to be looked at: the POI picture manager.
            com.jalroza.rawanyol.ui.PoiImageManagementActivity.start(rate, "Grand Bazaar", "7");
            StartDriver.writePng(driver.open(driver.waitForNextScreen(10000)), new File("target/layouts-poi-images.png"));
        } finally {
            StartDriver.stopServer();
        }
    }

    /** A weather report without a temperature shows its text alone, with no made-up 0°C. */
    @Test
    public void weatherWithoutATemperatureShowsNoTemperature() throws Exception {
        StartDriver.startServer();
        try {
            MapActivity main = (MapActivity) new StartDriver().runToMain(60000);
            main.mapFragment.poiPanelPresenter.onMapLongClick(new LatLng(37.1130, 79.9230));
            StartDriver.idle(500);
            StartDriver.settle(1500);
            TextView weather = main.mapFragment.poiPanel.findViewById(R.id.weather_card);
            assertTrue(weather.isShown());
            assertEquals("阴", weather.getText().toString());
        } finally {
            StartDriver.stopServer();
        }
    }

    /** A long-pressed place shows the server's weather; its detail screen's satellite button switches the map. */
    @Test
    public void placePanelShowsTheWeatherAndTheDetailMapTurnsSatellite() throws Exception {
        StartDriver.startServer();
        try {
            StartDriver driver = new StartDriver();
            MapActivity main = (MapActivity) driver.runToMain(60000);
            SmsLoginTest.logIn(LoginRegisterDialog.getPresent(main), "13912345679");
            main.mapFragment.poiPanelPresenter.onMapLongClick(new LatLng(43.7736, 87.6305));
            StartDriver.idle(500);
            StartDriver.settle(1500);
            TextView weather = main.mapFragment.poiPanel.findViewById(R.id.weather_card);
            assertTrue(weather.isShown());
            assertEquals("晴 18°C", weather.getText().toString());

            main.mapFragment.poiPanelPresenter.openPoiDetail();
            PoiDetailActivity detail = (PoiDetailActivity) driver.open(driver.waitForNextScreen(10000));
            StartDriver.idle(1000);
            StartDriver.settle(1500);
            StartDriver.writePng(detail, new File("target/layouts-poi-detail.png"));
            View satellite = detail.findViewById(R.id.poi_detail_satellite_toggle);
            assertTrue(satellite.isShown());
            satellite.performClick();
            assertEquals(BaiduMap.MAP_TYPE_SATELLITE, detail.getMapFragment().getBaiduMap().getMapType());
            satellite.performClick();
            assertEquals(BaiduMap.MAP_TYPE_NORMAL, detail.getMapFragment().getBaiduMap().getMapType());
        } finally {
            StartDriver.stopServer();
        }
    }
}
