// Stand-in for the Baidu map SDK's CoordType: the coordinate system the app asks for (the stand-ins work in GCJ02).
package com.baidu.mapapi;

public enum CoordType { GCJ02 }
