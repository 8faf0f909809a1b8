/*
 * Runs a Runnable once after a fixed delay on a java.util.Timer thread; schedule() restarts the
 * countdown and release() drops the task.
 */
package app.core;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTask {
    public final long delayMillis;
    public Runnable task;
    public Timer timer;

    public DelayedTask(long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    public void cancel() {
        Timer t = this.timer;
        if (t == null) return;
        t.cancel();
        this.timer = null;
    }

    public void release() {
        cancel();
        this.task = null;
    }

    public void schedule() {
        // Cancelling first keeps at most one pending timer per instance; each call starts a new
        // Timer thread.
        cancel();
        if (task == null) return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Runnable r = task;
                if (r != null) r.run();
            }
        }, delayMillis);
    }
}
