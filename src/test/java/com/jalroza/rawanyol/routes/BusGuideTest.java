package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.BusGuideActivity;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.RouteActivity;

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
import app.ui.BusRouteFragment;

/** A bus plan between two places opens the transit step guide, which lists the plan's steps as text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusGuideTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    /** A place as the search gives it: with its city. */
    private static MapPoint place(String name, double lat, double lon) {
        MapPoint p = new MapPoint(name, lat, lon);
        p.getZh().setCity("乌鲁木齐市");
        return p;
    }

    private BusGuideActivity guide(StartDriver driver, Activity main, MapPoint from, MapPoint to) {
        RouteActivity.startForResult(main, from, to, new ArrayList<MapPoint>(), LineActivity.TravelMode.BUS, 0);
        RouteActivity route = (RouteActivity) driver.open(StartDriver.nextStartedScreen());
        StartDriver.idle(3000);
        Fragment shown = route.getSupportFragmentManager().findFragmentById(R.id.main_container);
        BusRouteFragment bus = (BusRouteFragment) shown;
        ListView plans = bus.routeListView;
        assertTrue("no bus plan", plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        StartDriver.idle(1000);
        bus.getView().findViewById(R.id.startNavi).performClick();
        StartDriver.idle(1000);
        Intent next = StartDriver.nextStartedScreen();
        assertEquals(BusGuideActivity.class.getName(), next.getComponent().getClassName());
        BusGuideActivity guide = (BusGuideActivity) driver.open(next);
        StartDriver.idle(1000);
        return guide;
    }

    @Test
    public void transitStepGuideShowsTheStepsOfTwoPlans() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13900000002");
        BusGuideActivity first = guide(driver, main, place("友好商场", 43.8170, 87.6020), place("新疆国际大巴扎", 43.7740, 87.6230));
        assertTrue(first.stepList.getAdapter().getCount() > 1);
        String shown = String.valueOf(StartDriver.texts(first));
        System.out.println("bus guide 1: " + shown);
        assertTrue(shown, shown.contains("route_detail_tv_desc"));
        StartDriver.writePng(first, new File("target/bus-guide.png"));
        BusGuideActivity second = guide(driver, main, place("南门", 43.7880, 87.6250), place("水磨沟公园", 43.8250, 87.6550));
        System.out.println("bus guide 2: " + StartDriver.texts(second));
        assertTrue(second.stepList.getAdapter().getCount() > 1);
    }
}
