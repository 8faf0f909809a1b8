/*
 * Runs three seconds after guidance ends. Unless the activity is gone or finishing, or the
 * controller is cancelled, it pauses and stops the guide manager on the UI thread and schedules
 * RestartTask three seconds later.
 */
package app.core;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class PauseNaviTask extends TimerTask {
    @Override
    public void run() {
        Activity activity = listener.controller.activity;
        if (activity == null || activity.isFinishing() || listener.controller.cancelled) return;
        activity.runOnUiThread(this::pauseAndRestart);
    }

    final CruiseNaviListener listener;
    public PauseNaviTask(CruiseNaviListener listener) {
        this.listener = listener;
    }

    private void pauseAndRestart() {
        if (listener.controller.naviManager != null) {
            listener.controller.naviManager.onPause();
            listener.controller.naviManager.onStop();
        }
        // A one-shot timer, cancelled in finally after RestartTask has run.
        Timer restartTimer = new Timer();
        RestartTask restartTask = new RestartTask(this);
        restartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    restartTask.run();
                } finally {
                    restartTimer.cancel();
                }
            }
        }, 3000);
    }
}
