/*
 * Tracks where the map comes to rest and turns that position into address and zoom change events.
 * A finished move inside a fixed lat/lon box restarts a 100 ms Timer. Its task hops to the main
 * thread and runs checkGeoLocation, which reuses the last reverse-geocode result when the new
 * centre is within 30 m of it, or else asks the GeoCoder. handleResult builds an Address2, reports
 * the centre, decides whether zoom or distance counts as a scale change, and fires
 * onAddressChanged or onZoomChanged. pause, resume and release gate this flow through the paused
 * flag.
 */
package app.map2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来管理地图当前显示的Address
 * 1. 更新当前Address实例
 * 2. 回调省、市、区变化的事件
 */
public class MapStatusTracker implements BaiduMap.OnMapStatusChangeListener {

    /**
     * Centre of the last handled result; handleResult measures the new centre against it before
     * overwriting it.
     */
    public LatLng target;
    /**
     * Written on the main thread in GeoLookupTask.run, after checkGeoLocation has seen the old
     * value.
     */
    public float lastZoom;
    /**
     * Holds at most one pending lookup, because each scheduleLookup cancels and replaces this
     * timer.
     */
    public Timer timer = null;
    /**
     * Replaced only by results whose isInChina() holds, so otherwise it remains the baseline for
     * change detection.
     */
    public Address2 address = new Address2();
    public AddressChangeListener changeListener;
    public GeoCoder geoCoder;
    public ReverseGeoCodeListener geoListener = new ReverseGeoCodeListener();
    public ScreenCenterListener2 screenCenterListener;
    /**
     * Cache for the 30 m reuse check in checkGeoLocation; release clears it.
     */
    public ReverseGeoCodeResult lastResult;
    /**
     * Set by pause and release and cleared by resume. It is checked before scheduling, again when
     * the timer fires, and before a geocode request.
     */
    public boolean paused;

    public MapStatusTracker(AddressChangeListener listener) {
        setOnChangedListener(listener);
    }

    public void setScreenCenterUpdatedListener(ScreenCenterListener2 listener) {
        this.screenCenterListener = listener;
    }

    public void setTarget(LatLng target) {
        this.target = target;
    }

    public void setOnChangedListener(AddressChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus == null || mapStatus.target == null) {
            return;
        }
        LatLng target = mapStatus.target;
        // Moves outside the coordinate box checked by isInChina never reach the geocoder.
        if (!isInChina(target.latitude, target.longitude)) {
            return;
        }
        scheduleLookup(mapStatus.target, mapStatus.zoom);
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void scheduleLookup(LatLng target, float zoom) {
        if (isPaused()) {
            return;
        }
        cancelTimer();
        timer = new Timer();
        // The 100 ms delay debounces moves: a newer move or a change start cancels the waiting
        // task, so a lookup runs only after the map has stayed put that long.
        timer.schedule(new GeoLookupTask(target, zoom), 100);
    }

    public boolean isInChina(double lat, double lon) {
        // Strict bounds, both exclusive: latitude between 1 and 60 and longitude between 70 and
        // 140, so a latitude of exactly 60 fails.
        return lat > 1 && lat < 60 && lon > 70 && lon < 140;
    }

    public Address2 getAddress() {
        return address;
    }

    public LatLng getTarget() {
        return target;
    }

    public interface AddressChangeListener {

        void onAddressChanged(Address2 oldAddr, Address2 newAddr, float zoom, LatLng target);

        /**
         * 地图比例尺发生变化
         */
        void onZoomChanged(ZoomLevel oldZoom, ZoomLevel newZoom, float zoom, Address2 address, LatLng target);
    }

    public interface ScreenCenterListener2 {
        void onUpdate(MapPoint.PointData center);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // A new gesture cancels any lookup still waiting from the previous one.
        cancelTimer();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    public class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {
        /**
         * The geocoder reply carries no zoom, so the request context is stored here just before
         * each request. A newer setFor overwrites it, so a late reply is handled with the newest
         * values.
         */
        public LatLng target;
        public float zoom;

        public void setFor(LatLng latLng, float zoomIn) {
            this.target = latLng;
            this.zoom = zoomIn;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.getAddressDetail() == null) {
                return;
            }
            // Only replies with an address detail are cached and handled; all others are dropped
            // silently.
            lastResult = result;
            handleResult(target, result, zoom);
        }
    }

    public class GeoLookupTask extends TimerTask {
        LatLng mCurrentTarget;
        float mCurrentZoom;

        public GeoLookupTask(LatLng currentTarget, float currentZoom) {
            setFor(currentTarget, currentZoom);
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so the check is handed to the main thread, where the
            // geocoder's replies and the listeners run too.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isPaused()) {
                    return;
                }
                checkGeoLocation(mCurrentTarget, lastZoom, mCurrentZoom);
                // Stored after the check so checkGeoLocation sees the previous zoom. The
                // asynchronous reply then compares that old zoom with this new value.
                lastZoom = mCurrentZoom;
            });
        }

        public GeoLookupTask setFor(LatLng currentTarget, float currentZoom) {
            this.mCurrentTarget = currentTarget;
            this.mCurrentZoom = currentZoom;
            return this;
        }
    }

    /**
     * Creates the GeoCoder lazily and keeps it. It returns false without creating one when the
     * application is missing or cannot use the location service, and any Throwable during creation
     * counts as failure.
     */
    public final boolean ensureGeoCoder() {
        MapApplication application = MapApplication.getStatic();
        if (application == null || !application.canUseBaiduLbs()) {
            return false;
        }
        if (geoCoder != null) {
            return true;
        }
        try {
            geoCoder = GeoCoder.newInstance();
            return geoCoder != null;
        } catch (Throwable ignored) {
            geoCoder = null;
            return false;
        }
    }

    /**
     * Synchronized with release, so on one instance a check and a geocoder teardown cannot
     * interleave.
     */
    public synchronized void checkGeoLocation(LatLng target, float lastZoom, float curZoom) {
        if (!ensureGeoCoder()) {
            return;
        }
        // The listener gets the previous zoom, which handleResult compares with this.lastZoom to
        // detect a zoom change.
        geoListener.setFor(target, lastZoom);
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        // 与上次结果相距不足30米时，多次触发同一个地点不请求新的地址信息
        if (lastResult != null && DistanceUtil.getDistance(lastResult.getLocation(), target) < 30) {
            // On this cached path handleResult runs before GeoLookupTask stores the new zoom, so
            // the new zoom is stored here first. With old zoom 12 and new zoom 14, both paths then
            // see a change.
            this.lastZoom = curZoom;
            geoListener.onGetReverseGeoCodeResult(lastResult);
            return;
        }
        if (isPaused()) {
            return;
        }
        // The reply arrives later on geoListener, carrying the target and zoom set above.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target).newVersion(1));
    }

    public final boolean isPaused() {
        return paused;
    }

    public void pause() {
        cancelTimer();
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Unlike pause, this also destroys the geocoder and drops the cached result; after resume, the
     * next check recreates the geocoder through ensureGeoCoder.
     */
    public synchronized void release() {
        cancelTimer();
        paused = true;
        if (geoCoder != null) {
            try {
                geoCoder.destroy();
            } catch (Throwable ignored) {
            }
            geoCoder = null;
        }
        lastResult = null;
    }

    public final void handleResult(LatLng target, ReverseGeoCodeResult result, float zoom) {
        ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
        Address2 newAddress = new Address2();
        newAddress.province = addressComponent.province;
        newAddress.city = addressComponent.city;
        newAddress.area = addressComponent.district;
        newAddress.cityCode = result.getCityCode();
        // The centre listener is told on every handled result, even when nothing else changed.
        if (screenCenterListener != null) {
            MapPoint.PointData center = PoiMapUtils.toData(result);
            screenCenterListener.onUpdate(center);
        }
        // 比例尺动过 or 地图目标位置在比例尺尺寸外
        boolean zoomChanged = (zoom != lastZoom);
        if (!zoomChanged) {
            // Distance is measured from the previous target, before it is overwritten below. The
            // threshold is the ratio of the MapScale constant indexed by the integer part of
            // lastZoom, so a zoom of 12.7 reads index 12.
            double distance = DistanceUtil.getDistance(this.target, target);
            zoomChanged = distance > MapScale.values()[((int) lastZoom)].ratio;
        }
        // 2. 判断当前的地址是否也变了
        this.target = target;
        if (changeListener != null) {
            // An address change takes precedence: when a field differs, onAddressChanged fires and
            // onZoomChanged does not, even if the zoom moved.
            Address2.AddressField changedField = newAddress.hasChanged(address);
            if (changedField == Address2.AddressField.NONE) {
                if (zoomChanged) {
                    changeListener.onZoomChanged(ZoomLevel.fromZoom(zoom), ZoomLevel.fromZoom(lastZoom), lastZoom, address, this.target);
                }
            } else {
                changeListener.onAddressChanged(address, newAddress, lastZoom, this.target);
            }
        }

        // 省、市、区有效，更新当前地址
        if (newAddress.isInChina()) {
            this.address = newAddress;
        }
    }
}
