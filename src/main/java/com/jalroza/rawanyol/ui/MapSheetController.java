package com.jalroza.rawanyol.ui;

import android.view.View;

import app.ui.listener.ViewAnimator;

/**
 * Resizes the map view in response to swipe gestures.
 */
public class MapSheetController implements PoiPanelController.SwipeListener {

    public static int MAP_MAX_HEIGHT = 720;
    public final View view;
    public int height;
    public ViewAnimator animator;

    public MapSheetController(View view) {
        this.view = view;

        this.height = 500;
    }

    public void fullMap() {
        cancelAnimation();
        animateHeight(MAP_MAX_HEIGHT);
    }

    public final void animateHeight(final int height) {
        // Skips animating to the current height and leaves animator untouched.
        if (this.height == height) {
            return;
        }

        // height is updated in the stop callback and when an animation is cancelled, so the next
        // animation starts from the height the view actually reached.
        animator = ViewAnimator.animate(view)
                .dp().height(this.height, height)
                .decelerate().duration(200L)
                .onStop(() -> MapSheetController.this.setHeight(height))
               ;
        animator.start();
    }

    private void setHeight(int height) {
        this.height = height;
    }

    public final void cancelAnimation() {
        // Clearing the reference keeps a later cancel from acting on a finished animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
            setHeight(Math.round(view.getLayoutParams().height / view.getResources().getDisplayMetrics().density));
        }
    }

    @Override
    public void onSwipeUp() {
        cancelAnimation();
        // Swiping up shrinks the map to 250. Swiping down restores 500.
        animateHeight(250);
    }

    @Override
    public void onSwipeDown() {
        cancelAnimation();
        animateHeight(500);
    }

    @Override
    public void onTap() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }
}
