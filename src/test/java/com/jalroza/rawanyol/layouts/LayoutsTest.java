package com.jalroza.rawanyol.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every layout of the app inflates, and every view that a generated binding class names is found
 * in its layout with the declared type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayoutsTest {
    private static final String BINDINGS = "com/jalroza/rawanyol/databinding/";

    @Test
    public void everyLayoutInflatesAndHoldsTheViewsItsBindingNames() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        List<String> appLayouts = new ArrayList<>();
        for (String f : Objects.requireNonNull(new File("src/main/res/layout").list())) appLayouts.add(f.replace(".xml", ""));
        int layouts = 0;
        for (Field f : R.layout.class.getFields()) {
            if (!appLayouts.contains(f.getName())) continue;
            layouts++;
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                failures.add(f.getName() + ": " + rootCause(e));
            }
        }
        assertEquals(appLayouts.size(), layouts);

        File dir = new File(getClass().getClassLoader().getResource(BINDINGS).toURI());
        int bindings = 0;
        for (String file : Objects.requireNonNull(dir.list())) {
            if (!file.endsWith("Binding.class")) continue;
            Class<?> cls = Class.forName(BINDINGS.replace('/', '.') + file.replace(".class", ""));
            bindings++;
            try {
                Object binding = inflate(cls, inflater, new FrameLayout(activity));
                for (Field v : cls.getFields()) {
                    if (!Modifier.isStatic(v.getModifiers()) && View.class.isAssignableFrom(v.getType())) {
                        assertNotNull(cls.getSimpleName() + "." + v.getName(), v.get(binding));
                    }
                }
            } catch (Throwable e) {
                failures.add(cls.getSimpleName() + ": " + rootCause(e));
            }
        }
        assertTrue(bindings > 100);
        assertTrue(failures.size() + " failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Calls the binding's own inflate: (inflater, parent, attach) or, for a merge layout, (inflater, parent). */
    private static Object inflate(Class<?> cls, LayoutInflater inflater, ViewGroup parent) throws Exception {
        try {
            Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return m.invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException e) {
            return cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, parent);
        }
    }

    private static String rootCause(Throwable e) {
        while (e.getCause() != null) e = e.getCause();
        return e.toString();
    }

    /** The first screens a new user passes, drawn to target/layouts-*.png: each shows its labels. */
    @Test
    public void startScreensShowTheirLabels() throws Exception {
        StartDriver.startServer();
        try {
            StartDriver driver = new StartDriver();
            Activity screen = driver.open(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), StartDriver.LAUNCHER));
            StartDriver.writePng(screen, new File("target/layouts-launcher.png"));
            assertTrue(StartDriver.texts(screen).toString(), StartDriver.texts(screen).contains("icp: Maps and navigation"));
            for (String name : new String[] {"AgreementActivity", "PrepActivity", "MapActivity"}) {
                screen = driver.open(driver.waitForNextScreen(60000));
                assertEquals(name, screen.getClass().getSimpleName());
                if (name.equals("PrepActivity")) {
                    assertTrue(StartDriver.texts(screen).toString(), StartDriver.texts(screen).contains("preparing_title: Map data"));
                }
                StartDriver.writePng(screen, new File("target/layouts-" + name + ".png"));
            }
            RateActivity.start(screen);
            Activity rate = driver.open(driver.waitForNextScreen(10000));
            StartDriver.writePng(rate, new File("target/layouts-rate.png"));
            View bad = rate.findViewById(R.id.rate_bad);
            assertTrue(bad.isShown() && bad.getWidth() > 0);
        } finally {
            StartDriver.stopServer();
        }
    }
}
