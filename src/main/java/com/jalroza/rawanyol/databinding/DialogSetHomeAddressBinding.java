/*
 * Binds the dialog_set_home_address layout, three Buttons under a LinearLayout root. inflate
 * builds the tree, bind checks cancel_button, select_current_location_button and
 * select_from_map_button in that order, and only a complete set reaches the private constructor.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogSetHomeAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button selectCurrentLocationButton;

  @NonNull
  public final Button selectFromMapButton;

  private DialogSetHomeAddressBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button selectCurrentLocationButton,
      @NonNull Button selectFromMapButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.selectCurrentLocationButton = selectCurrentLocationButton;
    this.selectFromMapButton = selectFromMapButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetHomeAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the attach branch below never runs for this
    // overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetHomeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_set_home_address, parent, false);
    if (attachToParent) {
      // Runs after inflation, so the view is added with the params the inflater built from parent;
      // a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetHomeAddressBinding bind(@NonNull View rootView) {
    int id;
    // Each view is required: a layout variant lacking, say, select_from_map_button passes the
    // first two checks, breaks at the third, and the thrown message carries that button's resource
    // name.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.select_current_location_button;
      Button selectCurrentLocationButton = rootView.findViewById(id);
      if (selectCurrentLocationButton == null) {
        break missingId;
      }

      id = R.id.select_from_map_button;
      Button selectFromMapButton = rootView.findViewById(id);
      if (selectFromMapButton == null) {
        break missingId;
      }

      // All three buttons were found; the root must be a LinearLayout for this cast.
      return new DialogSetHomeAddressBinding((LinearLayout) rootView, cancelButton,
          selectCurrentLocationButton, selectFromMapButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
