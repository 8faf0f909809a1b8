/*
 * Bicycle tab of the route screen. In onActivityCreated it creates a BikeRouteNavi bound to the
 * host activity, this fragment and BNaviGuideActivity, so each onResume can call planRoute on it.
 * The biking result callback either shows the navigation button and the first line's duration, or
 * hides the button and shows a toast. Walking and mass-transit callbacks are ignored.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.BikeRouteNavi;
import com.jalroza.rawanyol.ui.navi.BNaviGuideActivity;

public class BikeRouteFragment extends RouteFragment {
  private static final String TAG = "BikeRouteFragment";
  /**
   * Compared with the straight-line start-to-end distance from DistanceUtil to pick which "no
   * route" message to show.
   */
  private static final double MAX_DISTANCE = 200000.0;
  private BikeRouteNavi mBikeRouteNavi;
  private TextView mTimeTextView;

  public BikeRouteFragment() {}

  public static BikeRouteFragment newInstance() {
    Bundle args = new Bundle();
    BikeRouteFragment fragment = new BikeRouteFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
							   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    mTimeTextView = view.findViewById(R.id.time);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The host activity must be a BaseCompatActivity. Because this runs before onResume,
    // mBikeRouteNavi exists when routePlan is first called.
    mBikeRouteNavi = new BikeRouteNavi((BaseCompatActivity) getActivity(),
                                           this
        ,
                                           BNaviGuideActivity.class);
  }

  @Override
  public void onResume() {
    super.onResume();
    routePlan();
  }

  @Override
  public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    recenterMap();
    // A null route list means no plan was found. Example: points 250000 apart exceed MAX_DISTANCE,
    // so too_long_to_bike replaces no_plan.
    if (bikingRouteResult.getRouteLines() == null) {
      hideNaviButton();
      String toastStr = getString(R.string.no_plan);
      double distance = DistanceUtil.getDistance(getStartPlanNode().getLocation(),
                                                 getEndPlanNode().getLocation());
      if (distance > MAX_DISTANCE) {
        toastStr = getString(R.string.too_long_to_bike);
      }
      ((BaseCompatActivity) getActivity()).showToast(toastStr);
    } else {
      showNaviButton();
      mBikeRouteNavi.onGetBikingRouteResult(bikingRouteResult);
      // Only the first route line's duration goes into the time text.
      BikingRouteLine line = bikingRouteResult.getRouteLines().get(0);
      mTimeTextView.setText(Util.getTimeText(getActivity(), line.getDuration()));
    }
  }

  @Override
  public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
  }

  @Override
  public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
  }

  @Override
  public void routePlan() {
    mBikeRouteNavi.planRoute();
  }

  @Override
  public void startNavi(boolean navi) {
    // The navi flag is not consulted; every call goes to BikeRouteNavi.startNavi.
    mBikeRouteNavi.startNavi();
  }
}
