// Stand-in for the Baidu search SDK's PoiInfo: one place in a search result.
package com.baidu.mapapi.search.core;

import com.baidu.platform.core.Places;

public class PoiInfo {
    public enum POITYPE { POINT, BUS_STATION }

    public String name;
    public com.baidu.mapapi.model.LatLng location;
    public String address;
    public String city;
    public String area;
    public String tag;
    public String phoneNum;
    public POITYPE type;

    public PoiInfo() {
    }

    // Filled from the stand-in place data; the data has no phone numbers.
    public PoiInfo(Places.Place p) {
        name = p.name;
        location = p.latLng();
        address = p.address;
        city = p.city;
        area = p.district;
        tag = p.tag;
        type = p.lines.isEmpty() ? POITYPE.POINT : POITYPE.BUS_STATION;
    }
}
