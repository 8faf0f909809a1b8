/*
 * Binds video categories into a list, with at most one category highlighted, chosen by id. The row
 * layout is set per instance and defaults to the parent-category layout. Each binding sets the
 * name in the app's language (nameUg when isUg, else nameZh), applies the highlighted or normal
 * text color, loads the icon with Glide and wires the click. A click stores the new id, refreshes
 * all rows and reports the item together with the previously highlighted id.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.BaseListAdapter;
import app.data.VideoCategory;

public class VideoCategoryAdapter extends BaseListAdapter<VideoCategory> {
	/**
	 * Id of the highlighted category; clear resets it to 0.
	 */
	public int currentCatId;

	public CategoryClickListener clickListener;

	public int layoutId;

	public VideoCategoryAdapter() {
		this(R.layout.item_video_cat_parent);
	}

	public VideoCategoryAdapter(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setClickListener(CategoryClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemLayoutId(int type) {
		return layoutId;
	}

	@Override
	public void convert(ItemViewHolder holder, VideoCategory item, int position) {
		MapApplication app = MapApplication.getStatic();
		TextView name = holder.getView(R.id.name);
		name.setText(app.isUg() ? item.nameUg : item.nameZh);

		// uiForClicked
		if (item.id == currentCatId) {
			uiForClicked(holder, item);
		} else {
			applyNormalStyle(holder, item);
		}

		ImageView icon = holder.getView(R.id.icon);
		// Only icon strings longer than 15 characters after trimming are loaded. Otherwise null is
		// loaded, which replaces any image left in a recycled row.
		if (item.icon != null && TextUtils.getTrimmedLength(item.icon) > 15) {
			Glide.with(icon.getContext()).load(item.icon).into(icon);
		} else {
			Glide.with(icon.getContext()).load((String) null).into(icon);
		}

		if (clickListener != null) {
			// The click is wired only when a listener is set.
			holder.getView(R.id.video_cat_w).setOnClickListener(v -> onCategoryClicked(item, v));
		}
	}

	private void onCategoryClicked(VideoCategory item, View v) {
		// The old id is captured before it is overwritten so the callback can receive it.
		int lastCatId = currentCatId;
		currentCatId = item.id;
		notifyDataSetChanged();
		// callback
		clickListener.clicked(item, lastCatId);
	}

	public int getCurrentCatId() {
		return currentCatId;
	}

	public void setCurrentCatId(int currentCatId) {
		int lastId = this.currentCatId;
		this.currentCatId = currentCatId;
		// Refreshes only when the id actually changes, e.g. setting 7 while 7 is already current
		// does nothing.
		if (lastId != currentCatId) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		// Resets the highlight before the items are removed, so newly loaded items start with none
		// highlighted unless a category has id 0.
		currentCatId = 0;
		super.clear();
	}

	/**
	 * Not final, unlike applyNormalStyle, so a subclass can change the highlighted look.
	 */
	public void uiForClicked(ItemViewHolder holder, VideoCategory item) {
		Context context = MapApplication.getStatic();
		TextView name = holder.getView(R.id.name);
		name.setTextColor(context.getResources().getColor(R.color.dark_red));
	}

	public final void applyNormalStyle(ItemViewHolder holder, VideoCategory item) {
		Context context = MapApplication.getStatic();
		TextView name = holder.getView(R.id.name);
		name.setTextColor(context.getResources().getColor(R.color.text_color_black));
	}

	public interface CategoryClickListener {
		void clicked(VideoCategory item, int lastId);
	}
}
