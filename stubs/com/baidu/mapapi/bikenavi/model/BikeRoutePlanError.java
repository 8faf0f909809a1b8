// Stand-in for the Baidu bike navigation SDK's BikeRoutePlanError (a navigation engine, not rebuilt here):
// why a bike route could not be planned.
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    /** The launch parameters give no start or no end point. */
    MISSING_POINT
}
