/*
 * Gives the map settings dialog typed, non-null handles to its buttons, radio groups, radio
 * buttons, switches, zoom seek bar and zoom label, so callers reach them through fields instead of
 * repeated lookups. Either inflate method builds the dialog_map_settings layout and passes its
 * root to bind. bind resolves fifteen child IDs in a fixed order and builds the binding only when
 * every one is present. A single absent view ends binding with a NullPointerException naming that
 * ID, so a returned instance always has every field set.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * The constructor is private, so instances come only from bind, and each stays tied to the one
 * view tree it was bound from.
 */
public final class DialogMapSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RadioButton dayMode;

  @NonNull
  public final RadioGroup dayNightGroup;

  @NonNull
  public final Button fontSizeButton;

  @NonNull
  public final RadioGroup mapTypeGroup;

  @NonNull
  public final RadioButton mapTypeHybrid;

  @NonNull
  public final RadioButton mapTypeNormal;

  @NonNull
  public final RadioButton mapTypeSatellite;

  @NonNull
  public final Button navOfflineDownloadButton;

  @NonNull
  public final LinearLayout navOfflineDownloadContainer;

  @NonNull
  public final RadioButton nightMode;

  @NonNull
  public final Switch threeDViewSwitch;

  @NonNull
  public final Switch trafficSwitch;

  @NonNull
  public final SeekBar zoomSeekbar;

  @NonNull
  public final TextView zoomValueText;

  /**
   * Assigns fields without checking them, relying on bind to have rejected every null before
   * calling it.
   */
  private DialogMapSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull RadioButton dayMode, @NonNull RadioGroup dayNightGroup,
      @NonNull Button fontSizeButton, @NonNull RadioGroup mapTypeGroup,
      @NonNull RadioButton mapTypeHybrid, @NonNull RadioButton mapTypeNormal,
      @NonNull RadioButton mapTypeSatellite, @NonNull Button navOfflineDownloadButton,
      @NonNull LinearLayout navOfflineDownloadContainer, @NonNull RadioButton nightMode,
      @NonNull Switch threeDViewSwitch, @NonNull Switch trafficSwitch, @NonNull SeekBar zoomSeekbar,
      @NonNull TextView zoomValueText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dayMode = dayMode;
    this.dayNightGroup = dayNightGroup;
    this.fontSizeButton = fontSizeButton;
    this.mapTypeGroup = mapTypeGroup;
    this.mapTypeHybrid = mapTypeHybrid;
    this.mapTypeNormal = mapTypeNormal;
    this.mapTypeSatellite = mapTypeSatellite;
    this.navOfflineDownloadButton = navOfflineDownloadButton;
    this.navOfflineDownloadContainer = navOfflineDownloadContainer;
    this.nightMode = nightMode;
    this.threeDViewSwitch = threeDViewSwitch;
    this.trafficSwitch = trafficSwitch;
    this.zoomSeekbar = zoomSeekbar;
    this.zoomValueText = zoomValueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the no-parent case: the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attach is
    // false here so the returned view is always the layout's own root, which bind expects, rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_map_settings, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapSettingsBinding bind(@NonNull View rootView) {
    // Reassigned just before each lookup, so after a break it still holds the ID of the view that
    // was not found.
    int id;
    // Labeled block: its only normal exit is the return at the end, and every break skips that
    // return and falls through to the exception below.
    missingId: {
      // Lookups run in this order and only the first absent view is reported; if cancel_button and
      // zoom_value_text were both missing, the message would name cancel_button alone.
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.day_mode;
      RadioButton dayMode = rootView.findViewById(id);
      if (dayMode == null) {
        break missingId;
      }

      id = R.id.day_night_group;
      RadioGroup dayNightGroup = rootView.findViewById(id);
      if (dayNightGroup == null) {
        break missingId;
      }

      id = R.id.font_size_button;
      Button fontSizeButton = rootView.findViewById(id);
      if (fontSizeButton == null) {
        break missingId;
      }

      id = R.id.map_type_group;
      RadioGroup mapTypeGroup = rootView.findViewById(id);
      if (mapTypeGroup == null) {
        break missingId;
      }

      id = R.id.map_type_hybrid;
      RadioButton mapTypeHybrid = rootView.findViewById(id);
      if (mapTypeHybrid == null) {
        break missingId;
      }

      id = R.id.map_type_normal;
      RadioButton mapTypeNormal = rootView.findViewById(id);
      if (mapTypeNormal == null) {
        break missingId;
      }

      id = R.id.map_type_satellite;
      RadioButton mapTypeSatellite = rootView.findViewById(id);
      if (mapTypeSatellite == null) {
        break missingId;
      }

      id = R.id.nav_offline_download_button;
      Button navOfflineDownloadButton = rootView.findViewById(id);
      if (navOfflineDownloadButton == null) {
        break missingId;
      }

      id = R.id.nav_offline_download_container;
      LinearLayout navOfflineDownloadContainer = rootView.findViewById(id);
      if (navOfflineDownloadContainer == null) {
        break missingId;
      }

      id = R.id.night_mode;
      RadioButton nightMode = rootView.findViewById(id);
      if (nightMode == null) {
        break missingId;
      }

      id = R.id.three_d_view_switch;
      Switch threeDViewSwitch = rootView.findViewById(id);
      if (threeDViewSwitch == null) {
        break missingId;
      }

      id = R.id.traffic_switch;
      Switch trafficSwitch = rootView.findViewById(id);
      if (trafficSwitch == null) {
        break missingId;
      }

      id = R.id.zoom_seekbar;
      SeekBar zoomSeekbar = rootView.findViewById(id);
      if (zoomSeekbar == null) {
        break missingId;
      }

      id = R.id.zoom_value_text;
      TextView zoomValueText = rootView.findViewById(id);
      if (zoomValueText == null) {
        break missingId;
      }

      // The cast runs only after all fifteen lookups succeed, so a root that is not a LinearLayout
      // fails here with ClassCastException rather than the missing-view message.
      return new DialogMapSettingsBinding((LinearLayout) rootView, cancelButton, dayMode,
          dayNightGroup, fontSizeButton, mapTypeGroup, mapTypeHybrid, mapTypeNormal,
          mapTypeSatellite, navOfflineDownloadButton, navOfflineDownloadContainer, nightMode,
          threeDViewSwitch, trafficSwitch, zoomSeekbar, zoomValueText);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, e.g. ending
    // in id/traffic_switch when the traffic switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
