package com.jalroza.rawanyol.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view type named by fragment_route_result for the sliding container of the route result panel.
 */
public class BNScrollLayout extends android.widget.FrameLayout {
    public BNScrollLayout(Context context) {
        super(context);
    }

    public BNScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
