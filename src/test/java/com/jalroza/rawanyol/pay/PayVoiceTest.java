package com.jalroza.rawanyol.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;
import com.jalroza.rawanyol.ui.TtsActivity;
import com.jalroza.rawanyol.ui.VipActivity;
import com.jalroza.rawanyol.ui.VoicePaymentDialog;
import com.jalroza.rawanyol.ui.WebActivity;
import com.jalroza.rawanyol.ui.YesNoDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.CruiseTtsManager;
import app.map.ContactHelper;
import app.ui.QrScanDialog;

/** VIP and voice-pack purchase through the page bridge, voice packs in guidance, and voice input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayVoiceTest {
    private final StartDriver driver = new StartDriver();

    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void vipPageButtonsReachTheirPayPathsAndComeBackUnpaid() throws Exception {
        VipActivity vip = (VipActivity) press(loggedIn("13912345001"), "be_a_vip");
        WebView web = vip.agentWeb.getWebCreator().getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        String html = get(page);
        assertTrue(html, html.contains("Not a VIP member.") && html.contains("qtry.wxpay(") && html.contains("qtry.alipay(") && html.contains("qtry.showQrDialog()"));
        ContactHelper qtry = (ContactHelper) shadowOf(web).getJavascriptInterface("qtry");

        // The page's WeChat button: an order from the server, handed to the bridge. WeChat is not
        // on this device, so nothing is paid; an order without its id is refused first.
        JSONObject wx = order(page, "wx");
        qtry.wxpay("", wx.getString("noncestr"), wx.getString("timestamp"), wx.getString("sign"));
        StartDriver.idle(300);
        assertEquals("ھەق تۆلەش order ID خاتا، قايتا سىناڭ", ShadowToast.getTextOfLatestToast());
        qtry.wxpay(wx.getString("prepayid"), wx.getString("noncestr"), wx.getString("timestamp"), wx.getString("sign"));
        StartDriver.idle(300);
        assertEquals("wechat قاچىلانمىغان، ئاۋۋال wechat نى قاچىلاڭ", ShadowToast.getTextOfLatestToast());

        // Alipay answers unpaid: the page hears payFailed('ali').
        qtry.alipay(order(page, "ali").getString("orderString"));
        StartDriver.settle(1500);
        assertEquals("payFailed('ali')", shadowOf(web).getLastEvaluatedJavascript());

        // On a phone without a camera the scanner tells the page so and goes away.
        qtry.showQrDialog();
        StartDriver.idle(300);
        assertEquals("onQrFail('NO_CAMERA')", shadowOf(web).getLastEvaluatedJavascript());
        assertNull(vip.getSupportFragmentManager().findFragmentByTag("QrDialog"));
        // The scan button opens the scanner (on a device with a camera); leaving it tells the page.
        shadowOf(vip.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        qtry.showQrDialog();
        StartDriver.idle(300);
        QrScanDialog scan = (QrScanDialog) vip.getSupportFragmentManager().findFragmentByTag("QrDialog");
        assertNotNull(scan);
        scan.getDialog().cancel();
        StartDriver.idle(300);
        assertEquals("onQrFail('CANCELED')", shadowOf(web).getLastEvaluatedJavascript());

        // A scanned text reaches the page as one quoted string.
        vip.onQrOk("it's\nok");
        assertEquals("onQrOk('it\\'s\\nok')", shadowOf(web).getLastEvaluatedJavascript());

        StartDriver.settle(1000);
        assertFalse(MapApplication.getStatic().isVip());
        assertTrue(get(page).contains("Not a VIP member."));
        StartDriver.writePng(vip, new File("target/pay-vip.png"));
    }

    @Test
    public void voicePackIsListedDownloadedChosenAndHeardInGuidance() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        TtsActivity tts = (TtsActivity) press(loggedIn("13912345003"), "tts_failed");
        waitFor(() -> tts.voices != null);
        assertEquals("Standard Uyghur voice", text(tts.voiceItemViews[0], R.id.name));
        assertEquals("Premium voice", text(tts.voiceItemViews[1], R.id.name));
        assertEquals(View.GONE, tts.findViewById(R.id.tts_3).getVisibility());
        StartDriver.writePng(tts, new File("target/pay-tts.png"));
        // The test buttons (shown once unlocked on the Me screen) open their dialogs.
        tts.findViewById(R.id.tts_hidden_buttons_container).setVisibility(View.VISIBLE);
        tts.findViewById(R.id.uyghur_tts_test_btn).performClick();
        DialogFragment speech = dialog(tts, "UyghurTtsTestDialog");
        speech.getDialog().findViewById(R.id.uyghur_tts_xjguoyu).performClick();
        DialogFragment xjguoyu = dialog(tts, "XjguoyuTtsTestDialog");
        writePng(speech.getDialog().getWindow().getDecorView(), new File("target/pay-tts-test.png"));
        writePng(xjguoyu.getDialog().getWindow().getDecorView(), new File("target/pay-xjguoyu.png"));
        xjguoyu.dismiss();
        speech.dismiss();
        tts.findViewById(R.id.btn_translate_test).performClick();
        DialogFragment translate = dialog(tts, "TranslateDialog");
        writePng(translate.getDialog().getWindow().getDecorView(), new File("target/pay-translate.png"));
        translate.dismiss();

        String file = tts.voices.get(0).downloadInfo.name;
        new File(tts.ttsDir, file).delete();
        tts.engineCache.clear();
        tts.voiceItemViews[0].findViewById(R.id.download).performClick();
        VoicePaymentDialog dialog = dialog(tts, VoicePaymentDialog.TAG);
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.pay_wechat_button).getVisibility());
        dialog.getDialog().findViewById(R.id.download_voice_button).performClick();
        waitFor(() -> tts.engineCache.containsKey(0));
        assertEquals(tts.voices.get(0).downloadInfo.size, new File(tts.ttsDir, file).length());

        tts.voiceItemViews[0].findViewById(R.id.choose).performClick();
        waitFor(() -> MapApplication.getStatic().isTtsInitialized());
        // The navigation engine speaks through the player registered with its TTS manager.
        java.lang.reflect.Field registered = IBNTTSManager.class.getDeclaredField("player");
        registered.setAccessible(true);
        CruiseTtsManager guidance = (CruiseTtsManager) registered.get(BaiduNaviManagerFactory.getTTSManager());
        assertEquals(file, guidance.player.fileName);
        guidance.playTTSText("继续行驶", null, 0, null);
        StartDriver.idle(200);
        assertEquals("the guidance text plays from the chosen voice pack", 2, guidance.getTTSState());
    }

    @Test
    public void paidVoiceGoesToPaymentAndStaysLocked() throws Exception {
        Activity me = press(loggedIn("13912345002"), "me");
        TtsActivity tts = (TtsActivity) press(me, "tts");
        waitFor(() -> tts.voices != null);
        View download = tts.voiceItemViews[1].findViewById(R.id.download);

        // Cancelling the payment leaves the voice to download later.
        download.performClick();
        dialog(tts, VoicePaymentDialog.TAG).getDialog().findViewById(R.id.cancel_button_paid).performClick();
        assertTrue(download.isEnabled());

        download.performClick();
        VoicePaymentDialog dialog = dialog(tts, VoicePaymentDialog.TAG);
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.action_buttons_layout).getVisibility());
        writePng(dialog.getDialog().getWindow().getDecorView(), new File("target/pay-voice-dialog.png"));
        dialog.getDialog().findViewById(R.id.pay_alipay_button).performClick();
        StartDriver.settle(2000);
        VipActivity vip = (VipActivity) driver.open(StartDriver.nextStartedScreen());
        StartDriver.settle(1500);
        assertTrue(vip.isVoicePayment());
        WebView web = vip.agentWeb.getWebCreator().getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(get(page).contains("Voice package 2, price 12.0: payment not made."));

        ContactHelper qtry = (ContactHelper) shadowOf(web).getJavascriptInterface("qtry");
        qtry.alipay(order(page, "ali").getString("orderString"));
        StartDriver.settle(1500);
        assertTrue("an unpaid voice payment closes the page", vip.isFinishing());
        assertFalse(new File(tts.ttsDir, tts.voices.get(1).downloadInfo.name).exists());
        assertFalse(tts.engineCache.containsKey(1));
    }

    @Test
    public void placeAddPageOpensTheMapPointPicker() throws Exception {
        WebView web = ((WebActivity) press(press(loggedIn("13912345005"), "me"), "add_poi")).agentWeb.getWebCreator().getWebView();
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("qtry.startPlaceAddMapPointPicker()"));
        ContactHelper qtry = (ContactHelper) shadowOf(web).getJavascriptInterface("qtry");
        // The main map already knows where the user is, so the picker goes on from there.
        assertNotNull(MapApplication.getStatic().getMyLocation());
        qtry.startPlaceAddMapPointPicker();
        StartDriver.idle(300);
        // The inner map picker needs the map SDK, which only the data preparation screen brings up.
        android.content.Intent next = StartDriver.nextStartedScreen();
        if (MapApplication.getStatic().canUseBaiduLbs()) {
            assertEquals("com.jalroza.rawanyol.ui.PointActivity", next.getComponent().getClassName());
        } else {
            assertEquals(web.getContext().getString(R.string.place_add_inner_map_unavailable), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void micReturnsToIdleWithAMessageWhenRecognitionCannotStart() throws Exception {
        NearbySuggestActivity search = (NearbySuggestActivity) press(loggedIn("13912345004"), "main_search_input");
        View mic = search.getMicGroup().mic;
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        StartDriver.idle(300);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        StartDriver.idle(600);
        assertFalse(search.recognizing);
        assertEquals(View.GONE, search.getMicGroup().micMask.getVisibility());
        assertEquals(search.getString(R.string.voice_system_not_ready), ShadowToast.getTextOfLatestToast());
    }

    /** Without the microphone permission the app asks first; pressing back there puts the mic back to idle. */
    @Test
    public void micComesBackToIdleWhenThePermissionQuestionIsClosed() throws Exception {
        NearbySuggestActivity search = (NearbySuggestActivity) press(loggedIn("13912345007"), "main_search_input");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = search.getMicGroup().mic;
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        StartDriver.idle(300);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        StartDriver.idle(300);
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof YesNoDialog) ((YesNoDialog) f).getDialog().onBackPressed();
        }
        StartDriver.idle(300);
        assertEquals(View.GONE, search.getMicGroup().micMask.getVisibility());
        assertEquals(search.getString(R.string.voice_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the app to the main screen and logs in by SMS (account/SmsLoginTest). */
    private Activity loggedIn(String tel) {
        Activity main = driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), tel);
        assertTrue(MapApplication.getStatic().isLoggedIn());
        return main;
    }

    private Activity press(Activity activity, String idName) {
        View v = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        v.setVisibility(View.VISIBLE);
        v.performClick();
        StartDriver.idle(300);
        Activity next = driver.open(StartDriver.nextStartedScreen());
        StartDriver.settle(2000);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(AppCompatActivity activity, String tag) {
        StartDriver.settle(1500);
        T d = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d;
    }

    /** The order the page's pay button creates on the server (its own URL plus order=wx|ali). */
    private static JSONObject order(String page, String method) throws Exception {
        JSONObject answer = new JSONObject(get(page + "&order=" + method));
        assertFalse(answer.getJSONObject("data").getBoolean("paid"));
        return answer.getJSONObject("data");
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) StartDriver.settle(200);
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 10, 10, 0);
    }

    private static void writePng(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
