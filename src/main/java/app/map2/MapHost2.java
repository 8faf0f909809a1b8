/*
 * Lets map helpers reach the host screen's context, map, centre tracker and visibility.
 */
package app.map2;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;

public interface MapHost2 {
    Context getContext();
    BaiduMap getBaiduMap();
    MapStatusTracker getScreenCenter();
    boolean isVisible();
}
