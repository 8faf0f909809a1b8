package com.jalroza.rawanyol.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.jalroza.rawanyol.ui.FavoritesActivity;
import com.jalroza.rawanyol.ui.LauncherActivity;
import com.jalroza.rawanyol.ui.PrivacyNoticeDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The path from the launcher to the main map screen, and what each button of that screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPathTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void launcherLeadsThroughAgreementAndPreparationToTheMap() {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        assertEquals(StartDriver.MAIN, main.getClass().getName());
        assertEquals("LauncherActivity", driver.path.get(0));
        assertTrue(driver.path.toString(), driver.path.contains("AgreementActivity"));
        assertTrue(driver.path.toString(), driver.path.contains("PrepActivity"));
    }

    /** A new phone started from the widget's favourites button: the privacy notice is answered before data and map. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheWidgetNothingGoesOnBeforeThePrivacyNoticeIsAgreed() throws Exception {
        StartDriver driver = new StartDriver();
        Context ctx = RuntimeEnvironment.getApplication();
        StartDriver.allowDeclaredPermissions(ctx);
        driver.open(new Intent(ctx, FavoritesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Activity prep = driver.open(StartDriver.nextStartedScreen());
        assertEquals("PrepActivity", prep.getClass().getSimpleName());
        StartDriver.settle(3000);
        StartDriver.idle(3000);
        // Only the notice is up: no download, no announcement, no next screen.
        assertEquals(List.of("PrivacyNoticeDialogFragment"), fragments(prep));
        assertEquals("", ((TextView) view(prep, "db_message")).getText().toString());
        assertNull(StartDriver.nextStartedScreen());
        DialogFragment notice = (DialogFragment) ((FragmentActivity) prep).getSupportFragmentManager().findFragmentByTag(PrivacyNoticeDialogFragment.TAG);
        View window = notice.getDialog().getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.WHITE);
        window.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/start-widget-notice.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(LauncherActivity.isAgreed(ctx));

        window.findViewById(id(prep, "agree_button")).performClick();
        Intent next = driver.waitForNextScreen(60000);
        assertEquals(StartDriver.MAIN, next.getComponent().getClassName());
        assertTrue(LauncherActivity.isAgreed(ctx));
    }

    /** The intro's last page: one enter button in Chinese, one in Uyghur. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIntrosEnterButtonsReadInTheirLanguages() throws Exception {
        StartDriver driver = new StartDriver();
        Context ctx = RuntimeEnvironment.getApplication();
        driver.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(ctx, StartDriver.LAUNCHER));
        Activity intro = driver.open(driver.waitForNextScreen(10000));
        StartDriver.settle(3000); // the intro's own animation
        ViewPager2 pager = (ViewPager2) view(intro, "viewPager");
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        StartDriver.idle(300);
        assertEquals("进入", ((TextView) view(intro, "enter")).getText().toString());
        assertEquals("كىرىڭ", ((TextView) view(intro, "enter_ug")).getText().toString());
        StartDriver.writePng(intro, new File("target/start-intro-last.png"));
    }

    @Test
    public void eachMainScreenButtonOpensItsScreen() {
        Activity main = new StartDriver().runToMain(60000);
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("main_search_input", "NearbySuggestActivity");
        screens.put("nearby", "NearbyActivity");
        screens.put("route", "LineActivity");
        screens.put("video", "VideoCatActivity");
        screens.put("me", "MeActivity");
        screens.put("ai_search_button", "AISearchActivity");
        screens.put("fab_favorites", "FavoritesActivity");
        screens.put("fab_panorama", "PanoramaActivity");
        screens.put("panorama_button", "PanoramaActivity");
        screens.put("fab_shortcut_management", "ShortcutManagementActivity");
        screens.put("be_a_vip", "VipActivity");
        screens.put("tts_failed", "TtsActivity");
        for (Map.Entry<String, String> e : screens.entrySet()) {
            click(main, e.getKey());
            Intent next = StartDriver.nextStartedScreen();
            assertTrue(e.getKey() + " opened nothing", next != null);
            assertEquals(e.getKey(), e.getValue(), simpleName(next.getComponent().getClassName()));
        }

        Map<String, String> dialogs = new LinkedHashMap<>();
        dialogs.put("cruise", "CruiseDialogFragment");
        dialogs.put("fab_font_size", "FontSizeDialogFragment");
        for (Map.Entry<String, String> e : dialogs.entrySet()) {
            click(main, e.getKey());
            assertTrue(e.getKey() + " -> " + fragments(main), fragments(main).contains(e.getValue()));
        }

        // The map settings dialog (both buttons), with its map type and day/night groups.
        for (String button : new String[]{"map_settings_button", "fab_map_settings_copy"}) {
            int before = StartDriver.rootViews().size();
            click(main, button);
            List<View> roots = StartDriver.rootViews();
            assertTrue(button, roots.size() > before);
            View settings = roots.get(roots.size() - 1);
            assertTrue(button, settings.findViewById(id(main, "map_type_group")) != null);
        }

        // The side menu opens and closes its buttons.
        click(main, "fab_main");
        assertEquals(View.VISIBLE, view(main, "fab_day_night").getVisibility());
        click(main, "fab_main");
        assertEquals(View.GONE, view(main, "fab_day_night").getVisibility());

        // A shortcut button runs its map search, which the stop button ends.
        click(main, "gas_station_button");
        assertEquals(View.VISIBLE, view(main, "stop_nearby_button").getVisibility());
        click(main, "stop_nearby_button");
        assertEquals(View.GONE, view(main, "stop_nearby_button").getVisibility());
    }

    private static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        v.setVisibility(View.VISIBLE);
        v.performClick();
        StartDriver.idle(300);
    }

    private static View view(Activity activity, String idName) {
        View v = activity.findViewById(id(activity, idName));
        // The map's hidden place panel repeats some ids (route, nearby): the shown one is pressed.
        for (View c : StartDriver.all(activity.getWindow().getDecorView())) if (c.getId() == id(activity, idName) && c.isShown()) v = c;
        assertTrue(idName, v != null);
        return v;
    }

    private static int id(Activity activity, String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    private static List<String> fragments(Activity activity) {
        List<String> out = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            out.add(f.getClass().getSimpleName());
        }
        return out;
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
