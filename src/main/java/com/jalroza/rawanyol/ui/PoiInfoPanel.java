/*
 * Fills a panel of text views with the name, region and distance of a map point, and resolves
 * which point that is for a tapped location. retrievePoi first queries the local database for a
 * stored POI within RADIUS_SHORT. When the database is absent, finds nothing or throws, it falls
 * back to an asynchronous reverse geocode request. Either path sets the target, redraws the text
 * with fillText and notifies the TargetRetrievedListener. The same object also serves as a touch
 * listener that classifies a finished touch as a swipe in one of four directions or as a tap.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.map.PoiDAO;

import java.util.ArrayList;

public class PoiInfoPanel implements View.OnTouchListener {
    private static final String TAG = "PoiInfoPanel";
    public static final int RADIUS_LONG = 200;
    /**
     * Search radius passed to PoiDAO.findByLocation for the local database lookup.
     */
    public static final int RADIUS_SHORT = 50;

    private MapPoint mFrom;
    private MapPoint mTarget;
    private TargetRetrievedListener mTargetRetrievedListener;
    private TextView mTitleUg;
    private TextView mTitleZh;
    private TextView mDistance;
    private TextView mRegionUg;
    private TextView mRegionZh;
    /**
     * Candidates from the last successful reverse geocode; the local lookup and failed requests
     * leave it unchanged.
     */
    private ArrayList<MapPoint.Data> mSortedDataList;
    /**
     * Set by either lookup path: the local path wraps the matched database row, and the geocode
     * path uses the first returned POI, or null when the result has none.
     */
    private app.map.ReportablePoi mReportableBaidupoi;

    // Swipe gesture support
    private static final float DELTA_X = 30;
    /**
     * A swipe needs movement beyond 30 on its own axis and under 30 on the other, in the touch
     * event's coordinate units.
     */
    private static final float DELTA_Y = 30;
    /**
     * Touch-down position, kept until the matching up or cancel event arrives.
     */
    private float mStartX;
    private float mStartY;
    private SwipeListener mSwipeListener;


    /**
     * Consuming ACTION_DOWN is what makes the view deliver the later UP or CANCEL of the same
     * gesture here; other actions, such as moves, return false. Displacement is start minus end,
     * so a positive dy means the finger moved up.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                mStartX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = mStartY - event.getY();
                float dx = mStartX - event.getX();
                // Example: down at y=500 and up at y=440 with x moving 10 gives dy=60 and dx=10,
                // so this branch reports a swipe up. A diagonal such as dy=60, dx=40 fails all
                // four tests and falls through to onTap.
                if (dy > DELTA_Y && Math.abs(dx) < DELTA_X) {
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeUp();
                    }
                    return true;
                }
                if (dy < -DELTA_Y && Math.abs(dx) < DELTA_X) {
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeDown();
                    }
                    return true;
                }
                if (dx > DELTA_X && Math.abs(dy) < DELTA_Y) {
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeLeft();
                    }
                    return true;
                }
                if (dx < -DELTA_X && Math.abs(dy) < DELTA_Y) {
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeRight();
                    }
                    return true;
                }
                // Any movement too short or too diagonal counts as a tap; the event is consumed
                // even when no listener is set.
                if (mSwipeListener != null) {
                    mSwipeListener.onTap();
                }
                return true;
        }
        return false;
    }

    public app.map.ReportablePoi getReportableBaidupoi() {
        return mReportableBaidupoi;
    }

    public interface SwipeListener {
        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onTap();
    }

    public interface TargetRetrievedListener {
        void onTargetRetrieved(MapPoint target);

        /**
         * Called by the geocode path with the chosen candidate; the MapPoint overload is called by
         * the database path.
         */
        void onTargetRetrieved(MapPoint.Data target);

        /**
         * Delivered after onTargetRetrieved(Data), with the full candidate list of the geocode
         * result.
         */
        void onSortedDataListRetrieved(ArrayList<MapPoint.Data> sortedDataList);
    }

    /**
     * Throws IllegalArgumentException for a null panel and IllegalStateException when any of the
     * five text views is missing; the catch only prints the stack trace and rethrows. The target
     * starts as the point MapPoint.newDaBaza returns, until a lookup or a setter replaces it.
     */
    public PoiInfoPanel(ViewGroup poiPanel, MapPoint from, TargetRetrievedListener targetRetrievedListener, View toSwipe, SwipeListener swipeListener) {
        try {
            if (poiPanel == null) {
                throw new IllegalArgumentException("poiPanel cannot be null");
            }

            // Find views of the panel
            mTitleUg = poiPanel.findViewById(R.id.title_ug);
            mTitleZh = poiPanel.findViewById(R.id.title_zh);
            mDistance = poiPanel.findViewById(R.id.distance);
            mRegionUg = poiPanel.findViewById(R.id.region_ug);
            mRegionZh = poiPanel.findViewById(R.id.region_zh);

            if (mTitleUg == null || mTitleZh == null || mDistance == null ||
                    mRegionUg == null || mRegionZh == null) {
                throw new IllegalStateException("Required views not found in poiPanel");
            }

            mFrom = from;
            mTarget = MapPoint.newDaBaza();
            mTargetRetrievedListener = targetRetrievedListener;

            if (toSwipe != null && swipeListener != null) {
                mSwipeListener = swipeListener;
                // The swipe listener is stored even in this case, but no touch listener is
                // attached when the result listener is a PoiDetailActivity, so swipes on that
                // screen never reach onTouch.
                if (!(targetRetrievedListener instanceof PoiDetailActivity)) {
                    toSwipe.setOnTouchListener(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    //region Getters \ Setters
    public PoiInfoPanel setTargetData(MapPoint.Data data) {
        // Mutates the current target object rather than replacing it: the Zh data is set, then
        // fillUgFromZh derives the Ug side from it.
        this.mTarget.setZh(data);
        this.mTarget.fillUgFromZh();
        return this;
    }

    public PoiInfoPanel setTarget(MapPoint target) {
        // Stores the reference itself, so a later setTargetData writes into this caller-supplied
        // MapPoint.
        this.mTarget = target;

        return this;
    }

    public PoiInfoPanel setFrom(MapPoint from) {
        this.mFrom = from;
        return this;
    }

    public MapPoint getTarget() {
        return this.mTarget;
    }

    public MapPoint getFrom() {
        return this.mFrom;
    }
    //endregion

    //region Lookup and display
    public void fillText() {
        // The Ug views are written only when isUg is true and otherwise keep their earlier text;
        // the Zh title, the Zh region and the distance are refreshed on every call.
        MapPoint.Data dataZh = getTarget().getZh();
        MapPoint.Data dataUg = getTarget().getUg();

        if (MapApplication.getStatic().isUg()) {
            mTitleUg.setText(Util.flatten(dataUg.getName()));
            mRegionUg.setText(dataUg.getDistrictWithCity());
        }
        mTitleZh.setText(Util.flatten(dataZh.getName()));
        mRegionZh.setText(dataZh.getDistrictWithCity());
        mDistance.setText(BDConverter.getDistanceTextFor(this.getFrom(), this.getTarget()));
    }

    /**
     * Builds "longitude,latitude" from the first seven characters of each coordinate's string
     * form; for example 87.61683 and 43.82561 give "87.6168,43.8256".
     */
    private String getShortName(LatLng loc) {
        Double d = loc.latitude;
        String lat = String.valueOf(d).substring(0, 7);
        d = loc.longitude;
        String lon = String.valueOf(d).substring(0, 7);
        return lon + "," + lat;
    }

    /**
     * Geocoder of the request in flight, or null once its callback has run.
     */
    private GeoCoder mCoder;

    /**
     * Destroying a pending geocoder first keeps an older request from answering after a new
     * location has been chosen.
     */
    public void retrievePoi(final LatLng loc, int zoom, Activity activity) {
        if (mCoder != null) {
            mCoder.destroy();
        }

        getLocal(loc, zoom, activity); // the local lookup always uses RADIUS_SHORT
    }

    private void getLocal(LatLng loc, int zoom, Activity activity) {
        try {
            // With no database there is nothing to query, so the geocode service answers instead.
            Database db = MapApplication.database();
            if (db == null) {
                // Use GeoCoder API if the DB is not ready for use
                getBD(loc);
                return;
            }

            Baidupoi poi = PoiDAO.findByLocation(db.baidupoiDao(), loc, RADIUS_SHORT);
            if (poi == null) {
                getBD(loc);
                return;
            }
            // The stored row's coordinates are overwritten with the tapped location, so the
            // reportable POI and the MapPoint both sit where the user pointed.
            poi.lat = loc.latitude;
            poi.lon = loc.longitude;
            mReportableBaidupoi = new app.map.ReportablePoi(poi);
            final MapPoint mapPoint = MapPoint.fromBaidupoi(poi);
            // The target change, the redraw and the listener call are posted together to the
            // activity's UI thread.
            activity.runOnUiThread(() -> {
                PoiInfoPanel.this.setTarget(mapPoint).fillText();
                if (mTargetRetrievedListener != null) {
                    mTargetRetrievedListener.onTargetRetrieved(mapPoint);
                }
            });
        } catch (Exception ex) {
            // Any failure in the local path, including one inside the DAO, falls back to the
            // geocode request.
            ex.printStackTrace();
            getBD(loc);
        }
    }

    private void getBD(LatLng loc) {
        // Each call creates a new geocoder and makes it current. The callback compares against
        // this local reference, so a stale reply releases only its own geocoder.
        final GeoCoder coder = GeoCoder.newInstance();
        mCoder = coder;
        mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                coder.destroy();
                // Clear the field only if no newer request has replaced it; otherwise the newer
                // geocoder would be lost before it can be destroyed.
                if (mCoder == coder) {
                    mCoder = null;
                }
                // On a null or failed result the panel, the target and the candidate list stay as
                // they were, and the listener is not called.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                mSortedDataList = BDConverter.toSortedDataList(reverseGeoCodeResult, 2);
                // The first returned POI becomes the reportable one; without POIs there is none.
                if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                    mReportableBaidupoi = BDConverter.toReportableBaidupoi(reverseGeoCodeResult.getPoiList().get(0));
                } else {
                    mReportableBaidupoi = null;
                }
                // Picks the candidate to show: the first one, or the second one when the first has
                // an empty name. A lone nameless candidate instead gets the city, district and
                // town copied from the address detail and takes its short name as its name.
                MapPoint.Data data0 = mSortedDataList.get(0);

                if (TextUtils.isEmpty(data0.getName())) {
                    if (mSortedDataList.size() > 1) {
                        data0 = mSortedDataList.get(1);
                    } else {
                        ReverseGeoCodeResult.AddressComponent adc = reverseGeoCodeResult.getAddressDetail();
                        if (adc != null) {
                            data0.setCity(adc.city);
                            data0.setDistrict(adc.district);
                            data0.setTown(adc.town);
                        }

                        data0.setName(data0.getShortName());
                    }
                }
                // The target is updated and redrawn before the listener callbacks run, so they
                // already see the new target through getTarget.
                PoiInfoPanel.this.setTargetData(data0).fillText();
                if (mTargetRetrievedListener != null)
                    mTargetRetrievedListener.onTargetRetrieved(data0);

                if (mTargetRetrievedListener != null)
                    mTargetRetrievedListener.onSortedDataListRetrieved(mSortedDataList);
            }
        });
        // The request is asynchronous with a radius of 500; the answer arrives in
        // onGetReverseGeoCodeResult above.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(loc)
                .newVersion(1)
                .radius(500));
    }
    //endregion
}
