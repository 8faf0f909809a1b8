// Stand-in for the Baidu walk navigation SDK's WalkRouteNodeInfo (a navigation engine, not rebuilt here):
// a start or end point of a walk route.
package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

public class WalkRouteNodeInfo {
    LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /** The stand-in has no indoor maps, so the building is not used. */
    public void setBuildingID(String buildingId) {
    }
}
