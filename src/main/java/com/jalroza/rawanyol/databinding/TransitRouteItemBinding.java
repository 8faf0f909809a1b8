/*
 * Exposes the sixteen required child views of the transit_route_item layout beneath a LinearLayout
 * root, most of them in pairs where a second view with a _zh id mirrors the first. inflate builds
 * the item, attaches it to parent only when requested, and always binds the item view itself. bind
 * resolves every child in a fixed order and returns only if all sixteen are present; the first
 * missing one aborts the search and is reported by resource name in a NullPointerException, so a
 * returned binding never holds a null field.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.bd.TagFlowLayout;

public final class TransitRouteItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four divider fields are plain Views: only their presence is checked, so no widget subtype
   * is required for the divider ids.
   */
  @NonNull
  public final View dividerCircle;

  @NonNull
  public final View dividerCircleZh;

  @NonNull
  public final View dividerLineStop;

  @NonNull
  public final View dividerLineStopZh;

  /**
   * Each of the price, stop-count and start-node text views has a counterpart ending in Zh, bound
   * from an id with a _zh suffix; both must exist, so a layout dropping either copy fails bind.
   */
  @NonNull
  public final TextView itemLinePrices;

  @NonNull
  public final TextView itemLinePricesZh;

  @NonNull
  public final TextView itemLineStopsCount;

  @NonNull
  public final TextView itemLineStopsCountZh;

  @NonNull
  public final TextView itemStartNodeName;

  @NonNull
  public final TextView itemStartNodeNameZh;

  /**
   * Required container; its own children are not bound here.
   */
  @NonNull
  public final RelativeLayout rlRouteResultTopArea;

  /**
   * routeBaseinfo and routeBaseinfoZh are separate LinearLayout containers looked up by
   * route_baseinfo and route_baseinfo_zh.
   */
  @NonNull
  public final LinearLayout routeBaseinfo;

  @NonNull
  public final LinearLayout routeBaseinfoZh;

  /**
   * Typed as the app's own TagFlowLayout; the view under step_flow must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TagFlowLayout stepFlow;

  /**
   * totalDistance and totalTime have no _zh counterparts.
   */
  @NonNull
  public final TextView totalDistance;

  @NonNull
  public final TextView totalTime;

  /**
   * Private; instances come only from bind, which passes only non-null arguments.
   */
  private TransitRouteItemBinding(@NonNull LinearLayout rootView, @NonNull View dividerCircle,
      @NonNull View dividerCircleZh, @NonNull View dividerLineStop,
      @NonNull View dividerLineStopZh, @NonNull TextView itemLinePrices,
      @NonNull TextView itemLinePricesZh, @NonNull TextView itemLineStopsCount,
      @NonNull TextView itemLineStopsCountZh, @NonNull TextView itemStartNodeName,
      @NonNull TextView itemStartNodeNameZh,
      @NonNull RelativeLayout rlRouteResultTopArea, @NonNull LinearLayout routeBaseinfo,
      @NonNull LinearLayout routeBaseinfoZh, @NonNull TagFlowLayout stepFlow,
      @NonNull TextView totalDistance, @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.dividerCircle = dividerCircle;
    this.dividerCircleZh = dividerCircleZh;
    this.dividerLineStop = dividerLineStop;
    this.dividerLineStopZh = dividerLineStopZh;
    this.itemLinePrices = itemLinePrices;
    this.itemLinePricesZh = itemLinePricesZh;
    this.itemLineStopsCount = itemLineStopsCount;
    this.itemLineStopsCountZh = itemLineStopsCountZh;
    this.itemStartNodeName = itemStartNodeName;
    this.itemStartNodeNameZh = itemStartNodeNameZh;
    this.rlRouteResultTopArea = rlRouteResultTopArea;
    this.routeBaseinfo = routeBaseinfo;
    this.routeBaseinfoZh = routeBaseinfoZh;
    this.stepFlow = stepFlow;
    this.totalDistance = totalDistance;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransitRouteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransitRouteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps root as the item's LinearLayout; parent only informs layout
    // parameters, and true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.transit_route_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransitRouteItemBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the error path can name the failing id; if only
    // divider_line_stop_zh were missing, the first three lookups pass and the message ends in
    // id/divider_line_stop_zh.
    int id;
    missingId: {
      id = R.id.divider_circle;
      View dividerCircle = rootView.findViewById(id);
      if (dividerCircle == null) {
        break missingId;
      }

      id = R.id.divider_circle_zh;
      View dividerCircleZh = rootView.findViewById(id);
      if (dividerCircleZh == null) {
        break missingId;
      }

      id = R.id.divider_line_stop;
      View dividerLineStop = rootView.findViewById(id);
      if (dividerLineStop == null) {
        break missingId;
      }

      id = R.id.divider_line_stop_zh;
      View dividerLineStopZh = rootView.findViewById(id);
      if (dividerLineStopZh == null) {
        break missingId;
      }

      // Here the camelCase ids take a trailing _zh for their pair, as in itemLinePrices_zh, while
      // the field names drop the underscore.
      id = R.id.itemLinePrices;
      TextView itemLinePrices = rootView.findViewById(id);
      if (itemLinePrices == null) {
        break missingId;
      }

      id = R.id.itemLinePrices_zh;
      TextView itemLinePricesZh = rootView.findViewById(id);
      if (itemLinePricesZh == null) {
        break missingId;
      }

      id = R.id.itemLineStopsCount;
      TextView itemLineStopsCount = rootView.findViewById(id);
      if (itemLineStopsCount == null) {
        break missingId;
      }

      id = R.id.itemLineStopsCount_zh;
      TextView itemLineStopsCountZh = rootView.findViewById(id);
      if (itemLineStopsCountZh == null) {
        break missingId;
      }

      id = R.id.itemStartNodeName;
      TextView itemStartNodeName = rootView.findViewById(id);
      if (itemStartNodeName == null) {
        break missingId;
      }

      id = R.id.itemStartNodeName_zh;
      TextView itemStartNodeNameZh = rootView.findViewById(id);
      if (itemStartNodeNameZh == null) {
        break missingId;
      }

      id = R.id.rl_route_result_top_area;
      RelativeLayout rlRouteResultTopArea = rootView.findViewById(id);
      if (rlRouteResultTopArea == null) {
        break missingId;
      }

      id = R.id.route_baseinfo;
      LinearLayout routeBaseinfo = rootView.findViewById(id);
      if (routeBaseinfo == null) {
        break missingId;
      }

      id = R.id.route_baseinfo_zh;
      LinearLayout routeBaseinfoZh = rootView.findViewById(id);
      if (routeBaseinfoZh == null) {
        break missingId;
      }

      id = R.id.step_flow;
      TagFlowLayout stepFlow = rootView.findViewById(id);
      if (stepFlow == null) {
        break missingId;
      }

      id = R.id.total_distance;
      TextView totalDistance = rootView.findViewById(id);
      if (totalDistance == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = rootView.findViewById(id);
      if (totalTime == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; many arguments share a
      // type, so a swap would compile but bind the wrong views.
      return new TransitRouteItemBinding((LinearLayout) rootView, dividerCircle, dividerCircleZh,
          dividerLineStop, dividerLineStopZh, itemLinePrices, itemLinePricesZh, itemLineStopsCount,
          itemLineStopsCountZh, itemStartNodeName, itemStartNodeNameZh, rlRouteResultTopArea,
          routeBaseinfo, routeBaseinfoZh, stepFlow, totalDistance, totalTime);
    }
    // Reached only via break; getResourceName resolves the stored id against rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
