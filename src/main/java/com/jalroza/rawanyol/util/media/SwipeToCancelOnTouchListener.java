/*
 * Turns raw touch events on one view into three gesture callbacks for subclasses. A press is
 * reported on its own, movement is reported as inside or beyond a vertical cancel distance, and a
 * release carries flags for distance and hold time. The press records the starting Y and time that
 * later events compare against, and only vertical travel counts.
 */
package com.jalroza.rawanyol.util.media;

import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeToCancelOnTouchListener implements View.OnTouchListener {

    private static final String TAG = "MicOnTouchListener";

    private final int MIN_DISTANCE;
    private final long MIN_HOLD;

    private float startY, endY;
    private long holdAt;

    protected SwipeToCancelOnTouchListener(int minDistance, long minHold){
        this.MIN_DISTANCE = minDistance;
        this.MIN_HOLD = minHold;
    }

    /**
     * if false return then the recording is cancelled, no ACTION_UP comes
     *
     * @param v the view, {@link View#setOnTouchListener(OnTouchListener)}
     * @param event the swipe event
     *
     * @return true
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // getAction is compared without masking, so pointer-down and pointer-up events from extra
        // fingers match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // start of a touch
                startY = event.getY();
                endY = startY;
                holdAt = System.currentTimeMillis();
                onTap();
                break;

            case MotionEvent.ACTION_MOVE:
                // an extended touch
                endY = event.getY();
                onSwipe(isSwipeOut());
                break;

            case MotionEvent.ACTION_CANCEL:
                // A system-cancelled gesture is always reported as swiped out, so subclasses treat
                // it as a cancel whatever the distance.
                onRelease(true, isLongEnough());
                break;

            case MotionEvent.ACTION_UP:
                // end of the touch
                endY = event.getY();
                onRelease(isSwipeOut(), isLongEnough());

                // performClick runs only for a held, in-place release. With MIN_DISTANCE 100 and
                // MIN_HOLD 500, a touch moving from y 300 to 250 and held 800 ms clicks, while one
                // ending at y 180 does not.
                if (!isSwipeOut() && isLongEnough())
                    v.performClick();
        }

        // Returning true for every event keeps the view receiving the rest of the gesture,
        // including ACTION_UP.
        return true;
    }

    public abstract void onTap();

    public abstract void onRelease(boolean isSwipeOut, boolean isLongEnough);

    public abstract void onSwipe(boolean isSwipeOut);

    private boolean isLongEnough() {
        return System.currentTimeMillis() - holdAt >= MIN_HOLD;
    }

    private boolean isSwipeOut() {
        return getDistance() >= MIN_DISTANCE;
    }

    private float getDistance() {
        // Absolute value, so sliding up or down by the same amount counts equally.
        return Math.abs(endY - startY);
    }

}
