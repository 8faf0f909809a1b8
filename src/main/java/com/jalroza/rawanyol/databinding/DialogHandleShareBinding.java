/*
 * Gives typed access to the views of the dialog_handle_share layout. Both inflate overloads build
 * the view tree and hand it to bind. bind looks up six required children by ID and either returns
 * a binding holding them or throws, naming the first one absent. Every field is assigned once in
 * the private constructor, so a binding exists only when all lookups succeeded and the root is a
 * LinearLayout.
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

public final class DialogHandleShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final BootstrapButton goButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final BootstrapButton noButton;

  @NonNull
  public final BootstrapButton routeButton;

  @NonNull
  public final TextView title;

  private DialogHandleShareBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions,
      @NonNull BootstrapButton goButton, @NonNull TextView message,
      @NonNull BootstrapButton noButton, @NonNull BootstrapButton routeButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.goButton = goButton;
    this.message = message;
    this.noButton = noButton;
    this.routeButton = routeButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHandleShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHandleShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, because LayoutInflater returns the parent rather than the new
    // view when asked to attach. Adding the root by hand keeps root, and so bind, on the inflated
    // layout. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_handle_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHandleShareBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step sets id before searching, so a break leaves id on the view that failed: if actions
    // is found but go_button is not, the exception names go_button and the later views are never
    // checked.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.go_button;
      BootstrapButton goButton = rootView.findViewById(id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no_button;
      BootstrapButton noButton = rootView.findViewById(id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.route_button;
      BootstrapButton routeButton = rootView.findViewById(id);
      if (routeButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed in is not a LinearLayout.
      return new DialogHandleShareBinding((LinearLayout) rootView, actions, goButton, message,
          noButton, routeButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
