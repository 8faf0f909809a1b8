package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.GroupTripActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.core.GroupTripPrefs;
import app.core.RemoteApi;
import app.map2.MapPoint;

/** A group trip made on this phone, joined by a second member with the invite code, lists both by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupTripTest {
    @Before
    public void startServer() {
        StartDriver.startServer();
    }

    @After
    public void stopServer() {
        StartDriver.stopServer();
    }

    @Test
    public void twoNamedMembers() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        Login.bySms(main, "13900000004");
        MapApplication.getStatic().setMyLocation(new MapPoint("", 43.8256, 87.6168));
        GroupTripActivity.start(main);
        GroupTripActivity trip = (GroupTripActivity) driver.open(StartDriver.nextStartedScreen());
        ((EditText) trip.findViewById(R.id.display_name_input)).setText("Alim");
        trip.findViewById(R.id.btn_create_group).performClick();
        StartDriver.settle(3000);
        String code = GroupTripPrefs.getInviteCode();
        assertTrue("no invite code", code != null && !code.isEmpty());
        // The second member, on another phone, joins with the code and reports where they are.
        RemoteApi.groupTripJoin(code, "Bahar", null, (g, err) -> RemoteApi.groupTripUpdateLocation(g.groupId, g.memberId, 43.8300, 87.6250, "Bahar"));
        StartDriver.settle(2000);
        trip.refreshMembers();
        StartDriver.settle(2000);
        String shown = String.valueOf(StartDriver.texts(trip));
        System.out.println("group trip: " + shown);
        StartDriver.writePng(trip, new File("target/group-trip.png"));
        assertTrue(shown, shown.contains("Alim") && shown.contains("Bahar"));
    }
}
