// Stand-in for the Baidu map SDK's MyLocationConfiguration: only the display mode names the app keeps.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    private MyLocationConfiguration() {
    }
}
