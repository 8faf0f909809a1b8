/*
 * Base fragment for a route screen. It inflates a layout with a start-navigation button, hosts a
 * child MapFragment in the map container, and owns one RoutePlanSearch that reports its results
 * back to this fragment. onActivityCreated must run before the route helpers are used: it casts
 * the host activity to RoutePlanHost, builds the map fragment from the host's from and to points,
 * and creates the search. The driving, indoor and transit callbacks are empty here, and subclasses
 * supply startNavi and any other callbacks they need.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;

import app.core.FontManager;
import app.core.UiDelayer;
import app.map2.MapFragment;
import app.map2.MapPoint;
import app.map2.PoiMapUtils;
import app.map2.RoutePlanHost;
import app.map2.RoutePlanHost2;

public abstract class BaseRouteFragment extends Fragment implements View.OnClickListener, OnGetRoutePlanResultListener, RoutePlanHost2 {
    public BootstrapButton startNaviButton;
    protected RoutePlanHost mRouteActivityInterface;
    public RoutePlanSearch routePlanSearch;

    /**
     * Passes 80, 120, 80 and i to PoiMapUtils.fitFromToOnMap. It does nothing once the fragment is
     * detached or when the map or either point is missing, which matters because it runs from a
     * delayed task.
     */
    private void fitRouteOnMap(int i) {
        if (isAdded() && mRouteActivityInterface != null) {
            BaiduMap baiduMap = getBaiduMap();
            MapPoint from = mRouteActivityInterface.getFrom();
            MapPoint to = mRouteActivityInterface.getTo();
            if (baiduMap != null && from != null && to != null) {
                PoiMapUtils.fitFromToOnMap(baiduMap, from, to, 80, 120, 80, i);
            }
        }
    }

    /**
     * Removes this fragment as the result listener so a search still in flight no longer calls
     * back. Unlike onDestroy, the search object stays alive, and SDK exceptions are swallowed.
     */
    public void cancelPendingRouteSearch() {
        RoutePlanSearch routePlanSearch = this.routePlanSearch;
        if (routePlanSearch != null) {
            try {
                routePlanSearch.setOnGetRoutePlanResultListener(null);
            } catch (Exception ignored) {
            }
        }
    }

    @Override // app.map2.RoutePlanHost2
    public BaiduMap getBaiduMap() {
        MapFragment mapFragment = getMapFragment();
        return mapFragment == null ? null : mapFragment.getBaiduMap();
    }

    @Override // app.map2.RoutePlanHost2
    public BusRouteFragment getBusRouteFragment() {
        // Always null in the base class.
        return null;
    }

    @Override // app.map2.RoutePlanHost2
    public PlanNode getEndPlanNode() {
        // Delegates to the host. It throws NullPointerException if called before onActivityCreated
        // has set mRouteActivityInterface.
        return this.mRouteActivityInterface.getEndPlanNode();
    }

    public MapFragment getMapFragment() {
        if (!isAdded()) {
            return null;
        }
        // Returns null when detached or when nothing is in R.id.map_container yet. The cast throws
        // if a different fragment type occupies the container.
        return (MapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
    }

    public BaseActivity getRouteActivity() {
        if (!isAdded()) {
            return null;
        }
        // Returns null when the activity is not a BaseActivity, so callers must check the result
        // before showing a toast.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    @Override // app.map2.RoutePlanHost2
    public RoutePlanSearch getRoutePlanSearch() {
        return routePlanSearch;
    }

    @Override // app.map2.RoutePlanHost2
    public PlanNode getStartPlanNode() {
        return this.mRouteActivityInterface.getStartPlanNode();
    }

    public void hideNaviButton() {
        // Requires onCreateView to have run, because startNaviButton is null before that.
        this.startNaviButton.setVisibility(View.GONE);
    }

    /**
     * Result callbacks check this first, because a search can answer after the fragment has been
     * detached or before the host has been set.
     */
    public boolean isRouteCallbackActive() {
        return isAdded() && getActivity() != null && mRouteActivityInterface != null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FontManager.setFontRecursive(this);
        // Throws ClassCastException if the host does not implement RoutePlanHost. It must come
        // before ensureMapFragment, which reads the from and to points through this field.
        this.mRouteActivityInterface = (RoutePlanHost) getActivity();
        ensureMapFragment();
        this.routePlanSearch = RoutePlanSearch.newInstance();
        // From here on, results are delivered to this fragment's onGet...Result methods.
        this.routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.startNavi) {
            startNavi(true);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_route, viewGroup, false);
        this.startNaviButton = view.findViewById(R.id.startNavi);
        this.startNaviButton.setOnClickListener(this);
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        RoutePlanSearch routePlanSearch = this.routePlanSearch;
        if (routePlanSearch != null) {
            try {
                routePlanSearch.setOnGetRoutePlanResultListener(null);
                // The listener is cleared before destroy. The field is nulled even if either call
                // throws, so getRoutePlanSearch returns null afterwards.
                this.routePlanSearch.destroy();
            } catch (Exception ignored) {
            }
            this.routePlanSearch = null;
        }
        super.onDestroy();
    }

    @Override // com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override // com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override // com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    public void recenterMap() {
        // Uses 220 as the value passed last to fitFromToOnMap.
        recenterMap(220);
    }

    public void showNaviButton() {
        // The button becomes visible only when isUg() is true; otherwise its visibility is left as
        // it was.
        if (MapApplication.getStatic().isUg()) {
            this.startNaviButton.setVisibility(View.VISIBLE);
        }
    }

    public abstract void startNavi(boolean z);

    public final void ensureMapFragment() {
        if (getMapFragment() == null || !(getMapFragment() instanceof MapFragment)) {
            // Replaces the container only when no MapFragment is found, so a fragment restored by
            // the child manager is kept. commitNow makes the new fragment visible to
            // getMapFragment straight away.
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, MapFragment.newInstance(mRouteActivityInterface.getFrom(), mRouteActivityInterface.getTo(), false)).commitNow();
        }
    }

    public void recenterMap(int i) {
        if (isAdded() && getActivity() != null && mRouteActivityInterface != null) {
            // Waits 500 ms on the UI thread. fitRouteOnMap checks attachment again because the
            // fragment may have been detached by then.
            UiDelayer.delayOnUiTread(getActivity(), () -> fitRouteOnMap(i), 500L);
        }
    }
}
