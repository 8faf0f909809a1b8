/*
 * Lists the parent kinds from KindDao and highlights the row whose id equals mCurrentId. A tap or
 * clickFirst stores the kind's id, redraws every row and forwards the kind to
 * NearbyLayoutAdapter.onParentKindClicked.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;
import app.data.KindDao;
import com.jalroza.rawanyol.util.QuickAdapter;

public class ParentKindAdapter extends QuickAdapter<Kind> {
	/**
	 * Starts at 0, so no row is highlighted before a selection unless a kind has id 0.
	 */
	private int mCurrentId;
	private final NearbyLayoutAdapter mNearbyLayoutAdapter;

	public ParentKindAdapter(KindDao dao, NearbyLayoutAdapter nearbyLayoutAdapter) {
		super(dao.findParentKinds());
		mNearbyLayoutAdapter = nearbyLayoutAdapter;
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_parent_kind;
	}

	@Override
	public void convert(VH holder, Kind item, int position) {
		holder.setText(R.id.name, item.getName());

		TextView tvName = holder.getView(R.id.name);
		ImageView ivIcon = holder.getView(R.id.icon);

		if (item.id == mCurrentId) {
			holder.itemView.setBackgroundColor(0xffeeeeee);
			tvName.setTextColor(Color.BLUE);
		} else {
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
			tvName.setTextColor(Color.GRAY);
		}

		ivIcon.setImageResource(item.getIconResId(mNearbyLayoutAdapter.getActivity()));

		holder.itemView.setOnClickListener(view -> {
			// Rows are redrawn only when the selection changes, but the adapter is notified on
			// every tap, including a repeat tap.
			if (mCurrentId != item.id) {
				mCurrentId = item.id;
				notifyDataSetChanged();
			}

			mNearbyLayoutAdapter.onParentKindClicked(item);
		});
	}

	public void clickFirst() {
		// Prefers the item at position 1 and falls back to position 0 when getItem returns null.
		// With neither, nothing is selected.
		Kind kind = getItem(1);
		if (kind == null) {
			kind = getItem(0);
		}

		if (kind == null) {
			return;
		}

		mCurrentId = kind.id;
		notifyDataSetChanged();
		mNearbyLayoutAdapter.onParentKindClicked(kind);
	}
}
