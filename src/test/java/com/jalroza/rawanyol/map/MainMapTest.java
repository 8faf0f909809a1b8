package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.FavoriteNameDialog;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.util.CoordUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;
import app.map2.PoiPanelPresenter;

/**
 * The main map: the user's location from the device, the map itself on every start, and the
 * long-press place panel (distance, route, favourite, share) with the detail screen it opens.
 */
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

    @Test
    public void theLongPressPanelMeasuresAndRoutesFromTheUser() throws Exception {
        System.setProperty("rawanyol.location", "39.4700,75.9900"); // Kashgar, far from the default point
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345011");
        PoiPanelPresenter panel = main.mapFragment.poiPanelPresenter;
        panel.onMapLongClick(new LatLng(39.4721, 75.9852));
        StartDriver.idle(500);
        StartDriver.settle(1500);
        StartDriver.writePng(main, new File("target/panel-distance.png"));
        MapPoint here = MapApplication.getStatic().getMyLocation();
        String shown = ((TextView) panel.panelView.findViewById(R.id.distance)).getText().toString();
        assertEquals(PoiMapUtils.getDistanceTextFor(here, panel.target), shown);
        assertNotEquals(PoiMapUtils.getDistanceTextFor(MapPoint.newDaBaza(), panel.target), shown);

        MapSteps.pressShown(main, R.id.route);
        MapSteps.pressShown(main, R.id.btn_route_planning);
        MapPoint from = MapPoint.get(StartDriver.nextStartedScreen(), "-from");
        assertEquals(here.getLat(), from.getLat(), 1e-6);
        assertEquals(here.getLon(), from.getLon(), 1e-6);
    }

    @Test
    public void aPlaceIsFavouritedAndSharedFromTheMapPanelThenUnfavouritedOnItsDetail() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345012");
        PoiPanelPresenter panel = main.mapFragment.poiPanelPresenter;
        panel.onMapLongClick(new LatLng(43.8031, 87.6108));
        StartDriver.idle(500);
        StartDriver.settle(1500);

        // Favourite: the name dialog, saved on the server and pulled into the phone's database.
        MapSteps.pressShown(main, R.id.fav);
        ((EditText) MapSteps.find(main, R.id.ugEditText)).setText("باغچا");
        MapSteps.find(main, R.id.submit).performClick();
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        assertNotNull("favourited", panel.actionBar.favorite);
        assertEquals("باغچا", MapApplication.database().favoriteDao().findAll().get(0).nameUg);
        StartDriver.writePng(main, new File("target/panel-favourite.png"));

        // Share: the share dialog, the share made on the server, then handed to WeChat.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(main.getPackageManager()).installPackage(weChat);
        MapSteps.pressShown(main, R.id.share);
        MapSteps.pressShown(main, R.id.to_wx_chat);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("wechat"));

        // The detail screen: hours and rating from the place API; the filled star un-favourites.
        panel.openPoiDetail();
        PoiDetailActivity detail = (PoiDetailActivity) driver.open(driver.waitForNextScreen(10000));
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        StartDriver.writePng(detail, new File("target/poi-detail-hours.png"));
        assertTrue(detail.placeExtrasView.isShown());
        assertTrue(StartDriver.texts(detail.capsuleRow).toString(), StartDriver.texts(detail.capsuleRow).contains("TextView: " + detail.getString(R.string.poi_place_hours, "06:00-23:00")));
        assertEquals(detail.getString(R.string.poi_place_rating, "4.7"), detail.capsuleRow.getChildAt(2).getContentDescription());
        assertNotNull(detail.actionsPresenter.favorite);
        MapSteps.pressShown(detail, R.id.fav);
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        assertNull(detail.actionsPresenter.favorite);
        assertTrue(MapApplication.database().favoriteDao().findAll().isEmpty());

        // The name dialog open again when the phone is turned: the new screen comes up without it.
        MapSteps.pressShown(detail, R.id.fav);
        driver.controllers.get(driver.controllers.size() - 1).recreate();
        StartDriver.settle(1000);
        detail = (PoiDetailActivity) driver.controllers.get(driver.controllers.size() - 1).get();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(FavoriteNameDialog.TAG));
    }

    @Test
    public void aLonePlacesDetailKeepsItsDistanceLineOnNext() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345013");
        PoiPanelPresenter panel = main.mapFragment.poiPanelPresenter;
        panel.onMapLongClick(new LatLng(43.8031, 87.6108));
        StartDriver.idle(500);
        StartDriver.settle(1500);
        panel.openPoiDetail();
        PoiDetailActivity detail = (PoiDetailActivity) driver.open(driver.waitForNextScreen(10000));
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        assertTrue("no distance line", redPixels(detail.findViewById(R.id.map_container)) > 0);
        // The only place on the list: next selects it again, with its line to the user.
        MapSteps.pressShown(detail, R.id.next_button);
        assertTrue("distance line gone", redPixels(detail.findViewById(R.id.map_container)) > 0);
    }

    private static int redPixels(android.view.View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == 0xFFFF0000) n++;
            }
        }
        return n;
    }
}
