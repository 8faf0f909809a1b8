// Stand-in for the Baidu bike navigation SDK's IBRouteIconInfo (a navigation engine, not rebuilt here):
// the turn icon of a guidance step. The straight-line stand-in route has no turns, so it is empty.
package com.baidu.mapapi.bikenavi.model;

public class IBRouteIconInfo {
}
