// Stand-in for the Baidu search SDK's IndoorRouteResult: indoor routes are not planned, so none is made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
    private IndoorRouteResult() {
    }
}
