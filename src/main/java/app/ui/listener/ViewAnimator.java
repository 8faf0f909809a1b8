package app.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A small fluent wrapper over ValueAnimator for one view property:
 * animate(view).dp().width(from, to) (or height).decelerate().duration(ms).onStop(listener).start().
 * With dp() the values are read as dp and turned into pixels when applied.
 */
public class ViewAnimator {
    private final View view;
    private final ValueAnimator animator = new ValueAnimator();
    private boolean inDp;
    private ViewUpdater<View> updater;
    private StopListener stopListener;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator dp() {
        inDp = true;
        return this;
    }

    /** Animates any property through the given updater. */
    public ViewAnimator custom(ViewUpdater<View> updater, float... values) {
        this.updater = updater;
        animator.setFloatValues(values);
        return this;
    }

    /** Animates the layout width. */
    public ViewAnimator width(float... values) {
        return custom((v, value) -> {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) return;
            lp.width = (int) toPx(value);
            v.setLayoutParams(lp);
        }, values);
    }

    /** Animates the layout height. */
    public ViewAnimator height(float... values) {
        return custom((v, value) -> {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) return;
            lp.height = (int) toPx(value);
            v.setLayoutParams(lp);
        }, values);
    }

    public ViewAnimator decelerate() {
        animator.setInterpolator(new DecelerateInterpolator());
        return this;
    }

    public ViewAnimator duration(long ms) {
        animator.setDuration(ms);
        return this;
    }

    /** Runs once when the animation ends or is cancelled. */
    public ViewAnimator onStop(StopListener listener) {
        stopListener = listener;
        return this;
    }

    public void start() {
        animator.addUpdateListener(a -> {
            if (updater != null) updater.update(view, (float) a.getAnimatedValue());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    private float toPx(float value) {
        return inDp ? value * view.getResources().getDisplayMetrics().density : value;
    }
}
