/*
 * Shows transit route plans and lets the user switch planning policy. onCreateView inflates the
 * layout, keeps the four policy labels keyed by policy and finds the plan and steps views.
 * onActivityCreated creates a BusRouteNavi that receives this fragment, picks time-first as the
 * default policy and sends plan list clicks to it. Each onResume, and each policy tap, calls
 * routePlan, which shows loading, closes the steps panel and asks BusRouteNavi to plan with
 * mPolicy. Results reach onGetTransitRouteResult, which filters errors and empty results and
 * passes usable ones back to BusRouteNavi.
 */
package com.jalroza.rawanyol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.map.BusRouteNavi;
import com.jalroza.rawanyol.ui.bd.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交线路查询
 */
public class BusRouteFragment extends RouteFragment implements OnGetRoutePlanResultListener {

    private static final String TAG = "BusRouteFragment";

    private TransitRoutePlanOption mTransitRoutePlanOption;

    // 路线规划策略
    private TransitRoutePlanOption.TransitPolicy mPolicy;

    /**
     * Four entries, one per policy, each mapped to its label; filled in onCreateView and used both
     * to attach click listeners and to match a tapped view id back to its policy.
     */
    private HashMap<TransitRoutePlanOption.TransitPolicy, TextView> mPolicys;

    private ListView mRouteListView;

    private ListView mRouteDetailListView;

    private TagFlowLayout mStepTitleTagFlow;
    private TextView mStepsTitle;
    private View mStepsContainer;

    private BusRouteNavi mRouteNavi;

    private Spinner mSpinner;

    /**
     * The arguments bundle is empty; nothing is read from it later.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        BusRouteFragment fragment = new BusRouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView, so mRouteListView already exists. No label colour is set here, so
     * no policy is shown in red until the user taps one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRouteNavi = new BusRouteNavi((BaseCompatActivity) getActivity(), this);
        mPolicy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
        mRouteListView.setOnItemClickListener(mRouteNavi);
    }

    /**
     * Plans again on every resume with the current mPolicy; this depends on mRouteNavi having been
     * created in onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        routePlan();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_transit_route, container, false);
        mPolicys = new HashMap<>();
        mPolicys.put(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST, (TextView)  layout.findViewById(R.id.less_time));
        mPolicys.put(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST, (TextView)  layout.findViewById(R.id.less_transfer));
        mPolicys.put(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST, (TextView)  layout.findViewById(R.id.less_walk));
        mPolicys.put(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY, (TextView)  layout.findViewById(R.id.no_metro));

        // the navigation button is not used for bus routes
        View buttonControl = layout.findViewById(R.id.startNavi);
        buttonControl.setVisibility(View.GONE);

        mRouteListView = layout.findViewById(R.id.plans);
        mRouteDetailListView = layout.findViewById(R.id.route_detail_listview);
        mStepsContainer = layout.findViewById(R.id.steps);
        mStepTitleTagFlow = layout.findViewById(R.id.chosen_step_flow);
        mStepsTitle = layout.findViewById(R.id.steps_title);
        // The close control only hides the steps panel and keeps the loaded plans.
        layout.findViewById(R.id.close_steps).setOnClickListener(v -> hideSteps());
        // Must come after mPolicys is filled, because listeners are attached by iterating that
        // map.
        initViewListener();



        return layout;
    }

    private void hideSteps() {
        mStepsContainer.setVisibility(View.GONE);
    }

    public void showSteps() {
        mStepsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件及其事件
     */
    public void initViewListener() {

        // 公交路线规划策略的监听器
        View.OnClickListener transitPolicyLis = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Match by view id: the tapped label turns red, its policy becomes mPolicy and a
                // new plan is requested, and every other label turns black. For example, tapping
                // less_walk selects EBUS_WALK_FIRST and blackens the other three.
                int currentId = v.getId();
                for (Map.Entry<TransitRoutePlanOption.TransitPolicy, TextView> entry : mPolicys.entrySet()) {
                    TextView tv = entry.getValue();
                    if (tv.getId() == currentId) {
                        tv.setTextColor(Color.RED);
                        mPolicy = entry.getKey();
                        // 重新查询路线规划路线
                        routePlan();
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                }
            }
        };

        // 添加监听事件
        for (Map.Entry<TransitRoutePlanOption.TransitPolicy, TextView> entry: mPolicys.entrySet()) {
            // One shared listener serves all four labels.
            entry.getValue().setOnClickListener(transitPolicyLis);
        }
   }

   private void showToast(String message) {
        getBaseCompatActivity().showToast(message);
   }

   private BaseCompatActivity getBaseCompatActivity() {
        return (BaseCompatActivity) getActivity();
   }

    /**
     * The checks run in order: null or not found, ambiguous address, any other error, then an
     * empty route list. Every result hides the loading indicator; only a usable one reaches
     * mRouteNavi.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        getBaseCompatActivity().hideLoading();
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast(getString(R.string.sorry_no_result));
            return;
        }

        // 终点或起点有歧义
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            showToast(getString(R.string.address_ambigues));
            return;
        }

        // 如果结果不正确
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            // Any error without its own case is shown by its enum constant name.
            String message = result.error.name();

            if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                message = getString(R.string.too_near);
                // These two errors also close the host activity; the toast is shown after finish()
                // has been called.
                getActivity().finish();
            } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                message = getString(R.string.no_intra_city_bus);
                getActivity().finish();
            }
            showToast(message);
            return;
        }

        // 没有路线
        if (result.getRouteLines().size() == 0) {
            // " 0" is appended to the no-result text to tell this case apart from
            // RESULT_NOT_FOUND.
            showToast(getString(R.string.sorry_no_result) + " " + 0);
            return;
        }

        // Only an error-free result with at least one route line gets this far.
        mRouteNavi.onGetBusRouteResult(result);
    }

    /**
     * Left empty, like the other non-transit callbacks, because only transit plans are requested
     * here.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    /**
     * Do nothing here, Override the base method
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Do nothing here, Override the base method
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    /**
     * Do nothing here, Override the base method
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    /**
     * Do nothing here, Override the base method
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void routePlan() {
        // Loading is shown before the request; onGetTransitRouteResult hides it on every outcome.
        getBaseCompatActivity().showLoading();
        // Closes any steps panel left open from a previous plan.
        hideSteps();
        mRouteNavi.planRoute(mPolicy);
    }

    @Override
    public BusRouteFragment getBusRouteFragment() {
        return this;
    }

    /**
     * Do nothing here
     */
    @Override
    public void startNavi(boolean real) {

    }

    /**
     * These getters return views found in onCreateView, so they are null before that runs.
     */
    public ListView getRouteListView() {
        return mRouteListView;
    }

    public ListView getRouteDetailListView() {
        return mRouteDetailListView;
    }
    public TagFlowLayout getTitleTagFlow() {
        return mStepTitleTagFlow;
    }
    public TextView getStepsTitle() {
        return mStepsTitle;
    }
    /**
     * Returns true only when the steps panel was open and has now been closed; false means back
     * was not consumed here.
     */
    public boolean onBackPressed() {
         boolean visible = mStepsContainer.getVisibility() == View.VISIBLE;
         if(visible) {
             hideSteps();
         }
         return visible;
    }
}
