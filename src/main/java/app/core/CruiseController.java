/*
 * Drives the cruise start sequence. start shows a three-second countdown or skips it; launchCruise
 * then plans a fixed two-point route whose result arrives on handler, and success starts route
 * guidance with a CruiseNaviListener. That listener's timer tasks later stop and pause guidance
 * and call launchWhenReady, which tells the host it can launch. The cancelled flag and
 * host.isHostAlive are checked along the way, so cancel or a dead host ends the chain at whatever
 * stage it has reached. Timer callbacks run off the main thread, so they reach the UI and the host
 * through runOnUiThread.
 */
package app.core;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MapActivity;

import java.util.ArrayList;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;

/**
 * 巡航控制器
 * 负责巡航的启动、停止、倒计时及状态管理
 */
public class CruiseController {
    public final MapActivity activity;
    public final CruiseHost host;

    /**
     * Only updates the countdown text; the launch itself comes from restartTimer, so stopping one
     * does not stop the other.
     */
    public CountDownTimer countdownTimer;
    public IdleTimer restartTimer;
    public IBNRouteGuideManager naviManager;

    /**
     * Set by cancel and cleared by start; checked by the countdown callbacks, launchCruise,
     * handler, startNaviGuide, launchWhenReady and PauseNaviTask, which return early while it is
     * true.
     */
    public boolean cancelled = false;

    // === UI 状态常量 ===
    private static final String STATUS_INFO = "info";
    private static final String STATUS_WARNING = "warning";

    /**
     * 宿主接口：
     * CruiseController 通过此接口回调通知宿主状态
     */
    public interface CruiseHost {
        /** 巡航准备就绪，可以启动巡航 */
        void onCruiseReadyToLaunch();
        /** 判断宿主是否仍然存活 */
        boolean isHostAlive();
    }

    public CruiseController(MapActivity activity, CruiseHost host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * 发起巡航倒计时
     * @param immediate 是否立即启动（不走倒计时）
     */
    public void start(boolean immediate) {
        // Cleared first so a controller stopped by an earlier cancel can run the sequence again.
        cancelled = false;

        // 已在巡航中 → UI 提示后直接返回
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            ToastManager.showInfo(activity, activity.getString(R.string.already_cruising));
            return;
        }

        if (immediate) {
            // 立即启动：绕过倒计时，走持久 Toast 提示
            ToastManager.showPersistent(activity,
                    activity.getString(R.string.cruise_starting), STATUS_INFO);
            launchCruise();
            return;
        }

        // 走 3 秒倒计时渐进提示
        ToastManager.showPersistent(activity,
                activity.getString(R.string.cruise_auto_start_countdown, 3), STATUS_WARNING);
        startCountdownDisplay();
        // The launch is scheduled separately through restartTimer with a 3000 ms delay, matching
        // the 3000 ms CountDownTimer that only draws the digits.
        restartTimer = new IdleTimer(this::launchCruise).scheduleIfIdle(3000);
    }

    public final void launchCruise() {
        // This may run from an immediate start rather than from the timer, so the countdown and
        // restartTimer are stopped here before planning begins.
        if (cancelled || !host.isHostAlive()) return;
        cancelCountdown();
        if (restartTimer != null) restartTimer.clearTimer();

        // UI 提示：巡航即将启动
        ToastManager.updatePersistent(activity.getString(R.string.cruise_starting));

        planRoute();
    }

    /*  取消倒计时与待执行的启动，关闭提示 */
    public void cancel() {
        cancelled = true;
        cancelCountdown();
        // Unlike launchCruise, which only clears the timer, cancel destroys it and drops the
        // reference.
        if (restartTimer != null) { restartTimer.destroy(); restartTimer = null; }
        ToastManager.dismissPersistent();
    }

    /*  取消并释放导航管理器 */
    public void destroy() {
        cancel();
        // The guide manager is wound down in pause, stop, destroy order, the reverse of the
        // create, start, resume order in startNaviGuide.
        if (naviManager != null) {
            naviManager.onPause();
            naviManager.onStop();
            naviManager.onDestroy(false);
        }
        naviManager = null;
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public final void startCountdownDisplay() {
        countdownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (cancelled || !host.isHostAlive()) return;
                // Rounding up keeps the number from dropping early: 2,990 ms left gives 2.99,
                // shown as 3, and 1,990 ms is shown as 2.
                int secondsLeft = (int) Math.ceil(millisUntilFinished / 1000.0);
                // 倒计时数字更新提示
                ToastManager.updatePersistent(activity.getString(R.string.cruise_auto_start_countdown, secondsLeft));
            }

            @Override
            public void onFinish() {
                if (cancelled || !host.isHostAlive()) return;
                // 倒计时归零 → 转为"即将启动"过渡提示，等待实际启动
                ToastManager.updatePersistent(activity.getString(R.string.cruise_starting));
            }
        }.start();
    }

    public final void planRoute() {
        // Checked again because cruising may have begun during the countdown; then only the
        // countdown toast is closed.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            dismissStatus();
            return;
        }
        // TTS stays cleared while planning; initTTS restores it on failure, on a result in handler
        // that arrives after cancel, and in notifyReadyToLaunch.
        MapApplication.getStatic().clearTts();
        ArrayList<BNRoutePlanNode> routePassPoints = new ArrayList<>();
        routePassPoints.add(PoiMapUtils.toBNRoutePlanNode(MapPoint.newDaBaza()));
        routePassPoints.add(PoiMapUtils.toBNRoutePlanNode(MapPoint.newSantunbei()));
        // The outcome comes back later as a message on handler, not as a return value.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(routePassPoints, 1, null, handler);
    }

    /*  Cruise 启动成功，关闭倒计时提示后显示确认信息 */
    public void onCruiseStarted() {
        dismissStatus();                          // 关闭倒计时相关提示
        // The device's moving fixes (position, speed, bearing) feed the alerts while cruising.
        try {
            // Any throwable from starting location is swallowed so the success toast below still
            // shows.
            LocationController.getInstance().startLocation(activity);
        } catch (Throwable ignored) {}
        if (host.isHostAlive()) {
            ToastManager.showSuccess(activity, activity.getString(R.string.cruise_started));
        }
    }

    public final void onCruiseFailed() {
        if (!host.isHostAlive()) return;
        // Posted with runOnUiThread so the toast and TTS restart run on the main thread whichever
        // caller reaches here.
        activity.runOnUiThread(this::reportCruiseFailure);
    }

    private void reportCruiseFailure() {
        dismissStatus();
        ToastManager.showError(activity, activity.getString(R.string.cruise_failed));
        MapApplication.getStatic().initTTS();
    }

    /*  关闭状态提示（持久 Toast 消失） */
    public final void dismissStatus() {
        ToastManager.dismissPersistent();
    }

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (cancelled || !host.isHostAlive()) {
                // Planning has ended, so the TTS cleared in planRoute is started again.
                if (msg.what == 1002 || msg.what == 1003) MapApplication.getStatic().initTTS();
                return;
            }
            // Message 1002 continues to route guidance and 1003 reports failure; other codes are
            // ignored.
            switch (msg.what) {
                case 1002:
                    startNaviGuide();
                    break;
                case 1003:
                    onCruiseFailed();
                    break;
                default:
                    break;
            }
        }
    };

    public final void startNaviGuide() {
        if (cancelled || !host.isHostAlive()) return;

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_support_full_screen", false);
        // Kept on the controller so destroy, PauseNaviTask and StopNaviTask can act on it later.
        naviManager = BaiduNaviManagerFactory.getRouteGuideManager();
        BNGuideConfig config = new BNGuideConfig.Builder()
                .params(bundle)
                .build();
        naviManager.setNaviListener(new CruiseNaviListener(this));
        try {
            naviManager.onCreate(activity, config);
        } catch (Exception e) {
            // Nulled so destroy makes no lifecycle calls on a manager whose onCreate failed.
            naviManager = null;
            onCruiseFailed();
            return;
        }
        naviManager.onStart();
        naviManager.onResume();
    }

    /*  由 NaviListener 在 cruise 就绪后回调，通知宿主可以启动 */
    public final void launchWhenReady() {
        // Called from RestartTask on a timer thread, so the TTS restart and the host callback are
        // posted to the UI thread.
        if (cancelled || !host.isHostAlive()) return;
        activity.runOnUiThread(this::notifyReadyToLaunch);
    }

    private void notifyReadyToLaunch() {
        MapApplication.getStatic().initTTS();
        host.onCruiseReadyToLaunch();
    }
}
