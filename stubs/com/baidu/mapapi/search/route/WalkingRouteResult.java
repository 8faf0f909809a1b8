// Stand-in for the Baidu search SDK's WalkingRouteResult: the planned walks, or null with an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> lines;

    WalkingRouteResult(List<WalkingRouteLine> lines, ERRORNO error) {
        this.lines = lines;
        this.error = error;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
