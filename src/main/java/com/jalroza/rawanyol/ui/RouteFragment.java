/*
 * Base fragment for one route screen: it hosts a MapPointFragment showing the trip's start and
 * end, owns the RoutePlanSearch whose results come back to this fragment, and offers a navigation
 * button. The host activity must implement RouteActivityInterface; it supplies the endpoints and
 * plan nodes. Subclasses handle walking, mass-transit and biking results and implement routePlan
 * and startNavi, while transit, driving and indoor results are ignored here.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPointFragment;
import com.jalroza.rawanyol.map.RouteActivityInterface;
import com.jalroza.rawanyol.map.RoutePlanInterface;
import app.core.FontManager;
import com.jalroza.rawanyol.util.ThredUtil;

public abstract class RouteFragment extends Fragment implements View.OnClickListener, OnGetRoutePlanResultListener, RoutePlanInterface {

    private BootstrapButton mStartNaviButton;
    protected RouteActivityInterface mRouteActivityInterface;
    /**
     * Created in onActivityCreated, so getRoutePlanSearch returns null before that.
     */
    private RoutePlanSearch mRoutePlanSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        mStartNaviButton = view.findViewById(R.id.startNavi);
        mStartNaviButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontManager.setFontRecursive(this);
        // The cast throws if the host activity does not implement RouteActivityInterface, so only
        // such activities can host this fragment.
        mRouteActivityInterface = (RouteActivityInterface) getActivity();
        // The map is set up before the search is created, and showMap reads the endpoints through
        // the interface assigned just above.
        showMap();
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        // Route results from this search come back to the onGet...Result methods of this fragment.
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startNavi:
                startNavi(true);
                break;
        }
    }

    private void showMap() {
        // A MapPointFragment already in the container, such as one restored after recreation, is
        // kept rather than replaced.
        if (null == getMapFragment() || !(getMapFragment() instanceof MapPointFragment)) {
            // commitNow applies the change at once, so getMapFragment and getBaiduMap can see the
            // map right after this call.
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, MapPointFragment.newInstance(mRouteActivityInterface.getFrom(), mRouteActivityInterface.getTo(), false)).commitNow();
        }
    }

    /**
     * Returns null while this fragment is not added, because the child fragment manager cannot be
     * used then.
     */
    public MapPointFragment getMapFragment() {
        if (!isAdded()) {
            return null;
        } else {
            return (MapPointFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        }
    }

    public void recenterMap() {
        // The fit runs 500 ms later on the UI thread; getBaiduMap is read only when it runs, so it
        // may be null if the fragment was removed in between.
        ThredUtil.delayOnUiTread(getActivity(), () -> BDConverter.centerAndFit(getBaiduMap(), mRouteActivityInterface.getFrom(), mRouteActivityInterface.getTo()), 500);
    }

    @Override
    public BaiduMap getBaiduMap() {
        MapPointFragment fragment = getMapFragment();
        if (null == fragment) {
            return null;
        } else {
            return fragment.getBaiduMap();
        }
    }

    @Override
    public abstract void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult);

    /**
     * Transit results are ignored at this level; subclasses may override this.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public abstract void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult);

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public abstract void onGetBikingRouteResult(BikingRouteResult bikingRouteResult);

    public void showNaviButton() {
        // The button appears only when the application reports isUg; otherwise it stays as it was.
        if (MapApplication.getStatic().isUg()) {
            mStartNaviButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both this and showNaviButton need onCreateView to have run, since the button is bound there.
     */
    public void hideNaviButton() {
        mStartNaviButton.setVisibility(View.GONE);
    }

    public abstract void startNavi(boolean showUi);

    public abstract void routePlan();


    @Override
    public PlanNode getStartPlanNode() {
        return mRouteActivityInterface.getStartPlanNode();
    }

    @Override
    public PlanNode getEndPlanNode() {
        return mRouteActivityInterface.getEndPlanNode();
    }

    @Override
    public RoutePlanSearch getRoutePlanSearch() {
        return mRoutePlanSearch;
    }

    /**
     * The default is null; a subclass that shows bus routes can return its own fragment.
     */
    @Override
    public BusRouteFragment getBusRouteFragment() {
        return null;
    }
}
