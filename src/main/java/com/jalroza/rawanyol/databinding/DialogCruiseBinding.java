/*
 * Binds the dialog_cruise layout, whose root is a CardView, to seven typed fields, so callers can
 * set text, progress and button handlers directly. Inflation produces the tree, and bind resolves
 * each required child by id in declaration order. The object is constructed only after every
 * lookup succeeds; a missing view ends in a NullPointerException naming its resource.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogCruiseBinding implements ViewBinding {
  /**
   * Returned by getRoot as a CardView, matching the cast in bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView log;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button startNow;

  @NonNull
  public final Button stop;

  @NonNull
  public final TextView title;

  private DialogCruiseBinding(@NonNull CardView rootView, @NonNull LinearLayout buttons,
      @NonNull TextView log, @NonNull TextView message, @NonNull ProgressBar progress,
      @NonNull Button startNow, @NonNull Button stop, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.log = log;
    this.message = message;
    this.progress = progress;
    this.startNow = startNow;
    this.stop = stop;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCruiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCruiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive the root's layout params from the container, while
    // false keeps the returned view the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_cruise, parent, false);
    // Attaching happens by hand afterwards, so a null parent with attachToParent true fails on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCruiseBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Example: if buttons, log and message resolve but progress does not, id equals R.id.progress
    // at the break, and start_now, stop and title are never looked up.
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.log;
      TextView log = rootView.findViewById(id);
      if (log == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.start_now;
      Button startNow = rootView.findViewById(id);
      if (startNow == null) {
        break missingId;
      }

      id = R.id.stop;
      Button stop = rootView.findViewById(id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, which is what makes the @NonNull
      // fields hold.
      return new DialogCruiseBinding((CardView) rootView, buttons, log, message, progress, startNow,
          stop, title);
    }
    // The failure surfaces here as a NullPointerException carrying the resource name, rather than
    // as a null field used later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
