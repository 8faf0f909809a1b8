/*
 * Binds the dialog_navigation_choice layout to its three text views, btnCancel,
 * btnDirectNavigation and btnRoutePlanning, under a LinearLayout root. inflate builds the layout
 * and passes the root to bind, which resolves the three IDs in order. It throws a
 * NullPointerException naming the first ID it cannot find, so a returned binding always holds all
 * three views.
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

import com.jalroza.rawanyol.R;

public final class DialogNavigationChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDirectNavigation;

  @NonNull
  public final TextView btnRoutePlanning;

  private DialogNavigationChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnDirectNavigation,
      @NonNull TextView btnRoutePlanning) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDirectNavigation = btnDirectNavigation;
    this.btnRoutePlanning = btnRoutePlanning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNavigationChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNavigationChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always receives the layout root; attaching to the parent
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_navigation_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNavigationChoiceBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, which the exception below reports after a break.
    int id;
    missingId: {
      // Checked in the order btn_cancel, btn_direct_navigation, btn_route_planning; with only
      // btn_route_planning absent, the first two succeed and the message names btn_route_planning.
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_direct_navigation;
      TextView btnDirectNavigation = rootView.findViewById(id);
      if (btnDirectNavigation == null) {
        break missingId;
      }

      id = R.id.btn_route_planning;
      TextView btnRoutePlanning = rootView.findViewById(id);
      if (btnRoutePlanning == null) {
        break missingId;
      }

      // The cast happens only after all three lookups pass.
      return new DialogNavigationChoiceBinding((LinearLayout) rootView, btnCancel,
          btnDirectNavigation, btnRoutePlanning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
