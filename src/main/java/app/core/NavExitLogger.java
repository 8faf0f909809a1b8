/*
 * Logcat helpers for navigation exit under tag NavExit and yaw events under NavYawExit; optional
 * detail is appended after " | " only when non-empty.
 */
package app.core;

import android.content.res.Configuration;
import android.util.Log;

public final class NavExitLogger {

    public static void i(String msg, String extra) {
        Log.i("NavExit", msg + (extra == null || extra.isEmpty() ? "" : " | " + extra));
    }

    public static void w(String msg, String extra) {
        Log.w("NavExit", msg + (extra == null || extra.isEmpty() ? "" : " | " + extra));
    }

    /**
     * The throwable's message is appended and the throwable passed to Log.e for its stack trace; a
     * null throwable logs just msg.
     */
    public static void e(String msg, Throwable t) {
        String detail = (t == null || t.getMessage() == null) ? "" : t.getMessage();
        if (t != null) {
            Log.e("NavExit", msg + (detail.isEmpty() ? "" : " | " + detail), t);
        } else {
            Log.e("NavExit", msg);
        }
    }

    /** 偏航相关日志，与 {@link #i} 分开，使用单独 tag {@code NavYawExit}。 */
    public static void yawInfo(String msg, String detail) {
        Log.i("NavYawExit", msg + (detail == null || detail.isEmpty() ? "" : " | " + detail));
    }

    public static void yaw(String msg, String detail) {
        Log.w("NavYawExit", msg + (detail == null || detail.isEmpty() ? "" : " | " + detail));
    }

    /**
     * Unlike e, the detail is given by the caller and the throwable only adds the stack trace.
     */
    public static void yawError(String msg, String detail, Throwable t) {
        if (t != null) {
            Log.e("NavYawExit", msg + (detail == null || detail.isEmpty() ? "" : " | " + detail), t);
        } else {
            Log.e("NavYawExit", msg + (detail == null || detail.isEmpty() ? "" : " | " + detail));
        }
    }

    /**
     * Anything other than landscape, including an undefined orientation, is labelled "portrait".
     */
    public static String orientLabel(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }
}
