/*
 * Binds the views of the poi_info layout, which is inflated straight into a parent supplied by the
 * caller rather than as a standalone view. Because inflate always attaches and then binds the
 * parent, getRoot returns that parent, and the six text views are found anywhere beneath it.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class PoiInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView regionUg;

  @NonNull
  public final TextView regionZh;

  @NonNull
  public final TextView report;

  @NonNull
  public final TextView titleUg;

  @NonNull
  public final TextView titleZh;

  private PoiInfoBinding(@NonNull View rootView, @NonNull TextView distance,
      @NonNull TextView regionUg, @NonNull TextView regionZh, @NonNull TextView report,
      @NonNull TextView titleUg, @NonNull TextView titleZh) {
    this.rootView = rootView;
    this.distance = distance;
    this.regionUg = regionUg;
    this.regionZh = regionZh;
    this.report = report;
    this.titleUg = titleUg;
    this.titleZh = titleZh;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The only inflate variant; there is no detached form, so a parent is mandatory and is checked
   * explicitly despite the annotation.
   */
  @NonNull
  public static PoiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated content to parent when parent
    // is non-null, so no addView is needed here.
    inflater.inflate(R.layout.poi_info, parent);
    // Binds parent rather than the inflated result, so rootView and getRoot refer to the caller's
    // container.
    return bind(parent);
  }

  /**
   * Accepts any View type as root, since it is stored as a plain View; only the six children must
   * exist, checked in the order distance, region_ug, region_zh, report, title_ug, title_zh.
   */
  @NonNull
  public static PoiInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.region_ug;
      TextView regionUg = rootView.findViewById(id);
      if (regionUg == null) {
        break missingId;
      }

      id = R.id.region_zh;
      TextView regionZh = rootView.findViewById(id);
      if (regionZh == null) {
        break missingId;
      }

      id = R.id.report;
      TextView report = rootView.findViewById(id);
      if (report == null) {
        break missingId;
      }

      id = R.id.title_ug;
      TextView titleUg = rootView.findViewById(id);
      if (titleUg == null) {
        break missingId;
      }

      id = R.id.title_zh;
      TextView titleZh = rootView.findViewById(id);
      if (titleZh == null) {
        break missingId;
      }

      return new PoiInfoBinding(rootView, distance, regionUg, regionZh, report, titleUg, titleZh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
