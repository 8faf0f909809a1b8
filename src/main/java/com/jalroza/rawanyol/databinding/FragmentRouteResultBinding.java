/*
 * Collects the many views of the route result screen into one object. These include buttons for
 * filters and views, custom scroll containers, retry and loading containers, a recycler list, and
 * three route tabs. The tabs are held as nested ItemRouteResultTabBinding objects rather than raw
 * views. inflate inflates the layout unattached, may add it to the parent, and hands the root to
 * bind. bind finds every child in declaration order, wrapping each tab as it is found, and throws
 * naming the first id that is absent.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.custom.BNRecyclerView;
import com.jalroza.rawanyol.custom.BNScrollLayout;
import com.jalroza.rawanyol.custom.BNScrollView;

public final class FragmentRouteResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bank;

  @NonNull
  public final Button btnFullView;

  @NonNull
  public final Button btnPrefer;

  @NonNull
  public final Button btnRoad;

  /**
   * Held as a TextView, unlike the Button fields around it; the lookup in bind uses the same type.
   */
  @NonNull
  public final TextView btnStartNavi;

  @NonNull
  public final Button checkpoint;

  @NonNull
  public final Button city;

  /**
   * BNScrollView, BNScrollLayout and BNRecyclerView come from the app's custom package and are
   * only found and stored here.
   */
  @NonNull
  public final BNScrollView contentScroll;

  @NonNull
  public final FrameLayout flRetry;

  @NonNull
  public final Button future;

  @NonNull
  public final LinearLayout layout3tab;

  @NonNull
  public final BNScrollLayout layoutScroll;

  @NonNull
  public final LinearLayout ldContainer;

  @NonNull
  public final LinearLayout llRetry;

  @NonNull
  public final RelativeLayout rlButton;

  @NonNull
  public final Button route;

  /**
   * A nested binding for the view with id route_0, built by ItemRouteResultTabBinding.bind inside
   * this class's bind.
   */
  @NonNull
  public final ItemRouteResultTabBinding route0;

  @NonNull
  public final ItemRouteResultTabBinding route1;

  @NonNull
  public final ItemRouteResultTabBinding route2;

  @NonNull
  public final BNRecyclerView rv;

  @NonNull
  public final Button service;

  @NonNull
  public final FrameLayout ybContainer;

  private FragmentRouteResultBinding(@NonNull RelativeLayout rootView, @NonNull Button bank,
      @NonNull Button btnFullView, @NonNull Button btnPrefer, @NonNull Button btnRoad,
      @NonNull TextView btnStartNavi, @NonNull Button checkpoint, @NonNull Button city,
      @NonNull BNScrollView contentScroll, @NonNull FrameLayout flRetry, @NonNull Button future,
      @NonNull LinearLayout layout3tab, @NonNull BNScrollLayout layoutScroll,
      @NonNull LinearLayout ldContainer, @NonNull LinearLayout llRetry,
      @NonNull RelativeLayout rlButton, @NonNull Button route,
      @NonNull ItemRouteResultTabBinding route0, @NonNull ItemRouteResultTabBinding route1,
      @NonNull ItemRouteResultTabBinding route2, @NonNull BNRecyclerView rv,
      @NonNull Button service, @NonNull FrameLayout ybContainer) {
    this.rootView = rootView;
    this.bank = bank;
    this.btnFullView = btnFullView;
    this.btnPrefer = btnPrefer;
    this.btnRoad = btnRoad;
    this.btnStartNavi = btnStartNavi;
    this.checkpoint = checkpoint;
    this.city = city;
    this.contentScroll = contentScroll;
    this.flRetry = flRetry;
    this.future = future;
    this.layout3tab = layout3tab;
    this.layoutScroll = layoutScroll;
    this.ldContainer = ldContainer;
    this.llRetry = llRetry;
    this.rlButton = rlButton;
    this.route = route;
    this.route0 = route0;
    this.route1 = route1;
    this.route2 = route2;
    this.rv = rv;
    this.service = service;
    this.ybContainer = ybContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false passed here, the inflater returns the layout root, which is what bind needs.
    // Adding it to parent is done afterwards, and only on request.
    View root = inflater.inflate(R.layout.fragment_route_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id.
    int id;
    missingId: {
      id = R.id.bank;
      Button bank = rootView.findViewById(id);
      if (bank == null) {
        break missingId;
      }

      id = R.id.btn_fullView;
      Button btnFullView = rootView.findViewById(id);
      if (btnFullView == null) {
        break missingId;
      }

      id = R.id.btn_prefer;
      Button btnPrefer = rootView.findViewById(id);
      if (btnPrefer == null) {
        break missingId;
      }

      id = R.id.btn_road;
      Button btnRoad = rootView.findViewById(id);
      if (btnRoad == null) {
        break missingId;
      }

      id = R.id.btn_start_navi;
      TextView btnStartNavi = rootView.findViewById(id);
      if (btnStartNavi == null) {
        break missingId;
      }

      id = R.id.checkpoint;
      Button checkpoint = rootView.findViewById(id);
      if (checkpoint == null) {
        break missingId;
      }

      id = R.id.city;
      Button city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      BNScrollView contentScroll = rootView.findViewById(id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.fl_retry;
      FrameLayout flRetry = rootView.findViewById(id);
      if (flRetry == null) {
        break missingId;
      }

      id = R.id.future;
      Button future = rootView.findViewById(id);
      if (future == null) {
        break missingId;
      }

      id = R.id.layout_3tab;
      LinearLayout layout3tab = rootView.findViewById(id);
      if (layout3tab == null) {
        break missingId;
      }

      id = R.id.layout_scroll;
      BNScrollLayout layoutScroll = rootView.findViewById(id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.ld_container;
      LinearLayout ldContainer = rootView.findViewById(id);
      if (ldContainer == null) {
        break missingId;
      }

      id = R.id.ll_retry;
      LinearLayout llRetry = rootView.findViewById(id);
      if (llRetry == null) {
        break missingId;
      }

      id = R.id.rl_button;
      RelativeLayout rlButton = rootView.findViewById(id);
      if (rlButton == null) {
        break missingId;
      }

      id = R.id.route;
      Button route = rootView.findViewById(id);
      if (route == null) {
        break missingId;
      }

      // Each tab is fetched as a plain View and null-checked before it is wrapped, so
      // ItemRouteResultTabBinding.bind is never handed null.
      id = R.id.route_0;
      View route0 = rootView.findViewById(id);
      if (route0 == null) {
        break missingId;
      }
      // The nested bind runs at this point in the sequence, so its own lookups happen before
      // route_1 is searched for.
      ItemRouteResultTabBinding binding_route0 = ItemRouteResultTabBinding.bind(route0);

      id = R.id.route_1;
      View route1 = rootView.findViewById(id);
      if (route1 == null) {
        break missingId;
      }
      ItemRouteResultTabBinding binding_route1 = ItemRouteResultTabBinding.bind(route1);

      id = R.id.route_2;
      View route2 = rootView.findViewById(id);
      if (route2 == null) {
        break missingId;
      }
      ItemRouteResultTabBinding binding_route2 = ItemRouteResultTabBinding.bind(route2);

      id = R.id.rv;
      BNRecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.service;
      Button service = rootView.findViewById(id);
      if (service == null) {
        break missingId;
      }

      id = R.id.yb_container;
      FrameLayout ybContainer = rootView.findViewById(id);
      if (ybContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast throws otherwise. The three tab arguments are
      // the wrapped bindings, not the raw views.
      return new FragmentRouteResultBinding((RelativeLayout) rootView, bank, btnFullView, btnPrefer,
          btnRoad, btnStartNavi, checkpoint, city, contentScroll, flRetry, future, layout3tab,
          layoutScroll, ldContainer, llRetry, rlButton, route, binding_route0, binding_route1,
          binding_route2, rv, service, ybContainer);
    }
    // id is updated before each lookup, so it always points to the view whose lookup returned
    // null; for example, a missing rv yields a message naming rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
