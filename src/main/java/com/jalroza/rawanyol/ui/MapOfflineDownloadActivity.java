/*
 * Lists map regions for offline download, grouped under collapsible headers, and starts downloads
 * through the map SDK's offline map object. reload() clears the list and posts initOfflineMap.
 * That creates a fresh offline map, reads the city list on a background thread and posts the
 * grouped result back to the main thread. The full model lives in groups; rows is the flattened
 * list the adapter shows, rebuilt after every load or toggle. Progress and status come from the
 * SDK's update info, merged into the city items on load, after a download starts, on delayed
 * refreshes and on each state callback.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.jalroza.rawanyol.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.core.NetworkUtils;
import app.core.PermissionHelper;

/**
 * 百度地图离线地图：分组+分类标题折叠加载市+省
 */
public class MapOfflineDownloadActivity extends BaseActivity {

    /**
     * Full model: one group per top-level record, holding its downloadable cities.
     */
    public final java.util.List<CityGroup> groups = new ArrayList<>();
    /**
     * Adapter rows: for each group a SectionHeader, followed by its CityItems only while the group
     * is expanded. Changed in place, and each change is followed by notifyDataSetChanged.
     */
    public final java.util.List<Object> rows = new ArrayList<>();

    public MKOfflineMap offlineMap;
    /**
     * UI work from the loader thread, the SDK listener and the delayed refreshes all goes through
     * this handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProgressBar loadingBar;
    public RecyclerView cityList;
    public View emptyView;
    public OfflineRegionAdapter adapter;
    /**
     * Keeps the download-complete tip to a single toast per activity instance.
     */
    public boolean tipShown;

    private void initOfflineMap() {
        try {
            // A previous instance is destroyed first, so a retry leaves only one offline map
            // alive.
            if (offlineMap != null) {
                try {
                    offlineMap.destroy();
                } catch (Throwable ignored) {
                }
                offlineMap = null;
            }
            offlineMap = new MKOfflineMap();
            // The listener forwards SDK state callbacks to onOfflineMapState on the main thread. A
            // failed init shows the empty view and a toast instead of loading.
            if (!offlineMap.init(new OfflineStateListener(this)) || offlineMap == null) {
                showInitFailure();
                return;
            }
            // 在后台线程加载城市列表
            startLoadingCities();
        } catch (Throwable ignored) {
            showInitFailure();
        }
    }

    private void showInitFailure() {
        loadingBar.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(this, R.string.map_offline_init_fail, Toast.LENGTH_LONG).show();
    }

    public final void startLoadingCities() {
        new Thread(MapOfflineDownloadActivity.this::loadCityList).start();
    }

    private void loadCityList() {
        // Reads the field once, so a concurrent reset by reload or onDestroy can't swap the map in
        // the middle of a load.
        MKOfflineMap map = offlineMap;
        if (map == null) return;
        try {
            ArrayList<MKOLSearchRecord> hot = map.getOfflineCityList();
            // Falls back to the hot city list when the full list is null, and to an empty list
            // when both are null; an empty list ends in the empty view and a toast.
            if (hot == null) {
                hot = map.getHotCityList();
            }
            final ArrayList<CityGroup> finalList = buildGroups(
                    hot != null ? hot : new ArrayList<MKOLSearchRecord>());
            // Results are posted to the main thread, because groups and the views are only touched
            // there.
            mainHandler.post(() -> onCitiesLoaded(finalList));
        } catch (Throwable ignored) {
            mainHandler.post(MapOfflineDownloadActivity.this::showInitFailure);
        }
    }

    private void onCitiesLoaded(ArrayList<CityGroup> list) {
        groups.clear();
        groups.addAll(list);
        // Merges status and progress before rows are built, so the first display already shows
        // them.
        refreshUpdateInfo();
        rebuildRows();

        loadingBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (groups.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, R.string.map_offline_list_empty, Toast.LENGTH_LONG).show();
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            cityList.setVisibility(View.VISIBLE);
        }
    }

    public final void rebuildRows() {
        rows.clear();
        for (int g = 0; g < groups.size(); g++) {
            CityGroup group = groups.get(g);
            rows.add(new SectionHeader(group.name, g, group.expanded));
            if (group.expanded) {
                rows.addAll(group.cities);
            }
        }
    }

    /**
     * 把 SDK 返回的城市记录转成展示分组：
     * 有 childCities → 作为分组，收集其下没有下级的城市；无 childCities → 记录本身单独成组
     */
    public final ArrayList<CityGroup> buildGroups(ArrayList<MKOLSearchRecord> top) {
        ArrayList<CityGroup> ret = new ArrayList<>();
        if (top == null) return ret;
        // Example: a record A with children B (whose children are C and D) and E yields one group
        // A holding C, D and E. A record F with no children yields a group F holding only F.
        for (MKOLSearchRecord t : top) {
            // Null names become empty strings, so headers and items never hold null.
            String tName = t.cityName != null ? t.cityName : "";
            ArrayList<MKOLSearchRecord> children = t.childCities;
            if (children != null && !children.isEmpty()) {
                ArrayList<CityItem> leaves = new ArrayList<>();
                collectLeafCities(t.childCities, leaves);
                if (!leaves.isEmpty()) {
                    ret.add(new CityGroup(tName, leaves));
                }
            } else {
                // 无下级 → 记录本身就是可下载项，自带大小
                long kb = recordSizeKb(t);
                ArrayList<CityItem> single = new ArrayList<>();
                single.add(new CityItem(tName, t.cityID, kb));
                ret.add(new CityGroup(tName, single));
            }
        }
        return ret;
    }

    /** 递归收集没有下级的记录 */
    public final void collectLeafCities(ArrayList<MKOLSearchRecord> source, ArrayList<CityItem> out) {
        // Recursion is depth first, so leaves keep the SDK's order.
        if (source == null) return;
        for (MKOLSearchRecord r : source) {
            ArrayList<MKOLSearchRecord> deeper = r.childCities;
            if (deeper != null && !deeper.isEmpty()) {
                // 有下级则继续递归
                collectLeafCities(r.childCities, out);
            } else {
                long kb = recordSizeKb(r);
                out.add(new CityItem(r.cityName != null ? r.cityName : "", r.cityID, kb));
            }
        }
    }

    /** 通过反射读取 MKOLSearchRecord 里的大小字段，读不到返回 0 */
    public static long recordSizeKb(MKOLSearchRecord r) {
        if (r == null) return 0;
        // Tries dataSize first, then size; the first positive numeric value wins and is
        // normalised. A missing field or a non-number falls through to the next name.
        String[] names = {"dataSize", "size"};
        for (String name : names) {
            try {
                Field f = r.getClass().getDeclaredField(name);
                f.setAccessible(true);
                Object val = f.get(r);
                if (val instanceof Number) {
                    long v = ((Number) val).longValue();
                    if (v > 0) return normalizeSize(v);
                }
            } catch (Throwable e) {
            // 读取失败则继续试下一个字段
            }
        }
        return 0;
    }

    /** 通过反射读取 MKOLUpdateElement 里的大小字段，读不到返回 0 */
    public static long updateSizeKb(MKOLUpdateElement e) {
        if (e == null) return 0;
        // Same lookup as recordSizeKb, applied to update info elements.
        String[] names = {"dataSize", "size"};
        for (String name : names) {
            try {
                Field f = e.getClass().getDeclaredField(name);
                f.setAccessible(true);
                Object val = f.get(e);
                if (val instanceof Number) {
                    long v = ((Number) val).longValue();
                    if (v > 0) return normalizeSize(v);
                }
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    /** 数值不小于 1024*1024 时按字节换算成 KB，否则原样返回 */
    public static long normalizeSize(long v) {
        if (v <= 0) return 0;
        // Example: 2,097,152 is taken as bytes and becomes 2048 KB, while 500 stays 500 KB.
        if (v >= 1024L * 1024L) return v / 1024L;
        return v;
    }

    /** 把 KB 数格式化为可读大小，未知时返回 null */
    public static String formatSizeKb(long kb) {
        if (kb <= 0) return null;
        if (kb < 1024L) return kb + " KB";
        long mb = kb / 1024L;
        if (mb < 1024L) return mb + " MB";
        // Shows one truncated decimal. Example: 1,572,864 KB is 1536 MB, giving 1 and 512*10/1024
        // = 5, so "1.5 GB"; 2048 KB gives "2 MB" on the line above.
        return mb / 1024L + "." + mb % 1024L * 10L / 1024L + " GB";
    }

    // ======= 点击 =======

    private void onBackClick(View v) {
        finish();
    }

    private void onRetryClick(View v) {
        reload();
    }

    public final void onDownloadRequested(CityItem city) {
        if (offlineMap == null) {
            return;
        }
        // Without storage permission the download is deferred: a toast explains why, and the
        // permission callback retries it.
        if (!PermissionHelper.isStorageGranted(this)) {
            Toast.makeText(this, R.string.map_offline_need_storage, Toast.LENGTH_LONG).show();
            PermissionHelper.storagePermissions(this).request((allGranted, grantedList, deniedList) ->
                    onPermissionResult(city, allGranted, grantedList, deniedList));
            return;
        }
        startDownload(city);
    }

    public final void startDownload(CityItem city) {
        if (offlineMap == null) {
            return;
        }
        // 下载前先检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.map_offline_no_network, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // start takes the SDK city ID carried over from the search record.
            boolean ok = offlineMap.start(city.cityId);
            if (ok) {
                Toast.makeText(this, R.string.map_offline_start_ok, Toast.LENGTH_SHORT).show();
                // Only a successful start schedules the delayed refreshes; update info and the
                // list are refreshed either way.
                scheduleRefresh();
            } else {
                Toast.makeText(this, R.string.map_offline_start_fail_region, Toast.LENGTH_LONG).show();
            }
            refreshUpdateInfo();
            adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            Toast.makeText(this, R.string.map_offline_start_fail, Toast.LENGTH_LONG).show();
        }
    }

    private void onPermissionResult(CityItem city, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        // A partial or refused grant drops the request, and the user has to tap the city again.
        if (allGranted) {
            startDownload(city);
        }
    }

    public final void onSectionToggled(SectionHeader header) {
        // The index is the group position captured when rows were built; an index outside the
        // current groups is ignored.
        if (header.sectionIndex < 0 || header.sectionIndex >= groups.size()) {
            return;
        }
        CityGroup g = groups.get(header.sectionIndex);
        g.expanded = !g.expanded;
        rebuildRows();
        adapter.notifyDataSetChanged();
    }

    public final void reload() {
        loadingBar.setVisibility(View.VISIBLE);
        // Groups and rows are emptied before init is posted, so the old list is not shown while
        // the new one loads.
        cityList.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        groups.clear();
        rows.clear();
        adapter.notifyDataSetChanged();
        // 通过主线程 Handler 重新初始化
        mainHandler.post(MapOfflineDownloadActivity.this::initOfflineMap);
    }

    public final void refreshUpdateInfo() {
        MKOfflineMap map = offlineMap;
        if (map == null) return;
        try {
            ArrayList<MKOLUpdateElement> items = map.getAllUpdateInfo();
            if (items == null) return;
            // Scans every update element for each city. The first element with a matching city ID
            // supplies ratio and status, and a positive size from it replaces the size read from
            // the search record.
            for (CityGroup g : groups) {
                for (CityItem c : g.cities) {
                    for (MKOLUpdateElement e : items) {
                        if (e.cityID == c.cityId) {
                            c.ratio = e.ratio;
                            c.status = e.status;
                            // update info 提供了大小时覆盖原值
                            long uiKb = updateSizeKb(e);
                            if (uiKb > 0) {
                                c.sizeKb = uiKb;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

    }

    private void refreshList() {
        // Does nothing once the map is destroyed or the activity is finishing, so delayed posts
        // that outlive the screen have no effect.
        if (offlineMap == null || isFinishing()) return;
        refreshUpdateInfo();
        adapter.notifyDataSetChanged();
    }

    public final void scheduleRefresh() {
        // Posts three refreshes, at 400, 800 and 1200 ms after the start call.
        for (int i = 1; i <= 3; i++) {
            mainHandler.postDelayed(MapOfflineDownloadActivity.this::refreshList, i * 400);
        }
    }

    /** 处理离线地图状态回调 */
    public final void onOfflineMapState(int typeType, int state) {
        // 2：网络错误
        if (typeType == 2) {
            Toast.makeText(this, R.string.map_offline_network_error, Toast.LENGTH_LONG).show();
        }
        refreshUpdateInfo();
        // 第一个100% 后提示
        if (typeType == 0 && !tipShown) {
            boolean any100 = false;
            for (CityGroup g : groups) {
                for (CityItem c : g.cities) {
                    // 状态 4：下载完成
                    if (c.status == 4 && c.ratio >= 100) {
                        any100 = true;
                        break;
                    }
                }
                if (any100) break;
            }
            if (any100) {
                tipShown = true;
                Toast.makeText(this, R.string.map_offline_after_download_tip, Toast.LENGTH_LONG).show();
            }
        }
        // Every callback redraws the list, whatever its type.
        adapter.notifyDataSetChanged();
    }

    // ======= 数据模型 =======

    public static class CityGroup {
        String name;
        /**
         * Never null; the constructor substitutes an empty list.
         */
        List<CityItem> cities;
        boolean expanded;
        public CityGroup(String n, List<CityItem> c) {
            name = n;
            cities = c != null ? c : new ArrayList<>();
            expanded = false; // 默认折叠
        }
    }

    public static class CityItem {
        String cityName;
        int cityId;
        /** 大小KB0 表示未知由 update info updateSizeKb 等方式补充 */
        long sizeKb;
        /**
         * ratio and status start at 0 and are filled from update info by refreshUpdateInfo.
         */
        int ratio;
        int status;
        public CityItem(String n, int id, long kb) {
            cityName = n;
            cityId = id;
            sizeKb = kb;
        }
    }

    public static class SectionHeader {
        String name;
        /**
         * Position in groups when the rows were built; onSectionToggled uses it to find the group
         * to flip.
         */
        int sectionIndex;
        boolean expanded;

        public SectionHeader(String n, int idx, boolean e) {
            name = n;
            sectionIndex = idx;
            expanded = e;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_offline_download;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onBackClick);

        loadingBar = findViewById(R.id.loading);
        cityList = findViewById(R.id.city_list);
        emptyView = findViewById(R.id.empty_view);

        cityList.setLayoutManager(new LinearLayoutManager(this));
        // Download taps and header taps in the rows call back into onDownloadRequested and
        // onSectionToggled.
        adapter = new OfflineRegionAdapter(
                rows,
                this::onDownloadRequested,
                this::onSectionToggled);
        cityList.setAdapter(adapter);

        View retry = findViewById(R.id.empty_retry_btn);
        if (retry != null) {
            retry.setOnClickListener(this::onRetryClick);
        }

        // Starts the first load; the init itself runs later, from the posted task.
        reload();
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes later refreshList and refreshUpdateInfo calls return early once
        // the activity is destroyed.
        if (offlineMap != null) {
            try {
                offlineMap.destroy();
            } catch (Throwable ignored) {
            }
            offlineMap = null;
        }
        super.onDestroy();
    }
}
