/*
 * Shows city areas as chips in a RecyclerView, labelling each with both of its names and marking
 * the chip that matches a stored city and area. The caller fills rows with submitList, sets a
 * fallback city with setParentCityName and sets the selection with setSelectedArea. Each of these
 * redraws all rows through notifyDataSetChanged, and the two setters skip the redraw when nothing
 * changed. Clicks and long clicks pass the bound MapPoint to the listener.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.FontManager;

import java.util.ArrayList;
import java.util.List;

class CityAreasAdapter extends RecyclerView.Adapter<CityAreasAdapter.AreaViewHolder> {

    /**
     * Receives the MapPoint bound to the chip that was clicked or long-clicked; the adapter skips
     * both calls when the listener is null.
     */
    interface OnAreaClickListener {
        void onAreaClick(MapPoint point);
        void onAreaLongClick(MapPoint point);
    }

    private final List<MapPoint> mAreas = new ArrayList<>();
    private final OnAreaClickListener mListener;
    /**
     * City name used for any area whose zh data has no city, so such areas can still match the
     * selection.
     */
    private String mParentCityNameZh;
    private String mSelectedCityNameZh;
    private String mSelectedAreaNameZh;

    CityAreasAdapter(OnAreaClickListener listener) {
        mListener = listener;
        // Pairs with getItemId below, which takes each id from the area's zh data.
        setHasStableIds(true);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't reach it; null empties the adapter.
     */
    void submitList(List<MapPoint> areas) {
        mAreas.clear();
        if (areas != null) {
            mAreas.addAll(areas);
        }
        notifyDataSetChanged();
    }

    void setParentCityName(String cityNameZh) {
        // Both names being null is checked first, because equals can't be called on a null name.
        if (cityNameZh == null && mParentCityNameZh == null) {
            return;
        }
        if (cityNameZh != null && cityNameZh.equals(mParentCityNameZh)) {
            return;
        }
        mParentCityNameZh = cityNameZh;
        notifyDataSetChanged();
    }

    void setSelectedArea(String cityNameZh, String areaNameZh) {
        // Redraws only when the city or the area changed, and two nulls count as equal; for
        // example, setting the same pair twice causes one redraw.
        boolean sameCity = (cityNameZh == null && mSelectedCityNameZh == null)
                || (cityNameZh != null && cityNameZh.equals(mSelectedCityNameZh));
        boolean sameArea = (areaNameZh == null && mSelectedAreaNameZh == null)
                || (areaNameZh != null && areaNameZh.equals(mSelectedAreaNameZh));
        if (sameCity && sameArea) {
            return;
        }
        mSelectedCityNameZh = cityNameZh;
        mSelectedAreaNameZh = areaNameZh;
        notifyDataSetChanged();
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_area_chip, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        MapPoint area = mAreas.get(position);
        boolean ug = MapApplication.getStatic().isUg();
        String ugName = area.getUg() != null ? area.getUg().getName() : "";
        String zhName = area.getZh() != null ? area.getZh().getName() : "";
        String cityNameZh = area.getZh() != null ? area.getZh().getCity() : null;
        // Example: an area with no zh city shown under parent city C is treated as an area of C.
        if (cityNameZh == null) {
            cityNameZh = mParentCityNameZh;
        }
        // zhName falls back to an empty string, so equals is never called on null, and an area
        // without zh data matches only an empty selected area name.
        boolean selected = cityNameZh != null
                && mSelectedCityNameZh != null
                && cityNameZh.equals(mSelectedCityNameZh)
                && zhName.equals(mSelectedAreaNameZh);
        // The name in the current language comes first; trim removes the newline when one name is
        // empty, as when ug mode shows an area that has no ug name.
        String title = ug ? ugName + "\n" + zhName : zhName + "\n" + ugName;
        holder.title.setText(title.trim());
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAreaClick(area);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null) {
                mListener.onAreaLongClick(area);
            }
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mAreas.size();
    }

    @Override
    public long getItemId(int position) {
        MapPoint area = mAreas.get(position);
        if (area != null && area.getZh() != null) {
            return area.getZh().hashCode();
        }
        // An area without zh data gets the default id from RecyclerView.Adapter.
        return super.getItemId(position);
    }

    static class AreaViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        AreaViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.city_area_chip_text);
            FontManager.get(itemView.getContext()).setFont(title);
        }
    }
}
