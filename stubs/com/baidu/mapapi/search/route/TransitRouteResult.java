// Stand-in for the Baidu search SDK's TransitRouteResult: the planned bus trips, or null with an error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> lines;

    TransitRouteResult(List<TransitRouteLine> lines, ERRORNO error) {
        this.lines = lines;
        this.error = error;
    }

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }
}
