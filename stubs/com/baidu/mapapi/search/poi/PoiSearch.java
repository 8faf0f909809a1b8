// Stand-in for the Baidu search SDK's PoiSearch (a server, not rebuilt here): searches the stand-in place data
// by keyword, city and distance, and answers asynchronously on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.platform.core.Places;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    // Places of the city come first; without cityLimit the rest of the matches follow.
    public void searchInCity(PoiCitySearchOption o) {
        List<Places.Place> found = new ArrayList<>();
        List<Places.Place> elsewhere = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (!p.matches(o.keyword)) continue;
            if (p.inCity(o.city)) found.add(p);
            else if (!o.cityLimit) elsewhere.add(p);
        }
        found.addAll(elsewhere);
        deliver(found, o.pageNum, o.pageCapacity);
    }

    public void searchNearby(PoiNearbySearchOption o) {
        List<Places.Place> found = new ArrayList<>();
        if (o.location != null) {
            for (Places.Place p : Places.all()) {
                if (p.matches(o.keyword) && p.distanceTo(o.location) <= o.radius) found.add(p);
            }
            found.sort(Comparator.comparingDouble(p -> p.distanceTo(o.location)));
        }
        deliver(found, o.pageNum, o.pageCapacity);
    }

    private void deliver(List<Places.Place> found, int pageNum, int pageCapacity) {
        int size = Math.max(pageCapacity, 1);
        List<PoiInfo> page = new ArrayList<>();
        for (int i = Math.max(pageNum, 0) * size; i < found.size() && page.size() < size; i++) {
            page.add(new PoiInfo(found.get(i)));
        }
        PoiResult result = new PoiResult(page, found.size());
        main.post(() -> {
            OnGetPoiSearchResultListener l = listener;
            if (l != null) l.onGetPoiResult(result);
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
