/*
 * Binds the item_gnss_satellite layout, a LinearLayout row holding four TextViews and a
 * ProgressBar. inflate creates the row, optionally adds it to a parent, and passes it to bind.
 * bind resolves the five children in a fixed order, and the first one it cannot find ends the
 * process with an exception naming its id.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemGnssSatelliteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSatelliteCn0;

  @NonNull
  public final TextView itemSatelliteConstellation;

  @NonNull
  public final TextView itemSatelliteCountry;

  @NonNull
  public final TextView itemSatelliteName;

  /**
   * A ProgressBar rather than text; its range and value are left to whoever fills the row.
   */
  @NonNull
  public final ProgressBar itemSatelliteSignalBar;

  /**
   * Private; bind is the only caller, and it supplies five views it has checked are non-null.
   */
  private ItemGnssSatelliteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemSatelliteCn0, @NonNull TextView itemSatelliteConstellation,
      @NonNull TextView itemSatelliteCountry, @NonNull TextView itemSatelliteName,
      @NonNull ProgressBar itemSatelliteSignalBar) {
    this.rootView = rootView;
    this.itemSatelliteCn0 = itemSatelliteCn0;
    this.itemSatelliteConstellation = itemSatelliteConstellation;
    this.itemSatelliteCountry = itemSatelliteCountry;
    this.itemSatelliteName = itemSatelliteName;
    this.itemSatelliteSignalBar = itemSatelliteSignalBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGnssSatelliteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGnssSatelliteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using attachToRoot false and calling addView separately lets the parent shape the root's
    // layout params even when the row is not attached.
    View root = inflater.inflate(R.layout.item_gnss_satellite, parent, false);
    // The parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGnssSatelliteBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Example trace: if item_satellite_country is absent, the cn0 and constellation lookups
    // succeed, then id is set to item_satellite_country, findViewById returns null, and the break
    // carries that id to the throw below.
    missingId: {
      id = R.id.item_satellite_cn0;
      TextView itemSatelliteCn0 = rootView.findViewById(id);
      if (itemSatelliteCn0 == null) {
        break missingId;
      }

      id = R.id.item_satellite_constellation;
      TextView itemSatelliteConstellation = rootView.findViewById(id);
      if (itemSatelliteConstellation == null) {
        break missingId;
      }

      id = R.id.item_satellite_country;
      TextView itemSatelliteCountry = rootView.findViewById(id);
      if (itemSatelliteCountry == null) {
        break missingId;
      }

      id = R.id.item_satellite_name;
      TextView itemSatelliteName = rootView.findViewById(id);
      if (itemSatelliteName == null) {
        break missingId;
      }

      id = R.id.item_satellite_signal_bar;
      ProgressBar itemSatelliteSignalBar = rootView.findViewById(id);
      if (itemSatelliteSignalBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ItemGnssSatelliteBinding((LinearLayout) rootView, itemSatelliteCn0,
          itemSatelliteConstellation, itemSatelliteCountry, itemSatelliteName,
          itemSatelliteSignalBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
