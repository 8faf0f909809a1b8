package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.FavoritesActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Keyword search from the main screen's search bar: two keywords give their places; a result opens
 * the place detail, whose dial, route, photos, share and favourite actions do their jobs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void twoKeywordsThenAPlaceAndItsActions() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345002");
        NearbySuggestActivity s = (NearbySuggestActivity) MapSteps.press(driver, main.binding.mainSearchInput);
        List<String> parks = MapSteps.search(s, "公园");
        StartDriver.writePng(s, new File("target/search-results.png"));
        assertTrue("公园: " + parks, parks.stream().anyMatch(t -> t.contains("红山公园")));
        List<String> stations = MapSteps.search(s, "站");
        assertTrue("站: " + stations, stations.get(0).matches("title_zh: .*站"));
        assertTrue("站: " + stations, stations.stream().noneMatch(t -> t.contains("红山公园")));

        MapSteps.search(s, "红山公园");
        PoiDetailActivity detail = (PoiDetailActivity) MapSteps.press(driver, s.suggestList.getChildAt(0).findViewById(R.id.title_bg));
        StartDriver.writePng(detail, new File("target/poi-detail.png"));
        assertTrue(StartDriver.texts(detail).contains("title_zh: 红山公园"));

        // Dial: a place with a phone number, for VIP users only.
        MapSteps.pressShown(detail, R.id.dial);
        assertEquals(detail.getString(R.string.only_for_vip), ShadowToast.getTextOfLatestToast());

        // Route: the navigation choice, then route planning.
        MapSteps.pressShown(detail, R.id.route);
        MapSteps.pressShown(detail, R.id.btn_route_planning);
        Intent line = StartDriver.nextStartedScreen();
        assertNotNull(line);
        assertEquals("com.jalroza.rawanyol.ui.LineActivity", line.getComponent().getClassName());

        // Photos: the image management screen for this place.
        MapSteps.pressShown(detail, R.id.manage_images);
        Intent images = StartDriver.nextStartedScreen();
        assertNotNull(images);
        assertTrue(images.getComponent().getClassName(), images.getComponent().getClassName().endsWith("PoiImageManagementActivity"));

        // Share: the share dialog, then WeChat.
        MapSteps.pressShown(detail, R.id.share);
        MapSteps.pressShown(detail, R.id.to_wx_chat);
        // The share was made on the server; WeChat itself is not on this device.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Favourite: the name dialog, a name typed and saved on the server, listed, then deleted.
        MapSteps.pressShown(detail, R.id.fav);
        android.widget.EditText name = (android.widget.EditText) MapSteps.find(detail, R.id.ugEditText);
        name.setText("قىزىل تاغ");
        StartDriver.idle(200);
        name.getViewTreeObserver().dispatchOnPreDraw(); // scrolls the right-to-left name into view, as a frame does
        MapSteps.writeTopPng(detail, "target/favorite-name.png");
        MapSteps.find(detail, R.id.submit).performClick();
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        detail.findViewById(R.id.fav).performLongClick();
        StartDriver.idle(200);
        FavoritesActivity favs = (FavoritesActivity) driver.open(StartDriver.nextStartedScreen());
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        StartDriver.writePng(favs, new File("target/favorites.png"));
        assertTrue(StartDriver.texts(favs).toString(), StartDriver.texts(favs).stream().anyMatch(t -> t.contains("红山公园")));
        assertEquals("قىزىل تاغ", favs.favorites.get(0).favorite.nameUg);
        favs.binding.favList.getChildAt(0).findViewById(R.id.fav_delete).performClick();
        StartDriver.idle(1000);
        StartDriver.settle(1500);
        assertEquals(0, favs.adapter.getItemCount());
    }
}
