// Stand-in for the Baidu bike navigation SDK's BikeNaviLaunchParam (a navigation engine, not rebuilt here):
// the start and end of a bike trip.
package com.baidu.mapapi.bikenavi.params;

import com.baidu.mapapi.model.LatLng;

public class BikeNaviLaunchParam {
    private BikeRouteNodeInfo startNode;
    private BikeRouteNodeInfo endNode;

    /** The stand-in rides every kind of bike at one speed, so the kind is not used. */
    public BikeNaviLaunchParam vehicle(int vehicle) {
        return this;
    }

    public BikeNaviLaunchParam startNodeInfo(BikeRouteNodeInfo node) {
        startNode = node;
        return this;
    }

    public BikeNaviLaunchParam endNodeInfo(BikeRouteNodeInfo node) {
        endNode = node;
        return this;
    }

    public LatLng start() {
        return startNode != null ? startNode.location : null;
    }

    public LatLng end() {
        return endNode != null ? endNode.location : null;
    }
}
