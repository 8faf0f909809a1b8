package com.jalroza.rawanyol.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.PageChangeListener;

/**
 * Full-page feed layout: a LinearLayoutManager whose scrolling snaps to one page at a time. When
 * a scroll comes to rest on a page the listener gets onPageSelected (with true on the last page),
 * and when a page leaves the window it gets onPageRelease (true when the feed moved forwards).
 */
public class DouYinLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private PageChangeListener mListener;
    private int mDrift;

    public DouYinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(PageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) return;
        View snapped = mSnapHelper.findSnapView(this);
        if (snapped == null) return;
        int position = getPosition(snapped);
        mListener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The first page laid out is the selected one: it plays without a swipe.
        if (mListener != null && getChildCount() == 1) {
            int position = getPosition(view);
            view.post(() -> mListener.onPageSelected(position, position == getItemCount() - 1));
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mListener != null) mListener.onPageRelease(mDrift >= 0, getPosition(view));
    }
}
