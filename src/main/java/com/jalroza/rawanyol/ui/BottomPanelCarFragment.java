/*
 * Bottom panel listing the driving alternatives of one DrivingRouteResult as a horizontal,
 * reversed row of tabs. The result arrives through the argument bundle, and the host activity is
 * cast to RouteActivityInterface, which receives the recenter and start-navigation requests. Once
 * the list is laid out, a programmatic click on the first tab highlights it and recenters the map.
 * Clicking any tab recolours every tab so that only the chosen one uses the primary colour. The
 * start button asks the host for navigation with true.
 */
package com.jalroza.rawanyol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.RouteActivityInterface;
import app.core.FontManager;
import app.core.FontSizePrefs;
import com.jalroza.rawanyol.util.QuickAdapter;

public class BottomPanelCarFragment extends Fragment implements View.OnClickListener {
  private static final String ROUTE_RESULT = "routeResult";
  private RecyclerView mPlanList;
  private TextView mStartCarNavi;
  private DrivingRouteResult mRouteResult;
  private RouteActivityInterface mRouteActivityInterface;

  public BottomPanelCarFragment() {
  }

  /**
   * The result is stored as a parcelable argument, so the fragment must be built here:
   * onCreateView reads its route lines without a null check.
   */
  public static BottomPanelCarFragment newInstance(DrivingRouteResult routeResult) {
    BottomPanelCarFragment fragment = new BottomPanelCarFragment();
    Bundle args = new Bundle();
    args.putParcelable(ROUTE_RESULT, routeResult);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mRouteResult = getArguments().getParcelable(ROUTE_RESULT);
    }
    // Throws ClassCastException if the host activity does not implement RouteActivityInterface.
    mRouteActivityInterface = (RouteActivityInterface) getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
							   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_car_route, container, false);
    mStartCarNavi = view.findViewById(R.id.startCarNavi);
    mStartCarNavi.setOnClickListener(this);
    mPlanList = view.findViewById(R.id.routePlans);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
    // Reverse layout places position 0 at the start edge for reversed layouts, so later
    // alternatives follow it in the opposite direction.
    llm.setReverseLayout(true);
    mPlanList.setLayoutManager(llm);
    QuickAdapter<DrivingRouteLine> adapter = new PlanAdapter();
    adapter.setFontSizeManager(app.core.FontSizePrefs.getInstance(getActivity()));
    adapter.updateItemList(mRouteResult.getRouteLines());
    mPlanList.setAdapter(adapter);
    if (mPlanList.getAdapter().getItemCount() > 0) {
      // Posted so the click runs after layout, when a view holder for position 0 exists.
      // callOnClick fires the listener set in convert, giving setActive(0) and then recenterMap.
      mPlanList.post(() -> {
        QuickAdapter.VH vh = (QuickAdapter.VH)
            mPlanList.findViewHolderForAdapterPosition(0);
        vh.getConvertView().callOnClick();
      });
    }

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FontManager.setFontRecursive(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.startCarNavi: {
        mRouteActivityInterface.startNavi(true);
        break;
      }
    }
  }

  private class PlanAdapter extends QuickAdapter<DrivingRouteLine> {

    @Override
    public void convert(VH holder, DrivingRouteLine item, int position) {
      holder.setText(R.id.prefer, getTitle(position));
      holder.setText(R.id.time, Util.getTimeText(getActivity(), item.getDuration()));
      holder.setText(R.id.distance, Util.getDistanceText(item.getDistance()));
      // Concatenating with an empty string turns the light count into text.
      holder.setText(R.id.traffic_light, item.getLightNum() + "");
      // The listener captures the position at bind time, so setActive receives the index the tab
      // had when it was bound.
      holder.getConvertView().setOnClickListener(v -> {
        setActive(position);
        mRouteActivityInterface.recenterMap();
      });
    }

    private String getTitle(int position) {
      // Example: position 0 becomes "1-" followed by the fixed suffix.
      return (position + 1) + "-\u0644\u0627\u064a\u0649\u06be\u06d5";
    }

    @Override
    public int getItemLayoutId(int viewType) {
      return R.layout.item_route_result_tab;
    }

    /**
     * Looks up a view holder for each adapter position, so it relies on every tab being attached.
     * Pos gets the primary colour and all others get black.
     */
    public void setActive(int pos) {
      for (int i = 0; i < getItemCount(); i++) {
        int color = i == pos ?
            getResources().getColor(R.color.bootstrap_brand_primary) : Color.BLACK;
        VH vh = (VH) mPlanList.findViewHolderForAdapterPosition(i);
        ((TextView) vh.getView(R.id.prefer)).setTextColor(color);
        ((TextView) vh.getView(R.id.time)).setTextColor(color);
        ((TextView) vh.getView(R.id.distance)).setTextColor(color);
        ((TextView) vh.getView(R.id.traffic_light)).setTextColor(color);
      }
    }
  }
}
