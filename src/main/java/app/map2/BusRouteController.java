/*
 * Plans public-transit routes between the host's origin and destination and shows the results in
 * the bus route panel and on the map. planRoute picks a city and turns the host's points into plan
 * nodes, then starts a transit search. onGetBusRouteResult fills the route list and fits both ends
 * on the map. A click on a list row goes through onItemClick to selectRoute, which fills the step
 * panel and redraws the chosen line after clearing the map. Two static slots hold a selected line
 * and a pending walk segment, shared by every instance.
 */
package app.map2;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;

import app.data.AppUtils;
import app.ui.BusRouteFragment;

import java.util.ArrayList;
import java.util.List;

import flowlayout.FlowTagItem;

public class BusRouteController implements AdapterView.OnItemClickListener {

    /**
     * Holder for a walk leg's two ends, passed between callers through the static pending slot
     * below.
     */
    public static class WalkSegment2 {
        public LatLng start;
        public LatLng end;
        public boolean useFixedStart;
    }

    /**
     * Static, so one value is shared by every controller rather than held per instance.
     */
    public static TransitRouteLine lastSelectedRouteLine;
    public final BaseActivity activity;
    public final TransitRoutePlanOption planOption;
    /**
     * Host that supplies the map, both plan nodes, the route search object and the bus route
     * panel.
     */
    public final RoutePlanHost2 routeFragment;
    public boolean routeFetched = false;
    public BusRouteFragment routePanel;
    /**
     * Set from each successful search result. It stays null until the first result arrives or when
     * a result carries none, which onItemClick checks.
     */
    public List<TransitRouteLine> routeLines;
    public RouteLineAdapter routeAdapter;
    public TransitRouteLine selectedRouteLine = null; // 由点击item时选中
    public RouteDetailAdapter stepAdapter;
    public boolean overlayReady = false;

    /**
     * Holds the overlay built by the latest selectRoute; the map is cleared before a new one is
     * added.
     */
    public OverlayManager routeOverlay = null;
    /**
     * One-shot slot: takePendingWalkSegment hands the value out and empties it.
     */
    public static WalkSegment2 pendingWalkSegment;

    /**
     * Swaps the origin node for a city-plus-place-name node when the point has both a non-blank
     * city and a non-empty name; otherwise origin is returned unchanged. For example, city X with
     * name "  Y " becomes withCityNameAndPlaceName(X, "Y").
     */
    public static PlanNode resolveNode(MapPoint mappoint, PlanNode origin) {
        if (null == mappoint || null == mappoint.getZh()) {
            return origin;
        }
        // A null origin stays null even when the point has a usable name.
        if (null == origin) {
            return origin;
        }
        String city = cityOf(mappoint);
        String placeName = mappoint.getZh().getName();
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(placeName)) {
            return PlanNode.withCityNameAndPlaceName(city, placeName.trim());
        }
        return origin;
    }

    /**
     * Gives the trimmed city of the point's zh data, or null when the point, its data or the city
     * is missing or blank.
     */
    public static String cityOf(MapPoint point) {
        if (point == null || point.getZh() == null) {
            return null;
        }
        String city = point.getZh().getCity();
        return city == null || city.trim().isEmpty() ? null : city.trim();
    }

    /**
     * Tries the destination, then the origin, then the app's current location, then the last known
     * city, and stops at the first non-empty one. For example, a destination with a blank city and
     * an origin with city X gives X. It returns an empty string rather than null when every source
     * fails.
     */
    public static String resolveCity(MapPoint from, MapPoint to) {
        String city = cityOf(to);
        if (TextUtils.isEmpty(city)) {
            city = cityOf(from);
        }
        if (TextUtils.isEmpty(city)) {
            city = cityOf(MapApplication.getStatic().getMyLocation());
        }
        if (TextUtils.isEmpty(city)) {
            city = MapApplication.getStatic().getLastKnownCity();
        }
        // cityOf already trims, but the last-known city does not pass through it, so it is trimmed
        // here.
        return city == null ? "" : city.trim();
    }

    public static TransitRouteLine getLastSelectedRouteLine() {
        return lastSelectedRouteLine;
    }

    public static void setLastSelectedRouteLine(TransitRouteLine lastSelectedRouteLine) {
        BusRouteController.lastSelectedRouteLine = lastSelectedRouteLine;
    }

    public static void setPendingWalkSegment(WalkSegment2 segment) {
        pendingWalkSegment = segment;
    }

    /**
     * Read-and-clear: a second call returns null until setPendingWalkSegment is called again.
     */
    public static WalkSegment2 takePendingWalkSegment() {
        WalkSegment2 segment = pendingWalkSegment;
        pendingWalkSegment = null;
        return segment;
    }

    public BusRouteController(BaseActivity activity, RoutePlanHost2 fragment) {
        this.activity = activity;
        this.routeFragment = fragment;
        this.planOption = new TransitRoutePlanOption();
        // The panel is looked up once here, and every later call reuses this reference.
        this.routePanel = fragment.getBusRouteFragment();
    }


    // 选择Route
    public final void selectRoute(int index) {
        // Precondition: routeLines is non-null and index is in range; onItemClick checks only the
        // null case.
        selectedRouteLine = routeLines.get(index);
        // The detail panel is filled before the map check, so it updates even when no map is
        // available.
        showRouteDetail();


        BaiduMap baiduMap = routeFragment.getBaiduMap();
        if (baiduMap == null) {
            return;
        }

        CustomTransitRouteOverlay routeOverlay = new CustomTransitRouteOverlay(baiduMap);
        this.routeOverlay = routeOverlay;

        routeOverlay.setData(routeLines.get(index));
        // clear removes every overlay, including the previous route, before the new line is added.
        baiduMap.clear();
        routeOverlay.addToMap();
        LatLng from = routeFragment.getStartPlanNode().getLocation();
        LatLng to = routeFragment.getEndPlanNode().getLocation();
        // Zooms the map so both plan node locations fit inside the given paddings.
        PoiMapUtils.fitLatLngsOnMap(baiduMap, from, to, 80, 120, 80, 480);
    }

    public final void fitFromToOnMap(int bottomPadding) {
        MapPoint from = null;
        MapPoint to = null;
        // The from/to points are read only when the activity implements RoutePlanHost; otherwise,
        // or with no map, nothing happens.
        if (activity instanceof RoutePlanHost) {
            from = ((RoutePlanHost) activity).getFrom();
            to = ((RoutePlanHost) activity).getTo();
        }
        BaiduMap baiduMap = routeFragment.getBaiduMap();
        if (baiduMap == null || from == null || to == null) {
            return;
        }

        PoiMapUtils.fitFromToOnMap(baiduMap, from, to, 80, 120, 80, bottomPadding);
    }

    public final void showRouteList() {
        // Each call builds a new adapter over the current routeLines and replaces the list view's
        // previous one.
        RouteLineAdapter routeLineAdapter = new RouteLineAdapter(activity, routeLines,
                RouteLineAdapter.RouteAdapterMode.TRANSIT_ROUTE);
        this.routeAdapter = routeLineAdapter;
        routePanel.getRouteListView().setAdapter(routeLineAdapter);
    }

    // 显示选中方案的各步骤
    public final void showRouteDetail() {
        showStepTags();
        // An empty step is added before and after the line's own steps, giving the adapter two
        // extra rows: a line with 3 steps yields 5 rows.
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
        TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
        steps.add(step);
        // Requires selectedRouteLine to be set, as selectRoute does before calling here.
        steps.addAll(selectedRouteLine.getAllStep());

        steps.add(new TransitRouteLine.TransitStep());
        stepAdapter = new RouteDetailAdapter(activity, steps, 1);
        routePanel.getRouteDetailListView().setAdapter(stepAdapter);
        routePanel.showSteps();
    }

    public TransitRouteLine getSelectedRouteLine() {
        return selectedRouteLine;
    }

    public final void showStepTags() {
        // The title joins the selected line's distance text and duration text with a space.
        routePanel.getStepsTitle().setText(AppUtils.getDistanceText(selectedRouteLine.getDistance()) + " " + AppUtils.getTimeText(activity, selectedRouteLine.getDuration()));

        List<FlowTagItem> modeList = new ArrayList<>();
        for (TransitRouteLine.TransitStep step : selectedRouteLine.getAllStep()) {
            final FlowTagItem tagItem = new FlowTagItem();
            // The tag type is the step type's enum ordinal, so reordering that enum changes which
            // tag is shown.
            tagItem.setTagType(step.getStepType().ordinal());
            VehicleInfo vehicleInfo = step.getVehicleInfo();
            // Steps without vehicle info get no tag, so the tag row can be shorter than the step
            // list.
            if (vehicleInfo != null) {
                tagItem.setTagDesc(vehicleInfo.getTitle());
                modeList.add(tagItem);
            }
        }

        routePanel.getTitleTagFlow().setAdapter(new FlowTagAdapter(activity, modeList));
    }

    public void onGetBusRouteResult(TransitRouteResult busRouteResult) {
        // Any error code other than NO_ERROR is ignored: there is no toast and no list change.
        if (busRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // 找到规划了，切换至结果显示页面，并在列表中显示找到的方案
            routePanel.getRouteListView().setVisibility(View.VISIBLE);
            routeLines = busRouteResult.getRouteLines();
            // The list view gets a new adapter over the new result before the empty check, so an
            // empty result still replaces the routes shown before.
            showRouteList();
            routeAdapter.notifyDataSetChanged();

            if (routeLines == null || routeLines.isEmpty()) {
                activity.showToast(R.string.sorry_no_result);
                return;
            }
            // 获取地图，并在地图中包含起点和终点
            BaiduMap baiduMap = routeFragment.getBaiduMap();
            MapFragment mapFragment = routeFragment.getBusRouteFragment().getMapFragment();
            if (baiduMap != null && mapFragment != null) {
                // Once routes are shown, map clicks are detached and the toggle icons revealed;
                // this is skipped if the map or the map fragment is missing.
                baiduMap.setOnMapClickListener(null);
                baiduMap.setOnMapLongClickListener(null);
                mapFragment.showToggleIcons();
            }
            // Fitting runs even when the branch above was skipped; fitFromToOnMap does its own
            // null checks.
            fitFromToOnMap(480);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Rows clicked before any result has arrived are ignored.
        if (routeLines == null) {
            return;
        }
        selectRoute(position);
    }

    public void planRoute(TransitRoutePlanOption.TransitPolicy policy) {
        MapPoint from = null;
        MapPoint to = null;
        if (activity instanceof RoutePlanHost) {
            from = ((RoutePlanHost) activity).getFrom();
            to = ((RoutePlanHost) activity).getTo();
        }
        String city = resolveCity(from, to);
        if (TextUtils.isEmpty(city)) {
            // No search starts without a city. The loading indicator is hidden and a toast shown,
            // unless the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.hideLoading();
                activity.showToast(R.string.bus_transit_city_missing);
            }
            return;
        }
        PlanNode fromNode = resolveNode(from, routeFragment.getStartPlanNode());
        PlanNode toNode = resolveNode(to, routeFragment.getEndPlanNode());
        // planOption is a single reused instance, so each call overwrites the from, to, city and
        // policy of the previous search.
        planOption.from(fromNode).to(toNode).city(city);
        planOption.policy(policy);
        // transitSearch returns at once; the TransitRouteResult arrives later through the search
        // object's listener.
        routeFragment.getRoutePlanSearch().transitSearch(planOption);
    }
}
