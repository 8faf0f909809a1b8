// Stand-in for the Baidu bike navigation SDK's BikeRouteNodeInfo (a navigation engine, not rebuilt here):
// a start or end point of a bike route.
package com.baidu.mapapi.bikenavi.params;

import com.baidu.mapapi.model.LatLng;

public class BikeRouteNodeInfo {
    LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
