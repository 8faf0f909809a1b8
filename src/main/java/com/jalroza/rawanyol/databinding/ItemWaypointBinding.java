/*
 * Binds the item_waypoint layout: a LinearLayout row with a BootstrapButton for removal and two
 * texts for a waypoint's name and address. inflate builds the row and passes its root to bind,
 * which resolves the button and then both texts by id. If any is absent, bind throws a
 * NullPointerException naming the first absent id instead of returning a partly filled binding.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.R;

public final class ItemWaypointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A BootstrapButton from the androidbootstrap library, so the view under this id must be of that
   * type or the lookup throws ClassCastException.
   */
  @NonNull
  public final BootstrapButton removeWaypoint;

  @NonNull
  public final TextView waypointAddress;

  @NonNull
  public final TextView waypointName;

  private ItemWaypointBinding(@NonNull LinearLayout rootView,
      @NonNull BootstrapButton removeWaypoint, @NonNull TextView waypointAddress,
      @NonNull TextView waypointName) {
    this.rootView = rootView;
    this.removeWaypoint = removeWaypoint;
    this.waypointAddress = waypointAddress;
    this.waypointName = waypointName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWaypointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWaypointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params without adding the
    // view twice. The addView below runs only for a true attachToParent, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_waypoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWaypointBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.remove_waypoint;
      // Checked first, so when every child is absent the message names remove_waypoint.
      BootstrapButton removeWaypoint = rootView.findViewById(id);
      if (removeWaypoint == null) {
        break missingId;
      }

      id = R.id.waypoint_address;
      TextView waypointAddress = rootView.findViewById(id);
      if (waypointAddress == null) {
        break missingId;
      }

      id = R.id.waypoint_name;
      TextView waypointName = rootView.findViewById(id);
      if (waypointName == null) {
        break missingId;
      }

      // The constructor is private, so inflate and bind are the only ways to obtain a binding, and
      // both reach this line only after all three lookups succeed.
      return new ItemWaypointBinding((LinearLayout) rootView, removeWaypoint, waypointAddress,
          waypointName);
    }
    // getResourceName turns the numeric id into its package:type/name form, for example
    // com.jalroza.rawanyol:id/waypoint_name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
