// Stand-in for the Baidu search SDK's MassTransitRouteResult: intercity transit is not planned, so none is made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
    private MassTransitRouteResult() {
    }
}
