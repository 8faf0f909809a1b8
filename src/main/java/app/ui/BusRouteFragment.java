/*
 * Runs the bus (transit) route planning screen. It inflates the route layout, wires four policy
 * tabs to a BusRouteController, and shows either the results or an error toast. The lifecycle sets
 * the order: onCreateView finds the views, onActivityCreated creates the controller and defaults
 * the policy to time-first, and the first onResume triggers routePlan. A tab click stores the
 * policy, restyles the tabs and replans. The reply arrives in onGetTransitRouteResult, which
 * either toasts an error or passes a non-empty result to the controller, while the steps panel and
 * the navigation button are shown and hidden together.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.BusGuideActivity;
import com.jalroza.rawanyol.ui.bd.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;

import app.map2.BusRouteController;
import app.map2.MapFragment;

public class BusRouteFragment extends BaseRouteFragment{

	/**
	 * Maps each transit policy to its tab. It is filled in onCreateView and is the only link from
	 * a clicked view back to a policy.
	 */
	public HashMap<TransitPolicy, TextView> policyViews;
	/**
	 * Null until onActivityCreated sets it to time-first, so the first updatePolicySelection call
	 * in onCreateView highlights no tab.
	 */
	public TransitPolicy selectedPolicy;
	public ListView routeListView;
	public ListView routeDetailListView;
	public View stepsPanel;
	public TagFlowLayout titleTagFlow;
	public TextView stepsTitle;
	/**
	 * Created in onActivityCreated; routePlan and startNavi return early while it is still null.
	 */
	public BusRouteController busRoutePresenter;
    /**
     * Latch so onResume plans a route only once per fragment instance; later resumes keep whatever
     * result is already shown.
     */
    public boolean routePlanned;

	public static Fragment newInstance() {
		Bundle args = new Bundle();
		Fragment fragment = new BusRouteFragment();
		fragment.setArguments(args);
		return fragment;
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_transit_route, container, false);
		policyViews = new HashMap<>();
		policyViews.put(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST,
				view.findViewById(R.id.less_time));
		policyViews.put(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST,
				view.findViewById(R.id.less_transfer));
		policyViews.put(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST,
				view.findViewById(R.id.less_walk));
		policyViews.put(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY,
				view.findViewById(R.id.no_metro));
		// The navigation button stays hidden until showSteps reveals it.
		view.findViewById(R.id.startNavi).setVisibility(View.GONE);
		routeListView = view.findViewById(R.id.plans);
		routeDetailListView = view.findViewById(R.id.route_detail_listview);
		stepsPanel = view.findViewById(R.id.steps);
		titleTagFlow = view.findViewById(R.id.chosen_step_flow);
		stepsTitle = view.findViewById(R.id.steps_title);
		view.findViewById(R.id.close_steps).setOnClickListener(this::onCloseStepsClick);
		initViewListener();
		// Applies the currently stored policy. On first creation that is null, so every tab is
		// drawn unselected until onActivityCreated runs.
		updatePolicySelection(selectedPolicy);
		return view;
	}


	public void initViewListener() {
		View.OnClickListener policyClick = this::onPolicyClick;
		// All tabs share one listener, which tells them apart by view id.
		for (Map.Entry<TransitPolicy, TextView> entry : policyViews.entrySet()) {
			entry.getValue().setOnClickListener(policyClick);
		}
	}

	private void onPolicyClick(View v) {
		int clickedId = v.getId();
		// Finds the tab whose id matches the clicked view; the break stops after the first match,
		// so each click replans at most once.
		for (Map.Entry<TransitPolicy, TextView> entry : policyViews.entrySet()) {
			if (entry.getValue().getId() == clickedId) {
                selectedPolicy = entry.getKey();
				updatePolicySelection(selectedPolicy);
				routePlan();
                break;
			}
		}
	}

	public final void updatePolicySelection(TransitPolicy selectedPolicy)  {
		// requireContext throws IllegalStateException when the fragment is detached, so this runs
		// only from the view and lifecycle callbacks, while attached.
		int selectedColor = ContextCompat.getColor(requireContext(), com.just.agentweb.R.color.white);
		int normalColor = ContextCompat.getColor(requireContext(), R.color.bootstrap_gray_dark);
		for (Map.Entry<TransitPolicy, TextView> entry: policyViews.entrySet()) {
			// Policies are enum constants, so identity comparison is exact; a null argument leaves
			// every tab unselected and in the gray color.
			boolean selected = entry.getKey() == selectedPolicy;
			TextView textView = entry.getValue();
			textView.setSelected(selected);
			textView.setTextColor(selected ? selectedColor : normalColor);
		}
	}

	private void onCloseStepsClick(View v) {
		hideSteps();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hosting activity must be a BaseActivity, otherwise this cast throws
		// ClassCastException.
		busRoutePresenter = new BusRouteController((BaseActivity) getActivity(), this);
        selectedPolicy = TransitPolicy.EBUS_TIME_FIRST;
		updatePolicySelection(selectedPolicy);
		MapFragment mapFragment = getMapFragment();
		if (mapFragment != null) {
			mapFragment.showToggleIcons();
		}
		// Relies on routeListView from onCreateView, which the fragment lifecycle runs before this
		// callback; row clicks go straight to the controller.
		routeListView.setOnItemClickListener(busRoutePresenter);
	}

	/**
	 * Only transit results are handled here; the walking, biking, driving, indoor and mass transit
	 * callbacks below are left empty.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		if (!isRouteCallbackActive()) {
			return;
		}
		BaseActivity activity = getRouteActivity();
		if (activity == null) {
			return;
		}
		// The loading indicator is hidden before the result is checked, so every outcome past the
		// two guards clears it.
		activity.hideLoading();
		// Checks run in order: null or not found, then ambiguous address, then any other error,
		// and only a clean result reaches the route lines. For example, ST_EN_TOO_NEAR shows the
		// too_near string, while an error with no mapping shows its enum constant name.
		if (transitRouteResult == null
				|| transitRouteResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showRouteToast(getString(R.string.sorry_no_result));
		} else if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			showRouteToast(getString(R.string.address_ambigues));
		} else if (transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			String errorName = transitRouteResult.error.name();
			if (transitRouteResult.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				errorName = getString(R.string.too_near);
			} else if (transitRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
				errorName = getString(R.string.no_intra_city_bus);
			}
			showRouteToast(errorName);
		} else {
			// A successful search with zero route lines gets the same message as a search that
			// found nothing.
			if (transitRouteResult.getRouteLines().size() == 0) {
				showRouteToast(getString(R.string.sorry_no_result));
			} else {
				busRoutePresenter.onGetBusRouteResult(transitRouteResult);
			}
		}
	}

	/**
	 * Skips the toast when getRouteActivity returns null, so a callback that arrives late shows
	 * nothing.
	 */
	public final void showRouteToast(String message) {
		BaseActivity activity = getRouteActivity();
		if (activity != null) {
			activity.showToast(message);
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
	}

	/**
	 * Does nothing before onActivityCreated has built the controller, or once the activity is
	 * gone.
	 */
	public void routePlan() {
		BaseActivity activity = getRouteActivity();
		if (activity == null || busRoutePresenter == null) {
			return;
		}
		activity.showLoading();
		// Closes the steps panel so the previous route's steps are not left open while the new
		// plan loads.
		hideSteps();
        busRoutePresenter.planRoute(selectedPolicy);
	}

    public void showSteps() {
		stepsPanel.setVisibility(View.VISIBLE);
		// Reveals the navigation button and brings it to the front so it draws above its siblings;
		// each call sets a fresh click listener, replacing the old one.
		View navi = getView().findViewById(R.id.startNavi);
		if (navi != null) {
			navi.setVisibility(View.VISIBLE);
			navi.bringToFront();
			navi.setOnClickListener(this::onNaviClick);
		}
    }

	private void onNaviClick(View v) {
		startNavi(true);
	}

	@Override
	public void startNavi(boolean useGcj) {
		if (busRoutePresenter == null) {
			return;
		}
		// Guidance can start only with a line already picked through the controller; without one,
		// a toast is shown and nothing is launched.
		TransitRouteLine routeLine = busRoutePresenter.getSelectedRouteLine();
		if (routeLine == null) {
			showRouteToast("ئالدى بىلەن بىر يول تاللاڭ");
			return;
		}
		// The chosen line is stored statically on BusRouteController before BusGuideActivity is
		// started.
		BusRouteController.setLastSelectedRouteLine(routeLine);
		BusGuideActivity.start(getActivity());
	}

	public final void hideSteps() {
		// The panel is hidden even when the root view is gone; only the button lookup needs the
		// view.
		stepsPanel.setVisibility(View.GONE);
		View rootView = getView();
		if (rootView == null) {
			return;
		}
		View navi = rootView.findViewById(R.id.startNavi);
		if (navi != null) {
			navi.setVisibility(View.GONE);
		}
	}

	public boolean onBackPressed() {
		// Returns true only when the steps panel was open and has just been closed; otherwise it
		// returns false and changes nothing.
		boolean hasSteps = stepsPanel.getVisibility() == View.VISIBLE;
		if (hasSteps) {
			hideSteps();
		}
		return hasSteps;
	}

	@Override
	public BusRouteFragment getBusRouteFragment() {
		return this;
	}

	public ListView getRouteDetailListView() {
		return routeDetailListView;
	}

	public ListView getRouteListView() {
		return routeListView;
	}

	public TextView getStepsTitle() {
		return stepsTitle;
	}

	public TagFlowLayout getTitleTagFlow() {
		return titleTagFlow;
	}


    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onActivityCreated, so the controller exists when this first plan is
        // sent.
        if (!routePlanned) {
            routePlanned = true;
            routePlan();
        }
    }

}
