/*
 * Watches route guidance for the controller. The first guide update starts a repeating
 * StopNaviTask, and the end of guidance runs a PauseNaviTask after a 3000 ms delay.
 */
package app.core;

import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNaviInfo;

import java.util.Timer;
import java.util.TimerTask;

public class CruiseNaviListener extends IBNaviListener {
    final CruiseController controller;

    public CruiseNaviListener(CruiseController controller) {
        this.controller = controller;
    }

    public Timer timer;
    @Override
    public void onGuideInfoUpdate(BNaviInfo info) {
        // Only an update that finds timer null schedules the task; the count sits in a one-element
        // array so StopNaviTask can keep incrementing it across runs.
        if (timer == null) {
            timer = new Timer();
            final int[] updateCount = {0};
            timer.schedule(new StopNaviTask(this, updateCount), 1000, 1000);
        }
    }

    // 导航结束，延迟后暂停导航并准备重新启动巡航
    @Override
    public void onNaviGuideEnd() {
        final Timer stopTimer = new Timer();
        final TimerTask pauseTask = new PauseNaviTask(this);
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    pauseTask.run();
                } finally {
                    // The one-shot timer is cancelled in finally so its thread ends even if the
                    // task throws.
                    stopTimer.cancel();
                }
            }
        }, 3000);
    }
}
