/*
 * Bike-route screen built on BaseRouteFragment. On its first resume it asks a BikeRouteController
 * to plan the route. The biking result arrives through the inherited listener and either hides the
 * navigation button and shows an error toast, or passes the result to the controller, shows the
 * button and displays the first route's duration. The controller is created in onActivityCreated,
 * which runs before onResume first uses it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.auth.R;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.navi.BNaviGuideActivity;

import app.data.AppUtils;
import app.map2.BikeRouteController;

public class BikingRouteFragment extends BaseRouteFragment {
    /**
     * Set on the first onResume, so the route is planned once per fragment instance and not each
     * time the screen is resumed.
     */
    public boolean routeRequested;
    public BikeRouteController naviController;
    public TextView timeText;

    public static BikingRouteFragment newInstance() {
        Bundle arguments = new Bundle();
        BikingRouteFragment fragment = new BikingRouteFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        if (isRouteCallbackActive()) {
            // A null route list means no route was found. The map is still recentered on the from
            // and to points.
            if (bikingRouteResult.getRouteLines() == null) {
                recenterMap();
                hideNaviButton();
                String noRouteMessage = getString(com.jalroza.rawanyol.R.string.no_plan);
                // Beyond 200 km a bike route is reported as too long
                if (DistanceUtil.getDistance(getStartPlanNode().getLocation(), getEndPlanNode().getLocation()) > 200000.0d) {
                    noRouteMessage = getString(com.jalroza.rawanyol.R.string.too_long_to_bike);
                }
                BaseActivity routeActivity = getRouteActivity();
                if (routeActivity != null) {
                    routeActivity.showToast(noRouteMessage);
                }
            } else {
                showNaviButton();
                naviController.onGetBikingRouteResult(bikingRouteResult);
                // Only the first route line supplies the duration shown in timeText.
                RouteLine routeLine = bikingRouteResult.getRouteLines().get(0);
                String durationText = AppUtils.getTimeText(getActivity(), routeLine.getDuration());
                this.timeText.setText(durationText);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Built after super, so the host, map and search already exist. The controller receives
        // this fragment as its RoutePlanHost2, through which it can reach the search and the plan
        // nodes.
        naviController = new BikeRouteController((BaseActivity) getActivity(), this, BNaviGuideActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Found in the layout inflated by the base class.
        this.timeText = view.findViewById(R.id.time);
        return view;
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!routeRequested) {
            routeRequested = true;
            // Runs after onActivityCreated, so naviController is already set.
            routePlan();
        }
    }

    public void routePlan() {
        naviController.planRoute();
    }

    @Override
    public void startNavi(boolean z) {
        // TTS is initialized before the controller starts navigation.
        MapApplication.getStatic().initTTS();
        naviController.startNavi();
    }
}
