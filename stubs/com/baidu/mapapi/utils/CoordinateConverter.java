// Stand-in for the Baidu map SDK's CoordinateConverter: converts a point into BD09 (from GCJ02 "COMMON").
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.core.Coords;

public class CoordinateConverter {
    public enum CoordType { COMMON }

    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng p) {
        source = p;
        return this;
    }

    public LatLng convert() {
        return source == null ? null : Coords.gcj02ToBd09(source);
    }
}
