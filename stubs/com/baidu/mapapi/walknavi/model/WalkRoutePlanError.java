// Stand-in for the Baidu walk navigation SDK's WalkRoutePlanError (a navigation engine, not rebuilt here):
// why a walk route could not be planned.
package com.baidu.mapapi.walknavi.model;

public enum WalkRoutePlanError {
    /** The launch parameters give no start or no end point. */
    MISSING_POINT
}
