/*
 * Adapts map taps to a MapLongClickListener: a tap on an empty spot passes its LatLng, and a tap
 * on a point of interest passes that POI's position, so both kinds of tap reach the same
 * onMapLongClick handler.
 */
package com.jalroza.rawanyol.map;

import androidx.annotation.NonNull;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * Map click listener
 *
 */
public class MapClickListener implements BaiduMap.OnMapClickListener {

    @NonNull
    private final MapLongClickListener mMapLongClickListener;

    /**
     * Constructor
     *
     * @param mapLongClickListener map long click listener
     */
    MapClickListener(@NonNull MapLongClickListener mapLongClickListener) {
        mMapLongClickListener = mapLongClickListener;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mMapLongClickListener.onMapLongClick(latLng);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        mMapLongClickListener.onMapLongClick(mapPoi.getPosition());
    }
}
