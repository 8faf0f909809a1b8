/*
 * Collects items and passes them to report() in one batch after a quiet period. Each queue call
 * cancels the pending timer, adds the item and starts a new timer for the configured delay, so
 * report runs only once that long has passed since the last item. The queue and the timer are only
 * touched under the instance lock, and report runs on the timer thread outside that lock.
 */
package com.jalroza.rawanyol.util.server.reporter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractReporter<T> {

    public enum Delay {
        SHORT(1000),
        LONG(7000),
        LONGER(15000)
        ;
        /**
         * The delay in milliseconds that is passed to Timer.schedule.
         */
        public final int time;

        Delay(int time) {
            this.time = time;
        }
    }

    private Delay mDelay;
    protected ArrayList<T> mQueuedList = new ArrayList<>();
    private Timer mTimer;

    public AbstractReporter(Delay delay) {
        mDelay = delay;
    }

    public synchronized void queue(T poi) {
        cancel();
        mQueuedList.add(poi);
        schedule();
    }

    public synchronized void schedule() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {
                // report receives a copy of the queue; the queue is cleared when the copy is
                // taken.
                ArrayList<T> array = new ArrayList<>();
                synchronized (AbstractReporter.this) {
                    array.addAll(mQueuedList);
                    mQueuedList.clear();
                }
                report(array);
            }
        }, mDelay.time);
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    protected abstract void report(ArrayList<T> poi);
}
