/*
 * Runs a stored `Runnable` once after a delay, on a `java.util.Timer` background thread. Only one
 * timer is pending at a time. `scheduleIfIdle` ignores new requests while one is pending, and a
 * forced `schedule` cancels it and restarts the countdown. The timer field is guarded by the
 * object's monitor; each fired task checks it still owns the field before clearing it. `runNow`
 * cancels any pending run and runs on the caller's thread.
 */
package com.jalroza.rawanyol.util;

import java.util.Timer;
import java.util.TimerTask;

public class Schedule {

    private Timer mTimer;
    private Runnable mRunnable;

    public Schedule(Runnable mRunnable) {
        this.mRunnable = mRunnable;
    }

    /**
     * 实现在空闲的条件下进行定时器设置.
     */
    public Schedule scheduleIfIdle(long ms) {
        return schedule(ms, false);
    }

    /**
     * 设置定时器,并且决定是否强制.
     */
    public synchronized Schedule schedule(long ms, boolean isForce) {
        // Forcing drops the pending run, so only the latest forced request fires.
        if (isForce && null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        // Without force, the first pending request wins and later delays are ignored.
        if (null != mTimer) {
            return this;
        }
        // A new `Timer`, and so a new thread, is created for each scheduled run.
        final Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling its own timer ends that `Timer`'s thread after this single task.
                timer.cancel();
                synchronized (Schedule.this) {
                    // If `clearTimer` or a forced reschedule replaced this timer meanwhile, the
                    // task exits and leaves the new timer alone.
                    if (mTimer != timer) {
                        return;
                    }
                    mTimer = null;
                }
                // Read once, so the null check and the call use the same value even if `destroy`
                // clears the field.
                Runnable runnable = mRunnable;
                if (null != runnable) {
                    runnable.run();
                }
            }
        }, ms);
        return this;
    }

    /**
     * 立即运行
     */
    public void runNow() {
        if (null == mRunnable) {
            return;
        }
        // Cancelling first stops the timer from running the same work a second time.
        clearTimer();
        mRunnable.run();
    }

    /**
     * 清除定时器
     */
    public synchronized void clearTimer() {
        if (null == mTimer) {
            return;
        }

        mTimer.cancel();
        mTimer = null;
    }

    /**
     * 释放全部操作线程.
     */
    public void destroy() {
        // After this, later schedules still create timers, but the fired task finds no runnable
        // and does nothing.
        clearTimer();
        mRunnable = null;
    }
}
