package com.jalroza.rawanyol.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host side of the start command (no app logic): starts the server replacement, runs the
 * launcher under Robolectric, follows each screen the app opens (pressing "enter"/"agree" where a
 * new user would) up to the main map screen, and reads what a screen shows.
 */
public final class StartDriver {
    public static final String LAUNCHER = "com.jalroza.rawanyol.ui.LauncherActivity";
    public static final String MAIN = "com.jalroza.rawanyol.ui.MapActivity";
    /** Ids of the buttons a new user presses to go on: the intro's enter and the agree buttons. */
    public static final List<String> GO_ON = Arrays.asList("enter", "agree", "agree_button", "btn_agree", "ok", "confirm", "yes");

    public final List<String> path = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public Activity current;
    /** Every screen this test opened: a test's end closes them, so their timers (warnings, the cruise dialog's start) don't run into the next test. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public static int startServer() {
        freshPhone();
        return server.StubServer.start(0);
    }

    /** Each test is a new phone: the app's database manager is static and would outlive the test's files. */
    public static void freshPhone() {
        try {
            Field f = com.jalroza.rawanyol.MapApplication.class.getDeclaredField("sDbHelper");
            f.setAccessible(true);
            Object helper = f.get(null);
            if (helper != null) helper.getClass().getMethod("closeDbIfOpen").invoke(helper);
            f.set(null, null);
            // The presence tracker is a static made once a process: this test's application (a new process) gets its own.
            Field callbacks = android.app.Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            callbacks.setAccessible(true);
            ((List<?>) callbacks.get(RuntimeEnvironment.getApplication())).removeIf(c -> c instanceof app.core.PresenceTracker.ActivityTracker);
            app.core.PresenceTracker old = app.core.PresenceTracker.instance;
            if (old != null) old.handler.removeCallbacks(old.pingTask);
            app.core.PresenceTracker.instance = null;
            app.core.PresenceTracker.install((com.jalroza.rawanyol.MapApplication) RuntimeEnvironment.getApplication());
            // The stand-in navigation engine is one object a process: a new phone is not cruising.
            com.baidu.navisdk.adapter.BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void stopServer() {
        for (ActivityController<? extends Activity> c : opened) c.close();
        opened.clear();
        server.StubServer.stop();
        // The next test's application restores the session at its start, before the server starts.
        freshPhone();
    }

    /** The server replacement, started before each test and stopped after it. */
    public static org.junit.rules.ExternalResource server() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    /** Runs the launcher and follows the screens until the main map screen is up. */
    public Activity runToMain(long timeoutMsPerScreen) {
        Context ctx = RuntimeEnvironment.getApplication();
        allowDeclaredPermissions(ctx);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(ctx, LAUNCHER);
        Activity activity = open(intent);
        for (int i = 0; i < 12; i++) {
            if (MAIN.equals(activity.getClass().getName())) {
                settle(3000);
                // A main screen that sends the user back (data not ready yet) is passed like any other.
                if (!activity.isFinishing()) return activity;
            }
            Intent next = waitForNextScreen(timeoutMsPerScreen);
            if (next == null) {
                throw new IllegalStateException("No next screen from " + activity.getClass().getName()
                        + "; it shows: " + texts(activity));
            }
            activity = open(next);
        }
        throw new IllegalStateException("Main screen not reached; path " + path);
    }

    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen left behind goes to the background as on a device (destroyed when it finished).
            if (!controllers.isEmpty()) {
                ActivityController<? extends Activity> prev = controllers.get(controllers.size() - 1);
                prev.pause().stop();
                if (prev.get().isFinishing()) prev.destroy();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            controllers.add(c);
            opened.add(c);
            path.add(cls.getSimpleName());
            current = c.get();
            c.setup();
            idle(200);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Screen class not built: " + intent.getComponent(), e);
        }
    }

    /** Lets time pass (the app's timers and its calls to the server run meanwhile). */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits in real time for the main thread to have nothing left to do now. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts; when nothing moves for a while, the user presses "go on". */
    public Intent waitForNextScreen(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int rounds = 0;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = nextStartedScreen();
            if (next != null) return next;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            allowRequestedPermissions(current);
            if (++rounds % 10 == 0) pressGoOn(current);
        }
        return null;
    }

    private static Object answered;

    /** A new user allows what the app asks for: every permission its manifest declares. */
    public static void allowDeclaredPermissions(Context ctx) {
        try {
            String[] declared = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (declared != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(declared);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows the permissions the screen asks for, as a new user setting the app up would. */
    public static void allowRequestedPermissions(Activity activity) {
        if (activity == null) return;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(100);
    }

    /** The next started intent that names an activity of this app; others are skipped. */
    public static Intent nextStartedScreen() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && RuntimeEnvironment.getApplication().getPackageName().equals(i.getComponent().getPackageName())) {
                return i;
            }
        }
        return null;
    }

    /** Presses the first shown "enter"/"agree" button, topmost window first; pages an intro pager to its end. */
    public static boolean pressGoOn(Activity activity) {
        List<View> roots = windowsOf(activity);
        for (int r = roots.size() - 1; r >= 0; r--) {
            View root = roots.get(r);
            for (View v : all(root)) {
                if (v instanceof ViewPager2 && v.isShown()) {
                    ViewPager2 pager = (ViewPager2) v;
                    // The user swipes to the last page once the intro's own animation is done.
                    if (!pager.isFakeDragging() && pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0) {
                        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
                    }
                }
            }
            idle(100);
            for (String name : GO_ON) {
                for (View v : all(root)) {
                    if (v.isShown() && v.isClickable() && name.equals(idName(v))) {
                        v.performClick();
                        idle(100);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The windows of one activity: its own and its dialogs', bottom first. */
    public static List<View> windowsOf(Activity activity) {
        List<View> out = new ArrayList<>();
        if (activity == null) return out;
        View decor = activity.getWindow().getDecorView();
        for (View root : rootViews()) {
            if (root == decor || ownerOf(root.getContext()) == activity) out.add(root);
        }
        return out;
    }

    public static Activity ownerOf(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The root view of every window (activities and dialogs), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> rootViews() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            View v = out.get(i);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int c = 0; c < g.getChildCount(); c++) out.add(g.getChildAt(c));
            }
        }
        return out;
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** "id: text" of each shown TextView and Button of a screen (a hint when there is no text). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root)) {
            if (!(v instanceof TextView) || !v.isShown()) continue;
            TextView t = (TextView) v;
            CharSequence s = !TextUtils.isEmpty(t.getText()) ? t.getText() : t.getHint();
            if (TextUtils.isEmpty(s)) continue;
            String id = idName(v);
            out.add((id.isEmpty() ? v.getClass().getSimpleName() : id) + ": " + s.toString().trim());
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Texts of the windows shown over the activity (dialogs). */
    public static List<List<String>> dialogTexts(Activity activity) {
        List<List<String>> out = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        for (View root : windowsOf(activity)) {
            if (root != decor && root.isShown()) out.add(texts(root));
        }
        return out;
    }

    /** Draws the screen into a PNG file. */
    public static File writePng(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getHeight() > 0 ? decor.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        if (decor.getWidth() <= 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
