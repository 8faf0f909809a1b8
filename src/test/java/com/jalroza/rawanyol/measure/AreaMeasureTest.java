package com.jalroza.rawanyol.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.AreaMeasureHistoryActivity;
import com.jalroza.rawanyol.ui.AreaMeasureMode;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;
import com.jalroza.rawanyol.ui.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.core.MeasureHistoryStore;
import app.data.Area;

/** The area measure mode of the main map: started by its overlay shortcut, measured by taps, saved, listed and restored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AreaMeasureTest {
    private static final double M_PER_DEG = 6371008.8 * Math.PI / 180;
    private static final LatLng CORNER = new LatLng(43.70, 87.45);

    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void tappedShapesAreMeasuredSavedListedAndRestored() throws Exception {
        StartDriver driver = new StartDriver();
        MapActivity main = (MapActivity) driver.runToMain(60000);
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), "13912340011");
        main.moveToGeoLocation(CORNER.latitude + 0.0005, CORNER.longitude + 0.0008);
        StartDriver.settle(500);

        StartDriver.writePng(main, new File("target/area-measure-button.png"));
        View button = main.findViewById(R.id.area_measure_button);
        assertTrue("the overlay shortcut shows on the map", button.isShown());
        button.performClick();
        AreaMeasureMode mode = main.areaMeasureMode;
        assertEquals(View.VISIBLE, main.findViewById(R.id.area_measure_panel).getVisibility());
        tap(main, 0, 0);
        tap(main, 100, 0);
        main.findViewById(R.id.area_measure_save).performClick();
        assertTrue("two corners are not saved", MeasureHistoryStore.load(main).isEmpty());

        // A square of 100 m sides (east, north), then a right triangle with 100 m legs.
        tap(main, 100, 100);
        tap(main, 0, 100);
        StartDriver.settle(300);
        StartDriver.writePng(main, new File("target/area-measure-panel.png"));
        String panel = mode.resultText.getText().toString();
        main.findViewById(R.id.area_measure_save).performClick();
        tap(main, 0, 0);
        tap(main, 100, 0);
        tap(main, 0, 100);
        main.findViewById(R.id.area_measure_save).performClick();

        List<Area> saved = MeasureHistoryStore.load(main);
        assertEquals(2, saved.size());
        assertTrue(panel, panel.contains(String.format("%.1f m\u00B2", saved.get(0).areaM2)));
        assertEquals(100 * 100, saved.get(0).areaM2, 150);
        assertEquals(4 * 100, saved.get(0).perimeterM, 3);
        assertEquals(100 * 100 / 2.0, saved.get(1).areaM2, 100);
        assertEquals(200 + Math.hypot(100, 100), saved.get(1).perimeterM, 3);

        main.findViewById(R.id.area_measure_history).performClick();
        AreaMeasureHistoryActivity history = (AreaMeasureHistoryActivity) driver.open(StartDriver.nextStartedScreen());
        StartDriver.settle(500);
        StartDriver.writePng(history, new File("target/area-measure-history.png"));
        List<String> texts = StartDriver.texts(history);
        assertTrue(texts.toString(), texts.toString().contains(String.format(Locale.US, "%.1f m\u00B2", saved.get(1).areaM2)));
        assertTrue(texts.toString(), texts.toString().contains(String.format(Locale.US, "%.1f m\u00B2", saved.get(0).areaM2)));

        history.historyList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent restore = StartDriver.nextStartedScreen();
        assertNotNull(restore);
        MapActivity restored = (MapActivity) driver.open(restore);
        StartDriver.settle(500);
        assertEquals(saved.get(0).points.toString(), restored.areaMeasureMode.points.toString());
        assertNotNull("the square is drawn", restored.areaMeasureMode.shape);
        assertTrue(restored.areaMeasureMode.resultText.getText().toString().contains("4 corners"));
        StartDriver.writePng(restored, new File("target/area-measure-restored.png"));
    }

    /** A tap where the map shows the point east/north metres from the corner, delivered to the map view as a finger would. */
    private static void tap(MapActivity main, double east, double north) {
        BaiduMap map = main.getBaiduMap();
        LatLng p = new LatLng(CORNER.latitude + north / M_PER_DEG,
                CORNER.longitude + east / (M_PER_DEG * Math.cos(Math.toRadians(CORNER.latitude))));
        Point s = map.getProjection().toScreenLocation(p);
        View view = main.mapFragment.mapView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, s.x, s.y, 0));
        StartDriver.idle(400);
    }
}
