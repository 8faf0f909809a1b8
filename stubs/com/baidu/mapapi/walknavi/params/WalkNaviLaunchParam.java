// Stand-in for the Baidu walk navigation SDK's WalkNaviLaunchParam (a navigation engine, not rebuilt here):
// the start and end of a walk trip, as node infos or as bare points.
package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

public class WalkNaviLaunchParam {
    private WalkRouteNodeInfo startNode;
    private WalkRouteNodeInfo endNode;
    private LatLng startPoint;
    private LatLng endPoint;

    public WalkNaviLaunchParam startNodeInfo(WalkRouteNodeInfo node) {
        startNode = node;
        return this;
    }

    public WalkNaviLaunchParam endNodeInfo(WalkRouteNodeInfo node) {
        endNode = node;
        return this;
    }

    public WalkNaviLaunchParam stPt(LatLng point) {
        startPoint = point;
        return this;
    }

    public WalkNaviLaunchParam endPt(LatLng point) {
        endPoint = point;
        return this;
    }

    /** The node's location, else the bare point, else null. */
    public LatLng start() {
        return startNode != null && startNode.location != null ? startNode.location : startPoint;
    }

    public LatLng end() {
        return endNode != null && endNode.location != null ? endNode.location : endPoint;
    }
}
