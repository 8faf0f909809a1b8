// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of the nearest stand-in place and the
// places around the queried point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.core.Places;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String town;
    }

    private final LatLng location;
    private final Places.Place nearest;
    private final int nearestMetres;
    private final List<PoiInfo> poiList;
    private final AddressComponent detail;

    ReverseGeoCodeResult(LatLng location, Places.Place nearest, List<PoiInfo> poiList) {
        this.location = location;
        this.nearest = nearest;
        this.poiList = poiList;
        nearestMetres = nearest == null ? 0 : (int) Math.round(nearest.distanceTo(location));
        if (nearest == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
            detail = null;
        } else {
            detail = new AddressComponent();
            detail.province = nearest.province;
            detail.city = nearest.city;
            detail.district = nearest.district;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    public String getAddress() {
        return nearest == null ? null : nearest.province + nearest.city + nearest.district + nearest.address;
    }

    public int getCityCode() {
        return nearest == null ? 0 : nearest.cityCode;
    }

    // "X内" when the point is at the place, else "X附近N米".
    public String getSematicDescription() {
        if (nearest == null) return "";
        return nearestMetres <= 50 ? nearest.name + "内" : nearest.name + "附近" + nearestMetres + "米";
    }

    // The data has no business areas; the district is the nearest thing to one.
    public String getBusinessCircle() {
        return nearest == null ? "" : nearest.district;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
