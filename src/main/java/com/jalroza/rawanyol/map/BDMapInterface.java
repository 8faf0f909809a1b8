/*
 * What a map screen offers location code: the Baidu map and view, a stored heading, a UI-thread
 * runner, center-point access and a hook that runs after a location update.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public interface BDMapInterface {

    float getMyDirection();
    void setMyDirection(float direction);

    BaiduMap getBaiduMap();
    MapView getMapView();

    void updateCenterMapPoint(String name, double lat, double lon, String address, String cityName, Address address1, float direction);

    void onAfterLocationUpdate();

    Context getAppContext();

    void runOnUiThread(Runnable runnable);

    MapPoint getCenterMapPoint();
}
