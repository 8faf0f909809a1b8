/*
 * Drives the bottom place panel. It resolves a tapped map point to a target and writes that
 * target's Uyghur and Chinese names, its region, distance and weather into the panel's views. It
 * also turns touches on the swipe indicator into swipe or tap callbacks. A lookup first queries
 * the local Baidupoi table near the point. If there is no database, no hit or an exception, it
 * falls back to a Baidu reverse geocode, and if the geocoder can't be used it shows a generic
 * "selected location" entry. Each lookup path updates `target`, calls `fillText` and then notifies
 * the `PoiResultListener`. Travel-mode variants follow the same paths but overwrite the display
 * names with names the caller passes in.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.map.ReportablePoi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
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

import java.util.ArrayList;

import app.data.AppUtils;

import app.map2.MapPoint;
import app.map2.PoiLocationQueries;
import app.map2.PoiMapUtils;

import app.core.WeatherService;

/**
 * 底部信息面板的数据控制层。
 *
 * <p>负责把目标地点的标题（Uyghur/中文）、地区、距离和天气写入 poi_panel 中的控件，
 * 并把面板上的滑动/点击手势转发给 {@link SwipeListener}。</p>
 *
 * <p>POI 检索逻辑也放在这里（retrievePoi / retrieveTravelPlaceFromDatabase）：
 * 先查本地数据库，找不到时再用百度反向地理编码。</p>
 */
public class PoiPanelController implements View.OnTouchListener {

    /**
     * Set from the matched database row or from the chosen reverse-geocode `PoiInfo`. It is left
     * unchanged when a geocode result has neither a best match nor any POI, so it can still
     * describe an earlier place.
     */
    public ReportablePoi reportablePoi;

    // ----- 数据 -----
    public ArrayList<MapPoint.PointData> sortedDataList;
    /**
     * Starts as a placeholder so it is never null before the first lookup. `setTargetData` and the
     * travel callbacks write into this object in place, while `setTarget` replaces it.
     */
    public MapPoint target;
    /**
     * Origin for the distance text. When it is null, `fillText` uses the application's current
     * location instead.
     */
    public MapPoint originPlace;

    // ----- Views (来自 poi_panel) -----
    public TextView ugTitle;
    public TextView zhTitle;
    public TextView ugRegion;
    public TextView zhRegion;
    /** 天气卡片：通过 setWeatherCardView 注入。*/
    public View weatherCardView;

    /**
     * Shows the text from `PoiMapUtils.getDistanceTextFor`, or "—" when there is no origin or that
     * call throws.
     */
    public TextView distance;

    // ----- 状态 -----
    public PoiResultListener listener;
    /**
     * Stored only when both the indicator view and the listener were passed to the constructor, so
     * it can be null. Every callback in `onTouch` checks for that.
     */
    public SwipeListener swipeListener;
    /**
     * Finger position at `ACTION_DOWN`. It is compared with the position at `ACTION_UP` or
     * `ACTION_CANCEL` to classify the gesture.
     */
    public float startY;
    public float startX;
    /**
     * Created lazily by `ensureGeoCoder` and reused by both geocode lookups. Each lookup installs
     * its own result listener on it before sending the request.
     */
    public GeoCoder geoCoder;
    /**
     * Bumped on each weather request in `fillText`. A weather answer is shown only if its captured
     * id still equals this value, so a slow reply for an older target is dropped.
     */
    private int weatherRequestId;

    /**
     * Receives a bare `PointData` from the plain geocode and fallback paths. It receives a full
     * `MapPoint` from the database and travel paths. After a geocode it also receives the ranked
     * result list.
     */
    public interface PoiResultListener {
        void onTargetRetrieved(MapPoint.PointData data);
        void onTargetRetrieved(MapPoint data);
        void onSortedDataListRetrieved(ArrayList<MapPoint.PointData> sortedDataList);
    }

    /**
     * `onTouch` calls exactly one of these per completed gesture on the indicator.
     */
    public interface SwipeListener {
        void onSwipeUp();
        void onSwipeDown();
        void onSwipeLeft();
        void onSwipeRight();
        void onTap();
    }

    /**
     * Fails fast: a null panel or any of the five required text views missing throws, and the
     * exception is printed and then rethrown to the caller. The weather card is not looked up
     * here; it arrives later through `setWeatherCardView`.
     */
    public PoiPanelController(ViewGroup poiPanel, MapPoint originPlace, PoiResultListener listener, View swipeIndicator, SwipeListener swipeListener){
        try {
            if (poiPanel == null) {
                throw new IllegalArgumentException("poiPanel cannot be null");
            }

            ugTitle = poiPanel.findViewById(R.id.title_ug);
            zhTitle = poiPanel.findViewById(R.id.title_zh);
            distance = poiPanel.findViewById(R.id.distance);
            ugRegion = poiPanel.findViewById(R.id.region_ug);
            zhRegion = poiPanel.findViewById(R.id.region_zh);

            if (ugTitle == null || zhTitle == null || distance == null || ugRegion == null || zhRegion == null) {
                throw new IllegalStateException("Required views not found in poiPanel");
            }

            // 初始化数据
            this.originPlace = originPlace;
            // Gives a non-null target before any lookup, because `setTargetData` mutates the
            // existing target rather than replacing it.
            this.target = MapPoint.newDaBaza();
            this.listener = listener;

            // 设置滑动监听器
            if (swipeIndicator != null && swipeListener != null) {
                this.swipeListener = swipeListener;

                // 监听者是 PoiDetailActivity 时，不在该视图上拦截触摸。
                if (!(listener instanceof com.jalroza.rawanyol.ui.PoiDetailActivity)) {
                    // The controller itself handles the touches, so `onTouch` below only fires for
                    // this indicator view.
                    swipeIndicator.setOnTouchListener(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e; // Re-throw to ensure the app knows initialization failed
        }
    }

    public PoiPanelController setFrom(MapPoint data) {
        this.originPlace = data;
        return this;
    }

    public PoiPanelController setTarget(MapPoint data) {
        this.target = data;
        return this;
    }

    /**
     * Writes the Chinese data into the current target and derives the Uyghur side from it. The
     * `MapPoint` that was last passed to `setTarget` is therefore modified in place.
     */
    public PoiPanelController setTargetData(MapPoint.PointData data) {
        this.target.setZh(data);
        this.target.fillUgFromZh();

        return this;
    }

    /**
     * 把天气TextView注入控制器，这样 fillText() 可以在同一处刷新天气。
     */
    public void setWeatherCardView(View weatherCardView) {
        this.weatherCardView = weatherCardView;
    }

    /**
     * Refreshes every panel view from `target`. The Uyghur title and region are written only in
     * Uyghur mode; otherwise they keep whatever text they had. The weather card is cleared and
     * refilled asynchronously.
     */
    public void fillText(){
        final MapPoint.PointData zhTarget = this.getTarget().getZh();
        final MapPoint.PointData ugTarget = this.getTarget().getUg();

        if (MapApplication.getStatic().isUg()) {
            ugTitle.setText(AppUtils.flatten(ugTarget.getName()));
            ugRegion.setText(ugTarget.getDistrictWithCity());
        }
        zhTitle.setText(AppUtils.flatten(zhTarget.getName()));
        zhRegion.setText(zhTarget.getDistrictWithCity());

        // 距离
        MapPoint actualFrom = this.originPlace;
        if (actualFrom == null && MapApplication.getStatic() != null) {
            actualFrom = MapApplication.getStatic().getMyLocation();
        }

        String distanceText;
        if(actualFrom != null) {
            // Any `Throwable` from the distance calculation turns into a dash instead of breaking
            // the rest of the refresh.
            try {
                distanceText = PoiMapUtils.getDistanceTextFor(actualFrom, this.getTarget());
            } catch (Throwable ex) {
                distanceText = "—";
            }
        } else {
            distanceText = "—";
        }
        this.distance.setText(distanceText);

        // 天气：weatherCardView 为 TextView 时，先清空并隐藏旧内容，
        // 再异步查询天气，结果通过 post 回到主线程显示。
        if (weatherCardView instanceof TextView) {
            final TextView weatherCard = (TextView) weatherCardView;
            weatherCard.setVisibility(View.GONE);
            weatherCard.setText("");
            // Pre-increment, so this request holds the newest id. Example: refreshes A then B give
            // ids 1 and 2; if A's answer arrives last, 1 ≠ 2 and it is ignored.
            final int requestId = ++weatherRequestId;

            // 跳过无效坐标（未设置的占位数据）
            final double lat = this.getTarget().getLat();
            final double lon = this.getTarget().getLon();
            // Rejects out-of-range values and exactly (0, 0). Example: (91, 10) and (0, 0) are
            // skipped, while (39.9, 116.4) passes and triggers a request.
            boolean validCoords = (lat >= -90 && lat <= 90) && (lon >= -180 && lon <= 180) &&
                                   !(lat == 0.0 && lon == 0.0);

            if (validCoords) {
                View referenceView = ugTitle;
                // The context is taken from a panel view. Without it no weather request is made,
                // and the card stays hidden and empty.
                Context ctx = referenceView != null ? referenceView.getContext() : null;
                if (ctx != null) {
                    WeatherService.getWeatherForLocation(ctx, lat, lon, new WeatherService.WeatherCallback() {
                        @Override
                        public void onWeather(String level) {
                            // The callback may not be on the main thread, so the update is posted
                            // to the card's thread. The staleness check also runs there, against
                            // the current id.
                            weatherCard.post(() -> {
                                if (requestId != PoiPanelController.this.weatherRequestId) {
                                    return;
                                }
                                weatherCard.setText(level);
                                weatherCard.setVisibility(View.VISIBLE);
                            });
                        }
                        @Override
                        public void onError(String err) {
                            // 保持天气卡片隐藏；静默失败
                        }
                    });
                }
            }
        }
    }

    public ReportablePoi getReportableBaidupoi(){
        return this.reportablePoi;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // `ACTION_DOWN` returns true so the view keeps delivering the rest of the gesture.
        // `ACTION_UP` and `ACTION_CANCEL` are classified the same way, and any other action
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Deltas are start minus end, so a positive `deltaY` means the finger moved up and
                // a positive `deltaX` means it moved left.
                float deltaY = startY - event.getY();
                float deltaX = startX - event.getX();

                // Detect swipe direction based on threshold
                final int SWIPE_THRESHOLD = 30;

                // A swipe needs more than 30 px along one axis and less than 30 px along the
                // other. Example: from (100, 200) to (110, 150) gives `deltaY` 50 and `deltaX`
                // −10, so it is a swipe up. A diagonal move of 40 px on both axes matches no
                // branch and becomes a tap.
                if (deltaY > SWIPE_THRESHOLD && Math.abs(deltaX) < SWIPE_THRESHOLD) {
                    // Swipe Up
                    if (swipeListener != null) swipeListener.onSwipeUp();
                    return true;
                } else if (deltaY < -SWIPE_THRESHOLD && Math.abs(deltaX) < SWIPE_THRESHOLD) {
                    // Swipe Down
                    if (swipeListener != null) swipeListener.onSwipeDown();
                    return true;
                } else if (deltaX > SWIPE_THRESHOLD && Math.abs(deltaY) < SWIPE_THRESHOLD) {
                    // Swipe Left
                    if (swipeListener != null) swipeListener.onSwipeLeft();
                    return true;
                } else if (deltaX < -SWIPE_THRESHOLD && Math.abs(deltaY) < SWIPE_THRESHOLD) {
                    // Swipe Right
                    if (swipeListener != null) swipeListener.onSwipeRight();
                    return true;
                } else {
                    // Simple tap
                    if (swipeListener != null) swipeListener.onTap();
                    return true;
                }

            default:
                return false;
        }
    }

    public void retrievePoi(LatLng point, int poiRadiusInMeter, Activity activity) {
        // Same lookup with no preferred name, so the geocode fallback picks its own best name.
        retrievePoi(point, poiRadiusInMeter, activity, null);
    }

    public void retrievePoi(LatLng point, int poiRadiusInMeter, Activity activity, String preferredPoiName) {
        // Goes straight to the database-first path. `preferredPoiName` only matters if that path
        // falls back to the geocoder.
        retrievePoiFromDatabase(point, poiRadiusInMeter, activity, preferredPoiName);
    }

    /**
     * 由旅游模式调用：检索该点，并用传入的中文/维文名称覆盖显示名称。
     */
    public void retrievePoiForTravelPlace(LatLng point,
                                          int poiRadiusInMeter,
                                          Activity activity,
                                          String zhName,
                                          String ugName) {
        retrieveTravelPlaceFromDatabase(point, poiRadiusInMeter, activity, zhName, ugName);
    }

    /**
     * Returns false whenever the application is missing or Baidu LBS is not allowed, even if a
     * `GeoCoder` already exists. A failed creation leaves `geoCoder` null, so the next call tries
     * again.
     */
    public final boolean ensureGeoCoder() {
        // GeoCoder 缓存：首次使用时创建，后续调用复用同一实例以避免重复创建开销。
        final MapApplication app = MapApplication.getStatic();
        if(app == null || !app.canUseBaiduLbs()){
            return false;
        }
        if (geoCoder != null) {
            return true;
        }

        // 创建 GeoCoder 可能抛异常或返回 null。失败时返回 false，
        // 下次调用时重试，不让异常穿透。
        try {
            geoCoder = GeoCoder.newInstance();
            return geoCoder != null;
        } catch (Throwable e) {
            geoCoder = null;
            return false;
        }
    }

    /**
     * Reverse-geocodes the point when the geocoder is usable; otherwise it shows the generic
     * selected-location entry.
     */
    public final void lookupPoiName(final Activity activity, final LatLng point, final String preferredPoiName) {
        if (!ensureGeoCoder()) {
            showSelectedLocation(activity, point);
            return;
        }

        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The fallback runs only when an activity is present, because
                // `showSelectedLocation` needs it for the string resource and the UI thread.
                if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
                    if (activity != null) {
                        showSelectedLocation(activity, point);
                    }
                    return;
                }

                sortedDataList = PoiMapUtils.toSortedDataList(result, 2);
                MapPoint.PointData data = PoiMapUtils.pickBestNamedDataFromReverseGeo(result, point, preferredPoiName);
                // The reportable POI is chosen in this order: the best match for the picked name,
                // then the first POI in the result, otherwise the previous value is kept.
                PoiInfo poiInfo = PoiMapUtils.findBestReportPoiInfo(result, point, data.getName());
                if(poiInfo != null){
                    reportablePoi = PoiMapUtils.toReportableBaidupoi(poiInfo);
                } else if(result.getPoiList() != null && !result.getPoiList().isEmpty()){
                    final PoiInfo firstPoi = result.getPoiList().get(0);
                    reportablePoi = PoiMapUtils.toReportableBaidupoi(firstPoi);
                }

                // This callback calls `fillText` directly rather than through `runOnUiThread`. The
                // target is updated and the panel refilled before the listener is notified, so
                // listeners read the new target.
                setTargetData(data).fillText();
                if(listener != null){
                    listener.onTargetRetrieved(data);
                }
                if(listener != null){
                    listener.onSortedDataListRetrieved(sortedDataList);
                }
            }
        });
        // The request uses a fixed 500 m radius around the tapped point.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(point)
                .newVersion(1)
                .radius(500));

    }

    /**
     * Builds a `PointData` named with the `poi_selected_location` string at the tapped
     * coordinates, then applies it on the UI thread. It does nothing without an activity.
     */
    public final void showSelectedLocation(final Activity activity, LatLng point) {
        if (activity == null) {
            return;
        }
        final String fallbackName = activity.getString(R.string.poi_selected_location);
        final MapPoint.PointData data = new MapPoint.PointData(fallbackName, point.latitude, point.longitude);

        activity.runOnUiThread(() -> showTargetData(data));
    }


    /**
     * Tries the local table first. A missing database, no nearby row or any exception falls
     * through to `lookupPoiName`.
     */
    public final void retrievePoiFromDatabase(final LatLng point, final int poiRadiusInMeter,
                                         final Activity activity,
                                         final String preferredPoiName) {
        try {
            Database db = MapApplication.database();
            if (db == null) {
                lookupPoiName(activity, point, preferredPoiName);
                return;
            }
            Baidupoi nearestPoi = PoiLocationQueries.findByLocation(db.baidupoiDao(), point, 50);

            if (nearestPoi == null) {
                lookupPoiName(activity, point, preferredPoiName);
                return;
            }

            // The row's coordinates are replaced with the exact tap, so the distance and weather
            // refer to where the user tapped rather than to the stored row.
            nearestPoi.lat = point.latitude;
            nearestPoi.lon = point.longitude;
            reportablePoi = new ReportablePoi(nearestPoi);
            MapPoint finalData = MapPoint.fromBaidupoi(nearestPoi);

            // Update UI and notify listener on main thread
            activity.runOnUiThread(() -> showTarget(finalData));
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to reverse geocoding
            lookupPoiName(activity, point, preferredPoiName);
        }
    }

    // 显示数据库命中的目标并通知监听器。
    private void showTarget(MapPoint data) {
        setTarget(data).fillText();
        if (listener != null) {
            listener.onTargetRetrieved(data);
        }
    }

    /**
     * Same database-first flow as `retrievePoiFromDatabase`, but the caller's names override the
     * stored ones, and the fallbacks are `lookupTravelPlace` and `showTravelLocationFallback`.
     */
    public final void retrieveTravelPlaceFromDatabase(final LatLng point,
                                                 final int poiRadiusInMeter,
                                                 final Activity activity,
                                                 final String zhName,
                                                 final String ugName) {
        try {
            Database db = MapApplication.database();
            if (db == null) {
                lookupTravelPlace(activity, point, zhName, ugName);
                return;
            }

            Baidupoi nearestPoi = PoiLocationQueries.findByLocation(db.baidupoiDao(), point, 50);
            if (nearestPoi == null) {
                lookupTravelPlace(activity, point, zhName, ugName);
                return;
            }

            nearestPoi.lat = point.latitude;
            nearestPoi.lon = point.longitude;
            reportablePoi = new ReportablePoi(nearestPoi);
            MapPoint finalData = MapPoint.fromBaidupoi(nearestPoi);

            // 用传入的目的地名称覆盖显示名称
            if (!TextUtils.isEmpty(zhName)) {
                finalData.getZh().setName(zhName);
            }
            // Runs after the Chinese name override, so the derived Uyghur data follows the new
            // name. `ugName` is applied afterwards so it wins over the derived Uyghur name.
            finalData.fillUgFromZh();
            if (!TextUtils.isEmpty(ugName)) {
                finalData.getUg().setName(ugName);
            }
            activity.runOnUiThread(() -> showTargetWithNames(finalData));
        } catch (Exception e) {
            e.printStackTrace();
            lookupTravelPlace(activity, point, zhName, ugName);
        }
    }

    /**
     * Reverse-geocodes for travel mode without a preferred name. Caller names are applied on the
     * UI thread in `applyTravelPlace`, and `showTravelLocationFallback` is used when the geocoder
     * is unusable or fails.
     */
    public final void lookupTravelPlace(final Activity activity,
                                   final LatLng point,
                                   final String zhName,
                                   final String ugName) {
        if (!ensureGeoCoder()) {
            showTravelLocationFallback(activity, point, zhName, ugName);
            return;
        }

        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (activity != null) {
                        showTravelLocationFallback(activity, point, zhName, ugName);
                    }
                    return;
                }

                sortedDataList = PoiMapUtils.toSortedDataList(result, 2);
                MapPoint.PointData data = PoiMapUtils.pickBestNamedDataFromReverseGeo(result, point, null);
                PoiInfo poiInfo = PoiMapUtils.findBestReportPoiInfo(result, point, data.getName());
                if (poiInfo != null) {
                    reportablePoi = PoiMapUtils.toReportableBaidupoi(poiInfo);
                } else if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                    final PoiInfo firstPoi = result.getPoiList().get(0);
                    reportablePoi = PoiMapUtils.toReportableBaidupoi(firstPoi);
                }

                // 名称为空时，改用排序列表中的第二项，或用地址信息生成短名称。
                if (TextUtils.isEmpty(data.getName())) {
                    if (sortedDataList.size() > 1) {
                        data = sortedDataList.get(1);
                    } else {
                        ReverseGeoCodeResult.AddressComponent addr = result.getAddressDetail();
                        if (addr != null) {
                            data.setCity(addr.city);
                            data.setDistrict(addr.district);
                            data.setTown(addr.town);
                        }
                        data.setName(data.getShortName());
                    }
                }
                if (activity != null) {
                    final MapPoint.PointData resolved = data;
                    // Unlike `lookupPoiName`, this applies the result through `runOnUiThread`, and
                    // only when an activity is present.
                    activity.runOnUiThread(() -> applyTravelPlace(zhName, resolved, ugName));
                }
            }

            // Applies the names in order: the Chinese override, then Uyghur derived from the
            // Chinese data, then the Uyghur override. It writes into the existing target and
            // reports the whole `MapPoint`.
            private void applyTravelPlace(String zhName, MapPoint.PointData data, String ugName) {
                if (!TextUtils.isEmpty(zhName)) {
                    data.setName(zhName);
                }
                target.setZh(data);
                target.fillUgFromZh();
                if (!TextUtils.isEmpty(ugName)) {
                    target.getUg().setName(ugName);
                }
                fillText();
                if (listener != null) {
                    listener.onTargetRetrieved(target);
                }
                if (listener != null) {
                    listener.onSortedDataListRetrieved(sortedDataList);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(point)
                .newVersion(1)
                .radius(500));
    }

    /**
     * Used by the generic fallback. It mutates the existing target and reports only the Chinese
     * `PointData`.
     */
    private void showTargetData(final MapPoint.PointData data) {
        setTargetData(data).fillText();
        if (listener != null) {
            listener.onTargetRetrieved(data);
        }
    }

    private void showTargetWithNames(final MapPoint data) {
        setTarget(data).fillText();
        if (listener != null) {
            listener.onTargetRetrieved(data);
        }
    }

    /**
     * The name is `zhName` when given, otherwise the generic selected-location string. The
     * district of the current target is carried over so the region row doesn't go blank.
     */
    public final void showTravelLocationFallback(final Activity activity,
                                            final LatLng point,
                                            final String zhName,
                                            final String ugName) {
        if (activity == null) {
            return;
        }

        String fallbackName = activity.getString(R.string.poi_selected_location);
        if (!TextUtils.isEmpty(zhName)) {
            fallbackName = zhName;
        }

        // 尽量保留当前目标的行政区，否则不填。
        String previousDistrict = null;
        if (target != null && target.getZh() != null) {
            String d = target.getZh().getDistrict();
            if (!TextUtils.isEmpty(d)) {
                previousDistrict = d;
            }
        }

        final MapPoint.PointData data = new MapPoint.PointData(fallbackName, point.latitude, point.longitude);
        if (!TextUtils.isEmpty(previousDistrict)) {
            data.setDistrict(previousDistrict);
        }

        activity.runOnUiThread(() -> showNamedTargetData(data, ugName));
    }

    /**
     * Same name order as `applyTravelPlace`, but no ranked list is sent because no geocode result
     * exists.
     */
    private void showNamedTargetData(MapPoint.PointData data, String ugName) {
        target.setZh(data);
        target.fillUgFromZh();
        if (!TextUtils.isEmpty(ugName)) {
            target.getUg().setName(ugName);
        }
        fillText();
        if (listener != null) {
            listener.onTargetRetrieved(target);
        }
    }

    /**
     * Returns the live object that `setTargetData` and the travel callbacks mutate, not a copy.
     */
    public MapPoint getTarget() {
        return target;
    }
}
