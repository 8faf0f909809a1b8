/*
 * Shows one selectable chip per category, followed by a single trailing "add category" item.
 * Selection is held as a category key string rather than a position, so it survives reordering. A
 * chip tap stores the new key, rebinds every row so only that chip is highlighted, and then
 * notifies the listener. The add item only forwards its tap.
 */
package com.jalroza.rawanyol.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.BaseListAdapter;
import app.data.Category;

public class FavoriteCategoryAdapter extends BaseListAdapter<Category> {

	private static final int TYPE_CHIP = 0;
	private static final int TYPE_ADD = 1;

	public final FavoriteCategoryListener listener;
	public String selectedKey;

	public FavoriteCategoryAdapter(List<Category> items, FavoriteCategoryListener listener, String selectedKey) {
		super(items);
		this.listener = listener;
		this.selectedKey = selectedKey;
	}

	@Override
	public int getItemCount() {
		// For example, 3 categories give 4 positions, and position 3 is the add item.
		return super.getItemCount() + 1; // extra item for "+ Add Category"
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the add item; with an empty list, position 0 is the add
		// item.
		return position == getItemCount() - 1 ? TYPE_ADD : TYPE_CHIP;
	}

	@Override
	public int getItemLayoutId(int type) {
		return type == TYPE_ADD ? R.layout.item_favorite_category_add : R.layout.item_favorite_category_chip;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == TYPE_ADD) {
			holder.itemView.setOnClickListener(this::onAddClicked);
			TextView tv = holder.getView(R.id.add_label);
			if (tv != null) {
				tv.setText(holder.itemView.getContext().getString(R.string.fav_new_category));
			}
		} else {
			// getItem is only reached for positions below the category count.
			convert(holder, getItem(position), position);
		}
	}

	@Override
	public void convert(ItemViewHolder holder, Category item, int position) {
		ImageView icon = holder.getView(R.id.icon);
		TextView label = holder.getView(R.id.label);
		icon.setImageResource(item.iconResId);
		label.setText(item.getLabel(holder.itemView.getContext()));

		// A null selectedKey highlights no chip, because equals(null) is false.
		boolean selected = item.key.equals(selectedKey);
		holder.itemView.setBackgroundResource(selected
				? R.drawable.bg_fav_category_chip_selected
				: R.drawable.bg_fav_category_chip);

		holder.itemView.setOnClickListener(v -> onChipClicked(item, v));
	}

	private void onChipClicked(Category item, View v) {
		selectedKey = item.key;
		// A full refresh is needed so that the previously selected chip also loses its highlight.
		notifyDataSetChanged();
		listener.onCategorySelected(item);
	}

	private void onAddClicked(View v) {
		listener.onAddCategoryClicked();
	}

	public String getSelectedKey() {
		return selectedKey;
	}

	public void setSelectedKey(String key) {
		// Unlike a chip tap, this does not call the listener.
		this.selectedKey = key;
		notifyDataSetChanged();
	}

	public interface FavoriteCategoryListener {
		void onCategorySelected(Category category);

		void onAddCategoryClicked();
	}
}
