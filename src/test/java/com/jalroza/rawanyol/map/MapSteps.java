package com.jalroza.rawanyol.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;

import java.util.List;

/** Steps a person takes on the map and search screens (test host only). */
final class MapSteps {
    private MapSteps() {
    }

    /** Logs in through the main screen's SMS dialog, with the code the server replacement sent. */
    static void logIn(Activity main, String tel) {
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), tel);
    }

    /** Presses a view and opens the screen the app starts from it. */
    static Activity press(StartDriver driver, View v) {
        v.performClick();
        StartDriver.idle(200);
        Intent next = StartDriver.nextStartedScreen();
        if (next == null) throw new AssertionError("no screen opened by " + StartDriver.idName(v));
        Activity a = driver.open(next);
        StartDriver.settle(1500);
        return a;
    }

    /** The shown view with this id, topmost window first (the screen's dialogs included). */
    static View find(Activity a, int id) {
        List<View> roots = StartDriver.windowsOf(a);
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : StartDriver.all(roots.get(i))) {
                if (v.getId() == id && v.isShown()) return v;
            }
        }
        throw new AssertionError("not shown: " + a.getResources().getResourceEntryName(id) + " in "
                + StartDriver.texts(a) + StartDriver.dialogTexts(a));
    }

    static void pressShown(Activity a, int id) {
        find(a, id).performClick();
        StartDriver.idle(500);
        StartDriver.settle(1500);
    }

    /** Types a keyword in a search screen, presses search, and reads the result list. */
    static List<String> search(Activity s, String keyword) {
        ((android.widget.EditText) s.findViewById(R.id.search_src_text)).setText(keyword);
        StartDriver.idle(2000);
        s.findViewById(R.id.search_button).performClick();
        StartDriver.idle(2000);
        StartDriver.settle(1000);
        return StartDriver.texts(s.findViewById(R.id.suggest_list));
    }

    /** Draws the topmost window of the screen (a dialog when one is shown) into a PNG. */
    static void writeTopPng(Activity a, String file) throws java.io.IOException {
        List<View> roots = StartDriver.windowsOf(a);
        View top = roots.get(roots.size() - 1);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        top.draw(canvas);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
