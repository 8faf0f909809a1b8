package app.core;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A serial-task timer.
 * <p/>
 * It runs a task once after a specified interval.
 */
public class IdleTimer {

    public Runnable task;
    /**
     * Non-null only while a run is pending; each schedule creates its own java.util.Timer with its
     * own thread.
     */
    public Timer timer;

    /**
     * @param task the task to run
     */
    public IdleTimer(Runnable task) {
        this.task = task;
    }

    /**
     * Schedule a time task
     * <br>
     * If the task has already been scheduled but not performed, simply ignore.
     * <br/>
     * But if the clear set true, clear the existing schdule and reset the interval
     *
     * @param interval interval time after which to perform the task
     * @param clear    true - clear an existing task. And restart it
     *                 false - just ignore the duplicate requirement.
     */
    public synchronized IdleTimer schedule(long interval, boolean clear) {
        if (clear && timer != null) {
            timer.cancel();
            timer = null;
        }
        // Without clear, a pending run keeps its original deadline and the new interval is
        // ignored.
        if (timer != null) {
            return this;
        }

        final Timer own = new Timer();
        timer = own;
        own.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread, not on the caller's thread.
                Runnable current;
                synchronized (IdleTimer.this) {
                    // A newer schedule or a clear has replaced this timer; leave it alone.
                    if (timer != own) {
                        return;
                    }
                    timer = null;
                    current = task;
                }
                own.cancel();
                if (current != null) {
                    current.run();
                }
            }
        }, interval);

        return this;
    }

    /**
     * Schedule a time task.
     * <br>
     * If the task has already been scheduled but not performed, simply ignore.
     *
     * @param interval interval time after which to perform the task
     */
    public IdleTimer scheduleIfIdle(long interval) {
        return schedule(interval, false);
    }

    /**
     * Perform the task right now, clearing the existing schedule.
     * If the task has been already performed, it will be performed again immediately.
     */
    public void runNow() {
        if (task == null) {
            return;
        }

        // Cleared before running so the task can call schedule again to set up its next run.
        clearTimer();
        task.run();
    }

    /**
     * Cancel the pending schedule.
     */
    public synchronized void clearTimer() {
        if (timer == null) {
            return;
        }

        timer.cancel();
        timer = null;
    }

    /**
     * Cancel the pending schedule and release the task.
     */
    public void destroy() {
        clearTimer();
        // Any later runNow, including one from a timer already firing, then does nothing.
        task = null;
    }
}
