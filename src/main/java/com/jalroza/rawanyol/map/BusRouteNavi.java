/*
 * Plans public transit routes between the start and end nodes of RoutePlanInterface and shows the
 * results in BusRouteFragment. planRoute starts a transit search. onGetBusRouteResult stores the
 * returned lines in mRouteLines and binds a new list adapter. A click on a list item goes through
 * onItemClick to choseRoute, which shows that line's step list, title and vehicle tags and draws
 * its overlay on the map. Clicks are ignored until an error-free result has set mRouteLines.
 * removeOverlay takes the stored overlays off the map.
 */
package com.jalroza.rawanyol.map;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.ui.BusRouteFragment;
import com.jalroza.rawanyol.ui.bd.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交导航模块<br>
 * 配置起终点信息并算路
 */

public class BusRouteNavi implements AdapterView.OnItemClickListener {
    private static final String TAG = "BusRouteNavi";
    private final BaseCompatActivity mActivity;
    private final RoutePlanInterface mRoutePlanInterface;
    /**
     * One option object is reused across calls; each planRoute overwrites its from, to, city and
     * policy.
     */
    private final TransitRoutePlanOption mRoutePlanOption;

    private BikingRouteOverlay mBikingOverlay;
    /**
     * Null until the first error-free transit result; list positions index straight into it.
     */
    private List<TransitRouteLine> mRouteLines;
    private RouteLineListAdapter mRouteLineListAdapter;
    private RouteLineDetailAdapter mRouteLineDetailAdapter;

    private boolean hasShownDialogue = false;
    private RouteLine mRouteLine = null;
    private boolean useDefaultIcon = false;
    /**
     * Overlay of the chosen route, kept so removeOverlay can take it off the map.
     */
    private OverlayManager mRouteOverlay = null;
    /**
     * Fetched once in the constructor, so getBusRouteFragment must already return the fragment
     * when this object is built.
     */
    private BusRouteFragment mBusRouteFragment;

    public BusRouteNavi(BaseCompatActivity activity, RoutePlanInterface routePlanInterface) {
        mActivity = activity;
        mRoutePlanInterface = routePlanInterface;
        mRoutePlanOption = new TransitRoutePlanOption();
        mBusRouteFragment = routePlanInterface.getBusRouteFragment();
    }

    /**
     * The city comes from MapApplication's getMyLocation().getZh().getCity(), so a location must
     * be available before this call.
     */
    public void planRoute(TransitRoutePlanOption.TransitPolicy policy) {
        // 设置起终点信息，对于tranist search 来说，城市名(region)必须传
        mRoutePlanOption.from(mRoutePlanInterface.getStartPlanNode())
                .to(mRoutePlanInterface.getEndPlanNode())
                .city(MapApplication.getStatic().getMyLocation().getZh().getCity());
        mRoutePlanOption.policy(policy);
        // The search is asynchronous; its result is handled by onGetBusRouteResult.
        mRoutePlanInterface.getRoutePlanSearch().transitSearch(mRoutePlanOption);
    }

    /**
     * 公交线路规划结果回调，用于得到公交路线数据结果
     */
    public void onGetBusRouteResult(TransitRouteResult transitRouteResult) {

        // Any error code other than NO_ERROR leaves the list, adapters and map untouched.
        if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            mBusRouteFragment.getRouteListView().setVisibility(View.VISIBLE);

            mRouteLines = transitRouteResult.getRouteLines();
            initRouteOverViewData();
            // The adapter was just created and bound in initRouteOverViewData.
            mRouteLineListAdapter.notifyDataSetChanged();

            // On an empty result the list stays visible with an empty adapter and a toast is
            // shown.
            if (mRouteLines.isEmpty()) {
                mActivity.showToast(R.string.sorry_no_result);
            } else {
                BaiduMap map = mRoutePlanInterface.getBaiduMap();
                MapPointFragment mapView = mRoutePlanInterface.getBusRouteFragment().getMapFragment();
                // The map click and long-click listeners are cleared and the toggle icons hidden
                // only when both the map and the map fragment are non-null.
                if (map != null && mapView != null) {
                    map.setOnMapClickListener(null);
                    map.setOnMapLongClickListener(null);
                    mapView.hideToggleIcons();
                }
            }
        }
    }

    private void initRouteOverViewData() {
        // A new adapter is built for every result and bound to the list view.
        mRouteLineListAdapter = new RouteLineListAdapter(mActivity, mRouteLines, RouteLineListAdapter.Type.TRANSIT_ROUTE);
        mBusRouteFragment.getRouteListView().setAdapter(mRouteLineListAdapter);
    }


    /**
     * index is the clicked list position and must be a valid index into mRouteLines.
     */
    private void choseRoute(int index) {
        mRouteLine = mRouteLines.get(index);
        showRouteSteps();
        TransitRouteOverlay overlay = new MyTransitRouteOverlay(mRoutePlanInterface.getBaiduMap());
        mRouteOverlay = overlay;
        overlay.setData(mRouteLines.get(index));
        // clear() wipes every overlay, including a previously chosen route, so it must come before
        // addToMap or the new route would be erased too.
        mRoutePlanInterface.getBaiduMap().clear();
        overlay.addToMap();
        // Moves the camera so the whole chosen route is in view.
        overlay.zoomToSpan();
    }

    private void showRouteSteps() {
        updateStepTitle();
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
        // Empty steps at both ends bracket the real ones, so a route with 3 steps gives the detail
        // list 5 rows.
        steps.add(new TransitRouteLine.TransitStep());
        steps.addAll(mRouteLine.getAllStep());
        steps.add(new TransitRouteLine.TransitStep());
        mRouteLineDetailAdapter = new RouteLineDetailAdapter(mActivity, steps, 1);
        mBusRouteFragment.getRouteDetailListView().setAdapter(mRouteLineDetailAdapter);
        mBusRouteFragment.showSteps();
    }

    private void updateStepTitle() {
        // The title is the distance text, a space, then the duration text.
        mBusRouteFragment.getStepsTitle().setText(Util.getDistanceText(mRouteLine.getDistance()) + " " + Util.getTimeText(mActivity, mRouteLine.getDuration()));
        List<TagInfo> tagInfos = new ArrayList<>();
        // Only steps with non-null vehicle info add a tag, so there can be fewer tags than steps.
        for (TransitRouteLine.TransitStep step : (List<TransitRouteLine.TransitStep>) mRouteLine.getAllStep()) {
            TagInfo info = new TagInfo();
            // The tag type is the step type's enum ordinal, so it depends on the enum's
            // declaration order.
            info.setTagType(step.getStepType().ordinal());
            VehicleInfo vehicleInfo = step.getVehicleInfo();
            if (vehicleInfo != null) {
                info.setTagDesc(vehicleInfo.getTitle());
                tagInfos.add(info);
            }
        }
        mBusRouteFragment.getTitleTagFlow().setAdapter(new TransitListItemFlowLayoutAdapter(mActivity, tagInfos));
    }

    /**
     * 移除overlay
     */
    public void removeOverlay() {
        // This removes mBikingOverlay and the transit overlay kept in mRouteOverlay from the map.
        if (mBikingOverlay != null) {
            mBikingOverlay.removeFromMap();
            mBikingOverlay = null;
        }
        if (mRouteOverlay != null) {
            mRouteOverlay.removeFromMap();
            mRouteOverlay = null;
        }
    }


    public void startNavi() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mRouteLines == null) {
            return;
        }

        // The position is used directly as the index into mRouteLines.
        choseRoute(position);
    }
}
