package com.jalroza.rawanyol.videos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.account.SmsLoginTest;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;

import java.io.File;
import java.io.IOException;

/** Test helpers: SMS login through the main screen's dialog, the next screen, a picture. */
final class Screens {
    private Screens() {
    }

    /** Logs in by SMS through the main screen's login dialog (SmsLoginTest.logIn). */
    static void login(Activity main, String tel) {
        SmsLoginTest.logIn(LoginRegisterDialog.getPresent((AppCompatActivity) main), tel);
    }

    /** Opens the screen the app started last (failing when it started none). */
    static Activity next(StartDriver driver, String expected) {
        StartDriver.settle(1000);
        Intent next = StartDriver.nextStartedScreen();
        if (next == null || !next.getComponent().getClassName().endsWith("." + expected)) {
            throw new AssertionError("expected " + expected + ", got " + next);
        }
        Activity a = driver.open(next);
        StartDriver.settle(1500);
        return a;
    }

    static void png(Activity a, String name) throws IOException {
        StartDriver.writePng(a, new File("target/videos-" + name + ".png"));
    }

    /** A picture of one window (a dialog's): its root view drawn as laid out. */
    static void png(View root, String name) throws IOException {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(b);
        canvas.drawColor(android.graphics.Color.WHITE);
        root.draw(canvas);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/videos-" + name + ".png")) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static int rows(View list) {
        return ((ViewGroup) list).getChildCount();
    }
}
