package com.jalroza.rawanyol.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bridge2.ShareBridge;
import app.data.QrInvite;
import app.map2.MapPoint;
import app.ui.QrScanDialog;

/** A route sent by scanning the receive QR code of the user's other screen (the car's). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QrRouteTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    private static QrScanDialog scan(Activity line, String qrText) throws Exception {
        line.findViewById(R.id.car_navigation_button).performClick();
        StartDriver.settle(1000);
        QrScanDialog dialog = (QrScanDialog) ((FragmentActivity) line).getSupportFragmentManager().findFragmentByTag("QrDialog");
        Screens.png(dialog.getDialog().getWindow().getDecorView(), "qr");
        dialog.onQRCodeRead(qrText, null);
        StartDriver.settle(2000);
        return dialog;
    }

    @Test
    public void routeSentByQrReachesTheReceiver() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        Screens.login(main, "13922223333");
        // The phone has a camera for the QR reader.
        org.robolectric.Shadows.shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        int me = MapApplication.getStatic().user.remoteId;
        LineActivity.startFor(main, new MapPoint("Grand Bazaar", 43.7736, 87.6305), new MapPoint("Hongshan Park", 43.8031, 87.6108));
        Activity line = Screens.next(driver, "LineActivity");

        // A QR code of something else is refused and sends nothing.
        scan(line, "https://example.com/menu");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("QR"));

        // The car screen's receive code: the same user on another device.
        QrScanDialog dialog = scan(line, new QrInvite(me, 7, (int) (System.currentTimeMillis() / 1000)).getEncQr());
        Screens.png(line, "qr-sent");

        List<ShareBridge.ScanShare> got = new ArrayList<>();
        ShareBridge.INSTANCE.pollShareByScan(me, 0, got::add);
        StartDriver.settle(2000);
        assertEquals("Grand Bazaar", got.get(0).from.toMapPoint().getName());
        assertEquals("Hongshan Park", got.get(0).to.toMapPoint().getName());
        // Another user's screen gets nothing.
        got.clear();
        ShareBridge.INSTANCE.pollShareByScan(me + 1, 0, got::add);
        StartDriver.settle(2000);
        assertEquals(null, got.get(0));
    }
}
