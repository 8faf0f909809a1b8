/*
 * Pushes location fixes onto the Baidu map, either from the SDK through onReceiveLocation or from
 * a stored MapPoint through onLocationUpdateFromCache. Both paths build MyLocationData for the
 * BaiduMap, then call updateCenterMapPoint and onAfterLocationUpdate. The SDK path keeps the last
 * valid coordinate and its time in fields. It uses them to derive a fallback speed and a heading
 * from two successive fixes, then posts the map update through runOnUiThread. The cache path
 * applies its update directly on the calling thread.
 */
package com.jalroza.rawanyol.map;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Location listener for Baidu map.
 */
public class MyBDLocationListener extends BDAbstractLocationListener
{
    private static final String TAG = MyBDLocationListener.class.getSimpleName();
    /** Baidu SDK speed=getSpeed() is already km/h. */
    private static final boolean BAIDU_SPEED_ALREADY_KMH = true;
    private final BDMapInterface mBDMapInterface;

    // 用于用坐标差算速度（当 Baidu getSpeed() 无效时）
    private double mLastLat = Double.NaN;
    private double mLastLon = Double.NaN;
    /**
     * Zero means no valid fix has been stored yet; together with the NaN coordinates it makes
     * hasPrev false on the first fix.
     */
    private long mLastTimeMs = 0L;

    public MyBDLocationListener(BDMapInterface BDMapInterface)
    {
        mBDMapInterface = BDMapInterface;
    }

    /**
     * Applies a stored point with a fixed accuracy of 50 and the current direction, and reports a
     * speed of 0. It does not touch the previous-fix fields used by onReceiveLocation.
     */
    public void onLocationUpdateFromCache(MapPoint mapPoint)
    {
        if(mapPoint == null) return;
        if(mBDMapInterface.getMapView() == null) return;

        try {
            double latitude = mapPoint.getLat();
            double longitude = mapPoint.getLon();
            String text = mapPoint.getZh()!=null?mapPoint.getZh().getName():"";
            // A coordinate below 1 is treated as unset, so such a point changes nothing on the
            // map.
            if(latitude < 1 || longitude < 1)
            {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(50.0f)
                    .direction(mBDMapInterface.getMyDirection())
                    .latitude(latitude)
                    .longitude(longitude).build();
            mBDMapInterface.getBaiduMap().setMyLocationData(locData);

            String addrStr = mapPoint.getZh() != null && mapPoint.getZh().getAddress() != null ? mapPoint.getZh().getAddress() : "";
            Address address = null;
            // The Address is built only when the point has Zh data; otherwise null is passed on.
            if(mapPoint.getZh()!=null) {
                address = new Address();
                address.city = mapPoint.getZh().getCity()!=null?mapPoint.getZh().getCity():"";
                address.area = mapPoint.getZh().getDistrict()!=null?mapPoint.getZh().getDistrict():"";
                address.cityCode = mapPoint.getZh().getCityCode();
            }
            mBDMapInterface.updateCenterMapPoint(text, latitude, longitude, addrStr, null, address, 0.0f);
            mBDMapInterface.onAfterLocationUpdate();
        } catch (Exception te) {
            te.printStackTrace();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) return;
        if (mBDMapInterface.getMapView() == null) return;

        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final String text = location.getLocationDescribe();
        final MapPoint mapPoint = mBDMapInterface.getCenterMapPoint();

        // A coordinate below 1 counts as no fix. The current center point is reused instead; with
        // no center point the update is skipped.
        boolean validLocation = latitude >= 1 && longitude >= 1;
        if (!validLocation && mapPoint == null) return;
        final double finalLatitude = validLocation ? latitude : mapPoint.getLat();
        final double finalLongitude = validLocation ? longitude : mapPoint.getLon();
        // With no fix, the center point's Zh name is used; without Zh data, the SDK description is
        // kept.
        final String finalText = validLocation ? text : (mapPoint.getZh() != null ? mapPoint.getZh().getName() : text);

        // 1) 优先用 Baidu getSpeed()，无效时置 0
        float speedFromBaiduMps = location.getSpeed();
        // A NaN or negative SDK speed is clamped to 0, which lets the coordinate-based speed below
        // take over.
        if (Float.isNaN(speedFromBaiduMps) || speedFromBaiduMps < 0) {
            speedFromBaiduMps = 0f;
        }
        final float baiduSpeedMps = speedFromBaiduMps;

        long nowMs = System.currentTimeMillis();
        long prevTimeMs = mLastTimeMs;
        // Wall-clock seconds since the last valid fix; 0 before the first one.
        double dtSec = prevTimeMs > 0 ? (nowMs - prevTimeMs) / 1000.0 : 0;
        boolean hasPrev = !Double.isNaN(mLastLat) && !Double.isNaN(mLastLon) && mLastTimeMs > 0;

        // 2) 用坐标差算速度，兜底（Baidu 速度为 0 时）
        float finalSpeed = 0f;
        boolean finalSpeedValid = false;
        try {
            // A derived speed is used only if the SDK speed is 0, the gap is 0.15 to 60 s and the
            // move is at least 0.3 m. Above 55 m/s the result is dropped. Example: 10 m in 2 s
            // gives 5 m/s.
            if (validLocation && hasPrev && dtSec >= 0.15 && dtSec <= 60.0) {
                LatLng prevLatLng = new LatLng(mLastLat, mLastLon);
                LatLng currLatLng = new LatLng(finalLatitude, finalLongitude);
                double distanceM = DistanceUtil.getDistance(prevLatLng, currLatLng);
                if (baiduSpeedMps <= 0.0f && distanceM >= 0.3) {
                    float calcSpeedMps = (float) (distanceM / dtSec);
                    if (calcSpeedMps <= 55.0f) {
                        finalSpeed = calcSpeedMps;
                        finalSpeedValid = true;
                    }
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        // 3) 计算值有效时用计算值，否则用 Baidu 速度
        if (!finalSpeedValid) {
            finalSpeed = baiduSpeedMps;
        }
        // A derived speed is already in m/s, while the SDK speed is taken as km/h and divided by
        // 3.6: 18 gives 5 m/s.
        final float headingSpeedMps = finalSpeedValid ? finalSpeed : finalSpeed / 3.6f;

        // 更新方向
        float direction = mBDMapInterface.getMyDirection();
        try {
            float bd_direction = location.getDirection(); // 0..360
            boolean bd_direction_valid = !Float.isNaN(bd_direction) && bd_direction >= 0 && bd_direction <= 360;

            // The heading comes from the segment only with a valid fix, a previous fix and more
            // than 0.5 m/s; otherwise the SDK direction is used if valid, or the last direction
            // stays.
            if (validLocation && hasPrev && headingSpeedMps > 0.5f) {
                LatLng prevLatLng = new LatLng(mLastLat, mLastLon);
                LatLng currLatLng = new LatLng(finalLatitude, finalLongitude);
                double segment = DistanceUtil.getDistance(prevLatLng, currLatLng);

                if (segment >= 2.0) {
                    float segHeading = (float) bearingFromTo(mLastLat, mLastLon, finalLatitude, finalLongitude);

                    // segment 较短或速度较低时，若与 bd_direction 差值不大，则向 bd_direction 靠拢
                    boolean bigSegOrSpeedGood = segment >= 2.5 && headingSpeedMps > 1.2f;
                    if (!bigSegOrSpeedGood && bd_direction_valid) {
                        // Wraps the difference into [-180,180). Example: segment 10, SDK 350 gives
                        // (200 % 360) - 180 = 20, so the heading becomes 350 + 20 * 0.35 = 357.
                        float diff = ((segHeading - bd_direction + 540f) % 360f) - 180f; // [-180,180]
                        if (Math.abs(diff) <= 55f) {
                            segHeading = bd_direction + diff * 0.35f;
                        }
                    }
                    // The blend can leave [0,360), for example SDK 5 with diff -20 gives -2; this
                    // maps it to 358.
                    direction = (segHeading % 360f + 360f) % 360f;
                    mBDMapInterface.setMyDirection(direction);
                } else if (bd_direction_valid) {
                    // segment 太小, 使用 bd_direction
                    mBDMapInterface.setMyDirection(bd_direction);
                    direction = bd_direction;
                }
            } else {
                // segment 无效, 使用 bd_direction 兜底保证罗盘在动
                if (bd_direction_valid && headingSpeedMps > 0.5f) {
                    mBDMapInterface.setMyDirection(bd_direction);
                    direction = bd_direction;
                }
                // 否则保留上一次方向
            }
        } catch (Throwable t) {
            // 出错时保留当前 direction
        }

        // 4) 更新状态 mLastLat/mLastLon/mLastTimeMs（仅在定位有效时更新）
        if (validLocation) {
            mLastLat = finalLatitude;
            mLastLon = finalLongitude;
            mLastTimeMs = nowMs;
        }

        // 5) 在 UI 线程上应用地图方位和定位
        // 用于 UI 的最终 speed（单位 m/s）
        final float displaySpeed;
        // Only the SDK value needs converting from km/h; a derived speed or 0 passes through as
        // is.
        if (!finalSpeedValid && finalSpeed > 0.0f) {
            // Baidu 速度是 km/h，转换成 m/s
            displaySpeed = finalSpeed / 3.6f;
        } else {
            displaySpeed = finalSpeed;
        }
        android.util.Log.i(TAG, String.format("onReceiveLocation lat=%.4f lon=%.4f speed=%.1fm/s",
                finalLatitude, finalLongitude, displaySpeed));

        // Built on the callback thread and captured by the runnable together with the other final
        // values.
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(direction)
                .latitude(finalLatitude)
                .longitude(finalLongitude).build();
        final String addrStr = location.getAddrStr();
        final Address address = BDConverter.toAddress(location.getAddress());

        // The map view and BaiduMap are checked again on the UI thread; updateCenterMapPoint still
        // runs when the map is gone.
        mBDMapInterface.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBDMapInterface.updateCenterMapPoint(finalText, finalLatitude, finalLongitude, addrStr, null, address, displaySpeed);

                    if (mBDMapInterface.getMapView() != null && mBDMapInterface.getBaiduMap() != null) {
                        mBDMapInterface.getBaiduMap().setMyLocationData(locationData);
                        mBDMapInterface.onAfterLocationUpdate();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /** Bearing in [0,360) from (lat1,lon1) to (lat2,lon2) */
    private static double bearingFromTo(double lat1, double lon1, double lat2, double lon2) {
        // Initial great-circle bearing. atan2 yields (-180,180] degrees, and +360 then % 360 maps
        // it into [0,360). Example: a move due east along the equator gives y > 0 and x = 0, so
        // the result is 90.
        double  dLambda = Math.toRadians(lon2 - lon1);
        double  phi1 = Math.toRadians(lat1);
        double  phi2 = Math.toRadians(lat2);
        double  y = Math.sin(dLambda) * Math.cos(phi2);
        double  x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        double  theta = Math.atan2(y, x);
        return (Math.toDegrees(theta) + 360.0) % 360.0;
    }


}
