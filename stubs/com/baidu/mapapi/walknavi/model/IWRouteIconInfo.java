// Stand-in for the Baidu walk navigation SDK's IWRouteIconInfo (a navigation engine, not rebuilt here):
// the turn icon of a guidance step. The straight-line stand-in route has no turns, so it is empty.
package com.baidu.mapapi.walknavi.model;

public class IWRouteIconInfo {
}
