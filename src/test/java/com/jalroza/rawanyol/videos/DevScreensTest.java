package com.jalroza.rawanyol.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.MeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The developer screens, reached as the code intends: Me, the dev activator, the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DevScreensTest {
    private final StartDriver driver = new StartDriver();

    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    private static void typePassword(Activity me, String pwd) {
        for (int i = 0; i < 7; i++) me.findViewById(R.id.dev_activator).performClick();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (View v : StartDriver.all(d.getWindow().getDecorView())) {
            if (v instanceof EditText) ((EditText) v).setText(pwd);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.settle(500);
    }

    private static String run(Activity a, String input) {
        ((EditText) a.findViewById(R.id.txt)).setText(input);
        a.findViewById(R.id.btnGo).performClick();
        return ((TextView) a.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void developerAccountOpensDevActivityAndItsTemplateScreens() throws Exception {
        Activity main = driver.runToMain(60000);
        Screens.login(main, "13900000001");
        assertTrue(MapApplication.isDev());
        main.findViewById(R.id.me).performClick();
        Activity me = Screens.next(driver, "MeActivity");
        assertEquals(View.VISIBLE, me.findViewById(R.id.dev_activator).getVisibility());

        typePassword(me, "1234");
        assertEquals(null, StartDriver.nextStartedScreen());
        typePassword(me, MeActivity.devPassword());
        Activity dev = Screens.next(driver, "DevActivity");
        Screens.png(dev, "dev");

        dev.findViewById(R.id.btnDevTr).performClick();
        Activity tr = Screens.next(driver, "TrActivity");
        RecyclerView rows = tr.findViewById(R.id.trs);
        assertEquals(3, Screens.rows(rows));
        assertTrue(StartDriver.texts(rows).toString(), StartDriver.texts(rows).toString().contains("友好路"));
        assertTrue(run(tr, "").startsWith("مەزمۇن يېزىڭ"));
        assertTrue(run(tr, "人民路").startsWith("人民路\n人民 يولى"));
        assertTrue(run(tr, "红山公园").startsWith("红山公园\n红山 باغچىسى"));
        StartDriver.settle(500);
        Screens.png(tr, "tr");

        driver.open(new android.content.Intent(dev, com.jalroza.rawanyol.ui.DevActivity.class));
        driver.current.findViewById(R.id.btnDevAsrTpl).performClick();
        Activity asr = Screens.next(driver, "AsrTplActivity");
        assertEquals(2, Screens.rows(asr.findViewById(R.id.trs)));
        assertTrue(run(asr, "导航到国际大巴扎").startsWith("导航到国际大巴扎\n国际大巴扎"));
        assertTrue(run(asr, "去红山公园").startsWith("去红山公园\n红山公园"));
    }
}
