/*
 * Binds a list of category filter chips, each showing an icon, a label with a count and a
 * background that marks the chip whose key equals selectedKey. A null category stands for the
 * all-categories chip with key "__all__", which is also the initial selection. Tapping a chip or
 * calling setSelectedKey moves the selection and redraws the list; only a tap reports the item to
 * FilterSelectedListener.
 */
package com.jalroza.rawanyol.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.BaseListAdapter;
import app.data.Category;

public class FavoriteCategoryAdapter2 extends BaseListAdapter<FavoriteCategoryAdapter2.CategoryFilterItem> {

    public interface FilterSelectedListener {
        void onFilterSelected(CategoryFilterItem item);
    }

    public final FilterSelectedListener listener;
    public String selectedKey = "__all__";

    public static class CategoryFilterItem {
        // null category represents "All" / 全部
        public final Category category;
        public final int count;
        public CategoryFilterItem(Category category, int count) {
            this.category = category;
            this.count = count;
        }
        public String getKey() {
            return category == null ? "__all__" : category.key;
        }
    }

    public FavoriteCategoryAdapter2(List<CategoryFilterItem> items, FilterSelectedListener listener) {
        super(items);
        this.listener = listener;
    }

    /**
     * Changes the selection from outside without calling the listener; notifyDataSetChanged
     * rebinds every row, so the old chip loses its selected background.
     */
    public void setSelectedKey(String key) {
        this.selectedKey = key;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int type) {
        return R.layout.item_favorite_category_filter;
    }

    @Override
    public void convert(ItemViewHolder holder, CategoryFilterItem item, int position) {
        ImageView icon = holder.getView(R.id.icon);
        TextView label = holder.getView(R.id.label);

        // Set icon and label depending on category null
        if (item.category == null) {
            icon.setImageResource(R.mipmap.saklanmam);
            // The all-chip label is a format string filled with the count, while a category label
            // gets " (n)" appended, e.g. count 3 gives "Label (3)".
            label.setText(holder.itemView.getContext().getString(R.string.fav_filter_all, item.count));
        } else {
            icon.setImageResource(item.category.iconResId);
            label.setText(item.category.getLabel(holder.itemView.getContext()) + " (" + item.count + ")");
        }

        // Selected state
        boolean selected = item.getKey().equals(selectedKey);
        holder.itemView.setBackgroundResource(selected ? R.drawable.bg_fav_category_chip_selected : R.drawable.bg_fav_category_chip);

        // Stores the new key and requests the redraw before calling the listener with the tapped
        // item; tapping the chip that is already selected still calls it.
        holder.itemView.setOnClickListener(v -> {
            selectedKey = item.getKey();
            notifyDataSetChanged();
            listener.onFilterSelected(item);
        });
    }
}
