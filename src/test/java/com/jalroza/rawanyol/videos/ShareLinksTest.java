package com.jalroza.rawanyol.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.VideoActivity;
import com.jalroza.rawanyol.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.LocaleManager;
import app.core.RemoteApi;
import app.map.RouteItem;
import app.map.ServerApi;
import app.map2.MapPoint;

/** Shared links: the app's share text on the clipboard, and links from outside through the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareLinksTest {
    private final StartDriver driver = new StartDriver();

    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    /** A share made on the server through the app's own call, as the sender's phone makes it (destination first, as LineActivity passes it). */
    private static int share(MapPoint to, MapPoint from) {
        List<RouteItem> made = new ArrayList<>();
        RemoteApi.share(to, from, r -> made.add(r.data));
        StartDriver.settle(2000);
        return made.get(0).id;
    }

    private DialogFragment shareDialogAfterPaste(Activity main, String text) {
        ((ClipboardManager) main.getSystemService(AppCompatActivity.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("wechat", text));
        ActivityController<? extends Activity> c = driver.controllers.get(driver.controllers.size() - 1);
        // The screen's window has the focus again (the login dialog is gone); the user comes back to it.
        c.windowFocusChanged(true);
        c.pause().resume();
        // The share is fetched from the server before its dialog shows: waited for, up to 10 s on a busy machine.
        DialogFragment shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            StartDriver.settle(250);
            shown = (DialogFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("HandleShare");
        }
        return shown;
    }

    @Test
    public void shareTextOnTheClipboardOpensItsRouteAndItsPlace() throws Exception {
        Activity main = driver.runToMain(60000);
        Screens.login(main, "13911112222");
        MapPoint bazaar = new MapPoint("Grand Bazaar", 43.7736, 87.6305);
        MapPoint park = new MapPoint("Hongshan Park", 43.8031, 87.6108);
        String prefix = main.getString(R.string.long_press_copy_then_open_rawanyol);

        // A link without the share id ("si") is no share: no dialog.
        assertNull(shareDialogAfterPaste(main, prefix + "https://share.example/?s=7136"));

        DialogFragment dialog = shareDialogAfterPaste(main, prefix + ServerApi.getShareUrl(share(park, bazaar)));
        assertNotNull("no share dialog; logged in: " + MapApplication.getStatic().isLoggedIn() + ", focus: " + main.hasWindowFocus(), dialog);
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        Activity line = Screens.next(driver, "LineActivity");
        assertEquals("Hongshan Park", MapPoint.get(line.getIntent(), "-to").getName());

        main = driver.open(new Intent(main, MapActivity.class));
        dialog = shareDialogAfterPaste(main, prefix + ServerApi.getShareUrl(share(park, null)));
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        Activity place = Screens.next(driver, "PoiDetailActivity");
        assertEquals("Hongshan Park", MapPoint.get(place.getIntent(), "currentTarget").getName());
        Screens.png(place, "shared-place");
        assertTrue(StartDriver.texts(place).toString(), StartDriver.texts(place).toString().contains("Hongshan Park"));
    }

    @Test
    public void wechatNavLinkWithAStartOffersTheRouteFromThatStart() {
        Activity main = driver.runToMain(60000);
        Screens.login(main, "13911112222");
        main = driver.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wechatnav://?fromcoord=43.7736,87.6305&tocoord=43.8031,87.6108&to=Hongshan%20Park"), main, MapActivity.class));
        DialogFragment dialog = null;
        for (int i = 0; i < 40 && dialog == null; i++) {
            StartDriver.settle(250);
            dialog = (DialogFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("HandleShare");
        }
        assertNotNull("no route dialog", dialog);
        // The phone is turned with the dialog open: the screen and its dialog are made anew.
        ActivityController<? extends Activity> c = driver.controllers.get(driver.controllers.size() - 1);
        c.recreate();
        StartDriver.settle(1000);
        dialog = (DialogFragment) ((AppCompatActivity) c.get()).getSupportFragmentManager().findFragmentByTag("HandleShare");
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        Activity line = Screens.next(driver, "LineActivity");
        assertEquals("Hongshan Park", MapPoint.get(line.getIntent(), "-to").getName());
        assertEquals(43.7736, MapPoint.get(line.getIntent(), "-from").getLat(), 1e-6);
    }

    @Test
    public void linksFromOutsideReachTheLauncherAndTheirScreen() {
        String[] links = {"https://share.example/?si=1&s=9", "geo:43.8031,87.6108?q=Park", "wechatnav://?tocoord=43.8,87.6&to=Park"};
        for (String link : links) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
            assertEquals(link, 1, found.size());
            assertEquals(link, StartDriver.LAUNCHER, found.get(0).activityInfo.name);
        }

        // A video link opened from a browser: launcher, agreement, data preparation, map, then the video.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/?vid=3"))
                .setClassName(RuntimeEnvironment.getApplication(), StartDriver.LAUNCHER);
        StartDriver.allowDeclaredPermissions(RuntimeEnvironment.getApplication());
        Activity a = driver.open(view);
        while (!StartDriver.MAIN.equals(a.getClass().getName())) {
            a = driver.open(driver.waitForNextScreen(60000));
        }
        Activity video = Screens.next(driver, "VideoActivity");
        assertEquals(3, video.getIntent().getIntExtra("VideoId", 0));
        assertEquals(VideoActivity.class, video.getClass());
        // Not logged in yet: the video screen sends the new user to the main screen and stays behind it.
        Screens.next(driver, "MapActivity");
    }

    /** A travel detail link opens its page; a Douyin link tapped on that page goes out to Douyin, not into the page. */
    @Test
    public void travelDetailLinkOpensItsPageAndItsDouyinLinkLeavesTheApp() {
        Activity main = driver.runToMain(60000);
        driver.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mapsite.example/travel/detail.php?id=1"), main, MapActivity.class));
        StartDriver.idle(600);
        WebView web = ((WebActivity) Screens.next(driver, "WebActivity")).agentWeb.getWebCreator().getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("detail.php?id=1"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // WebView asks the page's client before it follows a tapped link.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://v.douyin.com/abc/"));
        assertEquals("https://v.douyin.com/abc/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** In Uyghur, each travel page that finishes loading gets the app's Uyghur font, also the next page the user opens from it. */
    @Test
    public void travelPagesInUyghurGetTheAppsFontWhenLoaded() {
        Activity main = driver.runToMain(60000);
        Screens.login(main, "13911113333");
        main.findViewById(R.id.me).performClick();
        Activity me = Screens.next(driver, "MeActivity");
        me.findViewById(R.id.locale_ug_moved).performClick();
        StartDriver.settle(1000);
        assertTrue(LocaleManager.isUg(main));
        driver.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mapsite.example/travel/detail.php?id=1"), main, MapActivity.class));
        StartDriver.idle(600);
        WebView web = ((WebActivity) Screens.next(driver, "WebActivity")).agentWeb.getWebCreator().getWebView();
        StartDriver.idle(9000);
        // The user taps a link to another place; WebView reports the load until it finishes.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://mapsite.example/travel/detail.php?id=2");
        StartDriver.idle(300);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("rawanyol-app-ug-font"));
    }

    /** A user who does not allow location on a travel page is not asked again when the page comes back from the question. */
    @Test
    public void travelPageAsksForLocationOnceWhenDenied() {
        Activity main = driver.runToMain(60000);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        driver.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mapsite.example/travel/detail.php?id=1"), main, MapActivity.class));
        StartDriver.idle(600);
        Activity web = Screens.next(driver, "WebActivity");
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertNotNull(asked);
        // The system's question covers the page; the user denies (a first denial: Android may ask again); the page comes back.
        ActivityController<? extends Activity> c = driver.controllers.get(driver.controllers.size() - 1);
        c.pause();
        for (String p : asked.requestedPermissions) shadowOf(web.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        c.resume();
        StartDriver.settle(500);
        assertSame(asked, shadowOf(web).getLastRequestedPermission());
    }
}
