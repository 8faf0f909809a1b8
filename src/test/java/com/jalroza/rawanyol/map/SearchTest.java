package com.jalroza.rawanyol.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.FavoritesActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.PoiSuggestActivity;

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
        assertTrue("站: " + stations, stations.get(0).startsWith("title_zh: 中国石化加油站(南湖路)"));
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

    /** Types into the search screen and waits without pressing search, as a person reads the list. */
    private static List<String> typed(Activity s, String keyword) {
        ((android.widget.EditText) s.findViewById(R.id.search_src_text)).setText(keyword);
        StartDriver.idle(2000);
        StartDriver.settle(1000);
        return StartDriver.texts(s.findViewById(R.id.suggest_list));
    }

    /** Types and presses search at once, then waits in real time only (the typing-pause clock stands). */
    private static List<String> searchedAtOnce(Activity s, String keyword) {
        ((android.widget.EditText) s.findViewById(R.id.search_src_text)).setText(keyword);
        s.findViewById(R.id.search_button).performClick();
        StartDriver.settle(2000);
        return StartDriver.texts(s.findViewById(R.id.suggest_list));
    }

    private static List<String> titles(List<String> texts) {
        return texts.stream().filter(t -> t.startsWith("title_zh: ")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void searchScreenRepeatsAKeywordSearchesAsTypedSortsFarToNearAndIdlesARefusedMic() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345006");
        NearbySuggestActivity s = (NearbySuggestActivity) MapSteps.press(driver, main.binding.mainSearchInput);
        List<String> parks = titles(typed(s, "公园"));
        assertTrue("公园: " + parks, parks.contains("title_zh: 红山公园"));
        List<String> stations = titles(typed(s, "站"));
        assertEquals("站: " + stations, "title_zh: 中国石化加油站(南湖路)", stations.get(0));
        // The same keyword again comes from the screen's cache, and shows.
        assertEquals(parks, titles(typed(s, "公园")));
        // After the search button, typing still searches.
        MapSteps.search(s, "公园");
        stations = titles(typed(s, "站"));
        assertEquals("站 after the search button: " + stations, "title_zh: 中国石化加油站(南湖路)", stations.get(0));
        // Searched at once after typing: a new keyword and one searched before each show their own list.
        List<String> fuel = titles(searchedAtOnce(s, "加油站"));
        assertTrue("加油站: " + fuel, fuel.size() == 3 && fuel.contains("title_zh: 中国石化加油站(南湖路)"));
        assertEquals(parks, titles(searchedAtOnce(s, "公园")));

        // Far to near on a short list (990 m, 2.4 km, 2.4 km): the nearest comes last.
        MapSteps.search(s, "加油站");
        MapSteps.pressShown(s, R.id.sort_far_to_near);
        StartDriver.writePng(s, new File("target/search-far-to-near.png"));
        List<String> farToNear = titles(StartDriver.texts(s.findViewById(R.id.suggest_list)));
        assertEquals(3, farToNear.size());
        assertEquals(farToNear.toString(), "title_zh: 中国石化加油站(南湖路)", farToNear.get(2));

        // The microphone refused, both when pressed and when let go: the mic is idle again.
        shadowOf(s.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = s.getMicGroup().mic;
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        StartDriver.settle(500);
        MapSteps.pressShown(s, R.id.no);
        assertEquals(View.GONE, s.getMicGroup().micMask.getVisibility());
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        StartDriver.settle(500);
        assertEquals(View.VISIBLE, s.getMicGroup().micMask.getVisibility());
        MapSteps.pressShown(s, R.id.no);
        assertEquals(View.GONE, s.getMicGroup().micMask.getVisibility());
        assertEquals(s.getString(R.string.voice_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromAPlaceTheShownListStillSorts() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345009");
        NearbySuggestActivity s = (NearbySuggestActivity) MapSteps.press(driver, main.binding.mainSearchInput);
        MapSteps.search(s, "加油站");
        // A place opened, then back to the list: its sort still works.
        MapSteps.press(driver, s.suggestList.getChildAt(0).findViewById(R.id.title_bg)).finish();
        driver.controllers.get(driver.controllers.size() - 1).pause().stop().destroy();
        driver.controllers.get(driver.controllers.size() - 2).restart().resume();
        StartDriver.idle(2000);
        StartDriver.settle(1000);
        MapSteps.pressShown(s, R.id.sort_far_to_near);
        StartDriver.writePng(s, new File("target/search-back-far-to-near.png"));
        List<String> farToNear = titles(StartDriver.texts(s.findViewById(R.id.suggest_list)));
        assertEquals(farToNear.toString(), "title_zh: 中国石化加油站(南湖路)", farToNear.get(2));
    }

    @Test
    public void placePickerFindsPlacesByAnyPartOfTheirName() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        MapSteps.logIn(main, "13912345007");
        // The route screen to a place found by search: its destination has a city, so the picker
        // searches that city.
        NearbySuggestActivity s = (NearbySuggestActivity) MapSteps.press(driver, main.binding.mainSearchInput);
        MapSteps.search(s, "红山公园");
        PoiDetailActivity detail = (PoiDetailActivity) MapSteps.press(driver, s.suggestList.getChildAt(0).findViewById(R.id.title_bg));
        MapSteps.pressShown(detail, R.id.route);
        MapSteps.pressShown(detail, R.id.btn_route_planning);
        Activity line = driver.open(StartDriver.nextStartedScreen());
        StartDriver.settle(1000);
        PoiSuggestActivity picker = (PoiSuggestActivity) MapSteps.press(driver, line.findViewById(R.id.to));
        List<String> parks = titles(MapSteps.search(picker, "公园"));
        StartDriver.writePng(picker, new File("target/picker-parks.png"));
        assertTrue("公园: " + parks, parks.contains("title_zh: 红山公园") && parks.contains("title_zh: 水磨沟公园"));
        // Typed after the search button, without pressing it: the picker still searches.
        List<String> stations = titles(typed(picker, "站"));
        assertTrue("站: " + stations, stations.size() > 1 && stations.stream().allMatch(t -> t.contains("站")));
        // Searched at once after typing: one searched before, and a new one.
        assertEquals(parks, titles(searchedAtOnce(picker, "公园")));
        List<String> hongshan = titles(searchedAtOnce(picker, "红山"));
        assertTrue("红山: " + hongshan, hongshan.contains("title_zh: 红山公园") && !hongshan.contains("title_zh: 水磨沟公园"));
    }
}
