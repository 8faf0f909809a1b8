/*
 * Shows towns as two-line chips in a RecyclerView and reports taps and long presses to a listener.
 * submitList replaces the whole list, while the parent-area and selected-town setters redraw only
 * when a value actually changes. A chip is drawn selected when parentAreaName equals
 * selectedTownName and the chip's zh name equals selectedAreaName, so the selection marks one area
 * under the parent currently shown.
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

import app.map2.MapPoint;

import app.core.FontManager;

public class TownChipAdapter extends RecyclerView.Adapter<TownChipAdapter.ChipViewHolder> {

    public interface TownClickListener {
        void onTownClick(MapPoint town);

        void onTownLongClick(MapPoint town);
    }

    public final List<MapPoint> towns = new ArrayList<>();
    public final TownClickListener listener;
    public String selectedTownName;
    public String selectedAreaName;
    public String parentAreaName;

    public TownChipAdapter(TownClickListener listener) {
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        MapPoint town = towns.get(position);
        return town == null || town.getZh() == null ? super.getItemId(position) : town.getZh().hashCode();
    }

    public void submitList(List<MapPoint> newTowns) {
        towns.clear();
        if (newTowns != null) towns.addAll(newTowns);
        notifyDataSetChanged();
    }

    public void setParentAreaName(String parentAreaName) {
        // Null matching null, or an equal name, counts as no change, so no redraw happens.
        if (parentAreaName == null && this.parentAreaName == null) return;
        if (parentAreaName != null && parentAreaName.equals(this.parentAreaName)) return;
        this.parentAreaName = parentAreaName;
        notifyDataSetChanged();
    }

    public void setSelectedTown(String townName, String areaName) {
        // Both names are compared null-safely, and the list redraws only when either one differs.
        boolean sameTown = townName == null ? selectedTownName == null : townName.equals(selectedTownName);
        boolean sameArea = areaName == null ? selectedAreaName == null : areaName.equals(selectedAreaName);
        if (sameTown && sameArea) return;
        selectedTownName = townName;
        selectedAreaName = areaName;
        notifyDataSetChanged();
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_area_chip, parent, false);
        return new ChipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, int position) {
        MapPoint town = towns.get(position);
        // Labels are refreshed on every bind, before the names are read.
        PlaceNameResolver.refreshMapPointLabels(town);

        boolean ug = MapApplication.getStatic().isUg();
        // A missing ug or zh part gives empty text.
        String ugName = town.getUg() != null ? town.getUg().getName() : "";
        String zhName = town.getZh() != null ? town.getZh().getName() : "";

        boolean selected = parentAreaName != null
                && selectedTownName != null
                && parentAreaName.equals(selectedTownName)
                && zhName.equals(selectedAreaName);

        String text;
        // The app language decides which name comes first. Example: with ug false, zh name "A" and
        // an empty ug name, text is "A\n", and trim removes the trailing newline.
        if (ug) {
            text = ugName + "\n" + zhName;
        } else {
            text = zhName + "\n" + ugName;
        }
        holder.title.setText(text.trim());
        holder.itemView.setSelected(selected);

        // Listeners are set again on each bind, so a recycled view reports the town it currently
        // shows.
        holder.itemView.setOnClickListener(clickedView -> {
            if (listener != null) listener.onTownClick(town);
        });
        holder.itemView.setOnLongClickListener(clickedView -> {
            if (listener != null) listener.onTownLongClick(town);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return towns.size();
    }

    public static class ChipViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        public ChipViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.city_area_chip_text);
            // The font is applied once per holder, not on each bind.
            FontManager.get(itemView.getContext()).setFont(title);
        }
    }
}
