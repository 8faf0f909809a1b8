package com.jalroza.rawanyol.ui.bd;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import flowlayout.FlowViewHolder;

/**
 * Supplies the tag views of a TagFlowLayout, one per list item.
 */
public abstract class BaseListAdapter<T> {
    protected final List<T> list;

    public BaseListAdapter(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /** The holder carries the view shown at this position before, or a null view. */
    public abstract View getView(FlowViewHolder holder, int position, T item);
}
