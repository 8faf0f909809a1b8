/*
 * Holds direct references to the views of the activity_line layout, so callers can reach them
 * without doing their own lookups. Either inflate overload builds the layout and hands its root to
 * bind. bind finds each of the seventeen child views by ID, stops at the first one that is
 * missing, and otherwise passes them all to the private constructor. bind can also be called
 * directly on a view that is already inflated. Once a binding exists, every public field is final
 * and holds a non-null view.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.R;

public final class ActivityLineBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, the accessor required by ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BootstrapButton baiduButton;

  @NonNull
  public final AwesomeTextView byBicycle;

  @NonNull
  public final AwesomeTextView byBus;

  @NonNull
  public final AwesomeTextView byCar;

  @NonNull
  public final AwesomeTextView byWalk;

  @NonNull
  public final BootstrapButton carNavigationButton;

  @NonNull
  public final AwesomeTextView exchangeIcon;

  @NonNull
  public final TextView from;

  @NonNull
  public final BootstrapButton gaodeButton;

  @NonNull
  public final BootstrapButton receive;

  @NonNull
  public final BootstrapButton routeButton;

  @NonNull
  public final BootstrapButton share;

  /**
   * Typed as a plain View, so bind stores whatever findViewById returns for this ID without a
   * cast.
   */
  @NonNull
  public final View splitter;

  @NonNull
  public final TextView to;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView visitedList;

  @NonNull
  public final RecyclerView waypointList;

  private ActivityLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull BootstrapButton baiduButton, @NonNull AwesomeTextView byBicycle,
      @NonNull AwesomeTextView byBus, @NonNull AwesomeTextView byCar,
      @NonNull AwesomeTextView byWalk, @NonNull BootstrapButton carNavigationButton,
      @NonNull AwesomeTextView exchangeIcon, @NonNull TextView from,
      @NonNull BootstrapButton gaodeButton, @NonNull BootstrapButton receive,
      @NonNull BootstrapButton routeButton, @NonNull BootstrapButton share, @NonNull View splitter,
      @NonNull TextView to, @NonNull Toolbar toolbar, @NonNull RecyclerView visitedList,
      @NonNull RecyclerView waypointList) {
    this.rootView = rootView;
    this.baiduButton = baiduButton;
    this.byBicycle = byBicycle;
    this.byBus = byBus;
    this.byCar = byCar;
    this.byWalk = byWalk;
    this.carNavigationButton = carNavigationButton;
    this.exchangeIcon = exchangeIcon;
    this.from = from;
    this.gaodeButton = gaodeButton;
    this.receive = receive;
    this.routeButton = routeButton;
    this.share = share;
    this.splitter = splitter;
    this.to = to;
    this.toolbar = toolbar;
    this.visitedList = visitedList;
    this.waypointList = waypointList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes have no parent to
   * build LayoutParams from until the caller attaches it.
   */
  @NonNull
  public static ActivityLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so the root gets LayoutParams suited to it; attachToRoot
   * is always false there. The root is added with addView afterwards only when attachToParent is
   * true, so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ActivityLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast instead of returning a partial binding: the first missing ID in the order below
   * raises a NullPointerException. The cast of rootView to ConstraintLayout at the end throws
   * ClassCastException if the view passed in has another type.
   */
  @NonNull
  public static ActivityLineBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break out of this labeled block leaves
    // id naming the view that was not found, and the code after the block reports it.
    missingId: {
      id = R.id.baidu_button;
      // findViewById searches rootView and all its descendants; each cast like this one throws
      // ClassCastException if the view under the ID has a different class.
      BootstrapButton baiduButton = (BootstrapButton) rootView.findViewById(id);
      if (baiduButton == null) {
        break missingId;
      }

      id = R.id.by_bicycle;
      AwesomeTextView byBicycle = (AwesomeTextView) rootView.findViewById(id);
      if (byBicycle == null) {
        break missingId;
      }

      id = R.id.by_bus;
      AwesomeTextView byBus = (AwesomeTextView) rootView.findViewById(id);
      if (byBus == null) {
        break missingId;
      }

      id = R.id.by_car;
      AwesomeTextView byCar = (AwesomeTextView) rootView.findViewById(id);
      if (byCar == null) {
        break missingId;
      }

      id = R.id.by_walk;
      AwesomeTextView byWalk = (AwesomeTextView) rootView.findViewById(id);
      if (byWalk == null) {
        break missingId;
      }

      id = R.id.car_navigation_button;
      BootstrapButton carNavigationButton = (BootstrapButton) rootView.findViewById(id);
      if (carNavigationButton == null) {
        break missingId;
      }

      id = R.id.exchange_icon;
      AwesomeTextView exchangeIcon = (AwesomeTextView) rootView.findViewById(id);
      if (exchangeIcon == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = (TextView) rootView.findViewById(id);
      if (from == null) {
        break missingId;
      }

      id = R.id.gaode_button;
      BootstrapButton gaodeButton = (BootstrapButton) rootView.findViewById(id);
      if (gaodeButton == null) {
        break missingId;
      }

      id = R.id.receive;
      BootstrapButton receive = (BootstrapButton) rootView.findViewById(id);
      if (receive == null) {
        break missingId;
      }

      id = R.id.route_button;
      BootstrapButton routeButton = (BootstrapButton) rootView.findViewById(id);
      if (routeButton == null) {
        break missingId;
      }

      id = R.id.share;
      BootstrapButton share = (BootstrapButton) rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.splitter;
      View splitter = rootView.findViewById(id);
      if (splitter == null) {
        break missingId;
      }

      id = R.id.to;
      TextView to = (TextView) rootView.findViewById(id);
      if (to == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.visited_list;
      RecyclerView visitedList = (RecyclerView) rootView.findViewById(id);
      if (visitedList == null) {
        break missingId;
      }

      id = R.id.waypoint_list;
      RecyclerView waypointList = (RecyclerView) rootView.findViewById(id);
      if (waypointList == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null views.
      return new ActivityLineBinding((ConstraintLayout) rootView, baiduButton, byBicycle, byBus,
          byCar, byWalk, carNavigationButton, exchangeIcon, from, gaodeButton, receive, routeButton,
          share, splitter, to, toolbar, visitedList, waypointList);
    }
    // getResourceName yields the full package:type/entry form; for example, if the layout lacks
    // R.id.to, the message ends in ":id/to".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
