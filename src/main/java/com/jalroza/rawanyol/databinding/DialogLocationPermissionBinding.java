/*
 * Resolves the seven views of the dialog_location_permission layout, four BootstrapButtons and
 * three TextViews under a LinearLayout root, into final fields. Callers either inflate a fresh
 * tree or pass an existing one to bind. Both paths end in the same ordered lookups, and the
 * binding is created only once all seven views are found. A missing view stops the lookups and
 * raises an exception naming its ID.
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

public final class DialogLocationPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BootstrapButton btnCancel;

  @NonNull
  public final BootstrapButton btnRetry;

  @NonNull
  public final BootstrapButton btnSecurity;

  @NonNull
  public final BootstrapButton btnSettings;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private DialogLocationPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull BootstrapButton btnCancel, @NonNull BootstrapButton btnRetry,
      @NonNull BootstrapButton btnSecurity, @NonNull BootstrapButton btnSettings,
      @NonNull TextView instructions, @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRetry = btnRetry;
    this.btnSecurity = btnSecurity;
    this.btnSettings = btnSettings;
    this.instructions = instructions;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the returned binding's root is not
    // yet in any view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, addView places the root as the parent's last child. parent must
    // then be non-null, since it is dereferenced directly.
    View root = inflater.inflate(R.layout.dialog_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // findViewById searches the root and its descendants whatever their visibility, so a button
    // set to GONE still counts as present. A view whose ID matches but whose class differs, such
    // as a plain Button under btn_retry, fails with ClassCastException instead of reaching the
    // break.
    missingId: {
      id = R.id.btn_cancel;
      BootstrapButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      BootstrapButton btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_security;
      BootstrapButton btnSecurity = rootView.findViewById(id);
      if (btnSecurity == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      BootstrapButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = rootView.findViewById(id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order. btnCancel, btnRetry, btnSecurity and
      // btnSettings share a type, so swapping two of them would compile yet bind the wrong
      // buttons.
      return new DialogLocationPermissionBinding((LinearLayout) rootView, btnCancel, btnRetry,
          btnSecurity, btnSettings, instructions, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
