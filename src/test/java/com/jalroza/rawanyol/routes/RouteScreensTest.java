package com.jalroza.rawanyol.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge2.CruiseAlertsBridge;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.data.CruiseAlertRecord;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cruise alert history, opened from the Me screen, lists an alert of the local database; its
 * buttons start the upload, open the admin page and a typed point, and its row opens the alert on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RouteScreensTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    static Activity next(StartDriver driver) {
        StartDriver.settle(500);
        Activity a = driver.open(StartDriver.nextStartedScreen());
        StartDriver.settle(1500);
        return a;
    }

    static String row(View list, int id) {
        return ((TextView) ((RecyclerView) list).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Types a point into the "Go to point" dialog; the map screen it opens, if any. */
    static Intent goToPoint(Activity history, String lat, String lon) {
        history.findViewById(R.id.test_coordinates).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        for (View v : StartDriver.all(dialog.getWindow().getDecorView())) {
            if (v instanceof EditText) fields.add((EditText) v);
        }
        fields.get(0).setText(lat);
        fields.get(1).setText(lon);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.settle(300);
        return StartDriver.nextStartedScreen();
    }

    @Test
    public void cruiseAlertHistoryListsAnAlertAndItsButtonsWork() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13800000003");
        CruiseAlertRecord alert = new CruiseAlertRecord();
        alert.type = "camera";
        alert.text = "Speed camera ahead";
        alert.roadName = "Youhao Road";
        alert.speedLimitKmh = 60;
        alert.lat = 43.8256;
        alert.lon = 87.6168;
        alert.timestampMs = System.currentTimeMillis();
        MapApplication.database().cruiseAlertDao().insert(alert);

        main.findViewById(R.id.me).performClick();
        Activity me = next(driver);
        me.findViewById(R.id.cruise_alert_history).performClick();
        Activity history = next(driver);
        View list = history.findViewById(R.id.list);
        assertEquals("Speed camera ahead", row(list, R.id.item_text));
        assertEquals("Youhao Road", row(list, R.id.item_road_name));
        StartDriver.writePng(history, new File("target/route-screens-history.png"));

        history.findViewById(R.id.sync_to_server).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(" 1 "));
        StartDriver.settle(3000);
        assertEquals("✓ يۈكلىندى", row(list, R.id.item_synced));
        assertTrue(MapApplication.database().cruiseAlertDao().findUnsynced().isEmpty());
        List<CruiseAlertRecord> near = new ArrayList<>();
        CruiseAlertsBridge.fetchCruiseAlertsNear(43.8256, 87.6168, 50, near::addAll);
        StartDriver.settle(2000);
        assertEquals("Youhao Road", near.get(0).roadName);

        history.findViewById(R.id.open_admin).performClick();
        Intent admin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, admin.getAction());
        assertTrue(admin.getDataString(), admin.getDataString().endsWith("admin_cruise_alerts.php"));

        assertEquals(null, goToPoint(history, "43.8", "east"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("سان"));
        Intent map = goToPoint(history, "43.81", "87.59");
        assertEquals(87.59, map.getDoubleExtra(MapActivity.EXTRA_SHOW_POINT_LON, 0), 1e-9);

        ((RecyclerView) list).getChildAt(0).performClick();
        map = StartDriver.nextStartedScreen();
        assertEquals(43.8256, map.getDoubleExtra(MapActivity.EXTRA_SHOW_POINT_LAT, 0), 1e-9);
        assertTrue(map.getStringExtra(MapActivity.EXTRA_CRUISE_TTS_TEXT).startsWith("Speed camera ahead، يول: Youhao Road"));
    }
}
