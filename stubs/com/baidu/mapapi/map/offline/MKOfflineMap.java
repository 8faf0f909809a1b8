// Stand-in for the Baidu map SDK's MKOfflineMap (map data downloads, not rebuilt here): offers the cities of the
// stand-in place data by province; the flat stand-in map needs no data, so a started city is complete at once.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.core.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    private static final int TYPE_DOWNLOAD_UPDATE = 0;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> downloaded = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    // Provinces with several cities become groups (id: the province part of the city codes); a province
    // that is itself one city stays a single record.
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        Map<String, ArrayList<MKOLSearchRecord>> byProvince = new LinkedHashMap<>();
        Map<String, Integer> provinceIds = new LinkedHashMap<>();
        for (MKOLSearchRecord city : getHotCityList()) {
            Places.Place any = placeOf(city.cityID);
            byProvince.computeIfAbsent(any.province, k -> new ArrayList<>()).add(city);
            provinceIds.put(any.province, city.cityID / 10000 * 10000);
        }
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Map.Entry<String, ArrayList<MKOLSearchRecord>> e : byProvince.entrySet()) {
            if (e.getValue().size() == 1 && e.getValue().get(0).cityName.equals(e.getKey())) {
                list.add(e.getValue().get(0));
            } else {
                MKOLSearchRecord province = new MKOLSearchRecord(provinceIds.get(e.getKey()), e.getKey());
                province.childCities = e.getValue();
                list.add(province);
            }
        }
        return list;
    }

    // Every city with places, most places first.
    public ArrayList<MKOLSearchRecord> getHotCityList() {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Places.Place p : Places.all()) counts.merge(p.cityCode, 1, Integer::sum);
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        counts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> list.add(new MKOLSearchRecord(e.getKey(), placeOf(e.getKey()).city)));
        return list;
    }

    public boolean start(int cityID) {
        if (placeOf(cityID) == null) return false;
        downloaded.put(cityID, new MKOLUpdateElement(cityID, 100, MKOLUpdateElement.FINISHED));
        main.post(() -> {
            if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        });
        return true;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(downloaded.values());
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static Places.Place placeOf(int cityCode) {
        for (Places.Place p : Places.all()) {
            if (p.cityCode == cityCode) return p;
        }
        return null;
    }
}
