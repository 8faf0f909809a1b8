/*
 * Binds the activity_setting layout, whose root is a ScrollView, to thirty-four typed view fields:
 * thirteen CheckBoxes, ten TextViews, eight LinearLayouts and three RelativeLayouts. Both inflate
 * overloads create the view tree and pass it to bind, which resolves every child ID in one fixed
 * order and leaves the labeled block at the first absent one. bind casts the root and calls the
 * private constructor only when all thirty-four are found, so a holder never exists for a partly
 * bound screen. The fields are final and assigned once, so a holder keeps pointing at the same
 * view objects.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout bnavAutoModeLayout;

  @NonNull
  public final TextView bnavAutoModeTv;

  @NonNull
  public final LinearLayout bnavDayModeLayout;

  @NonNull
  public final TextView bnavDayModeTv;

  @NonNull
  public final LinearLayout bnavDisplayOverviewModeLayout;

  @NonNull
  public final LinearLayout bnavDisplayRoadCondModeLayout;

  @NonNull
  public final LinearLayout bnavNightModeLayout;

  @NonNull
  public final TextView bnavNightModeTv;

  @NonNull
  public final LinearLayout bnavViewCar3dLayout;

  @NonNull
  public final TextView bnavViewCar3dTv;

  @NonNull
  public final LinearLayout bnavViewNorth2dLayout;

  @NonNull
  public final TextView bnavViewNorth2dTv;

  @NonNull
  public final CheckBox floatWindowCb;

  @NonNull
  public final CheckBox navBottomBarCb;

  @NonNull
  public final CheckBox navBridgeCb;

  @NonNull
  public final RelativeLayout navDayNightModeSelectLayout;

  @NonNull
  public final TextView navDayNightModeTv;

  @NonNull
  public final TextView navDisplayModeTv;

  @NonNull
  public final TextView navDisplayOverviewModeTv;

  @NonNull
  public final TextView navDisplayRoadConditionModeTv;

  @NonNull
  public final RelativeLayout navDisplaySelectLayout;

  @NonNull
  public final CheckBox navHighwayCb;

  @NonNull
  public final CheckBox navLaneLineCb;

  @NonNull
  public final CheckBox navMeasurementCb;

  @NonNull
  public final CheckBox navMultiRouteCb;

  @NonNull
  public final CheckBox navRefreshCb;

  @NonNull
  public final LinearLayout navRemainingRoadConditionLayout;

  @NonNull
  public final CheckBox navRoadConditionCb;

  @NonNull
  public final CheckBox navRouteNameCb;

  @NonNull
  public final CheckBox navScaleCb;

  @NonNull
  public final RelativeLayout navViewSelectLayout;

  @NonNull
  public final TextView navViewTv;

  /**
   * Holds the CheckBox found under R.id.nav_voice_cb rather than under an ID matching its own
   * name, so search by that ID when tracing where this view comes from.
   */
  @NonNull
  public final CheckBox pelroNoCb;

  @NonNull
  public final CheckBox navZoomCb;

  /**
   * Takes the root and then the thirty-four views in field order. Adding a view means changing the
   * field list, this signature, the lookup in bind and the constructor call at the end of bind,
   * all in step.
   */
  private ActivitySettingBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bnavAutoModeLayout, @NonNull TextView bnavAutoModeTv,
      @NonNull LinearLayout bnavDayModeLayout, @NonNull TextView bnavDayModeTv,
      @NonNull LinearLayout bnavDisplayOverviewModeLayout,
      @NonNull LinearLayout bnavDisplayRoadCondModeLayout,
      @NonNull LinearLayout bnavNightModeLayout, @NonNull TextView bnavNightModeTv,
      @NonNull LinearLayout bnavViewCar3dLayout, @NonNull TextView bnavViewCar3dTv,
      @NonNull LinearLayout bnavViewNorth2dLayout, @NonNull TextView bnavViewNorth2dTv,
      @NonNull CheckBox floatWindowCb, @NonNull CheckBox navBottomBarCb,
      @NonNull CheckBox navBridgeCb, @NonNull RelativeLayout navDayNightModeSelectLayout,
      @NonNull TextView navDayNightModeTv, @NonNull TextView navDisplayModeTv,
      @NonNull TextView navDisplayOverviewModeTv, @NonNull TextView navDisplayRoadConditionModeTv,
      @NonNull RelativeLayout navDisplaySelectLayout, @NonNull CheckBox navHighwayCb,
      @NonNull CheckBox navLaneLineCb, @NonNull CheckBox navMeasurementCb,
      @NonNull CheckBox navMultiRouteCb, @NonNull CheckBox navRefreshCb,
      @NonNull LinearLayout navRemainingRoadConditionLayout, @NonNull CheckBox navRoadConditionCb,
      @NonNull CheckBox navRouteNameCb, @NonNull CheckBox navScaleCb,
      @NonNull RelativeLayout navViewSelectLayout, @NonNull TextView navViewTv,
      @NonNull CheckBox pelroNoCb, @NonNull CheckBox navZoomCb) {
    // Stores references only and runs no checks, relying on bind having found every view non-null.
    this.rootView = rootView;
    this.bnavAutoModeLayout = bnavAutoModeLayout;
    this.bnavAutoModeTv = bnavAutoModeTv;
    this.bnavDayModeLayout = bnavDayModeLayout;
    this.bnavDayModeTv = bnavDayModeTv;
    this.bnavDisplayOverviewModeLayout = bnavDisplayOverviewModeLayout;
    this.bnavDisplayRoadCondModeLayout = bnavDisplayRoadCondModeLayout;
    this.bnavNightModeLayout = bnavNightModeLayout;
    this.bnavNightModeTv = bnavNightModeTv;
    this.bnavViewCar3dLayout = bnavViewCar3dLayout;
    this.bnavViewCar3dTv = bnavViewCar3dTv;
    this.bnavViewNorth2dLayout = bnavViewNorth2dLayout;
    this.bnavViewNorth2dTv = bnavViewNorth2dTv;
    this.floatWindowCb = floatWindowCb;
    this.navBottomBarCb = navBottomBarCb;
    this.navBridgeCb = navBridgeCb;
    this.navDayNightModeSelectLayout = navDayNightModeSelectLayout;
    this.navDayNightModeTv = navDayNightModeTv;
    this.navDisplayModeTv = navDisplayModeTv;
    this.navDisplayOverviewModeTv = navDisplayOverviewModeTv;
    this.navDisplayRoadConditionModeTv = navDisplayRoadConditionModeTv;
    this.navDisplaySelectLayout = navDisplaySelectLayout;
    this.navHighwayCb = navHighwayCb;
    this.navLaneLineCb = navLaneLineCb;
    this.navMeasurementCb = navMeasurementCb;
    this.navMultiRouteCb = navMultiRouteCb;
    this.navRefreshCb = navRefreshCb;
    this.navRemainingRoadConditionLayout = navRemainingRoadConditionLayout;
    this.navRoadConditionCb = navRoadConditionCb;
    this.navRouteNameCb = navRouteNameCb;
    this.navScaleCb = navScaleCb;
    this.navViewSelectLayout = navViewSelectLayout;
    this.navViewTv = navViewTv;
    this.pelroNoCb = pelroNoCb;
    this.navZoomCb = navZoomCb;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root's layout_ attributes produce no LayoutParams until the
    // caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Returns the holder whether or not the root was attached, and getRoot then gives the same root
   * that was added to parent.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; passing parent still lets LayoutInflater build root LayoutParams
    // suited to that parent's class.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this calls addView on null and throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a tree inflated elsewhere, as long as rootView is the ScrollView root itself.
   * Passing an inner view misses the views outside it and fails the ScrollView cast.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step stores the ID in id before its lookup, so at any break id names exactly the view
    // that returned null.
    missingId: {
      id = R.id.bnav_auto_mode_layout;
      // findViewById searches rootView and all its descendants depth-first, so these IDs may sit
      // at any depth inside the ScrollView, and the first match wins when an ID repeats.
      LinearLayout bnavAutoModeLayout = rootView.findViewById(id);
      if (bnavAutoModeLayout == null) {
        break missingId;
      }

      id = R.id.bnav_auto_mode_tv;
      // Pairs such as bnav_auto_mode_layout and bnav_auto_mode_tv are looked up separately, so
      // either one missing on its own aborts the bind.
      TextView bnavAutoModeTv = rootView.findViewById(id);
      if (bnavAutoModeTv == null) {
        break missingId;
      }

      id = R.id.bnav_day_mode_layout;
      LinearLayout bnavDayModeLayout = rootView.findViewById(id);
      if (bnavDayModeLayout == null) {
        break missingId;
      }

      id = R.id.bnav_day_mode_tv;
      TextView bnavDayModeTv = rootView.findViewById(id);
      if (bnavDayModeTv == null) {
        break missingId;
      }

      id = R.id.bnav_display_overview_mode_layout;
      LinearLayout bnavDisplayOverviewModeLayout = rootView.findViewById(id);
      if (bnavDisplayOverviewModeLayout == null) {
        break missingId;
      }

      id = R.id.bnav_display_road_cond_mode_layout;
      LinearLayout bnavDisplayRoadCondModeLayout = rootView.findViewById(id);
      if (bnavDisplayRoadCondModeLayout == null) {
        break missingId;
      }

      id = R.id.bnav_night_mode_layout;
      LinearLayout bnavNightModeLayout = rootView.findViewById(id);
      if (bnavNightModeLayout == null) {
        break missingId;
      }

      id = R.id.bnav_night_mode_tv;
      TextView bnavNightModeTv = rootView.findViewById(id);
      if (bnavNightModeTv == null) {
        break missingId;
      }

      id = R.id.bnav_view_car3d_layout;
      LinearLayout bnavViewCar3dLayout = rootView.findViewById(id);
      if (bnavViewCar3dLayout == null) {
        break missingId;
      }

      id = R.id.bnav_view_car3d_tv;
      TextView bnavViewCar3dTv = rootView.findViewById(id);
      if (bnavViewCar3dTv == null) {
        break missingId;
      }

      id = R.id.bnav_view_north2d_layout;
      LinearLayout bnavViewNorth2dLayout = rootView.findViewById(id);
      if (bnavViewNorth2dLayout == null) {
        break missingId;
      }

      id = R.id.bnav_view_north2d_tv;
      TextView bnavViewNorth2dTv = rootView.findViewById(id);
      if (bnavViewNorth2dTv == null) {
        break missingId;
      }

      id = R.id.float_window_cb;
      // The generic findViewById casts on assignment. A float_window_cb declared as a Switch,
      // which is not a CheckBox subclass, therefore throws ClassCastException here instead of
      // breaking out with a missing-ID message.
      CheckBox floatWindowCb = rootView.findViewById(id);
      if (floatWindowCb == null) {
        break missingId;
      }

      id = R.id.nav_bottom_bar_cb;
      CheckBox navBottomBarCb = rootView.findViewById(id);
      if (navBottomBarCb == null) {
        break missingId;
      }

      id = R.id.nav_bridge_cb;
      CheckBox navBridgeCb = rootView.findViewById(id);
      if (navBridgeCb == null) {
        break missingId;
      }

      id = R.id.nav_day_night_mode_select_layout;
      // This must be a RelativeLayout or a subclass. Changing the XML element to a LinearLayout
      // needs the field type changed too, or this assignment throws ClassCastException.
      RelativeLayout navDayNightModeSelectLayout = rootView.findViewById(id);
      if (navDayNightModeSelectLayout == null) {
        break missingId;
      }

      id = R.id.nav_day_night_mode_tv;
      TextView navDayNightModeTv = rootView.findViewById(id);
      if (navDayNightModeTv == null) {
        break missingId;
      }

      id = R.id.nav_display_mode_tv;
      TextView navDisplayModeTv = rootView.findViewById(id);
      if (navDisplayModeTv == null) {
        break missingId;
      }

      id = R.id.nav_display_overview_mode_tv;
      TextView navDisplayOverviewModeTv = rootView.findViewById(id);
      if (navDisplayOverviewModeTv == null) {
        break missingId;
      }

      id = R.id.nav_display_road_condition_mode_tv;
      TextView navDisplayRoadConditionModeTv = rootView.findViewById(id);
      if (navDisplayRoadConditionModeTv == null) {
        break missingId;
      }

      id = R.id.nav_display_select_layout;
      RelativeLayout navDisplaySelectLayout = rootView.findViewById(id);
      if (navDisplaySelectLayout == null) {
        break missingId;
      }

      id = R.id.nav_highway_cb;
      CheckBox navHighwayCb = rootView.findViewById(id);
      if (navHighwayCb == null) {
        break missingId;
      }

      id = R.id.nav_lane_line_cb;
      CheckBox navLaneLineCb = rootView.findViewById(id);
      if (navLaneLineCb == null) {
        break missingId;
      }

      id = R.id.nav_measurement_cb;
      CheckBox navMeasurementCb = rootView.findViewById(id);
      if (navMeasurementCb == null) {
        break missingId;
      }

      id = R.id.nav_multi_route_cb;
      CheckBox navMultiRouteCb = rootView.findViewById(id);
      if (navMultiRouteCb == null) {
        break missingId;
      }

      id = R.id.nav_refresh_cb;
      CheckBox navRefreshCb = rootView.findViewById(id);
      if (navRefreshCb == null) {
        break missingId;
      }

      id = R.id.nav_remaining_road_condition_layout;
      // This is the only LinearLayout among the nav_ views; the other seven LinearLayouts all have
      // bnav_ IDs.
      LinearLayout navRemainingRoadConditionLayout = rootView.findViewById(id);
      if (navRemainingRoadConditionLayout == null) {
        break missingId;
      }

      id = R.id.nav_road_condition_cb;
      CheckBox navRoadConditionCb = rootView.findViewById(id);
      if (navRoadConditionCb == null) {
        break missingId;
      }

      id = R.id.nav_route_name_cb;
      CheckBox navRouteNameCb = rootView.findViewById(id);
      if (navRouteNameCb == null) {
        break missingId;
      }

      id = R.id.nav_scale_cb;
      CheckBox navScaleCb = rootView.findViewById(id);
      if (navScaleCb == null) {
        break missingId;
      }

      id = R.id.nav_view_select_layout;
      RelativeLayout navViewSelectLayout = rootView.findViewById(id);
      if (navViewSelectLayout == null) {
        break missingId;
      }

      id = R.id.nav_view_tv;
      TextView navViewTv = rootView.findViewById(id);
      if (navViewTv == null) {
        break missingId;
      }

      id = R.id.nav_voice_cb;
      // Looked up by R.id.nav_voice_cb, so a missing view here is reported with the nav_voice_cb
      // name, not pelroNoCb.
      CheckBox pelroNoCb = rootView.findViewById(id);
      if (pelroNoCb == null) {
        break missingId;
      }

      id = R.id.nav_zoom_cb;
      // This is the last lookup: when only this view is absent, all thirty-three earlier finds are
      // discarded and bind throws instead of returning.
      CheckBox navZoomCb = rootView.findViewById(id);
      if (navZoomCb == null) {
        break missingId;
      }

      // The ScrollView cast comes after all lookups, so a root of another class surfaces as
      // ClassCastException only once every child ID has been found.
      return new ActivitySettingBinding((ScrollView) rootView, bnavAutoModeLayout, bnavAutoModeTv,
          bnavDayModeLayout, bnavDayModeTv, bnavDisplayOverviewModeLayout,
          bnavDisplayRoadCondModeLayout, bnavNightModeLayout, bnavNightModeTv, bnavViewCar3dLayout,
          bnavViewCar3dTv, bnavViewNorth2dLayout, bnavViewNorth2dTv, floatWindowCb, navBottomBarCb,
          navBridgeCb, navDayNightModeSelectLayout, navDayNightModeTv, navDisplayModeTv,
          navDisplayOverviewModeTv, navDisplayRoadConditionModeTv, navDisplaySelectLayout,
          navHighwayCb, navLaneLineCb, navMeasurementCb, navMultiRouteCb, navRefreshCb,
          navRemainingRoadConditionLayout, navRoadConditionCb, navRouteNameCb, navScaleCb,
          navViewSelectLayout, navViewTv, pelroNoCb, navZoomCb);
    }
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.jalroza.rawanyol:id/nav_zoom_cb", so the message names the layout ID and not its
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to catch
    // it, and an incomplete layout fails at the bind call unless it is caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
