/*
 * Binds the dialog_permit layout to an image view, gif, and four text views, msg, no, ok and
 * title, under a LinearLayout root. bind checks the five IDs in the order gif, msg, no, ok, title
 * and throws a NullPointerException naming the first it cannot find. Only with all five present
 * does it cast the root and build the binding.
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

public final class DialogPermitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gif;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView no;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView title;

  /**
   * Private, so each binding is built by bind with all five views already checked for null.
   */
  private DialogPermitBinding(@NonNull LinearLayout rootView, @NonNull ImageView gif,
      @NonNull TextView msg, @NonNull TextView no, @NonNull TextView ok, @NonNull TextView title) {
    this.rootView = rootView;
    this.gif = gif;
    this.msg = msg;
    this.no = no;
    this.ok = ok;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always sees the layout root; attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_permit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermitBinding bind(@NonNull View rootView) {
    // Tracks the most recent lookup so the exception can name the absent view.
    int id;
    missingId: {
      // Example: if gif and msg resolve but the no view is absent, the break leaves id at R.id.no
      // and the message names that ID even if ok or title are also missing.
      id = R.id.gif;
      ImageView gif = rootView.findViewById(id);
      if (gif == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = rootView.findViewById(id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.no;
      TextView no = rootView.findViewById(id);
      if (no == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Root cast happens only once every lookup has passed.
      return new DialogPermitBinding((LinearLayout) rootView, gif, msg, no, ok, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
