/*
 * List adapter for pattern templates. Each row shows the template's examples joined by newlines
 * together with its pattern, using either the selected or the normal background and text colours.
 * Tapping a row makes it the selected item, passes the new and the previous item to the
 * ClickListener, and redraws the list so the colours move to the new row.
 */
package com.jalroza.rawanyol.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.BaseListAdapter;
import app.translate.PatternTemplate;

public class NameZhUgAdapter extends BaseListAdapter<PatternTemplate> {

    /**
     * Colour resource ids, not colour values; resolveColor turns them into colours each time a row
     * is bound.
     */
    public int backgroundColor , selectedBackgroundColor;
    public int textColor , selectedTextColor;
    public PatternTemplate selectedItem;
    public ClickListener<PatternTemplate> clickListener;

    public NameZhUgAdapter(){
        // Default colours: light gray background with black text for normal rows, white background
        // with black text for the selected row.
        this(R.color.bootstrap_gray_lighter, R.color.text_color_black, R.color.white, R.color.black);
    }

    public NameZhUgAdapter(int backgroundColor, int textColor, int selectedBackgroundColor,  int selectedTextColor){
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public int getItemLayoutId(int layoutId) {
        return R.layout.item_name_zh_ug;
    }

    @Override
    public void convert(ItemViewHolder holder, PatternTemplate item, int position) {
        View root = holder.getView(R.id.root);
        TextView zh = holder.getView(R.id.zh);
        TextView ug = holder.getView(R.id.ug);
        zh.setText(TextUtils.join("\n", item.examples));
        ug.setText(item.pattern);
        // selectedItem is null until the first selection, and items are matched by equals rather
        // than by position.
        if (item.equals(selectedItem)) {
            root.setBackgroundColor(resolveColor(selectedBackgroundColor));
            zh.setTextColor(resolveColor(selectedTextColor));
            ug.setTextColor(resolveColor(selectedTextColor));
        } else {
            root.setBackgroundColor(resolveColor(backgroundColor));
            zh.setTextColor(resolveColor(textColor));
            ug.setTextColor(resolveColor(textColor));
        }
        root.setOnClickListener(v -> onItemClick(position, v));
    }

    public final int resolveColor(int resId){
        // Resolves colours through the application's resources rather than the row's context.
        return MapApplication.getStatic().getResources().getColor(resId);
    }

    private void onItemClick(int position, View v) {
        click(position);
    }

    public void click(int position) {
        // The previous item is captured before the field is overwritten so the listener receives
        // both the new and the old item.
        final PatternTemplate prev = selectedItem;
        final PatternTemplate cur = getItem(position);
        // Set before the listener runs, so getSelectedItem() inside the callback already returns
        // the new item.
        this.selectedItem = cur;
        if (this.clickListener != null) clickListener.clicked(cur, prev);
        // Assigns the same item again and triggers the redraw that moves the selected colours.
        this.setSelectedItem(cur);
    }

    public static interface ClickListener<T> {
        void clicked(T item, T old);
    }

    public PatternTemplate getSelectedItem() {
        return selectedItem;
    }

    public void setClickListener(ClickListener<PatternTemplate> clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedItem(PatternTemplate selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

}
