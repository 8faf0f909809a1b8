/*
 * Binds the dialog_route_preference_message layout, exposing an icon TextView, a message TextView
 * and one BootstrapButton over a LinearLayout root. inflate builds the tree and bind resolves the
 * three ids in turn, returning a binding only if all three exist.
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

public final class DialogRoutePreferenceMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogIcon;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final BootstrapButton dialogOkButton;

  private DialogRoutePreferenceMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogIcon, @NonNull TextView dialogMessage,
      @NonNull BootstrapButton dialogOkButton) {
    this.rootView = rootView;
    this.dialogIcon = dialogIcon;
    this.dialogMessage = dialogMessage;
    this.dialogOkButton = dialogOkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoutePreferenceMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing attaches the result of this overload, so the caller must place getRoot() somewhere
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoutePreferenceMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is fixed regardless of attachToParent, because inflate with true would return
    // the parent rather than this layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.dialog_route_preference_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoutePreferenceMessageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, message, then button; the first null breaks out with id already set to the
    // id being searched, which the lines after the block turn into a name.
    missingId: {
      id = R.id.dialog_icon;
      TextView dialogIcon = rootView.findViewById(id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = rootView.findViewById(id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_ok_button;
      BootstrapButton dialogOkButton = rootView.findViewById(id);
      if (dialogOkButton == null) {
        break missingId;
      }

      return new DialogRoutePreferenceMessageBinding((LinearLayout) rootView, dialogIcon,
          dialogMessage, dialogOkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
