/*
 * Press position and time are stored at ACTION_DOWN and every later check compares against them,
 * so the drag distance is vertical only and the hold time counts from the press. Subclasses get
 * onTap on press, onSwipe on each move and onRelease on lift or cancel.
 */
package app.voice;

import android.view.MotionEvent;
import android.view.View;

/*
 Reports press, vertical drag and release of a touch, telling whether the drag
 reached the slop distance and whether the press lasted long enough.
 */
public abstract class TouchGestureListener implements View.OnTouchListener {
    public final int touchSlop;
    public final long holdMillis;

    public float downY;
    public float currentY;
    public long downTime;

    public TouchGestureListener(int touchSlop, long holdMillis) {
        this.touchSlop = touchSlop;
        this.holdMillis = holdMillis;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, move, up and cancel are handled. Every other action does nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both Y fields start at the press point, so the drag distance is 0 until a move
                // arrives.
                currentY = downY = event.getY();
                downTime = System.currentTimeMillis();
                onTap();
                break;

            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                // onSwipe runs on every move, with true once the drag reaches touchSlop and false
                // again if the finger comes back closer.
                onSwipe(isSwipeDistanceReached());
                break;

            case MotionEvent.ACTION_UP:
                currentY = event.getY();
                onRelease(isSwipeDistanceReached(), isHeldLongEnough());
                // After onRelease, a press that stayed within slop and lasted holdMillis also
                // calls performClick, which runs any click listener on the view.
                if (!isSwipeDistanceReached() && isHeldLongEnough()) {
                    v.performClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel always reports cancelled, whatever the drag distance.
                onRelease(true, isHeldLongEnough());
                break;
        }
        // Returning true consumes each event, so after the down the moves and the up keep arriving
        // here.
        return true;
    }

    public abstract void onTap();

    public abstract void onSwipe(boolean cancelling);

    public abstract void onRelease(boolean cancelled, boolean heldLongEnough);

    public final float getVerticalDelta() {
        return Math.abs(currentY - downY);
    }

    public final boolean isSwipeDistanceReached() {
        // Exactly touchSlop counts as reached: with a slop of 8, an 8.0 px drag returns true.
        return getVerticalDelta() >= touchSlop;
    }

    public final boolean isHeldLongEnough() {
        return System.currentTimeMillis() - downTime >= holdMillis;
    }
}
