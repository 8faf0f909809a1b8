/*
 * Binds the dialog_retry layout to four typed fields, two BootstrapButton instances and two
 * TextView instances, under a LinearLayout root. The inflate overloads only create the tree and
 * delegate to bind, which does every id lookup and fails on the first absent view.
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

public final class DialogRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BootstrapButton exitButton;

  @NonNull
  public final BootstrapButton goButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Takes views already verified non-null by bind; the constructor itself checks nothing.
   */
  private DialogRetryBinding(@NonNull LinearLayout rootView, @NonNull BootstrapButton exitButton,
      @NonNull BootstrapButton goButton, @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.goButton = goButton;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwarding true would make inflate return the parent instead of the layout root; passing
    // false and adding by hand keeps root pointing at the layout's own top view.
    View root = inflater.inflate(R.layout.dialog_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRetryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns any null lookup into a jump past the constructor call; with
    // exit_button and go_button found but message missing, id equals R.id.message at the break.
    missingId: {
      id = R.id.exit_button;
      BootstrapButton exitButton = rootView.findViewById(id);
      if (exitButton == null) {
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

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogRetryBinding((LinearLayout) rootView, exitButton, goButton, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
