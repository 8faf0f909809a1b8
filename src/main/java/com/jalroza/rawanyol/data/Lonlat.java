/*
 * Holds a longitude and latitude as nullable Doubles, and lets a Baidu CoordinateConverter rewrite
 * them in place into the converter's target coordinate system.
 */
package com.jalroza.rawanyol.data;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class Lonlat {

    public int id;

    public Double lon;
    public Double lat;

    /**
     * 坐标系统转换
     */
    public void convert(CoordinateConverter converter) {
        update(converter.coord(toLatLng()).convert());
    }

    private void update(LatLng other) {
        lon = other.longitude;
        lat = other.latitude;
    }

    private LatLng toLatLng() {
        // LatLng takes latitude first. A null lat or lon throws NullPointerException when unboxed
        // here.
        return new LatLng(lat, lon);
    }

    @Override
    public String toString() {
        return "Lonlat{" +
                "id=" + id +
                ", lon=" + lon +
                ", lat=" + lat +
                '}';
    }

}
