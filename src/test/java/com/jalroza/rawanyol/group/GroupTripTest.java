package com.jalroza.rawanyol.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.Marker;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.GroupTripActivity;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.core.GroupTripPrefs;
import app.core.RemoteApi;
import app.data.GroupInvite;
import app.data.GroupMember;
import app.map2.MapPoint;

/** Group trip from the Me screen: create, a second member joins by the code, both listed and shown on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupTripTest {
    private final StartDriver driver = new StartDriver();

    @Before
    public void start() {
        System.setProperty("rawanyol.location", "43.8256,87.6168");
        StartDriver.startServer();
        // The database stays open across the tests of one run: each test starts as a new user.
        app.core.SessionManager.getInstance().logout(MapApplication.getStatic());
    }

    @After
    public void stop() {
        StartDriver.stopServer();
        System.clearProperty("rawanyol.location");
    }

    private Activity next(String name) {
        StartDriver.settle(1000);
        Intent i = StartDriver.nextStartedScreen();
        assertTrue(String.valueOf(i), i != null && i.getComponent().getClassName().endsWith("." + name));
        Activity a = driver.open(i);
        StartDriver.settle(1000);
        return a;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.member_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.member_distance)).getText());
        }
        return out;
    }

    /** From the start: SMS login, then the Me screen's group trip row. */
    private GroupTripActivity openGroupScreen(String tel) {
        MapActivity main = (MapActivity) driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent(main), tel);
        MapApplication app = MapApplication.getStatic();
        // The main map sets the location from the stand-in once the map part is in; until then the test does.
        if (app.getMyLocation() == null) app.setMyLocation(new MapPoint("", 43.8256, 87.6168));
        main.findViewById(R.id.me).performClick();
        next("MeActivity").findViewById(R.id.group_trip).performClick();
        return (GroupTripActivity) next("GroupTripActivity");
    }

    @Test
    public void twoNamedMembersWithDistancesAndTheirPositionsOnTheMap() throws Exception {
        GroupTripActivity g = openGroupScreen("13912345681");
        MapPoint here = MapApplication.getStatic().getMyLocation();

        // A wrong code: the server knows no such group, the screen says so and stays outside a group.
        g.displayNameInput.setText("Alice");
        g.joinButton.performClick();
        g.joinCodeInput.setText("999999");
        StartDriver.settle(1500);
        assertEquals(g.getJoinErrorMessage("no_such_group"), ShadowToast.getTextOfLatestToast());
        StartDriver.writePng(g, new File("target/group-trip-join.png"));

        g.createButton.performClick();
        StartDriver.settle(1500);
        String code = g.groupCodeText.getText().toString();
        assertTrue(code, code.matches("\\d{6}"));
        // Bob's phone joins by the code and reports his position 0.001° north, through the app's own calls.
        GroupInvite[] bob = new GroupInvite[1];
        RemoteApi.groupTripJoin(code, "Bob", null, (inv, err) -> bob[0] = inv);
        StartDriver.settle(1000);
        RemoteApi.groupTripUpdateLocation(bob[0].groupId, bob[0].memberId, here.getLat() + 0.001, here.getLon(), null);
        // Without leaving the screen the list refreshes itself; Alice's position went with her join.
        // Bob's phone meanwhile keeps its 2-second heartbeat (the list leaves out members silent for 5 s).
        for (int i = 0; i < 4; i++) {
            RemoteApi.groupTripPing(bob[0].groupId, bob[0].memberId);
            StartDriver.idle(2000);
        }
        StartDriver.settle(1000);
        // 0.001° of latitude is 111 m.
        assertEquals("[Alice 0m, Bob 110m]", rows(g.membersList).toString());
        StartDriver.writePng(g, new File("target/group-trip.png"));

        // Alice moves 0.001° south; her heartbeat sends it and keeps her in Bob's list.
        MapApplication.getStatic().setMyLocation(new MapPoint("", here.getLat() - 0.001, here.getLon()));
        for (int i = 0; i < 12; i++) {
            StartDriver.idle(2000);
            StartDriver.settle(500);
        }
        List<String> bobSees = new ArrayList<>();
        RemoteApi.groupTripGetMembers(bob[0].groupId, true, bob[0].memberId, r -> {
            for (GroupMember m : GroupTripActivity.filterActiveMembers(r.data.members, bob[0].memberId)) bobSees.add(m.name + " " + m.lat);
        });
        StartDriver.settle(1000);
        assertEquals("[Alice " + (here.getLat() - 0.001) + ", Bob " + (here.getLat() + 0.001) + "]", bobSees.toString());

        // "View on the map": Bob where he is (Alice is the map's location dot).
        RemoteApi.groupTripPing(bob[0].groupId, bob[0].memberId);
        StartDriver.settle(500);
        g.goToMapButton.performClick();
        Intent i = StartDriver.nextStartedScreen();
        assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
        MapActivity main = (MapActivity) driver.open(i);
        StartDriver.settle(1500);
        Field f = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<String> markers = new ArrayList<>();
        for (Object o : (List<?>) f.get(main.getBaiduMap())) {
            if (o instanceof Marker) markers.add(((Marker) o).getTitle() + " " + ((Marker) o).getPosition().latitude);
        }
        assertEquals("[Bob " + (here.getLat() + 0.001) + "]", markers.toString());
        StartDriver.writePng(main, new File("target/group-trip-map.png"));
    }

    @Test
    public void aMemberTheCreatorRemovesIsToldSoAndLeftOutsideTheGroup() {
        GroupTripActivity g = openGroupScreen("13912345682");
        // Bob's phone creates the group as the screen does: create, then join with the code.
        GroupInvite[] bob = new GroupInvite[1];
        RemoteApi.groupTripCreate(inv -> RemoteApi.groupTripJoin(inv.inviteCode, "Bob", null, (j, err) -> bob[0] = j));
        StartDriver.settle(1500);
        g.displayNameInput.setText("Alice");
        g.joinButton.performClick();
        g.joinCodeInput.setText(bob[0].inviteCode);
        StartDriver.settle(1500);
        assertEquals(View.VISIBLE, g.panelInGroup.getVisibility());

        RemoteApi.groupTripRemoveMember(bob[0].groupId, bob[0].memberId, GroupTripPrefs.getMemberId(), null);
        StartDriver.settle(500);
        driver.controllers.get(driver.controllers.size() - 1).pause().resume();
        StartDriver.settle(1500);
        assertEquals("您已被移出队伍", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, g.panelNotInGroup.getVisibility());
    }
}
