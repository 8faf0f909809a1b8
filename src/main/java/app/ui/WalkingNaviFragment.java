/*
 * Walking-route page built on BaseRouteFragment. On its first resume it asks a WalkNaviController
 * to plan a route. The search callback either shows a toast, for no plan or for a walk that is too
 * long, or shows the navigation button and the first route line's duration. The controller is
 * created in onActivityCreated, which runs before onResume, so routePlan finds it set. startNavi
 * refuses trips over 300 km and otherwise sets up speech and starts navigation. Biking and
 * mass-transit results are ignored.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.auth.R;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.WNaviGuideActivity;
import com.jalroza.rawanyol.ui.BaseActivity;

import app.data.AppUtils;
import app.map2.WalkNaviController;

public class WalkingNaviFragment extends BaseRouteFragment {

    public static WalkingNaviFragment newInstance() {
        Bundle args = new Bundle();
        WalkingNaviFragment fragment = new WalkingNaviFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public WalkNaviController naviController;
    public TextView timeView;
    public boolean routePlanned;

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Results that arrive while the base class reports route callbacks inactive are dropped.
        if (!isRouteCallbackActive()) {
            return;
        }
        // Null route lines mean no plan was found; the result object itself is dereferenced
        // without a check.
        if (result.getRouteLines() == null) {
            recenterMap();
            hideNaviButton();

            String noPlan = getString(com.jalroza.rawanyol.R.string.no_plan);
            // The limit is 300000 metres (300 km). For example, endpoints 350 km apart give
            // too_long_to_walk, while 20 km with no plan keeps no_plan.
            if (DistanceUtil.getDistance(getStartPlanNode().getLocation(), getEndPlanNode().getLocation()) > 300000) {
                noPlan = getString(com.jalroza.rawanyol.R.string.too_long_to_walk);
            }
            BaseActivity owner = getRouteActivity();
            if (owner != null) owner.showToast(noPlan);
        } else {
            showNaviButton();
            // The controller receives the whole result, but only the first route line sets the
            // duration text.
            naviController.onGetWalkingRouteResult(result);
            WalkingRouteLine line = result.getRouteLines().get(0);
            timeView.setText(AppUtils.getTimeText(getActivity(), line.getDuration()));
        }
    }



    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        naviController = new WalkNaviController((BaseActivity) getActivity(), this, WNaviGuideActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        timeView = v.findViewById(R.id.time);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes planning run once per fragment instance rather than on every resume; it
        // is not saved, so a recreated fragment plans again.
        if (!routePlanned) {
            routePlanned = true;
            routePlan();
        }
    }

    public void routePlan() {
        naviController.planRoute();
    }

    @Override
    public void startNavi(boolean dens) {
        // Same 300 km limit as the search callback. Speech is initialized only when navigation
        // actually starts.
        if (DistanceUtil.getDistance(getStartPlanNode().getLocation(), getEndPlanNode().getLocation()) > 300000) {
            ((BaseActivity) getActivity()).showToast(getString(com.jalroza.rawanyol.R.string.too_long_to_walk));
        } else {
            MapApplication.getStatic().initTTS();
            naviController.startNavi();
        }
    }
}
