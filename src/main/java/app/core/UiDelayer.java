/*
 * Runs a task on an activity's UI thread after a delay, using a one-shot Timer for each call.
 */
package app.core;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

/** 定时在 UI 线程执行任务 */
public class UiDelayer {

    public static void delayOnUiTread(Activity activity, Runnable task, long delayMs) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the timer inside its own task ends its background thread after this
                // single run.
                timer.cancel();
                activity.runOnUiThread(task);
            }
        }, delayMs);
    }
}
