/*
 * Renders a mixed list of SectionHeader and CityItem objects as collapsible province rows and
 * downloadable city rows. getItemViewType picks the row kind with instanceof, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder branches on the holder class and casts the
 * item, so these three must agree. The list is held by reference, and its caller changes it and
 * notifies the adapter. Header taps and download taps go to the two optional callbacks.
 */
package com.jalroza.rawanyol.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MapOfflineDownloadActivity.CityItem;
import com.jalroza.rawanyol.ui.MapOfflineDownloadActivity.SectionHeader;

import java.util.List;

public class OfflineCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_PROVINCE = 0;
    private static final int VIEW_TYPE_CITY = 1;

    public interface OnDownloadClick {
        void onDownload(CityItem item);
    }

    public interface OnProvinceHeaderClick {
        void onProvinceClick(SectionHeader item);
    }

    /**
     * Shared with the caller; entries must be SectionHeader or CityItem instances.
     */
    private final List<Object> displayItems;
    private final OnDownloadClick onDownloadClick;
    private final OnProvinceHeaderClick onProvinceHeaderClick;

    public OfflineCityAdapter(List<Object> displayItems,
                              OnDownloadClick onDownloadClick,
                              OnProvinceHeaderClick onProvinceHeaderClick) {
        this.displayItems = displayItems;
        this.onDownloadClick = onDownloadClick;
        this.onProvinceHeaderClick = onProvinceHeaderClick;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = displayItems.get(position);
        // Anything that is not a SectionHeader is treated as a city, so an item of another type
        // fails with ClassCastException when bound.
        return item instanceof SectionHeader ? VIEW_TYPE_PROVINCE : VIEW_TYPE_CITY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PROVINCE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_province, parent, false);
            return new HeaderVH(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_city, parent, false);
            return new CityVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = displayItems.get(position);

        // Decides by holder class rather than item type; this relies on the holder having been
        // created for this position's view type.
        if (holder instanceof HeaderVH) {
            SectionHeader header = (SectionHeader) item;
            HeaderVH vh = (HeaderVH) holder;
            vh.provinceName.setText(header.name != null ? header.name : "");
            // A down-pointing triangle marks an expanded province and a right-pointing one a
            // collapsed province.
            vh.expandIcon.setText(header.expanded ? "\u25BC" : "\u25B6");
            // The listener is replaced on every bind so a recycled row reports the header it
            // currently shows.
            vh.itemView.setOnClickListener(v -> {
                if (onProvinceHeaderClick != null) {
                    onProvinceHeaderClick.onProvinceClick(header);
                }
            });
        } else {
            CityItem city = (CityItem) item;
            CityVH vh = (CityVH) holder;
            vh.cityName.setText(city.cityName != null ? city.cityName : "");

            // A null result is shown with the size-unknown text instead; the row stays visible
            // either way.
            String sizeText = MapOfflineDownloadActivity.formatSizeKb(city.sizeKb);
            if (sizeText != null) {
                vh.citySize.setText(sizeText);
                vh.citySize.setVisibility(View.VISIBLE);
            } else {
                // Only the text before the first newline of the resource string is shown.
                vh.citySize.setText(vh.itemView.getContext().getString(R.string.map_offline_size_unknown).split("\n")[0]);
                vh.citySize.setVisibility(View.VISIBLE);
            }

            // Replaces any tag left from the row's previous binding.
            vh.itemView.setTag(city);

            // Finished is checked first. Status 4 shows done, status 1 shows progress, and every
            // other value, such as 0 or 2, shows not downloaded with an enabled button.
            boolean isDownloading = city.status == 1;
            boolean isFinished = city.status == 4;
            // Each branch sets text, visibility, progress and the button state, because a recycled
            // holder keeps whatever the previous item left there.
            if (isFinished) {
                vh.statusText.setText(R.string.map_offline_status_done);
                vh.progressBar.setVisibility(View.GONE);
                vh.progressBar.setProgress(100);
                vh.btnDownload.setEnabled(false);
            } else if (isDownloading) {
                // city.ratio fills both format arguments of the string.
                vh.statusText.setText(vh.itemView.getContext()
                        .getString(R.string.map_offline_status_downloading, city.ratio, city.ratio));
                vh.progressBar.setVisibility(View.VISIBLE);
                vh.progressBar.setProgress(city.ratio);
                vh.btnDownload.setEnabled(false);
            } else {
                vh.statusText.setText(R.string.map_offline_status_undownload);
                vh.progressBar.setVisibility(View.GONE);
                vh.progressBar.setProgress(0);
                vh.btnDownload.setEnabled(true);
            }

            // Set for every status, but a disabled button receives no clicks, so downloads start
            // only from the not-downloaded branch.
            vh.btnDownload.setOnClickListener(v -> {
                if (onDownloadClick != null) {
                    onDownloadClick.onDownload(city);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return displayItems == null ? 0 : displayItems.size();
    }

    /**
     * Caches the header row's views once per holder so bind avoids repeated findViewById calls.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {
        final TextView provinceName;
        final TextView expandIcon;
        HeaderVH(@NonNull View itemView) {
            super(itemView);
            provinceName = itemView.findViewById(R.id.province_name);
            expandIcon = itemView.findViewById(R.id.expand_icon);
        }
    }

    /**
     * Caches the city row's views, which bind overwrites on every call.
     */
    static class CityVH extends RecyclerView.ViewHolder {
        final TextView cityName;
        final TextView citySize;
        final TextView statusText;
        final ProgressBar progressBar;
        final Button btnDownload;
        CityVH(@NonNull View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city_name);
            citySize = itemView.findViewById(R.id.city_size);
            statusText = itemView.findViewById(R.id.status_text);
            progressBar = itemView.findViewById(R.id.progress_bar);
            btnDownload = itemView.findViewById(R.id.btn_download);
        }
    }
}
