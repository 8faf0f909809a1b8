/*
 * Lists the child kinds of one parent kind and marks one as current. updateItems loads the
 * children from the dao and picks the kind whose id is parentId*100+1, or else the first child
 * whose parentId matches. It then reports that pick to the nearby layout adapter. Tapping a row
 * makes it current and reports it the same way.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;
import app.data.KindDao;
import com.jalroza.rawanyol.util.QuickAdapter;

import java.util.List;

public class ChildKindAdapter extends QuickAdapter<Kind> {

    private final KindDao mDao;

    private final NearbyLayoutAdapter mNearbyLayoutAdapter;

    private int mParentId;

    private int mCurrentId;

    public ChildKindAdapter(KindDao dao, NearbyLayoutAdapter parent) {
        this.mDao = dao;
        this.mNearbyLayoutAdapter = parent;
    }

    public void updateItems(int parentId) {
        // A repeat call with the same parent does nothing, not even the callback. mParentId starts
        // at 0, so updateItems(0) on a new adapter returns at once.
        if (mParentId == parentId) { return;}

        this.mParentId = parentId;
        // Example: parent 3 makes 301 the preferred first child.
        int firstChildId = parentId * 100 + 1;

        this.mCurrentId = 0;
        Kind firstChildKind = null;

        List<Kind> children = mDao.findKinds(parentId);
        for (Kind kind : children) {

            if (mCurrentId == 0 && kind.parentId == parentId) {
                this.mCurrentId = kind.id;
                firstChildKind = kind;
            }

            // An exact id match overrides any earlier fallback pick and ends the search.
            if (kind.id == firstChildId) {
                this.mCurrentId = kind.id;
                firstChildKind = kind;
                break;
            }
        }

        updateItemList(children);

        if (firstChildKind != null) {
            mNearbyLayoutAdapter.onChildKindClicked(firstChildKind);
        }
    }

    @Override
    public void convert(VH holder, Kind item, int position) {
        holder.setText(R.id.name, item.getName());

        TextView nameTextView = holder.getView(R.id.name);
        ImageView iconView = holder.getView(R.id.icon);

        if (item.id == mCurrentId) {
            holder.itemView.setBackgroundColor(0xffeeeeee);
            nameTextView.setTextColor(Color.BLUE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            nameTextView.setTextColor(Color.GRAY);
        }

        int iconResId = item.getIconResId(mNearbyLayoutAdapter.getActivity());
        iconView.setImageResource(iconResId);

        holder.itemView.setOnClickListener(v -> {
            // Every row is rebound because the previously current row must lose its highlight.
            if (mCurrentId != item.id) {
                this.mCurrentId = item.id;
                notifyDataSetChanged();
            }

            mNearbyLayoutAdapter.onChildKindClicked(item);
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_child_kind;
    }

}
