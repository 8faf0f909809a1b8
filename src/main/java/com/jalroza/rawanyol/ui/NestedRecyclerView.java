package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list shown as one row of an outer list. While the finger drags inside it and it can still
 * scroll that way, the outer list is kept from taking the gesture; at its ends the outer list
 * scrolls on.
 */
public class NestedRecyclerView extends RecyclerView {
    private RecyclerView parentRecyclerView;
    private float lastY;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentRecyclerView(RecyclerView parent) {
        parentRecyclerView = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentRecyclerView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    parentRecyclerView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = lastY - ev.getY();
                    lastY = ev.getY();
                    int direction = dy > 0 ? 1 : -1;
                    parentRecyclerView.requestDisallowInterceptTouchEvent(canScrollVertically(direction));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parentRecyclerView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
