/*
 * Renders a flat list that mixes section headers and city rows in a RecyclerView: getItemViewType
 * picks the row type from each element's runtime class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the element back and fills the holder. The items list is held
 * by reference and read on every bind, so changes to it appear once the adapter is notified.
 * Header taps and download taps are passed out through the two listener interfaces, and either
 * listener may be null.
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

import java.util.List;

/**
 * 离线地图城市列表 RecyclerView 适配器
 * <p>
 * ViewType: 0=SectionHeader(分组标题), 1=CityItem(城市行)
 */
public class OfflineRegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * There are only two view types, and any element that is not a SectionHeader gets TYPE_CITY
     * and is cast to CityItem on bind, so the list must hold only those two classes.
     */
    private static final int TYPE_PROVINCE = 0;
    private static final int TYPE_CITY = 1;

    public interface ProvinceClickListener {
        void onProvinceClick(MapOfflineDownloadActivity.SectionHeader pg);
    }

    public interface CityDownloadListener {
        void onDownload(MapOfflineDownloadActivity.CityItem ci);
    }

    /**
     * The list is stored as given, not copied, and getItemCount treats a null list as empty.
     */
    public final List<Object> items;
    public final CityDownloadListener cityListener;
    public final ProvinceClickListener provinceListener;

    public OfflineRegionAdapter(List<Object> items,
                                CityDownloadListener cityListener,
                                ProvinceClickListener provinceListener) {
        this.items = items;
        this.cityListener = cityListener;
        this.provinceListener = provinceListener;
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) instanceof MapOfflineDownloadActivity.SectionHeader) ? TYPE_PROVINCE : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned, so these two branches mirror its two
        // results.
        if (viewType == TYPE_PROVINCE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_province, parent, false);
            return new ProvinceViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_city, parent, false);
            return new CityViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object obj = items.get(position);
        // The branch follows the holder class rather than the element class, and both come from
        // the view type of the same position.
        if (holder instanceof ProvinceViewHolder) {
            bindProvince((ProvinceViewHolder) holder, (MapOfflineDownloadActivity.SectionHeader) obj);
        } else {
            bindCity((CityViewHolder) holder, (MapOfflineDownloadActivity.CityItem) obj);
        }
    }

    // ═════════════════════════════════════════════════
    // 绑定 — 分组标题
    // ═════════════════════════════════════════════════

    private void bindProvince(ProvinceViewHolder h, MapOfflineDownloadActivity.SectionHeader pg) {
        // A null name is shown as empty text, so a recycled row never keeps the name of the
        // previous header.
        h.provinceName.setText(pg.name != null ? pg.name : "");
        // The arrow only reflects the expanded flag, and this method never changes that flag
        // itself.
        h.expandIcon.setText(pg.expanded ? "▼" : "▶");
        // The click listener is set again on every bind, so a recycled view reports the header now
        // captured for its position.
        h.itemView.setOnClickListener(v -> {
            if (provinceListener != null) provinceListener.onProvinceClick(pg);
        });
    }

    // ═════════════════════════════════════════════════
    // 绑定 — 城市行
    // ═════════════════════════════════════════════════

    private void bindCity(CityViewHolder h, MapOfflineDownloadActivity.CityItem ci) {
        h.cityName.setText(ci.cityName != null ? ci.cityName : "");

        // 大小
        String sizeStr = MapOfflineDownloadActivity.formatSizeKb(ci.sizeKb);
        // A null result from formatSizeKb means the size is unknown, and then only the text before
        // the first newline of the resource string is shown, so "A\nB" displays as "A".
        if (sizeStr != null) {
            h.citySize.setText(sizeStr);
            h.citySize.setVisibility(View.VISIBLE);
        } else {
            // 大小未知 → 只显示资源文本的第一行
            h.citySize.setText(h.itemView.getContext().getString(R.string.map_offline_size_unknown).split("\n")[0]);
            h.citySize.setVisibility(View.VISIBLE);
        }
        // The row view's tag holds the CityItem from the latest bind and is replaced each time the
        // row is rebound.
        h.itemView.setTag(ci);

        // 状态: 1=下载中, 4=已完成
        boolean downloading = ci.status == 1;
        boolean completed = ci.status == 4;

        // Completed is checked first, and each branch sets the text, bar visibility, bar progress
        // and button state, so nothing carries over from a recycled row.
        if (completed) {
            h.statusText.setText(R.string.map_offline_status_done);
            h.progressBar.setVisibility(View.GONE);
            h.progressBar.setProgress(100);
            h.btnDownload.setEnabled(false);
        } else if (downloading) {
            // 显示百分比
            h.statusText.setText(h.itemView.getContext().getString(
                    R.string.map_offline_status_downloading, ci.ratio, ci.ratio));
            h.progressBar.setVisibility(View.VISIBLE);
            h.progressBar.setProgress(ci.ratio);
            h.btnDownload.setEnabled(false);
        } else {
            h.statusText.setText(R.string.map_offline_status_undownload);
            h.progressBar.setVisibility(View.GONE);
            h.progressBar.setProgress(0);
            h.btnDownload.setEnabled(true);
        }

        // The listener is attached on every bind, but a disabled button receives no clicks, so
        // only not-downloaded rows reach onDownload.
        h.btnDownload.setOnClickListener(v -> {
            if (cityListener != null) cityListener.onDownload(ci);
        });
    }

    // ═════════════════════════════════════════════════
    // ViewHolder
    // ═════════════════════════════════════════════════

    public static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up its views once when the holder is created, so each later bind reuses them
         * without searching again.
         */
        final TextView provinceName;
        final TextView expandIcon;
        public ProvinceViewHolder(@NonNull View v) {
            super(v);
            provinceName = v.findViewById(R.id.province_name);
            expandIcon = v.findViewById(R.id.expand_icon);
        }
    }

    /**
     * Caches the five row views on creation so that bindCity only sets their values.
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        final TextView cityName;
        final TextView citySize;
        final TextView statusText;
        final ProgressBar progressBar;
        final Button btnDownload;
        public CityViewHolder(@NonNull View v) {
            super(v);
            cityName = v.findViewById(R.id.city_name);
            citySize = v.findViewById(R.id.city_size);
            statusText = v.findViewById(R.id.status_text);
            progressBar = v.findViewById(R.id.progress_bar);
            btnDownload = v.findViewById(R.id.btn_download);
        }
    }
}
