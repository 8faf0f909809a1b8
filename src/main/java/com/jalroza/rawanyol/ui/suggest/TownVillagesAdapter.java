/*
 * Shows villages as chips in a RecyclerView and reports taps through OnVillageClickListener.
 * submitList replaces the whole list and redraws every row. Each row shows both names, with the
 * current app language's name first, and uses the Chinese name object's hash as its stable id.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.FontManager;

import java.util.ArrayList;
import java.util.List;

class TownVillagesAdapter extends RecyclerView.Adapter<TownVillagesAdapter.VillageViewHolder> {
    private final List<MapPoint> mVillages = new ArrayList<>();
    private final OnVillageClickListener mListener;

    TownVillagesAdapter(OnVillageClickListener listener) {
        mListener = listener;
        setHasStableIds(true);
    }

    /**
     * Copies the entries into its own list, so later changes to the caller's list don't show; null
     * gives an empty list.
     */
    void submitList(@Nullable List<MapPoint> villages) {
        mVillages.clear();
        if (villages != null) {
            mVillages.addAll(villages);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VillageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_area_chip, parent, false);
        return new VillageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VillageViewHolder holder, int position) {
        MapPoint village = mVillages.get(position);
        boolean isUyg = MapApplication.getStatic().isUg();
        // A missing name becomes an empty string, so the title is still built.
        String ugName = village.getUg() != null ? village.getUg().getName() : "";
        String zhName = village.getZh() != null ? village.getZh().getName() : "";
        String title;
        if (isUyg) {
            title = ugName + "\n" + zhName;
        } else {
            title = zhName + "\n" + ugName;
        }
        // Trimming removes the newline left by a missing name: a Uyghur name "X" with no Chinese
        // name gives "X\n", shown as "X".
        holder.title.setText(title.trim());
        // Set on every bind so a tap reports the village now shown at this position.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onVillageClick(village);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVillages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from getZh().hashCode(); without it the default id, RecyclerView.NO_ID, is
        // used. With stable ids on, RecyclerView uses these ids to match views to items across
        // notifyDataSetChanged.
        MapPoint village = mVillages.get(position);
        if (village != null && village.getZh() != null) {
            return village.getZh().hashCode();
        }
        return super.getItemId(position);
    }

    interface OnVillageClickListener {
        void onVillageClick(@NonNull MapPoint village);
    }

    static class VillageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        VillageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.city_area_chip_text);
            // The font is applied once when the holder is made, not on every bind.
            FontManager.get(itemView.getContext()).setFont(title);
        }
    }
}
