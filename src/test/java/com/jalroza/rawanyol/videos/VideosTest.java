package com.jalroza.rawanyol.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Video;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.CityPickerDialog;
import com.jalroza.rawanyol.ui.FontSizeDialogFragment;
import com.jalroza.rawanyol.ui.VideoCatActivity;
import com.jalroza.rawanyol.ui.VideoSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import app.core.FontSizePrefs;
import app.core.SettingsStore;
import app.ui.VideoListFragment;

/**
 * Videos from the main screen's video button: categories, playing, search and the city filter; and
 * the main screen's font size dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideosTest {
    private StartDriver driver;
    private Activity main;

    @Before
    public void start() {
        StartDriver.startServer();
        VideoCatActivity.allVideoCats = null;
        driver = new StartDriver();
        main = driver.runToMain(60000);
        // Playing and searching videos need a logged-in user (BaseActivity.shouldLogin).
        Screens.login(main, "13933334444");
    }

    @After
    public void stopServer() {
        StartDriver.stopServer();
    }

    private VideoCatActivity openCategories() {
        main.findViewById(R.id.video).performClick();
        return (VideoCatActivity) Screens.next(driver, "VideoCatActivity");
    }

    private static List<String> titles(Activity a) {
        VideoListFragment f = (VideoListFragment) ((androidx.fragment.app.FragmentActivity) a)
                .getSupportFragmentManager().findFragmentById(R.id.videos_container);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.adapter.getItemCount(); i++) out.add(f.adapter.getItem(i).title);
        return out;
    }

    @Test
    public void categoriesAndAVideoPlayingWithItsPlayReport() throws Exception {
        VideoCatActivity cats = openCategories();
        Screens.png(cats, "categories");
        assertEquals(2, cats.parentAdapter.getItemCount());
        assertTrue(StartDriver.texts(cats).toString(), StartDriver.texts(cats).toString().contains("name: 旅游"));
        assertEquals("[Grand Bazaar walk, Hongshan park view, Kashgar kitchen]", titles(cats).toString());

        // The user taps the second video's title: the full-screen pager opens on it and plays it.
        RecyclerView list = cats.findViewById(R.id.videos);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name).performClick();
        Activity video = Screens.next(driver, "VideoActivity");
        Screens.png(video, "player");
        RecyclerView pager = video.findViewById(R.id.recycler);
        View page = pager.getChildAt(0);
        assertEquals("Hongshan park view", ((TextView) page.findViewById(R.id.video_navi_title)).getText().toString());
        VideoView player = (VideoView) ((ViewGroup) page.findViewById(R.id.detail_player)).getChildAt(0);
        assertTrue(shadowOf(player).getVideoURIString(), shadowOf(player).getVideoURIString().endsWith("/files/video/hongshan.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

        // After three seconds of playing the app reports the play; the server counts it.
        StartDriver.settle(4000);
        List<Video> again = new ArrayList<>();
        app.core.RemoteApi.getVideos(p -> again.addAll(p.videos), app.data.SearchParams.newEmpty(), 2);
        StartDriver.settle(2000);
        assertEquals(1, again.get(0).play);

        video.findViewById(R.id.back).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void searchOnTwoKeywordsAndOneThatFindsNothing() throws Exception {
        VideoCatActivity cats = openCategories();
        cats.findViewById(R.id.search_box).performClick();
        VideoSearchActivity search = (VideoSearchActivity) Screens.next(driver, "VideoSearchActivity");

        String[][] cases = {{"park", "[Hongshan park view]"}, {"KITCHEN", "[Kashgar kitchen]"}, {"zebra", "[]"}};
        for (String[] c : cases) {
            search.searchText.setText(c[0]);
            search.findViewById(R.id.video_search_button).performClick();
            StartDriver.settle(2000);
            assertEquals(c[0], c[1], titles(search).toString());
            Screens.png(search, "search-" + c[0]);
        }
    }

    /** The past searches show as chips, the latest first. */
    @Test
    public void pastSearchesShowLatestFirst() throws Exception {
        VideoCatActivity cats = openCategories();
        cats.findViewById(R.id.search_box).performClick();
        VideoSearchActivity search = (VideoSearchActivity) Screens.next(driver, "VideoSearchActivity");
        for (String q : new String[] {"park", "kitchen", "bazaar"}) {
            search.searchText.setText(q);
            search.findViewById(R.id.video_search_button).performClick();
            StartDriver.settle(500);
        }
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < search.historyChips.getChildCount(); i++) {
            chips.add(((TextView) search.historyChips.getChildAt(i)).getText().toString());
        }
        assertEquals("[bazaar, kitchen, park]", chips.toString());
    }

    @Test
    public void cityPickerFiltersTheList() throws Exception {
        VideoCatActivity cats = openCategories();
        String[][] cases = {{"喀什地区", "[Kashgar kitchen]"}, {"乌鲁木齐市", "[Grand Bazaar walk, Hongshan park view]"}};
        for (String[] c : cases) {
            cats.cityView.performClick();
            StartDriver.settle(1000);
            CityPickerDialog dialog = (CityPickerDialog) cats.getSupportFragmentManager().findFragmentByTag(CityPickerDialog.TAG);
            dialog.provinceList.getChildAt(0).performClick();
            StartDriver.settle(500);
            Screens.png(dialog.getDialog().getWindow().getDecorView(), "city-dialog");
            clickRow(dialog.cityList, c[0]);
            StartDriver.settle(2000);
            assertEquals(c[0], ((TextView) cats.findViewById(R.id.city)).getText().toString());
            assertEquals(c[0], c[1], titles(cats).toString());
        }
        // The phone is turned with the picker open: the city picked on the new screen still filters it.
        cats.cityView.performClick();
        StartDriver.settle(1000);
        driver.controllers.get(driver.controllers.size() - 1).recreate();
        cats = (VideoCatActivity) driver.controllers.get(driver.controllers.size() - 1).get();
        StartDriver.settle(1000);
        clickRow(((CityPickerDialog) cats.getSupportFragmentManager().findFragmentByTag(CityPickerDialog.TAG)).cityList, "喀什地区");
        StartDriver.settle(2000);
        assertEquals("[Kashgar kitchen]", titles(cats).toString());
        // "Anywhere" clears the filter.
        cats.cityView.performClick();
        StartDriver.settle(1000);
        ((DialogFragment) cats.getSupportFragmentManager().findFragmentByTag(CityPickerDialog.TAG))
                .getDialog().findViewById(R.id.province_title).performClick();
        StartDriver.settle(2000);
        assertEquals(3, titles(cats).size());
    }

    /** The font size dialog from the main screen's side buttons: each bar dragged to its ends. */
    @Test
    public void fontSizeBarsStayWithin12To50Sp() throws Exception {
        main.findViewById(R.id.fab_main).performClick();
        StartDriver.idle(300);
        main.findViewById(R.id.fab_font_size).performClick();
        StartDriver.settle(1000);
        View dialog = ((DialogFragment) ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(FontSizeDialogFragment.TAG)).getDialog().getWindow().getDecorView();
        drag(dialog.findViewById(R.id.font_size_seekbar), 1);
        drag(dialog.findViewById(R.id.poi_font_size_seekbar), 1);
        Screens.png(dialog, "font-size");
        assertEquals("50sp", ((TextView) dialog.findViewById(R.id.current_font_size_text)).getText().toString());
        assertEquals("50sp", ((TextView) dialog.findViewById(R.id.current_poi_font_size_text)).getText().toString());
        drag(dialog.findViewById(R.id.font_size_seekbar), 0);
        assertEquals("12sp", ((TextView) dialog.findViewById(R.id.current_font_size_text)).getText().toString());
        dialog.findViewById(R.id.complete_button).performClick();
        StartDriver.settle(500);
        assertEquals(12, FontSizePrefs.getInstance(main).getFontSize());
        assertEquals(50, SettingsStore.getInstance(main).getPoiFontSize());
    }

    /** A finger put down at one end of a bar (0 left, 1 right) and lifted there. */
    private static void drag(View bar, int end) {
        float x = end == 0 ? -10 : bar.getWidth() + 10;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        StartDriver.idle(100);
    }

    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartDriver.texts(row).toString().contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + StartDriver.texts(list));
    }
}
