package com.jalroza.rawanyol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Favorite;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.FavoritesActivity;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.UpdateDialogFragment;
import com.jalroza.rawanyol.ui.UpgradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.SessionManager;
import app.ui.RetryDialog;

/** The account jobs from the start command: login that comes back, saved session, device limit, upgrade, retry, server logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    private static final String TEL = "13912345670";

    private final StartDriver driver = new StartDriver();
    private MapActivity main;

    @Before
    public void start() {
        StartDriver.startServer();
        // The database stays open across the tests of one run: each test starts as a new user.
        SessionManager.getInstance().logout(app());
    }

    @After
    public void stop() {
        StartDriver.stopServer();
        System.clearProperty("rawanyol.server");
    }

    private LoginRegisterDialog toMain() {
        main = (MapActivity) driver.runToMain(60000);
        return LoginRegisterDialog.getPresent(main);
    }

    /** Draws a dialog's window into target/NAME.png (StartDriver.writePng draws the activity's own window). */
    private static void png(Dialog dialog, String name) throws Exception {
        View v = dialog.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.WHITE);
        v.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private MapApplication app() {
        return MapApplication.getStatic();
    }

    @Test
    public void oneKeyLoginFallsBackToSmsAndLogsIn() throws Exception {
        LoginRegisterDialog dialog = toMain();
        dialog.dialogView.findViewById(R.id.one_key_login_button).performClick();
        StartDriver.settle(1000);
        dialog = LoginRegisterDialog.getPresent(main);
        assertNotNull("the login form comes back", dialog);
        assertEquals(View.VISIBLE, dialog.phoneInputSection.getVisibility());
        assertEquals(main.getString(R.string.one_key_login_unavailable), dialog.messageText.getText().toString());
        png(dialog.getDialog(), "account-login");
        SmsLoginTest.logIn(dialog, TEL);
        assertTrue(app().isLoggedIn());
        assertEquals(View.VISIBLE, main.binding.ivBottom.getVisibility());
    }

    @Test
    public void afterLogoutTheSameMapAsksAgainAndARestartRestoresTheSession() throws Exception {
        SmsLoginTest.logIn(toMain(), TEL);
        assertTrue(app().isLoggedIn());

        // Logged out on another screen, then back to the map that stayed in the back stack.
        SessionManager.getInstance().logout(app());
        @SuppressWarnings("unchecked")
        ActivityController<MapActivity> c = (ActivityController<MapActivity>) driver.controllers.get(driver.controllers.size() - 1);
        c.pause().newIntent(new Intent(main, MapActivity.class)).resume();
        StartDriver.settle(500);
        LoginRegisterDialog dialog = LoginRegisterDialog.getPresent(main);
        assertNotNull(dialog);
        SmsLoginTest.logIn(dialog, TEL);
        assertTrue(app().isLoggedIn());

        // A cold start: the process forgets the user, the stored session brings it back.
        c.pause().stop().destroy();
        app().user = null;
        MapActivity restarted = (MapActivity) new StartDriver().runToMain(60000);
        assertTrue(app().isLoggedIn());
        assertEquals(TEL, String.valueOf(app().user.tel));
        assertNull(LoginRegisterDialog.getPresent(restarted));
    }

    @Test
    public void aFourthDeviceSeesTheServersReason() throws Exception {
        for (int i = 1; i <= 3; i++) server.StubServer.store().addDevice(TEL, "other-device-" + i);
        LoginRegisterDialog dialog = toMain();
        SmsLoginTest.logIn(dialog, TEL);
        assertFalse(app().isLoggedIn());
        String shown = dialog.messageText.getText().toString();
        assertTrue(shown, shown.contains("3台设备"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RetryDialog.TAG));
        dialog.dismiss(); // its code countdown stops with it, before the next test
    }

    @Test
    public void anUpgradeDownloadsFromTheServerAndReachesTheInstaller() throws Exception {
        byte[] apk = "a newer app package".getBytes("UTF-8");
        server.StubServer.store().publishUpgrade(2, "rawanyol-2.apk", apk);
        toMain();
        UpgradeDialog upgrade = (UpgradeDialog) main.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG);
        assertNotNull(upgrade);
        png(upgrade.getDialog(), "account-upgrade");
        upgrade.getDialog().findViewById(R.id.download).performClick();
        StartDriver.settle(3000);
        File file = main.getLatest().getFile(main.getLatest().getFileName(), main);
        assertEquals(apk.length, file.length());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", installer.getAction());
    }

    /** Download links keep their mirrors and the https upgrade only where no server setting points elsewhere. */
    @Test
    public void downloadLinksGoThroughTheServerSetting() throws Exception {
        String serverUrl = System.getProperty("rawanyol.server");
        assertEquals(List.of(serverUrl + "/files/a.apk"), app.http.UrlCandidates.INSTANCE.downloadCandidates(" http://www.primary-host.example/files/a.apk"));
        server.StubServer.stop();
        assertEquals(List.of("https://www.primary-host.example/a.apk", "https://www.mirror-host.example/a.apk"),
                app.http.UrlCandidates.INSTANCE.downloadCandidates("http://www.primary-host.example/a.apk"));
    }

    @Test
    public void aDatabaseUpdateIsOfferedAndApplied() throws Exception {
        server.StubServer.store().publishUpdate("2024-06-01 10:00:00", 1, "{\"tillLarge\":\"2024-06-01 10:00:00\",\"poiI\":[{\"id\":40,"
                + "\"cityCode\":92,\"pcasId\":650102,\"nameZh\":\"新疆博物馆\",\"nameUg\":\"شىنجاڭ مۇزېيى\",\"lat\":43.8245,\"lon\":87.5963,"
                + "\"minZoom\":12,\"maxZoom\":20,\"color\":\"#8e44ad\",\"size\":14,\"icon\":5,\"isMark\":1,\"isRecommend\":1,\"kindId\":5}]}");
        if (app().isDbReady()) assertNull(MapApplication.database().poiDao().findById(40));
        toMain();
        for (int i = 0; i < 20 && MapApplication.database().poiDao().findById(40) == null; i++) StartDriver.settle(500);
        assertEquals("新疆博物馆", MapApplication.database().poiDao().findById(40).nameZh);
        assertEquals("2024-06-01 10:00:00", MapApplication.database().latestDao().find().lastLargeUpdate);
        StartDriver.settle(1000);
        // It was offered in the update dialog, which counted the rows and closed when done.
        assertEquals(List.of("1/1"), shownTexts(R.id.message, R.id.total_progress));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG));
    }

    @Test
    public void anAnnouncementShowsOnce() throws Exception {
        if (app().isDbReady()) MapApplication.database().announcementDao().deleteAll();
        toMain();
        assertEquals(List.of("Data update"), announcementsShown());
        png(ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.announcement_title) != null).findFirst().get(), "account-announcement");
        // The next start shows the other one, the one after that none.
        new StartDriver().runToMain(60000);
        new StartDriver().runToMain(60000);
        assertEquals(List.of("Data update", "Welcome"), announcementsShown());
    }

    private static List<String> announcementsShown() {
        return shownTexts(R.id.announcement_title, R.id.announcement_title);
    }

    /** The text of view id in each dialog shown that holds the view marker. */
    private static List<String> shownTexts(int id, int marker) {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(marker) != null) out.add(((TextView) d.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void withTheServerStoppedRetryShowsAndLogsInOnceItIsBack() throws Exception {
        LoginRegisterDialog dialog = toMain();
        dialog.agreeCheckBox.setChecked(true);
        dialog.phoneInput.setText(TEL);
        String url = System.getProperty("rawanyol.server");
        server.StubServer.stop();
        System.setProperty("rawanyol.server", url); // the app still calls it: nothing answers
        SmsLoginTest.requestCode(dialog);
        DialogFragment retry = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(RetryDialog.TAG);
        assertNotNull(retry);
        png(retry.getDialog(), "account-retry");

        System.clearProperty("rawanyol.server");
        server.StubServer.start(Integer.parseInt(url.replaceAll(".*:", "")));
        retry.getDialog().findViewById(R.id.go_button).performClick();
        StartDriver.settle(500);
        dialog = LoginRegisterDialog.getPresent(main);
        SmsLoginTest.logIn(dialog, TEL);
        assertTrue(app().isLoggedIn());
    }

    @Test
    public void retryWaitsWhileTheAppIsInTheBackgroundAndGoesOnWhenItIsBack() throws Exception {
        LoginRegisterDialog dialog = toMain();
        dialog.agreeCheckBox.setChecked(true);
        dialog.phoneInput.setText(TEL);
        String url = System.getProperty("rawanyol.server");
        server.StubServer.stop();
        System.setProperty("rawanyol.server", url);
        SmsLoginTest.requestCode(dialog);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(RetryDialog.TAG));
        @SuppressWarnings("unchecked")
        ActivityController<MapActivity> c = (ActivityController<MapActivity>) driver.controllers.get(driver.controllers.size() - 1);
        c.pause().saveInstanceState(new Bundle()).stop();
        System.clearProperty("rawanyol.server");
        server.StubServer.start(Integer.parseInt(url.replaceAll(".*:", "")));
        StartDriver.idle(4000); // the network is back while the app is in the background
        c.start().resume();
        StartDriver.idle(1000);
        StartDriver.settle(1000);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RetryDialog.TAG));
        assertNotNull(LoginRegisterDialog.getPresent(main));
    }

    @Test
    public void aUserLoggedOutOnTheServerIsToldAndLoggedOut() throws Exception {
        SmsLoginTest.logIn(toMain(), TEL);
        assertTrue(app().isLoggedIn());
        server.StubServer.store().logOutEverywhere(TEL);
        @SuppressWarnings("unchecked")
        ActivityController<MapActivity> c = (ActivityController<MapActivity>) driver.controllers.get(driver.controllers.size() - 1);
        c.pause().resume();
        StartDriver.settle(3000);
        assertFalse(app().isLoggedIn());
        assertNotNull(LoginRegisterDialog.getPresent(main));
        // Logged in again, the repeating warning stops.
        assertNotNull(main.accountWarningTimer);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent(main), TEL);
        assertTrue(app().isLoggedIn());
        assertNull(main.accountWarningTimer);
    }

    /** No pause needed: the presence pings of a user who logged in on the map, or was restored at start, find the server's logout. */
    @Test
    public void usersLoggedInOnTheMapOrRestoredAtStartAreToldWithinThePresenceInterval() throws Exception {
        SmsLoginTest.logIn(toMain(), TEL);
        server.StubServer.store().logOutEverywhere(TEL);
        StartDriver.idle(9000); // the presence interval is 8 s
        StartDriver.settle(2000);
        assertFalse(app().isLoggedIn());
        assertNotNull(LoginRegisterDialog.getPresent(main));

        // Logged in again, then a cold start: the process starts the application, which restores the session.
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent(main), TEL);
        driver.controllers.get(driver.controllers.size() - 1).pause().stop().destroy();
        app().user = null;
        app().onCreate();
        assertTrue(app().isLoggedIn());
        MapActivity restarted = (MapActivity) new StartDriver().runToMain(60000);
        assertTrue(app().isLoggedIn());
        server.StubServer.store().logOutEverywhere(TEL);
        StartDriver.idle(9000);
        StartDriver.settle(2000);
        assertFalse(app().isLoggedIn());
        assertNotNull(LoginRegisterDialog.getPresent(restarted));
    }

    @Test
    public void favoritesOnThePhoneBeforeTheFirstLoginAreKept() throws Exception {
        LoginRegisterDialog login = toMain();
        // A favorite the phone kept from before any login (no owner recorded yet).
        Favorite kept = new Favorite();
        kept.nameZh = "大巴扎";
        kept.lat = 43.786;
        kept.lon = 87.624;
        main.getDatabase().favoriteDao().insert(kept);
        SmsLoginTest.logIn(login, TEL);
        main.binding.fabFavorites.performClick();
        ActivityController<FavoritesActivity> fav = Robolectric.buildActivity(FavoritesActivity.class, StartDriver.nextStartedScreen()).setup();
        StartDriver.settle(3000);
        assertEquals(1, fav.get().favorites.size());
        assertEquals("大巴扎", fav.get().favorites.get(0).favorite.nameZh);
        fav.destroy();
    }

    @Test
    public void aBannedUserOpeningAScreenIsLoggedOutAndTheWarningGoesWithTheScreen() throws Exception {
        SmsLoginTest.logIn(toMain(), TEL);
        app().user.serverBanned = true; // as the server's ban status sets it
        main.binding.fabFavorites.performClick();
        ActivityController<FavoritesActivity> fav = Robolectric.buildActivity(FavoritesActivity.class, StartDriver.nextStartedScreen()).create();
        assertTrue(fav.get().isFinishing());
        assertFalse(app().isLoggedIn());
        assertNotNull(fav.get().accountWarningTimer);
        fav.destroy();
        assertNull(fav.get().accountWarningTimer);
    }

    @Test
    public void aLoggedOutUserOpeningAScreenIsSentToTheMapAndTheScreenCloses() throws Exception {
        toMain().getDialog().cancel(); // the user closes the login form
        main.binding.fabMain.performClick();
        main.binding.fabFavorites.performClick();
        ActivityController<FavoritesActivity> fav = Robolectric.buildActivity(FavoritesActivity.class, StartDriver.nextStartedScreen()).create();
        assertEquals(MapActivity.class.getName(), StartDriver.nextStartedScreen().getComponent().getClassName());
        assertTrue("the blank screen stays on the back stack", fav.get().isFinishing());
        fav.destroy();
    }
}
