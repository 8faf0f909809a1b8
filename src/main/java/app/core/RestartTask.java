/*
 * Runs on a one-shot timer thread and asks the controller reached through the pause task to
 * launchWhenReady.
 */
package app.core;

import java.util.TimerTask;

public class RestartTask extends TimerTask {
    final PauseNaviTask task;

    public RestartTask(PauseNaviTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.controller.launchWhenReady();
    }
}
