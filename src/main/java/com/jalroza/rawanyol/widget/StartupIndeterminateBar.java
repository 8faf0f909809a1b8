/*
 * Full-width indeterminate bar made of a track view and a fill view. An ObjectAnimator slides the
 * fill from just off the left edge to past the right edge every 1150 ms and repeats forever. Width
 * is often still zero at attach, so startIndeterminate is tried on attach, after delays, on size
 * changes and by its own retry loop. Each successful start cancels the previous animator, so only
 * one runs. retryCount limits the self-retries to 10 and is reset on attach, on a size change and
 * on success.
 */
package com.jalroza.rawanyol.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.jalroza.rawanyol.R;

/** Tam genişlik belirsiz ilerleme çubuğu (başlangıç loading). Dolum soldan girip sağdan çıkar ve sürekli tekrarlanır. */
public class StartupIndeterminateBar extends FrameLayout {

    public View track;
    public View fill;
    public ObjectAnimator animator;
    /**
     * Counts self-scheduled retries while the width is still zero.
     */
    public int retryCount = 0;

    public StartupIndeterminateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        // İç dolum yerleşim yönüne göre kaymasın; daima soldan başlayıp translate ile sağa ilerlesin.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // 4dp in pixels; for example, a density of 2.75 gives 11.
        int h = Math.round(4 * context.getResources().getDisplayMetrics().density);
        track = new View(context);
        track.setBackgroundResource(R.drawable.startup_progress_track_bg);
        LayoutParams trackLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                h,
                Gravity.CENTER_VERTICAL);
        addView(track, trackLp);

        fill = new View(context);
        fill.setBackgroundResource(R.drawable.startup_progress_fill);
        // The fill starts with zero width; startIndeterminate or onSizeChanged sets its real
        // width.
        LayoutParams fillLp = new LayoutParams(0, h, Gravity.START | Gravity.CENTER_VERTICAL);
        addView(fill, fillLp);
    }

    public final void startIndeterminate() {
        // Calls still posted when the bar is detached start nothing; a new attach starts again.
        if (!isAttachedToWindow()) {
            return;
        }
        final int bw = getWidth();
        if (bw <= 0 || fill == null) {
            // The retry delay grows as 70 + 25n ms: 95, 120 and so on up to 320 ms. After 10 tries
            // it gives up until something resets the count.
            if (retryCount < 10) {
                retryCount++;
                postDelayed(this::startIndeterminate, 70L + retryCount * 25L);
            }
            return;
        }
        // Repeated calls restart the animation instead of stacking animators on the same view.
        cancelIndeterminate();
        int fw = fill.getLayoutParams().width;
        if (fw <= 0) {
            // The fill is 38% of the bar; for example, a width of 1000 gives 380.
            fw = Math.max(1, Math.round(bw * 0.38f));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fill.getLayoutParams();
            lp.width = fw;
            fill.setLayoutParams(lp);
        }
        // Başlangıç: dolum kendi genişliği kadar sola kaydırılarak görünmez konumda.
        fill.setTranslationX(-fw);

        // With fw 380 and bw 1000, the fill moves 1380 px per cycle and is out of view at both
        // ends, because it starts at x 0 under forced LTR.
        animator = ObjectAnimator.ofFloat(
                fill,
                TRANSLATION_X,
                new float[]{-fw, bw});
        animator.setDuration(1150L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each cycle jumps back to -fw instead of reversing.
        animator.setRepeatMode(ValueAnimator.RESTART);
        fill.setVisibility(VISIBLE);
        fill.invalidate();
        animator.start();
        retryCount = 0;
    }

    public final void cancelIndeterminate() {
        // Clearing the field lets a later cancel or start see that no animation is running.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        retryCount = 0;
        // The three delayed calls cover a width that arrives after attach. Whichever call finds a
        // width restarts the animation cleanly.
        startIndeterminate();
        // Genişlik henüz hazır olmayabileceği için gecikmeli yeniden denemeler
        postDelayed(this::startIndeterminate, 70);
        postDelayed(this::startIndeterminate, 160);
        postDelayed(this::startIndeterminate, 280);
    }

    @Override
    public void onDetachedFromWindow() {
        // Posts left over after detach do nothing because of the isAttachedToWindow check.
        cancelIndeterminate();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            LayoutParams lp = (LayoutParams) fill.getLayoutParams();
            // The fill width is recomputed from the new bar width, so a resize does not keep the
            // old 38%.
            lp.width = Math.max(1, Math.round(w * 0.38f));
            fill.setLayoutParams(lp);
            retryCount = 0;
            post(this::startIndeterminate);
            postDelayed(this::startIndeterminate, 50);
        }
    }
}
