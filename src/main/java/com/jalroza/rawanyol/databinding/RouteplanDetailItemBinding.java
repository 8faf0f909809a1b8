/*
 * Provides typed fields for the routeplan_detail_item layout: a RelativeLayout root containing a
 * separator view, an icon, two description text views and a LinearLayout named tvs. inflate
 * creates the item, attaches it to parent only on request, and passes it to bind. bind looks up
 * the five children in declaration order and stops at the first missing one, reporting its
 * resource name in a NullPointerException.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class RouteplanDetailItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a plain View because only its presence is required; no subtype is assumed.
   */
  @NonNull
  public final View devideLine;

  @NonNull
  public final ImageView routeDetailIvTips;

  @NonNull
  public final TextView routeDetailTvDesc;

  @NonNull
  public final TextView routeDetailTvDescZh;

  @NonNull
  public final LinearLayout tvs;

  private RouteplanDetailItemBinding(@NonNull RelativeLayout rootView, @NonNull View devideLine,
      @NonNull ImageView routeDetailIvTips, @NonNull TextView routeDetailTvDesc,
      @NonNull TextView routeDetailTvDescZh, @NonNull LinearLayout tvs) {
    this.rootView = rootView;
    this.devideLine = devideLine;
    this.routeDetailIvTips = routeDetailIvTips;
    this.routeDetailTvDesc = routeDetailTvDesc;
    this.routeDetailTvDescZh = routeDetailTvDescZh;
    this.tvs = tvs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteplanDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteplanDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters; the returned binding always wraps the new item, and
    // true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.routeplan_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteplanDetailItemBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's id; after a break it still holds the id that returned null, for
    // example R.id.route_detail_tv_desc_zh if only that view is absent.
    int id;
    missingId: {
      id = R.id.devide_line;
      View devideLine = rootView.findViewById(id);
      if (devideLine == null) {
        break missingId;
      }

      id = R.id.route_detail_iv_tips;
      ImageView routeDetailIvTips = rootView.findViewById(id);
      if (routeDetailIvTips == null) {
        break missingId;
      }

      id = R.id.route_detail_tv_desc;
      TextView routeDetailTvDesc = rootView.findViewById(id);
      if (routeDetailTvDesc == null) {
        break missingId;
      }

      id = R.id.route_detail_tv_desc_zh;
      TextView routeDetailTvDescZh = rootView.findViewById(id);
      if (routeDetailTvDescZh == null) {
        break missingId;
      }

      id = R.id.tvs;
      LinearLayout tvs = rootView.findViewById(id);
      if (tvs == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast requires a RelativeLayout.
      return new RouteplanDetailItemBinding((RelativeLayout) rootView, devideLine,
          routeDetailIvTips, routeDetailTvDesc, routeDetailTvDescZh, tvs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
