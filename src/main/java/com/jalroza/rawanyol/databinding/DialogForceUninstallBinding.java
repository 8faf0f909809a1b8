/*
 * Binds the dialog_force_uninstall layout, whose root is a ScrollView, to its two buttons and
 * three text views. A binding is made by inflating the layout or by calling bind on an existing
 * tree. bind constructs it only after each of the five ids resolves, so callers may use every
 * field without null checks.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogForceUninstallBinding implements ViewBinding {
  /**
   * Kept as a ScrollView, so getRoot returns the scrolling container itself.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonForceUninstall;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only creator and all five views are non-null.
   */
  private DialogForceUninstallBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonForceUninstall,
      @NonNull TextView hint, @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonForceUninstall = buttonForceUninstall;
    this.hint = hint;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForceUninstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForceUninstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; false keeps the inflated root as the view passed to
    // bind.
    View root = inflater.inflate(R.layout.dialog_force_uninstall, parent, false);
    // Manual attach, which needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForceUninstallBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Lookups go button_cancel, button_force_uninstall, hint, message, title; the first null
    // leaves the block and skips the rest.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_force_uninstall;
      Button buttonForceUninstall = rootView.findViewById(id);
      if (buttonForceUninstall == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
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

      // All five views exist at this point; the cast assumes a ScrollView root.
      return new DialogForceUninstallBinding((ScrollView) rootView, buttonCancel,
          buttonForceUninstall, hint, message, title);
    }
    // The numeric id is converted to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
