/*
 * Binds the dialog_uninstall layout: title and message TextViews plus cancel and uninstall Buttons
 * under a LinearLayout root. Callers get an instance from inflate, which builds the tree, or from
 * bind on an existing root; both end in the same four lookups, and any absent view aborts with an
 * exception naming it.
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

public final class DialogUninstallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button uninstall;

  private DialogUninstallBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull TextView message, @NonNull TextView title, @NonNull Button uninstall) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.message = message;
    this.title = title;
    this.uninstall = uninstall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUninstallBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root; the caller is responsible for placing getRoot() into a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUninstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_uninstall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUninstallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups proceed cancel, message, title, uninstall; if only uninstall is absent, three
      // succeed and the break at the fourth leaves id at R.id.uninstall.
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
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

      id = R.id.uninstall;
      Button uninstall = rootView.findViewById(id);
      if (uninstall == null) {
        break missingId;
      }

      return new DialogUninstallBinding((LinearLayout) rootView, cancel, message, title, uninstall);
    }
    // getResourceName maps the stored numeric id to its full resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
