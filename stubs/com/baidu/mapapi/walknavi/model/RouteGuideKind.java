// Stand-in for the Baidu walk navigation SDK's RouteGuideKind (a navigation engine, not rebuilt here):
// the kind of a guidance step. The straight-line stand-in route has no steps to name.
package com.baidu.mapapi.walknavi.model;

public enum RouteGuideKind {
}
