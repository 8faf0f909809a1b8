/*
 * Shows ZhUg items as rows with two text fields and tracks one selected item, which gets the
 * selected colours while every other row gets the normal ones. A tap goes to click, which records
 * the new selection and passes the new and previous items to the optional listener. It then calls
 * setSelectedItem, whose notifyDataSetChanged rebinds every row so the old and new rows swap
 * colours.
 */
package com.jalroza.rawanyol.ui.zhug;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.QuickAdapter;

public class NameZhUgAdapter<T> extends QuickAdapter<ZhUg<T>> {
    private int mBgColorRes;
    private int mTextColorRes;
    // 被选项的背景色
    private int mSelectedBgColorRes;
    // 被选项的文字色
    private int mSelectedTextColorRes;

    /**
     * Holds the current selection, or null when nothing is selected. convert matches rows with
     * ZhUg.equals, not by position.
     */
    private ZhUg mSelectedItem;

    private ClickListener<T> mClickListener;

    /**
     * Colour ids are given in constructor order: normal background, normal text, selected
     * background, selected text.
     */
    public NameZhUgAdapter() {
        this(R.color.bootstrap_gray_lighter, R.color.text_color_black, R.color.white, R.color.black);
    }

    public NameZhUgAdapter(int bgColorRes, int textColorRes, int selectedBgColorRes, int selectedTextColorRes) {
        mBgColorRes = bgColorRes;
        mTextColorRes = textColorRes;
        mSelectedBgColorRes = selectedBgColorRes;
        mSelectedTextColorRes = selectedTextColorRes;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_name_zh_ug;
    }

    @Override
    public void convert(VH holder, ZhUg<T> item, int position) {
        View root = holder.getView(R.id.root);
        TextView zhTv = holder.getView(R.id.zh);
        TextView ugTv = holder.getView(R.id.ug);

        zhTv.setText(item.zh);
        ugTv.setText(item.ug);

        // Both branches set all three colours because a recycled view would otherwise keep the
        // colours from its previous item.
        if (item.equals(mSelectedItem)) {
            root.setBackgroundColor(getColor(mSelectedBgColorRes));
            zhTv.setTextColor(getColor(mSelectedTextColorRes));
            ugTv.setTextColor(getColor(mSelectedTextColorRes));
        } else {
            root.setBackgroundColor(getColor(mBgColorRes));
            zhTv.setTextColor(getColor(mTextColorRes));
            ugTv.setTextColor(getColor(mTextColorRes));
        }

        // The lambda captures the position at bind time. Each selection change rebinds all rows,
        // which refreshes it.
        root.setOnClickListener(v -> click(position));
    }


    /**
     * Resolves colours through the application's Resources with the theme-less getColor(int), not
     * through the row's own context.
     */
    private int getColor(int colorRes) {
        return MapApplication.getStatic().getResources().getColor(colorRes);
    }

    public void setClickListener(ClickListener<T> clickListener) {
        mClickListener = clickListener;
    }

    public ClickListener<T> getClickListener() {
        return mClickListener;
    }

    public void setSelectedItem(ZhUg<T> item) {
        mSelectedItem = item;
        notifyDataSetChanged();
    }

    /**
     * The listener runs before the refresh, so rows still show the old colours during the
     * callback. On the first tap preSelected is null.
     */
    public void click(int position) {
        ZhUg<T> clickedItem = getItem(position);
        ZhUg preSelected = mSelectedItem;
        mSelectedItem = clickedItem;
        if (mClickListener != null) {
            mClickListener.clicked(clickedItem, preSelected);
        }
        setSelectedItem(clickedItem);
    }
}
