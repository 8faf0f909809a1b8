/*
 * Binds the view_gnss_signal_status layout, whose LinearLayout root doubles as the
 * gnss_signal_button field, and exposes an icon, a title and a value view beneath it. Inflation
 * always goes through bind, which looks up the three child IDs in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ViewGnssSignalStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root returned by getRoot; it is never looked up by ID.
   */
  @NonNull
  public final LinearLayout gnssSignalButton;

  @NonNull
  public final ImageView gnssSignalIcon;

  @NonNull
  public final TextView gnssSignalTitle;

  @NonNull
  public final TextView gnssSignalValue;

  private ViewGnssSignalStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout gnssSignalButton, @NonNull ImageView gnssSignalIcon,
      @NonNull TextView gnssSignalTitle, @NonNull TextView gnssSignalValue) {
    this.rootView = rootView;
    this.gnssSignalButton = gnssSignalButton;
    this.gnssSignalIcon = gnssSignalIcon;
    this.gnssSignalTitle = gnssSignalTitle;
    this.gnssSignalValue = gnssSignalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGnssSignalStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGnssSignalStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added when requested, so the binding's root is the layout root,
    // not parent.
    View root = inflater.inflate(R.layout.view_gnss_signal_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGnssSignalStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as the button, so this step cannot report a missing view and no ID
      // is checked for it.
      LinearLayout gnssSignalButton = (LinearLayout) rootView;

      id = R.id.gnss_signal_icon;
      ImageView gnssSignalIcon = rootView.findViewById(id);
      if (gnssSignalIcon == null) {
        break missingId;
      }

      id = R.id.gnss_signal_title;
      TextView gnssSignalTitle = rootView.findViewById(id);
      if (gnssSignalTitle == null) {
        break missingId;
      }

      id = R.id.gnss_signal_value;
      TextView gnssSignalValue = rootView.findViewById(id);
      if (gnssSignalValue == null) {
        break missingId;
      }

      return new ViewGnssSignalStatusBinding((LinearLayout) rootView, gnssSignalButton,
          gnssSignalIcon, gnssSignalTitle, gnssSignalValue);
    }
    // Reached only after a break; id holds the child ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
