package com.jalroza.rawanyol.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view type named by fragment_route_result for the list of the route result panel.
 */
public class BNRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public BNRecyclerView(Context context) {
        super(context);
    }

    public BNRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
