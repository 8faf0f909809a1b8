/*
 * Shows towns as chips, each labelled with its Ug and Zh names, ordered by whether the app is in
 * Ug mode, and highlights one town as selected. A chip is selected only when the parent area set
 * through setParentAreaName equals the selected parent area and the town's Zh name equals the
 * selected town name. This keeps the same town name under a different area unselected. Clicks and
 * long clicks pass the town's MapPoint to the listener, and every setter that changes state
 * refreshes the whole list.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.FontManager;

import java.util.ArrayList;
import java.util.List;

class AreaTownsAdapter extends RecyclerView.Adapter<AreaTownsAdapter.TownViewHolder> {

    interface OnTownClickListener {
        void onTownClick(MapPoint mapPoint);

        void onTownLongClick(MapPoint mapPoint);
    }

    static class TownViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TownViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.city_area_chip_text);
            FontManager font = FontManager.get(itemView.getContext());
            font.setFont(title);
        }
    }

    private final OnTownClickListener mListener;
    private final List<MapPoint> mTowns = new ArrayList<>();
    private String mParentAreaNameZh;
    private String mSelectedParentAreaNameZh;
    private String mSelectedTownNameZh;

    AreaTownsAdapter(OnTownClickListener listener) {
        this.mListener = listener;
        // Stable ids come from getItemId, which hashes each town's Zh point.
        setHasStableIds(true);
    }

    void submitList(List<MapPoint> newTowns) {
        mTowns.clear();
        if (newTowns != null) {
            mTowns.addAll(newTowns);
        }
        notifyDataSetChanged();
    }

    void setParentAreaName(String parentAreaNameZh) {
        // Skips the refresh when the name is unchanged, null to null included.
        if (parentAreaNameZh == null && mParentAreaNameZh == null) {
            return;
        }
        if (parentAreaNameZh != null && parentAreaNameZh.equals(mParentAreaNameZh)) {
            return;
        }

        this.mParentAreaNameZh = parentAreaNameZh;
        notifyDataSetChanged();
    }

    void setSelectedTown(String parentAreaNameZh, String townNameZh) {
        // Each flag is true only when the new value differs from the stored one, with two nulls
        // counted as equal. For example, ("A","B") against stored ("A","C") gives
        // parentAreaChanged false and townChanged true, so the list refreshes.
        boolean parentAreaChanged =
                !(parentAreaNameZh == null && mSelectedParentAreaNameZh == null)
                        && (parentAreaNameZh == null || !parentAreaNameZh.equals(
                                mSelectedParentAreaNameZh));
        boolean townChanged = !(townNameZh == null && mSelectedTownNameZh == null)
                && (townNameZh == null || !townNameZh.equals(mSelectedTownNameZh));

        if (!parentAreaChanged && !townChanged) {
            return;
        }

        this.mSelectedParentAreaNameZh = parentAreaNameZh;
        this.mSelectedTownNameZh = townNameZh;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_area_chip, parent, false);
        return new TownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TownViewHolder holder, int position) {

        MapPoint townMapPoint = mTowns.get(position);

        boolean isUg = MapApplication.getStatic().isUg();
        // A missing Ug or Zh point yields an empty name. A town with only a Zh name in Zh mode
        // builds "name\n", and the trim below removes the trailing newline.
        String townNameUg = townMapPoint.getUg() == null ? "" : townMapPoint.getUg().getName();
        String townNameZh = townMapPoint.getZh() == null ? "" : townMapPoint.getZh().getName();

        // If either parent name is null the chip can never be selected, and a null selected town
        // name never equals a town name.
        boolean isSelected = mParentAreaNameZh != null
                && mSelectedParentAreaNameZh != null
                && mParentAreaNameZh.equals(mSelectedParentAreaNameZh)
                && townNameZh.equals(mSelectedTownNameZh);
        String title = isUg ? townNameUg + "\n" + townNameZh : townNameZh + "\n" + townNameUg;

        holder.title.setText(title.trim());
        holder.itemView.setSelected(isSelected);

        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTownClick(townMapPoint);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null) {
                mListener.onTownLongClick(townMapPoint);
            }
            // Returning true consumes the long press, so no click fires after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mTowns.size();
    }

    @Override
    public long getItemId(int position) {

        MapPoint mapPoint = mTowns.get(position);
        // Uses the hash of the Zh point object. Without one it falls back to the default id, which
        // RecyclerView defines as NO_ID.
        return mapPoint != null && mapPoint.getZh() != null ? mapPoint.getZh().hashCode() : super.getItemId(position);
    }

}
