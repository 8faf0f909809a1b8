/*
 * Shows an overspeed alert as a full-screen overlay that pulses in and out a fixed number of
 * rounds, with a sound at the start of the early rounds when allowed. The show methods check the
 * app's alert switches, attach the overlay lazily through ensureAttached, then post a start step
 * to the main-thread handler. Each round chains animateFlash (fade in) to fadeOutFlash (fade out)
 * to postNextFlashStep (short gap), then back to animateFlash with step plus one. When step passes
 * the round limit the overlay is hidden. flashView and attached are shared state that detach
 * resets.
 */
package app.core;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.i18n.FlowBackgroundView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

/** 超速提醒：全屏蒙版渐亮渐隐闪烁（0.13s+0.15s 一次）+ 可选语音 */
public final class OverspeedFlashController {
    /**
     * Three minutes, exposed through getRepeatIntervalMs for callers that schedule repeat alerts.
     */
    private static final long REPEAT_INTERVAL_MS = 3 * 60 * 1000L;

    // 闪烁轮数：
    // 1) showFlash：FLASH_ROUNDS
    // 2) 持续提醒（含严重超速持续提醒）：REPEAT_FLASH_ROUNDS
    // 3) 严重超速首次：SEVERE_FLASH_ROUNDS
    private static final int FLASH_ROUNDS = 10;
    private static final int REPEAT_FLASH_ROUNDS = 5;
    private static final int SEVERE_FLASH_ROUNDS = 8;

    private static final long FLASH_DURATION_MS = 130L;
    private static final long FLASH_ALPHA_DURATION_MS = FLASH_DURATION_MS;
    private static final long FLASH_TOTAL_MS = 280L;
    /**
     * One round is 130 ms fading in, 150 ms fading out and a 45 ms gap, 325 ms in all, so the 10
     * rounds of showFlash take about 3.25 s.
     */
    private static final long FLASH_FADE_DURATION_MS = FLASH_TOTAL_MS - FLASH_ALPHA_DURATION_MS;
    private static final long FLASH_GAP_MS = 45L;

    // level: 0=severe, 1=normal, 2=start（前 level 轮可播放提示音）
    private static final int LEVEL_SEVERE = 0;
    /**
     * playSoundIfNeeded plays only when step <= level. START therefore sounds on rounds 1 and 2
     * and NORMAL on round 1. SEVERE, being 0, sounds on no round, because steps start at 1.
     */
    private static final int LEVEL_NORMAL = 1;
    private static final int LEVEL_START = 2;

    public final Activity activity;
    /**
     * Bound to the main looper, so all view and animation work posted here runs on the UI thread
     * whatever thread calls the show methods.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public View flashView;
    public boolean attached;

    public OverspeedFlashController(Activity activity) {
        this.activity = activity;
    }

    public static long getRepeatIntervalMs() {
        return REPEAT_INTERVAL_MS;
    }

    public void ensureAttached() {
        // attached stops a second overlay from being added on repeated calls. It is set only after
        // the view was actually added.
        if (attached || activity.isFinishing()) {
            return;
        }
        try {
            // The overlay is added last to the content container with MATCH_PARENT size, so it
            // lies over the whole content area on top of the existing children.
            ViewGroup decor = activity.findViewById(android.R.id.content);
            if (decor == null) {
                return;
            }
            flashView = new FlowBackgroundView(activity);
            // 初始隐藏，后续用 alpha 渐变实现“渐亮渐隐”
            flashView.setVisibility(View.GONE);
            decor.addView(flashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        } catch (Throwable ignored) {
        }
    }

    public void detach() {
        hideImmediate();
        if (flashView != null && flashView.getParent() instanceof ViewGroup) {
            try {
                ((ViewGroup) flashView.getParent()).removeView(flashView);
            } catch (Throwable ignored) {
            }
        }
        flashView = null;
        attached = false;
        // Dropping pending callbacks stops a round chain that is waiting in its gap. Animation end
        // actions that still fire afterwards find flashView null and return.
        handler.removeCallbacksAndMessages(null);
    }

    public void hideImmediate() {
        handler.post(this::hideFlash);
    }

    private void hideFlash() {
        if (flashView == null) {
            return;
        }
        try {
            // Cancelling first keeps the current pulse's end action from running, because
            // ViewPropertyAnimator runs end actions only on normal completion.
            flashView.animate().cancel();
            if (flashView instanceof FlowBackgroundView) {
                ((FlowBackgroundView) flashView).stopFlow();
            }
            flashView.setAlpha(0f);
            flashView.setVisibility(View.GONE);
        } catch (Throwable ignored) {
        }
    }

    private void postNextFlashStep(int step, int maxRounds, boolean withSound, int level) {
        handler.postDelayed(() -> nextFlashStep(step, maxRounds, withSound, level), FLASH_GAP_MS);
    }

    private void nextFlashStep(int step, int maxRounds, boolean withSound, int level) {
        animateFlash(step + 1, maxRounds, withSound, level);
    }

    /**
     * 闪烁第 step 轮：渐亮 FLASH_ALPHA_DURATION_MS，结束后渐隐 FLASH_FADE_DURATION_MS；
     * 超过 maxRounds 则隐藏蒙版。
     */
    public final void animateFlash(int step, int maxRounds, boolean withSound, int level) {
        if (flashView == null) {
            return;
        }
        // Past the last round the flow effect stops and the view is reset to alpha 0 and GONE, the
        // state the show methods expect to start from.
        if (step > maxRounds) {
            if (flashView instanceof FlowBackgroundView) {
                ((FlowBackgroundView) flashView).stopFlow();
            }
            flashView.setAlpha(0f);
            flashView.setVisibility(View.GONE);
            return;
        }
        // Peak alpha of each pulse. The overlay never becomes fully opaque.
        final float alphaOn = 0.82f;
        // The start action places the sound at the beginning of the fade-in of each qualifying
        // round.
        flashView.animate()
                .alpha(alphaOn)
                .setDuration(FLASH_ALPHA_DURATION_MS)
                // 渐亮用 DecelerateInterpolator（先快后慢）
                .setInterpolator(new DecelerateInterpolator(1.35f))
                .withStartAction(() -> playSoundIfNeeded(withSound, step, level))
                .withEndAction(() -> fadeOutFlash(step, maxRounds, withSound, level))
                .start();
    }

    private void fadeOutFlash(int step, int maxRounds, boolean withSound, int level) {
        if (flashView == null) {
            return;
        }
        // 渐隐用 AccelerateInterpolator（先慢后快）
        flashView.animate()
                .alpha(0f)
                .setDuration(FLASH_FADE_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator(1.25f))
                .withEndAction(() -> postNextFlashStep(step, maxRounds, withSound, level))
                .start();
    }

    private void playSoundIfNeeded(boolean withSound, int step, int level) {
        if (withSound && step <= level) {
            playOverspeedSound();
        }
    }

    /** 显示蒙版闪烁 */
    public void showFlash(boolean withSound) {
        if (activity.isFinishing()) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        // showFlash and showRepeatFlash need both the voice switch and the flash switch, while the
        // severe variants check only the flash switch. When getStatic returns null, no switch is
        // checked.
        if (app != null && !app.isOverspeedVoiceEffectivelyEnabled()) {
            return;
        }
        if (app != null && !app.isOverspeedNavFlashAlertEnabled()) {
            return;
        }
        ensureAttached();
        if (flashView == null) {
            return;
        }
        // The start is posted rather than run directly, so the view changes happen on the main
        // thread.
        handler.post(() -> showFlashAnimation(withSound));
    }

    /** 超速确认后持续提醒 */
    public void showRepeatFlash(boolean withSound) {
        if (activity.isFinishing()) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        if (app != null && !app.isOverspeedVoiceEffectivelyEnabled()) {
            return;
        }
        if (app != null && !app.isOverspeedNavFlashAlertEnabled()) {
            return;
        }
        ensureAttached();
        if (flashView == null) {
            return;
        }
        handler.post(() -> showRepeatFlashAnimation(withSound));
    }

    /** 严重超速：首次闪烁 */
    public void showSevereFlashFirst() {
        if (activity.isFinishing()) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        if (app != null && !app.isOverspeedNavFlashAlertEnabled()) {
            return;
        }
        ensureAttached();
        if (flashView == null) {
            return;
        }
        handler.post(this::showSevereFirstAnimation);
    }

    /** 严重超速：持续提醒不响铃 */
    public void showSevereFlashRepeat() {
        if (activity.isFinishing()) {
            return;
        }
        MapApplication app = MapApplication.getStatic();
        if (app != null && !app.isOverspeedNavFlashAlertEnabled()) {
            return;
        }
        ensureAttached();
        if (flashView == null) {
            return;
        }
        handler.post(this::showSevereRepeatAnimation);
    }

    private void showFlashAnimation(boolean withSound) {
        if (flashView == null) {
            return;
        }
        if (flashView instanceof FlowBackgroundView) {
            ((FlowBackgroundView) flashView).startFlow();
        }
        flashView.setVisibility(View.VISIBLE);
        // Resetting alpha to 0 right after making the view visible makes every sequence start from
        // transparent, even if an earlier one was cut off mid-pulse.
        flashView.setAlpha(0f);
        animateFlash(1, FLASH_ROUNDS, withSound, LEVEL_START);
    }

    private void showRepeatFlashAnimation(boolean withSound) {
        if (flashView == null) {
            return;
        }
        if (flashView instanceof FlowBackgroundView) {
            ((FlowBackgroundView) flashView).startFlow();
        }
        flashView.setVisibility(View.VISIBLE);
        flashView.setAlpha(0f);
        animateFlash(1, REPEAT_FLASH_ROUNDS, withSound, LEVEL_NORMAL);
    }

    private void showSevereFirstAnimation() {
        if (flashView == null) {
            return;
        }
        if (flashView instanceof FlowBackgroundView) {
            ((FlowBackgroundView) flashView).startFlow();
        }
        flashView.setVisibility(View.VISIBLE);
        flashView.setAlpha(0f);
        animateFlash(1, SEVERE_FLASH_ROUNDS, true, LEVEL_SEVERE);
    }

    private void showSevereRepeatAnimation() {
        if (flashView == null) {
            return;
        }
        if (flashView instanceof FlowBackgroundView) {
            ((FlowBackgroundView) flashView).startFlow();
        }
        flashView.setVisibility(View.VISIBLE);
        flashView.setAlpha(0f);
        animateFlash(1, REPEAT_FLASH_ROUNDS, true, LEVEL_SEVERE);
    }

    /** 播放超速提示音（受语音开关控制） */
    public final void playOverspeedSound() {
        try {
            MapApplication app = MapApplication.getStatic();
            if (app != null && !app.isOverspeedVoiceEffectivelyEnabled()) {
                return;
            }
            // A new MediaPlayer is made for each alert. create returns null when the resource
            // cannot be prepared, and then the method ends without sound.
            final android.media.MediaPlayer player =
                    android.media.MediaPlayer.create(activity, R.raw.overspeed);
            if (player == null) {
                return;
            }
            final AudioFocusHelper audioFocusHelper =
                    app != null ? app.getNavigationAudioFocusHelper() : null;
            if (audioFocusHelper != null) {
                audioFocusHelper.requestFocus();
            }
            // On completion both the player and audio focus are released.
            player.setOnCompletionListener(mp -> {
                try {
                    mp.release();
                } catch (Exception ignored) {
                }
                if (audioFocusHelper != null) {
                    audioFocusHelper.releaseFocus();
                }
            });
            player.start();
            if (audioFocusHelper != null) {
                int duration = player.getDuration();
                // Focus is also released on a timer after the clip length plus 300 ms, for example
                // after 1500 ms for a 1200 ms clip. The helper's default delay is used when the
                // duration is zero or negative.
                audioFocusHelper.releaseFocusDelayed(duration > 0 ? (long) duration + 300L : AudioFocusHelper.DEFAULT_RELEASE_DELAY_MS);
            }
        } catch (Throwable ignored) {
        }
    }
}
