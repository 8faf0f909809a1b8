/*
 * Shows city districts as chips, each labelled with its ug name and its zh name on two lines, with
 * the name for the current UI language first. Callers fill the rows with submitList and pass the
 * selected city and district through setParentCityName and setSelectedArea. Each of these redraws
 * every row, and the two setters skip the redraw when nothing changed. Each bind first refreshes
 * the row's ug names through PlaceNameResolver, then works out its selected state and routes click
 * and long-click to the listener.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;

import app.core.FontManager;
import app.map2.MapPoint;

/**
 * 市级区划横向 Tab：标题为维语名 + 中文名，分两行显示。
 */
public class AreaChipAdapter extends RecyclerView.Adapter<AreaChipAdapter.AreaChipViewHolder> {
    /**
     * Rows in display order; public and refilled in place by submitList.
     */
    public final List<MapPoint> items = new ArrayList<>();
    public final AreaListener areaListener;
    /**
     * Fallback city for rows whose zh data carries no city; it is used only in the selected-state
     * test.
     */
    public String parentCityName;
    public String selectedCityName;
    public String selectedDistrictName;

    public interface AreaListener {
        void onAreaClick(MapPoint pointData);
        void onAreaLongClick(MapPoint pointData);
    }

    public AreaChipAdapter(AreaListener listener) {
        this.areaListener = listener;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        MapPoint item = items.get(position);
        if (item != null && item.getZh() != null) {
            return item.getZh().hashCode();
        }
        return super.getItemId(position);
    }

    public void setParentCityName(String cityName) {
        // Both null or both equal counts as no change, so the full redraw is skipped.
        if (cityName == null && this.parentCityName == null) {
            return;
        }
        if (cityName != null && cityName.equals(this.parentCityName)) {
            return;
        }
        this.parentCityName = cityName;
        notifyDataSetChanged();
    }

    public void setSelectedArea(String cityName, String districtName) {
        // Null-safe equality for both names; the redraw is skipped only when the city and the
        // district are both unchanged.
        boolean sameCity = (cityName == null && this.selectedCityName == null) ||
                (cityName != null && cityName.equals(this.selectedCityName));
        boolean sameDistrict = (districtName == null && this.selectedDistrictName == null) ||
                (districtName != null && districtName.equals(this.selectedDistrictName));
        if (sameCity && sameDistrict) {
            return;
        }
        this.selectedCityName = cityName;
        this.selectedDistrictName = districtName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void submitList(List<MapPoint> list) {
        // Items are copied into the adapter's own list, so later edits to the caller's list are
        // not seen; a null list leaves the adapter empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AreaChipViewHolder holder, int position) {
        final MapPoint t = items.get(position);
        // Runs on every bind and writes resolved ug names back into the MapPoint before they are
        // read below.
        PlaceNameResolver.refreshMapPointLabels(t);
        boolean isUg = MapApplication.getStatic().isUg();
        String ugText = t.getUg() != null ? t.getUg().getName() : "";
        String zhText = t.getZh() != null ? t.getZh().getName() : "";
        // A row without its own city inherits parentCityName: with parent "A", row city null and
        // zh name "B", the selection ("A", "B") marks the row selected.
        String cityName = t.getZh() != null ? t.getZh().getCity() : null;
        if (cityName == null) {
            cityName = parentCityName;
        }
        boolean selected = cityName != null && selectedCityName != null &&
                cityName.equals(selectedCityName) && zhText.equals(selectedDistrictName);
        String label;
        if (isUg) {
            label = ugText + "\n" + zhText;
        } else {
            label = zhText + "\n" + ugText;
        }
        // Trimming drops the line break when one name is empty: in ug mode with ugText "" the
        // label "\nB" shows as "B".
        holder.title.setText(label.trim());
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            if (areaListener != null) {
                areaListener.onAreaClick(t);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (areaListener != null) {
                areaListener.onAreaLongClick(t);
            }
            // Returning true consumes the long press, so a normal click does not fire as well.
            return true;
        });
    }

    @Override
    public AreaChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_area_chip, parent, false);
        return new AreaChipViewHolder(view);
    }

    public static class AreaChipViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        public AreaChipViewHolder(View itemView) {
            super(itemView);
            // The font is applied once when the holder is created, not on every bind.
            title = itemView.findViewById(R.id.city_area_chip_text);
            FontManager.get(itemView.getContext()).setFont(title);
        }
    }
}
