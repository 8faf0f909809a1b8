/*
 * Delays a runnable by a fixed number of milliseconds. Each `schedule` call cancels the pending
 * timer, so only the last call in a burst runs, on the `Timer` thread. `release` cancels and drops
 * the runnable, so later `schedule` calls do nothing.
 */
package com.jalroza.rawanyol.util;

import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {
	// Delay in milliseconds before running the task
	private final long DURATION;
	private Timer mTimer;
	private Runnable mRunnable;
	public Scheduler(long duration, Runnable runnable) {
		DURATION = duration;
		mRunnable = runnable;
	}
	/**
	 * 调度线程在指定时间后执行
	 */
	public void schedule() {
		cancel();
		if (mRunnable == null) {
			return;
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mRunnable.run();
			}
		}, DURATION);
	}
	public void cancel() {
		if (mTimer == null) {
			return;
		}
		mTimer.cancel();
		mTimer = null;
	}
	/**
	 * 调度器已经负责任务,
	 * 所以需要在生命周期结束时主动调用此方法以解开对调用者的引用
	 */
	public void release() {
		cancel();
		mRunnable = null;
	}
}
