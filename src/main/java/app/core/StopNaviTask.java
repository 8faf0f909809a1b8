/*
 * Counts runs of the listener's repeating timer, the first one second after the first guide update
 * and then once a second. On the fifth run it cancels the timer, and if a guide manager exists and
 * the activity is not finishing, it stops navigation on the UI thread.
 */
package app.core;

import android.app.Activity;

import java.util.TimerTask;

public class StopNaviTask extends TimerTask {
    @Override
    public void run() {
        if (++updateCount[0] >= 5) {
            listener.timer.cancel();
            Activity activity = listener.controller.activity;
            if (listener.controller.naviManager != null &&
                activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(this::stopNaviGuide);
            }
        }
    }

    final CruiseNaviListener listener;
    final int[] updateCount;

    public StopNaviTask(CruiseNaviListener listener, int[] updateCount) {
        this.listener = listener;
        this.updateCount = updateCount;
    }

    private void stopNaviGuide() {
        listener.controller.naviManager.stopNavi();
    }
}
