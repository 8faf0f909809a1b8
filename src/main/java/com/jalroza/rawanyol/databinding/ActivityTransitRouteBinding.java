/*
 * Wraps the activity_transit_route layout in typed references to thirteen views. These include a
 * TagFlowLayout, two BootstrapButtons, three text views for the route options, a map container,
 * two ListViews and the layouts holding options and steps. Callers inflate the layout or pass an
 * existing root to bind, which requires every one of the thirteen views. The first one missing
 * stops the binding with a NullPointerException naming it, so a returned instance never holds a
 * null field. Adding a view to the layout needs a field, a constructor parameter and a lookup step
 * here.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.bd.TagFlowLayout;

/**
 * Fields are set once in the constructor and never reassigned, so callers can keep references for
 * the life of this binding.
 */
public final class ActivityTransitRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's own TagFlowLayout; findViewById returns the generic type, so a different
   * widget under chosen_step_flow fails with ClassCastException on assignment.
   */
  @NonNull
  public final TagFlowLayout chosenStepFlow;

  /**
   * BootstrapButton comes from the androidbootstrap library, so the layout must use that class for
   * close_steps and startNavi.
   */
  @NonNull
  public final BootstrapButton closeSteps;

  @NonNull
  public final TextView lessTime;

  @NonNull
  public final TextView lessTransfer;

  @NonNull
  public final TextView lessWalk;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TextView noMetro;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final ListView plans;

  @NonNull
  public final ListView routeDetailListview;

  @NonNull
  public final BootstrapButton startNavi;

  @NonNull
  public final LinearLayout steps;

  @NonNull
  public final TextView stepsTitle;

  /**
   * Private and called only from bind, after all thirteen lookups returned views; parameter order
   * matches the field order.
   */
  private ActivityTransitRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TagFlowLayout chosenStepFlow, @NonNull BootstrapButton closeSteps,
      @NonNull TextView lessTime, @NonNull TextView lessTransfer, @NonNull TextView lessWalk,
      @NonNull FrameLayout mapContainer, @NonNull TextView noMetro, @NonNull LinearLayout options,
      @NonNull ListView plans, @NonNull ListView routeDetailListview,
      @NonNull BootstrapButton startNavi, @NonNull LinearLayout steps,
      @NonNull TextView stepsTitle) {
    this.rootView = rootView;
    this.chosenStepFlow = chosenStepFlow;
    this.closeSteps = closeSteps;
    this.lessTime = lessTime;
    this.lessTransfer = lessTransfer;
    this.lessWalk = lessWalk;
    this.mapContainer = mapContainer;
    this.noMetro = noMetro;
    this.options = options;
    this.plans = plans;
    this.routeDetailListview = routeDetailListview;
    this.startNavi = startNavi;
    this.steps = steps;
    this.stepsTitle = stepsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransitRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransitRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. The addView below attaches the root when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_transit_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransitRouteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Thirteen lookups run in alphabetical order by id name, from chosen_step_flow to steps_title.
    // Each sets id before searching, so the first null leaves id on that view and skips the rest.
    // For example, a layout lacking only no_metro fails after six successful lookups, with the
    // message naming no_metro.
    missingId: {
      id = R.id.chosen_step_flow;
      TagFlowLayout chosenStepFlow = rootView.findViewById(id);
      if (chosenStepFlow == null) {
        break missingId;
      }

      id = R.id.close_steps;
      BootstrapButton closeSteps = rootView.findViewById(id);
      if (closeSteps == null) {
        break missingId;
      }

      id = R.id.less_time;
      TextView lessTime = rootView.findViewById(id);
      if (lessTime == null) {
        break missingId;
      }

      id = R.id.less_transfer;
      TextView lessTransfer = rootView.findViewById(id);
      if (lessTransfer == null) {
        break missingId;
      }

      id = R.id.less_walk;
      TextView lessWalk = rootView.findViewById(id);
      if (lessWalk == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.no_metro;
      TextView noMetro = rootView.findViewById(id);
      if (noMetro == null) {
        break missingId;
      }

      id = R.id.options;
      LinearLayout options = rootView.findViewById(id);
      if (options == null) {
        break missingId;
      }

      id = R.id.plans;
      ListView plans = rootView.findViewById(id);
      if (plans == null) {
        break missingId;
      }

      id = R.id.route_detail_listview;
      ListView routeDetailListview = rootView.findViewById(id);
      if (routeDetailListview == null) {
        break missingId;
      }

      id = R.id.startNavi;
      BootstrapButton startNavi = rootView.findViewById(id);
      if (startNavi == null) {
        break missingId;
      }

      id = R.id.steps;
      LinearLayout steps = rootView.findViewById(id);
      if (steps == null) {
        break missingId;
      }

      id = R.id.steps_title;
      TextView stepsTitle = rootView.findViewById(id);
      if (stepsTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityTransitRouteBinding((ConstraintLayout) rootView, chosenStepFlow,
          closeSteps, lessTime, lessTransfer, lessWalk, mapContainer, noMetro, options, plans,
          routeDetailListview, startNavi, steps, stepsTitle);
    }
    // getResourceName turns the stored id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
