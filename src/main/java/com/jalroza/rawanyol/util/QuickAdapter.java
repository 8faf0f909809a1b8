/*
 * Generic `RecyclerView` adapter over a mutable list. Subclasses supply a layout id per view type
 * and fill each row in `convert`. Its `VH` holder inflates that layout and applies the app font to
 * the whole view tree. It caches `findViewById` results per id and offers text helpers. Each
 * holder gets a back-reference to its adapter, so `setTextWithFontSize` can read the adapter's
 * font-size preferences at bind time.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    /**
     * Held by reference: the list passed to the constructor is the one later cleared and appended
     * to, and `getItemList` hands it out directly.
     */
    private
    List<T> mDataSet;

    /**
     * Optional; while null, `setTextWithFontSize` sets text but leaves the size alone.
     */
    private app.core.FontSizePrefs fontSizeManager;

    public QuickAdapter(List<T> itemList) {
        mDataSet = itemList;
    }

    public QuickAdapter() {
        // A fresh `ArrayList`, so the mutating methods have a list they can change.
        this(new ArrayList<T>());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = VH.get(parent, getItemLayoutId(viewType));
        // Setting the adapter here is what lets `setTextWithFontSize` find the font-size
        // preferences.
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mDataSet.get(position), position);
    }

    public abstract int getItemLayoutId(final int viewType);

    public abstract void convert(final VH holder, final T item, int position);

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Rows are rebound twice: once inside `appendItemList` and once on the next line.
     */
    public void updateItemList(List<T> itemList) {
        // The argument is copied first, so passing this same list (for example from getItemList)
        // keeps its items.
        List<T> items = new ArrayList<T>(itemList);
        mDataSet.clear();
        appendItemList(items);
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mDataSet;
    }

    public void appendItemList(List<T> items) {
        mDataSet.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Positions at or beyond the list size return null instead of throwing.
        if (null == mDataSet || mDataSet.isEmpty() || mDataSet.size() <= position) {
            return null;
        }

        return mDataSet.get(position);
    }

    public void clear()   {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public void setFontSizeManager(app.core.FontSizePrefs fontSizeManager) {
        this.fontSizeManager = fontSizeManager;
    }

    public app.core.FontSizePrefs getFontSizeManager() {
        return fontSizeManager;
    }

    public static class VH extends RecyclerView.ViewHolder {
        private View mConvertView;

        private QuickAdapter adapter;

        /**
         * Cache of views keyed by id, filled lazily by `getView`.
         */
        private SparseArray<View> mViews;

        protected VH(View v) {
            super(v);
            mConvertView = v;
            mViews = new SparseArray<>();
        }

        public void setAdapter(QuickAdapter adapter) {
            this.adapter = adapter;
        }

        public QuickAdapter getAdapter() {
            return adapter;
        }

        public static VH get(ViewGroup parent, int layoutId) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

            // The layout's root must be a `ViewGroup` for this cast; the font is applied once per
            // inflated row.
            app.core.FontManager.get(parent.getContext()).setFontRecursive((ViewGroup) itemView);

            return new VH(itemView);
        }


        public <T extends View> T getView(int viewId) {
            // An id missing from the layout stores null, so that id is searched for again on every
            // call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails with `ClassCastException` at
            // the caller's assignment.
            return (T) view;
        }

        public void setText(int viewId, String text) {
            // Null becomes empty text so a recycled row does not keep its old text.
            if (null == text) {
                text = "";
            }
            TextView textView = getView(viewId);
            textView.setText(text);
        }

        public void setTextWithFontSize(int viewId, String text, float originalSize) {
            if (null == text) {
                text = "";
            }
            TextView textView = getView(viewId);
            textView.setText(text);

            // 应用字体大小设置
            QuickAdapter adapter = getAdapter();
            // The size is only adjusted when both the adapter link and the font-size preferences
            // exist.
            if (adapter != null && adapter.getFontSizeManager() != null) {
                app.core.FontSizeApplier.applyFontSizeToTextView(textView, adapter.getFontSizeManager(), originalSize);
            }
        }

        /**
         * Unlike the `String` overload, a null here is passed to the `TextView` unchanged.
         */
        public void setText(int viewId, SpannableString text) {
            TextView textView = getView(viewId);
            textView.setText(text);
        }

        /**
         * Sets text direction only; gravity and layout direction are untouched.
         */
        public void setRtl(int viewId) {
            TextView textView = getView(viewId);
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        public void setLtr(int viewId) {
            TextView textView = getView(viewId);
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        public Context getContext() {
            return mConvertView.getContext();
        }

        public View getConvertView() {
            return mConvertView;
        }
    }

}
