package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.ui.CarRouteFragment;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.ui.RouteActivity;
import com.jalroza.rawanyol.ui.VipServiceDialog;
import com.jalroza.rawanyol.ui.navi.CarGuideActivity;
import com.jalroza.rawanyol.ui.navi.NaviGuideListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.CruiseTtsManager;
import app.map2.MapPoint;
import tts.TtsTextIndex;

/** The car tab plans routes between the chosen points, guides a simulated drive, and refuses real guidance without VIP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarRouteTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    private CarRouteFragment openCar(StartDriver driver, Activity main, MapPoint from, MapPoint to) {
        RouteActivity.startForResult(main, from, to, new ArrayList<MapPoint>(), LineActivity.TravelMode.CAR, 0);
        RouteActivity route = (RouteActivity) driver.open(StartDriver.nextStartedScreen());
        StartDriver.idle(3000);
        StartDriver.settle(1000);
        Fragment shown = route.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(String.valueOf(shown), shown instanceof CarRouteFragment);
        return (CarRouteFragment) shown;
    }

    @Test
    public void carPlansSimulatedGuideAndRealGuideRefused() throws Exception {
        MeActivity.Flag.TTS_BOARD.isTrue = true;
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13900000001");
        CarRouteFragment car = openCar(driver, main, new MapPoint("a", 43.8256, 87.6168), new MapPoint("b", 43.8300, 87.6250));
        assertNotNull("no car plans", car.routePlanItems);
        double first = car.routePlanItems.get(0).getLength();
        assertEquals(820, first, 30);
        StartDriver.writePng(driver.current, new File("target/car-route.png"));

        // Simulated guidance runs to the destination, with the distance left and the speech. Each
        // clip the guidance plays is a slice of the chosen voice pack: note where each one starts.
        List<Long> clips = new ArrayList<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            clips.add(offset);
            return "clip " + offset;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        car.getView().findViewById(R.id.startAnalogNavi).performClick();
        StartDriver.idle(1000);
        Intent guide = StartDriver.nextStartedScreen();
        assertEquals(CarGuideActivity.class.getName(), guide.getComponent().getClassName());
        // As on a device, frames come only as time passes: the main map's marquee and the guide's
        // speed dial animate for ever and would otherwise push the clock through the whole drive.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Activity guideScreen = driver.open(guide);
        int left = NaviGuideListener.getRemainDistanceM();
        assertTrue("left " + left, left > 0 && left <= first);
        assertFalse(guideScreen.isFinishing());
        StartDriver.idle(2000);
        android.widget.TextView remain = guideScreen.findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist);
        // The app writes its own text for what is left (NaviGuideListener.setRemains) over the SDK's.
        assertTrue("left " + NaviGuideListener.getRemainDistanceM(), NaviGuideListener.getRemainDistanceM() < left);
        assertEquals(NaviGuideListener.getRemainText(), String.valueOf(remain.getText()));
        StartDriver.writePng(guideScreen, new File("target/car-guide.png"));
        // The guide's satellite signal view opens the signal dialog.
        guideScreen.findViewById(R.id.gnss_signal_button).performClick();
        StartDriver.idle(300);
        ui.dialog.GnssSignalDialog gnss = (ui.dialog.GnssSignalDialog) ((AppCompatActivity) guideScreen)
                .getSupportFragmentManager().findFragmentByTag("GnssSignalDialog");
        assertNotNull("no GNSS dialog", gnss);
        System.out.println("gnss dialog: " + StartDriver.texts(gnss.getDialog().getWindow().getDecorView()));
        gnss.dismiss();
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        StartDriver.idle(90000);
        assertTrue("guide not ended", guideScreen.isFinishing());
        String spoken = String.valueOf(CruiseActivity.getTtsJoined());
        assertTrue(spoken, spoken.contains("开始导航") && spoken.contains("已到达目的地"));
        // The start and arrival texts are heard from the chosen voice pack's own clips.
        File pack = CruiseTtsManager.instance.player.file;
        assertEquals(SimpleTts.getPrefFileName(main), pack.getName());
        List<String> heard = new ArrayList<>();
        for (TtsTextIndex.SegmentEntry row : new TtsTextIndex(pack).map) {
            if (clips.contains((long) row.offset)) heard.add(row.fileName);
        }
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("开始导航", "已到达目的地")));

        // Another pair: real guidance is refused for a user who is not VIP.
        CarRouteFragment car2 = openCar(driver, main, new MapPoint("c", 43.7736, 87.6305), new MapPoint("d", 43.8100, 87.6000));
        assertTrue(car2.routePlanItems.get(0).getLength() > 4000);
        car2.getView().findViewById(R.id.startCarNavi).performClick();
        StartDriver.idle(1000);
        assertNotNull("no VIP dialog", ((RouteActivity) driver.current).getSupportFragmentManager().findFragmentByTag(VipServiceDialog.TAG));
        Intent next = StartDriver.nextStartedScreen();
        assertTrue(String.valueOf(next), next == null || !CarGuideActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void tenToNineteenIsSpokenWithItsDistance() {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        // "十五米" (fifteen metres, written without a leading 一) is voiced as the 50 m clip.
        List<String> said = new ArrayList<>();
        for (TtsTextIndex.SegmentEntry row : CruiseTtsManager.getInstance(main).player.index.getByText("十五米后到达目的地")) {
            said.add(row.fileName);
        }
        assertEquals(Arrays.asList("50m", "到达目的地"), said);
    }

    @Test
    public void realGuideStartsFromWhereTheUserIs() {
        // The user stands about 1.3 km west of the planned start.
        System.setProperty("rawanyol.location", "43.8256,87.6000");
        try {
            server.StubServer.store().grantVip("13900000002", "2099-01-01 00:00:00");
            StartDriver driver = new StartDriver();
            Activity main = driver.runToMain(60000);
            SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13900000002");
            CarRouteFragment car = openCar(driver, main, new MapPoint("a", 43.8256, 87.6168), new MapPoint("b", 43.8300, 87.6250));
            assertEquals(820, car.routePlanItems.get(0).getLength(), 30);
            car.getView().findViewById(R.id.startCarNavi).performClick();
            StartDriver.idle(3000);
            Intent guide = StartDriver.nextStartedScreen();
            assertEquals(CarGuideActivity.class.getName(), guide.getComponent().getClassName());
            // The guide runs on a route planned again from the user's place.
            assertTrue("length " + car.routePlanItems.get(0).getLength(), car.routePlanItems.get(0).getLength() > 1500);
        } finally {
            System.clearProperty("rawanyol.location");
        }
    }
}
