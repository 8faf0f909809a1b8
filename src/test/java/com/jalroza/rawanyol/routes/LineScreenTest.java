package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.PoiSuggestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.map2.MapPoint;

/** The line screen's waypoint button picks a waypoint once there is a destination. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LineScreenTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void waypointButtonNeedsADestinationThenOpensThePicker() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        LineActivity.start(main);
        Activity line = driver.open(StartDriver.nextStartedScreen());
        line.findViewById(R.id.add_waypoint_button).performClick();
        StartDriver.idle(300);
        assertNull("picker without a destination", StartDriver.nextStartedScreen());
        StartDriver.writePng(line, new File("target/line.png"));

        MapPoint to = new MapPoint("新疆国际大巴扎", 43.7740, 87.6230);
        to.getZh().setCity("乌鲁木齐市");
        LineActivity.startFor(main, new MapPoint("友好商场", 43.8170, 87.6020), to);
        Activity line2 = driver.open(StartDriver.nextStartedScreen());
        line2.findViewById(R.id.add_waypoint_button).performClick();
        StartDriver.idle(300);
        Intent picker = StartDriver.nextStartedScreen();
        assertEquals(PoiSuggestActivity.class.getName(), picker.getComponent().getClassName());
    }
}
