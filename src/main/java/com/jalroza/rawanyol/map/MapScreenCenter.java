/*
 * Tracks the map centre after each camera move and reverse-geocodes it. When a move finishes
 * inside a rough China bounding box, a Timer task fires 100 ms later and hops to the main thread.
 * It reuses the last result if the new centre is within 30 m, or otherwise asks Baidu's GeoCoder.
 * Each result goes to the ScreenCenterUpdatedListener, and is then compared with the previous
 * address and zoom to decide whether the ChangedListener hears of an address change or a zoom
 * change. pause cancels the pending task and blocks new ones until resume is called.
 */
package com.jalroza.rawanyol.map;

import android.os.Handler;
import android.os.Looper;

import app.map2.MapScale;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MapScreenCenter implements BaiduMap.OnMapStatusChangeListener {
    private static final String TAG = "MapScreenCenter";

    /**
     * Bounds of the rectangle that isInChina tests; the comparisons are strict, so a point lying
     * exactly on an edge counts as outside.
     */
    public static final double LAT_S = 1D;
    public static final double LAT_N = 60D;
    public static final double LON_W = 70D;
    public static final double LON_E = 140D;
    private LatLng mTarget;
    /**
     * Milliseconds between a finished move and its lookup; a newer finish within this window
     * replaces the pending task.
     */
    private static final long DELAY = 100L;
    private Timer mGeoTimer = null;
    private ChangedListener mChangedListener;
    private Address mAddress = new Address();
    /**
     * Cached so that a small move can reuse it instead of sending a new request.
     */
    private ReverseGeoCodeResult mLastReverseCodeResult;
    /**
     * Zoom of the last handled move; by the time update runs it already holds the new zoom, and it
     * is compared there with the old one.
     */
    private float mZoom;
    private boolean mIsCancelled;
    private MyOnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new MyOnGetGeoCoderResultListener();
    private GeoCoder mGeoCoder = GeoCoder.newInstance();

    private ScreenCenterUpdatedListener mScreenCenterUpdatedListener;

    public void setScreenCenterUpdatedListener(ScreenCenterUpdatedListener screenCenterUpdatedListener) {
        this.mScreenCenterUpdatedListener = screenCenterUpdatedListener;
    }

    public MapScreenCenter(ChangedListener changedListener) {
        setOnChangedListener(changedListener);
    }

    public LatLng getTarget() {
        return mTarget;
    }

    public void setTarget(LatLng target) {
        this.mTarget = target;
    }

    public void resume() {
        mIsCancelled = false;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setOnChangedListener(ChangedListener listener) {
        mChangedListener = listener;
    }

    /**
     * Only the single-argument start callback and the finish callback do anything; these two are
     * left empty.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // A new gesture cancels the pending task so that only the final position of the move is
        // looked up.
        cancelGeoTimer();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus == null || mapStatus.target == null) {
            return;
        }
        // A centre outside the box is ignored, and the last address and target stay as they were.
        if (!isInChina(mapStatus.target.latitude, mapStatus.target.longitude)) {
            return;
        }

        delayedChangeHandle(mapStatus.target, mapStatus.zoom);
    }

    public void pause() {
        cancelGeoTimer();

        mIsCancelled = true;
    }

    private void delayedChangeHandle(LatLng target, float currentZoom) {
        // No task is scheduled while paused.
        if (isCancelled()) {
            return;
        }

        // At most one task is pending at a time, and rescheduling restarts the 100 ms wait, so
        // several rapid finishes collapse into one lookup.
        cancelGeoTimer();

        mGeoTimer = new Timer();
        mGeoTimer.schedule(new ChangeHandlerTask(target, currentZoom), DELAY);
    }

    private void cancelGeoTimer() {
        if (mGeoTimer != null) {
            mGeoTimer.cancel();
            mGeoTimer = null;
        }
    }


    class ChangeHandlerTask extends TimerTask {
        LatLng mCurrentTarget;
        float mCurrentZoom;

        ChangeHandlerTask(final LatLng target, final float currentZoom) {
            setFor(target, currentZoom);
        }

        ChangeHandlerTask setFor(final LatLng target, final float currentZoom) {
            mCurrentTarget = target;
            mCurrentZoom = currentZoom;
            return this;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so the check is handed to the main thread, where the
            // geocoder's replies and the listeners run too. Rechecked because pause() may arrive
            // after scheduling.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isCancelled()) {
                    return;
                }
                // mZoom still holds the previous zoom here and is passed as the old zoom; it is
                // set to the new zoom straight after, so an asynchronous reply sees the new value
                // in update.
                checkGeoLocation(mCurrentTarget, mZoom, mCurrentZoom);
                mZoom = mCurrentZoom;
            });
        }
    }

    public void checkGeoLocation(final LatLng currentTarget, final float oldZoom, final float currentZoom) {
        // Target and old zoom are stored on the single shared listener so that update receives
        // them together with the reply.
        mOnGetGeoCoderResultListener.setFor(currentTarget, oldZoom);
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

        if (mLastReverseCodeResult != null) {
            // For example, a drag of 20 m from the last geocoded point reuses the cache at once,
            // while 40 m sends a request. mZoom is set first because update runs inside this call,
            // before the task's own assignment.
            if (DistanceUtil.getDistance(mLastReverseCodeResult.getLocation(), currentTarget) < 30.0) {
                //skip remote call.
                mZoom = currentZoom;
                mOnGetGeoCoderResultListener.onGetReverseGeoCodeResult(mLastReverseCodeResult);
                return;
            }
        }
        if (isCancelled()) {
            return;
        }
        // The call is asynchronous; the reply arrives in MyOnGetGeoCoderResultListener.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentTarget).newVersion(1));
    }

    class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        private LatLng mCurrentTarget;
        private float mOldZoom;

        public void setFor(LatLng currentTarget, float oldZoom) {
            mCurrentTarget = currentTarget;
            mOldZoom = oldZoom;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A reply without address detail is dropped and leaves the cache unchanged.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddressDetail() == null) {
                return;
            }
            mLastReverseCodeResult = reverseGeoCodeResult;
            update(mCurrentTarget, reverseGeoCodeResult, mOldZoom);
        }
    }

    public interface ChangedListener {
        void onZoomChanged(ZoomRange from, ZoomRange to, float currentZoom, Address address, LatLng latLng);

        void onAddressChanged(Address from, Address to, float currentZoom, LatLng latLng);
    }

    public interface ScreenCenterUpdatedListener {
        void onUpdate(MapPoint.Data data);
    }

    private boolean isCancelled() {
        return mIsCancelled;
    }

    private void update(LatLng currentTarget, ReverseGeoCodeResult reverseGeoCodeResult, float oldZoom) {
        ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
        // Built fresh and compared with mAddress below; it replaces mAddress only when
        // address.isInChina holds.
        Address address = new Address();
        address.province = addressDetail.province;
        address.city = addressDetail.city;
        address.area = addressDetail.district;
        address.cityCode = reverseGeoCodeResult.getCityCode();
        if (mScreenCenterUpdatedListener != null) {
            // Every accepted result reaches this listener, whether or not the address changed.
            mScreenCenterUpdatedListener.onUpdate(BDConverter.toData(reverseGeoCodeResult));
        }
        // When zoom is unchanged, the move distance is compared with the ratio of the entry at the
        // integer zoom. For example, zoom 15.7 uses MapScale.values()[15].
        boolean zoomChanged = oldZoom != mZoom;
        if (!zoomChanged) {
            //Distance of two points larger than current zoom range's boundary's length
            zoomChanged = (DistanceUtil.getDistance(mTarget, currentTarget) > MapScale.values()[(int) mZoom].ratio);
        }
        // Set before notifying, so both listener calls receive the new centre.
        mTarget = currentTarget;

        if (mChangedListener != null) {
            // An address change takes priority and suppresses the zoom callback; onZoomChanged
            // fires only when the address is unchanged and the zoom or the distance check says it
            // moved.
            if (address.hasChanged(mAddress) == (Address.Changed.NONE)) {
                if (zoomChanged) {
                    mChangedListener.onZoomChanged(ZoomRange.fromZoom(oldZoom), ZoomRange.fromZoom(mZoom), mZoom, mAddress, mTarget);
                }
            } else {
                mChangedListener.onAddressChanged(mAddress, address, mZoom, mTarget);
            }
        }
        if (address.isInChina()) {
            mAddress = address;
        }
    }

    /**
     * For example, lat 39.9 and lon 116.4 pass, while lat 1.0 fails because the bounds are
     * exclusive.
     */
    public boolean isInChina(double lat, double lon) {

        return lat > LAT_S && lat < LAT_N &&
                lon > LON_W && lon < LON_E;
    }
}
