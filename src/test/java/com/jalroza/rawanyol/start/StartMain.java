package com.jalroza.rawanyol.start;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start command (README): runs the app from its launcher to the main map screen, prints the
 * screens passed, the texts the main screen shows, and writes target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {
    @Before
    public void startServer() {
        int port = StartDriver.startServer();
        System.out.println("[start] server replacement on 127.0.0.1:" + port);
    }

    @After
    public void stopServer() {
        StartDriver.stopServer();
    }

    @Test
    public void start() throws Exception {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        System.out.println("[start] screens: " + String.join(" -> ", driver.path));
        System.out.println("[start] " + main.getClass().getSimpleName() + " shows:");
        for (String t : StartDriver.texts(main)) System.out.println("    " + t);
        for (List<String> dialog : StartDriver.dialogTexts(main)) {
            System.out.println("[start] over it, a dialog shows:");
            for (String t : dialog) System.out.println("    " + t);
        }
        File png = StartDriver.writePng(main, new File("target/start-main.png"));
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }
}
