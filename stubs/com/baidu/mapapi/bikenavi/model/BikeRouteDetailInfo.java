// Stand-in for the Baidu bike navigation SDK's BikeRouteDetailInfo (a navigation engine, not rebuilt here):
// the road-by-road detail of a bike route. The straight-line stand-in route has none.
package com.baidu.mapapi.bikenavi.model;

public class BikeRouteDetailInfo {
}
