/*
 * Installs a process-wide default handler for uncaught exceptions. Unless the throwable is an
 * UnsatisfiedLinkError whose trace names one of the listed native libraries, it writes a text
 * report under the app's files directory and sends the same data to AppErrorBridge.report, then
 * passes the exception to the earlier default handler if one was given. An atomic flag lets only
 * one report run at a time. Each sink catches every Throwable, so a failed file write does not
 * stop the upload, and neither stops the chained handler.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bridge2.AppErrorBridge;

import app.core.AppUtils;

/**
 * Yakalanmamış çökmeleri yerel dosyaya kaydeder ve sunucuya sessizce gönderir.
 */
public final class CrashReporter {

    private static final String TAG = "CrashReporter";
    /**
     * Stack text longer than this is cut to 8000 characters plus a marker, and the same cut text
     * goes to both the file and the upload.
     */
    private static final int MAX_STACK_CHARS = 8000;
    /**
     * Shared by all threads; it is true only while a report is being written.
     */
    private static final AtomicBoolean sReporting = new AtomicBoolean(false);

    private CrashReporter() {}

    /**
     * A null appContext only surfaces at crash time as a NullPointerException, which the catch
     * below swallows.
     */
    public static void install(Context appContext, final Thread.UncaughtExceptionHandler previousDefault) {
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            if (!shouldSuppress(ex)) {
                try {
                    report(appContext.getApplicationContext(), thread, ex);
                } catch (Throwable ignored) {
                }
            }
            // Without this call the exception would end here and the platform's usual crash
            // handling would not run; it runs whether reporting was done, suppressed or failed.
            if (previousDefault != null) {
                previousDefault.uncaughtException(thread, ex);
            }
        });
    }

    public static void report(Context appContext, Thread thread, Throwable throwable) {
        if (appContext == null || throwable == null) {
            return;
        }
        // Only the caller that flips false to true proceeds; a concurrent or nested call returns
        // at once without reporting.
        if (!sReporting.compareAndSet(false, true)) {
            return;
        }
        try {
            final String stack = truncate(Log.getStackTraceString(throwable), MAX_STACK_CHARS);
            // A null message gives text such as "IllegalStateException: null".
            final String msg = throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
            saveLocal(appContext, thread, msg, stack);
            upload(appContext, thread, msg, stack);
        } finally {
            // Resetting in finally lets later crashes report even if a sink threw.
            sReporting.set(false);
        }
    }

    private static void saveLocal(Context appContext, Thread thread, String msg, String stack) {
        try {
            final File dir = new File(appContext.getFilesDir(), "crash");
            // If the directory can't be made, no file is written, but upload still runs.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Second resolution: two reports in the same second share a file name, and
            // FileOutputStream, which does not append, overwrites the first.
            final String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            final File f = new File(dir, "crash_" + stamp + ".txt");
            try (PrintWriter pw = new PrintWriter(new FileOutputStream(f))) {
                pw.println("time=" + stamp);
                pw.println("thread=" + (thread != null ? thread.getName() : "?"));
                pw.println("brand=" + Build.BRAND + " model=" + Build.MODEL);
                pw.println("vn=" + AppUtils.getVersionName(appContext) + " vc=" + AppUtils.getVersionCode(appContext));
                pw.println("msg=" + msg);
                pw.println(stack);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Baidu navigasyon yerel kütüphanelerinden gelen UnsatisfiedLinkError hataları raporlanmaz. */
    public static boolean shouldSuppress(Throwable ex) {
        if (!(ex instanceof UnsatisfiedLinkError)) {
            return false;
        }
        final String st = android.util.Log.getStackTraceString(ex);
        // The whole trace string is searched, including the message line, so a library name in the
        // error text also matches.
        return st != null
                && (st.contains("bikenavi")
                || st.contains("JNIEngineManager")
                || st.contains("WNaviEngineManager")
                || st.contains("walknavi")
                || st.contains("BaiduMapSDK_map_for_navi")
                || st.contains("BaiduMapSDK_base"));
    }

    private static String truncate(String s, int max) {
        if (s == null) {
            return "";
        }
        if (s.length() <= max) {
            return s;
        }
        // The result is a little longer than max because of the appended marker; for example, 9000
        // characters become the first 8000 plus the marker.
        return s.substring(0, max) + "\n…(truncated)";
    }

    private static void upload(Context appContext, Thread thread, String msg, String stack) {
        try {
            // The message is capped again at 512 characters here, and a null thread gives ""
            // rather than the "?" used in the file.
            app.bridge2.AppErrorBridge.report(
                    Build.BRAND,
                    Build.MODEL,
                    AppUtils.getVersionName(appContext),
                    AppUtils.getVersionCode(appContext),
                    thread != null ? thread.getName() : "",
                    truncate(msg, 512),
                    stack);
        } catch (Throwable ignored) {
        }
    }
}
