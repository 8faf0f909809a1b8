/*
 * Collects the dialog_home_options views under their types: a cancel Button, the home_address_text
 * TextView and four option rows held as LinearLayouts. Inflation and direct binding both funnel
 * into bind. bind requires all six IDs under the given root and stops with a NullPointerException
 * naming the first one missing. The binding holds references only, and getRoot returns the same
 * LinearLayout the lookups searched.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogHomeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView homeAddressText;

  @NonNull
  public final LinearLayout optionChangeAddress;

  @NonNull
  public final LinearLayout optionChangeName;

  @NonNull
  public final LinearLayout optionDeleteAddress;

  @NonNull
  public final LinearLayout optionGoHome;

  private DialogHomeOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull TextView homeAddressText, @NonNull LinearLayout optionChangeAddress,
      @NonNull LinearLayout optionChangeName, @NonNull LinearLayout optionDeleteAddress,
      @NonNull LinearLayout optionGoHome) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.homeAddressText = homeAddressText;
    this.optionChangeAddress = optionChangeAddress;
    this.optionChangeName = optionChangeName;
    this.optionDeleteAddress = optionDeleteAddress;
    this.optionGoHome = optionGoHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to apply to, and the view is
    // left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means root is always the inflated view
    // rather than parent, which is the tree bind has to search.
    View root = inflater.inflate(R.layout.dialog_home_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomeOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // IDs are checked in alphabetical order of their names, so when several are absent the
    // earliest is reported: with both option_change_name and option_go_home missing, id is
    // R.id.option_change_name at the break.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.home_address_text;
      TextView homeAddressText = rootView.findViewById(id);
      if (homeAddressText == null) {
        break missingId;
      }

      id = R.id.option_change_address;
      LinearLayout optionChangeAddress = rootView.findViewById(id);
      if (optionChangeAddress == null) {
        break missingId;
      }

      id = R.id.option_change_name;
      LinearLayout optionChangeName = rootView.findViewById(id);
      if (optionChangeName == null) {
        break missingId;
      }

      id = R.id.option_delete_address;
      LinearLayout optionDeleteAddress = rootView.findViewById(id);
      if (optionDeleteAddress == null) {
        break missingId;
      }

      id = R.id.option_go_home;
      LinearLayout optionGoHome = rootView.findViewById(id);
      if (optionGoHome == null) {
        break missingId;
      }

      return new DialogHomeOptionsBinding((LinearLayout) rootView, cancelButton, homeAddressText,
          optionChangeAddress, optionChangeName, optionDeleteAddress, optionGoHome);
    }
    // getResourceName turns the integer ID into its readable resource name, so the message shows
    // which layout ID is absent rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
