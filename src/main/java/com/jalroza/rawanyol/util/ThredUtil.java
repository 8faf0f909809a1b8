/*
 * Runs a Runnable on an Activity's UI thread after a delay in milliseconds, using a one-shot Timer
 * that cancels itself when it fires.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class ThredUtil {
    public static void delayOnUiTread( final Activity activity, final Runnable runnable, long delay){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                activity.runOnUiThread(runnable);
            }
        }, delay);
    }
}
