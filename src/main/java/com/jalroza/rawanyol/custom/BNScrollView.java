package com.jalroza.rawanyol.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view type named by fragment_route_result for a scroll view of the route result panel.
 */
public class BNScrollView extends android.widget.ScrollView {
    public BNScrollView(Context context) {
        super(context);
    }

    public BNScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
