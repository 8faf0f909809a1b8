// Stand-in for the Baidu search SDK's BikingRouteResult: the planned bicycle rides, or null with an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {
    private final List<BikingRouteLine> lines;

    BikingRouteResult(List<BikingRouteLine> lines, ERRORNO error) {
        this.lines = lines;
        this.error = error;
    }

    public List<BikingRouteLine> getRouteLines() {
        return lines;
    }
}
