/*
 * Turns Baidu location fixes and cached map points into updates of the host map. Each position is
 * range-checked, and live fixes also get a speed and a heading before they reach the MapHost
 * through updateCenterMapPoint, setMyLocationData and onAfterLocationUpdate. onReceiveLocation
 * computes in place and hands the final values to applyLocation through the host's runOnUiThread.
 * The last usable fix's coordinates and time stay in fields between callbacks, so speed and
 * bearing can come from the displacement between two consecutive usable fixes; cached points never
 * touch that state.
 */
package app.map2;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class LocationUpdater extends BDAbstractLocationListener {

    public static final String TAG = "r1";

    public final MapHost mapPresenter;

    /**
     * NaN coordinates and a zero time mean there is no usable fix yet; all three are written
     * together after each usable live fix and read as the previous position by the next one.
     */
    public double lastLatitude = Double.NaN;
    public double lastLongitude = Double.NaN;
    public long lastFixTime = 0L;

    public LocationUpdater(MapHost mapPresenter) {
        this.mapPresenter = mapPresenter;
    }

    // Initial great-circle bearing from start to end, in degrees [0, 360)
    public static double bearingBetween(double startLat, double startLng, double endLat, double endLng) {
        // Despite its name this holds the longitude difference, not the start longitude. Example:
        // from (0, 0) to (0, 1) gives y = sin 1° and x = 0, so atan2 yields 90°, due east.
        double startLngRad = Math.toRadians(endLng - startLng);
        double startLatRad = Math.toRadians(startLat);
        double endLatRad = Math.toRadians(endLat);
        double y = Math.sin(startLngRad) * Math.cos(endLatRad);
        double x = Math.cos(startLatRad) * Math.sin(endLatRad)
                - Math.sin(startLatRad) * Math.cos(endLatRad) * Math.cos(startLngRad);
        // atan2 returns (-180, 180]; adding 360 and taking the remainder maps it onto [0, 360), so
        // -90 becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    /**
     * Pushes one computed fix to the host and is the body that onReceiveLocation posts through
     * runOnUiThread. The centre point is always updated. The location layer and the after-update
     * hook run only when both the map view and BaiduMap exist, and the raw data is withheld when
     * the host defers it to its follow logic. Any Throwable is printed and swallowed.
     */
    private void applyLocation(
            String name,
            double lat,
            double lng,
            String arr,
            Address2 addr,
            float speed,
            float radius,
            MyLocationData locData
    ) {
        try {
            mapPresenter.updateCenterMapPoint(
                    name,
                    lat,
                    lng,
                    arr,
                    null,
                    addr,
                    speed,
                    radius
            );
            if (mapPresenter.getMapView() != null && mapPresenter.getBaiduMap() != null) {
                if (!mapPresenter.deferRawMyLocationDataToMapFollow()) {
                    mapPresenter.getBaiduMap().setMyLocationData(locData);
                }
                mapPresenter.onAfterLocationUpdate();
            }
        } catch (Throwable ig) {
            ig.printStackTrace();
        }
    }

    /**
     * Shows a cached point as if it were a fix, with a fixed 50 m accuracy, zero speed and the
     * host's current direction. It leaves the last-fix fields alone, so a cached point never
     * serves as the previous position for speed or bearing.
     */
    public void onLocationUpdateFromCache(MapPoint mapPoint) {
        if (mapPoint == null || mapPresenter.getMapView() == null) return;
        try {
            double lat = mapPoint.getLat();
            double lng = mapPoint.getLon();
            String name = mapPoint.getZh() != null
                    ? mapPoint.getZh().getName()
                    : "";

            // Bounds here are inclusive, and points within 1e-5 degrees of (0, 0) on both axes are
            // rejected; for example (0.000003, -0.000004) is dropped.
            if (lat < -90.0 || lat > 90.0 || lng < -180.0 || lng > 180.0
                    || (Math.abs(lat) < 1e-5 && Math.abs(lng) < 1e-5)) {
                return;
            }

            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(50)
                    .direction(mapPresenter.getMyDirection())
                    .latitude(lat)
                    .longitude(lng)
                    .build();

            if (!mapPresenter.deferRawMyLocationDataToMapFollow()) {
                mapPresenter.getBaiduMap().setMyLocationData(data);
            }

            String arr = mapPoint.getZh() != null && mapPoint.getZh().getAddress() != null
                    ? mapPoint.getZh().getAddress()
                    : "";
            Address2 loc = null;
            if (mapPoint.getZh() != null) {
                loc = new Address2();
                loc.city = mapPoint.getZh().getCity() != null
                        ? mapPoint.getZh().getCity()
                        : "";
                loc.area = mapPoint.getZh().getDistrict() != null
                        ? mapPoint.getZh().getDistrict()
                        : "";
                loc.cityCode = mapPoint.getZh().getCityCode();
            }

            mapPresenter.updateCenterMapPoint(name, lat, lng, arr, null, loc, 0f, 50);
            mapPresenter.onAfterLocationUpdate();
        } catch (Exception ig) {
            ig.printStackTrace();
        }
    }

    /**
     * Validates the fix, falls back to the centre point when it is unusable, and derives radius,
     * speed and heading. It then records the fix as the new previous position and posts the result
     * through applyLocation.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null && mapPresenter.getMapView() != null) {
            double lat = bdLocation.getLatitude();
            double lng = bdLocation.getLongitude();
            String name = bdLocation.getLocationDescribe();
            MapPoint centerPoint = mapPresenter.getCenterMapPoint();
            boolean usable = !Double.isNaN(lat) && !Double.isNaN(lng)
                    && lat > -90 && lat < 90 && lng > -180 && lng < 180
                    && (Math.abs(lat) > 1e-5 || Math.abs(lng) > 1e-5);
            // An unusable fix falls back to the current centre point; with no centre point the
            // fix is skipped.
            if (!usable) {
                if (centerPoint == null) return;
                lat = centerPoint.getLat();
                lng = centerPoint.getLon();
                if (centerPoint.getZh() != null) name = centerPoint.getZh().getName();
            }

            // Usable fixes get at least 12 m accuracy, so a reported 5 m becomes 12; fallback
            // positions use 50 m.
            float radius = usable
                    ? Math.max(12f, bdLocation.getRadius())
                    : 50f;
            // Math.max returns NaN when getRadius is NaN, so this check catches that case and sets
            // 40 m.
            if (Float.isNaN(radius) || radius <= 0f) radius = 40f;

            float speedMs = bdLocation.getSpeed();
            if (Float.isNaN(speedMs) || speedMs < 0f) speedMs = 0f;

            long now = System.currentTimeMillis();
            // Seconds since the last usable fix, or 0 when there is none; 2500 ms gives 2.5.
            double dt = lastFixTime > 0 ? (now - lastFixTime) / 1000.0 : 0.0;
            boolean hasPrev = !Double.isNaN(lastLatitude) && !Double.isNaN(lastLongitude)
                    && lastFixTime > 0;

            // Derive a speed from the displacement when the fix reports none
            boolean usedMotionSpeed = false;
            // Only gaps between 0.15 and 60 s are used. A speed is derived only when the fix
            // reports none and the move is at least 0.3 m: 6 m over 2 s gives 3 m/s. A result
            // above 55 m/s (198 km/h) is discarded and the speed stays 0.
            if (usable && hasPrev && dt >= 0.15 && dt <= 60.0) {
                try {
                    LatLng prev = new LatLng(lastLatitude, lastLongitude);
                    LatLng curr = new LatLng(lat, lng);
                    double dist = DistanceUtil.getDistance(prev, curr);
                    if (speedMs <= 0f && dist >= 0.3) {
                        float derived = (float) (dist / dt);
                        if (derived <= 55f) {
                            speedMs = derived;
                            usedMotionSpeed = true;
                        }
                    }
                } catch (Throwable ig) {
                }
            }

            // A reported speed is treated as km/h and divided by 3.6, so 36 becomes 10 m/s; a
            // derived speed is already in m/s and is left alone.
            if (!usedMotionSpeed && speedMs > 0f) {
                speedMs = speedMs / 3.6f;
            }

            float speedKmh = speedMs * 3.6f;
            if (Float.isNaN(speedKmh) || speedKmh < 0f) {
                speedKmh = 0f;
            }

            // Heading starts as the host's current direction and changes, through setMyDirection,
            // only when the host allows course heading at this speed.
            float dir = mapPresenter.getMyDirection();
            try {
                if (mapPresenter.shouldUseGpsCourseHeading(speedKmh)) {
                    float gpsBearing = bdLocation.getDirection();
                    boolean hasGpsBearing = !Float.isNaN(gpsBearing) && gpsBearing >= 0f && gpsBearing <= 360f;
                    boolean strictCourseUp = mapPresenter.shouldUseStrictCourseUpHeading(speedKmh);
                    // The last-fix fields still hold the previous fix here, because they are
                    // overwritten only further down.
                    if (usable && hasPrev && speedMs > 0.5f) {
                        LatLng motionPrev = new LatLng(lastLatitude, lastLongitude);
                        LatLng motionCurr = new LatLng(lat, lng);
                        double motionDist = DistanceUtil.getDistance(motionPrev, motionCurr);
                        // Under 1 m of movement the motion bearing is ignored and the GPS bearing
                        // is used if it is valid.
                        if (motionDist >= 1.0) {
                            float motionBearing = (float) bearingBetween(lastLatitude, lastLongitude, lat, lng);
                            if (strictCourseUp) {
                                dir = motionBearing;
                            } else if (motionDist >= 1.5 && speedMs > 1f) {
                                dir = motionBearing;
                            } else if (hasGpsBearing) {
                                // Lean towards the GPS course only when both bearings roughly agree
                                float diff = ((motionBearing - gpsBearing + 540f) % 360f) - 180f;
                                if (Math.abs(diff) > 55f) {
                                    dir = motionBearing;
                                } else if (Math.abs(diff) > 12f) {
                                    dir = motionBearing;
                                } else {
                                    dir = gpsBearing + diff * 0.7f;
                                }
                            } else {
                                dir = motionBearing;
                            }
                            // Java's % keeps the sign, so two steps are needed: 364 becomes 4 and
                            // -10 becomes 350.
                            dir = (dir % 360f + 360f) % 360f;
                            mapPresenter.setMyDirection(dir, speedKmh);
                        } else if (hasGpsBearing) {
                            mapPresenter.setMyDirection(gpsBearing, speedKmh);
                            dir = gpsBearing;
                        }
                    } else if (hasGpsBearing && speedMs > 0.5f) {
                        mapPresenter.setMyDirection(gpsBearing, speedKmh);
                        dir = gpsBearing;
                    }
                } else {
                    dir = mapPresenter.getMyDirection();
                }
            } catch (Throwable ig) {
            }

            // Only usable fixes become the previous position, so a centre-point fallback never
            // feeds the next speed or bearing.
            if (usable) {
                lastLatitude = lat;
                lastLongitude = lng;
                lastFixTime = now;
            }

            Log.i(TAG, String.format(
                    "onReceiveLocation lat=%.4f lon=%.4f speed=%.1fm/s",
                    lat, lng, speedMs
            ));

            // These copies are effectively final, as the lambda below requires, because lat, lng,
            // name, radius, speedMs and dir are reassigned above.
            float finalSpeed = speedMs;
            float finalRadius = radius;
            float finalDir = dir;
            double finalLat = lat;
            double finalLng = lng;
            String finalName = name;

            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(finalRadius)
                    .direction(finalDir)
                    .latitude(finalLat)
                    .longitude(finalLng)
                    .build();
            // The address string is passed on as returned, possibly null; the structured address
            // is converted only when present.
            String arr = bdLocation.getAddrStr();
            Address2 addr = null;
            if (bdLocation.getAddress() != null) {
                addr = PoiMapUtils.toAddress(bdLocation.getAddress());
            }

            Address2 finalAddr = addr;
            mapPresenter.runOnUiThread(() -> applyLocation(
                    finalName,
                    finalLat,
                    finalLng,
                    arr,
                    finalAddr,
                    finalSpeed,
                    finalRadius,
                    data
            ));
        }
    }
}
