/*
 * Wraps a Baidu PoiInfo as a POISearchItem whose distance is measured from a center point.
 * updateCenter swaps the center and recomputes that distance from the stored location.
 */
package com.jalroza.rawanyol.map;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public class BDPoiSearchItem extends POISearchItem {

    public BDPoiSearchItem(MapPoint center, PoiInfo info) {

        super(center, BDConverter.toMapPoint(info), info.address,
                DistanceUtil.getDistance(BDConverter.toLatLng(center), info.location));
    }

    public void updateCenter(MapPoint center) {
        this.center = center;
        this.distance = DistanceUtil.getDistance(BDConverter.toLatLng(center), BDConverter.toLatLng(this.location));
    }
}
