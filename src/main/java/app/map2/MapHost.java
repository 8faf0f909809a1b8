/*
 * Contract a map screen offers its collaborators: the app context, the map view and map, posting
 * work to the UI thread, speed-based heading choices, updates to the centre point, its own
 * direction state, and a hook that runs after each location update.
 */
package app.map2;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public interface MapHost {
    Context getAppContext();
    MapView getMapView();
    BaiduMap getBaiduMap();
    void runOnUiThread(Runnable r);

    boolean shouldUseGpsCourseHeading(float gpsSpeedKmh);
    boolean shouldUseStrictCourseUpHeading(float gpsSpeedKmh);
    int getDisplayRotationOrMinus1();

    MapPoint getCenterMapPoint();
    void updateCenterMapPoint(String who, double lat, double lon, String name2, String name, Address2 address, float direction, float curNaviDirection);

    void setMyDirection(float direction);
    void setMyDirection(float direction, float centerOffset);
    float getMyDirection();

    boolean deferRawMyLocationDataToMapFollow();
    boolean shouldApplyCompassToMapHeading();

    void onAfterLocationUpdate();
}
