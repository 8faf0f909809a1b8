/*
 * Exposes the seven text views of dialog_gnss_signal, under a LinearLayout root, as typed fields.
 * Inflating the layout and calling bind on an existing tree are the two entry points, and both end
 * in bind's sequence of lookups. That sequence either returns a binding with every field filled or
 * throws a NullPointerException naming the first absent id. The class holds view references only
 * and keeps no values of its own.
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

public final class DialogGnssSignalBinding implements ViewBinding {
  /**
   * Private root; getRoot hands it out typed as LinearLayout for adding to a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gnssDialogAccuracyValue;

  @NonNull
  public final TextView gnssDialogCn0Value;

  @NonNull
  public final TextView gnssDialogLastFixValue;

  @NonNull
  public final TextView gnssDialogStatus;

  @NonNull
  public final TextView gnssDialogTitle;

  @NonNull
  public final TextView gnssDialogTotalValue;

  @NonNull
  public final TextView gnssDialogUsedValue;

  /**
   * Private, so only bind creates instances, and all seven arguments have been checked non-null.
   */
  private DialogGnssSignalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView gnssDialogAccuracyValue, @NonNull TextView gnssDialogCn0Value,
      @NonNull TextView gnssDialogLastFixValue, @NonNull TextView gnssDialogStatus,
      @NonNull TextView gnssDialogTitle, @NonNull TextView gnssDialogTotalValue,
      @NonNull TextView gnssDialogUsedValue) {
    this.rootView = rootView;
    this.gnssDialogAccuracyValue = gnssDialogAccuracyValue;
    this.gnssDialogCn0Value = gnssDialogCn0Value;
    this.gnssDialogLastFixValue = gnssDialogLastFixValue;
    this.gnssDialogStatus = gnssDialogStatus;
    this.gnssDialogTitle = gnssDialogTitle;
    this.gnssDialogTotalValue = gnssDialogTotalValue;
    this.gnssDialogUsedValue = gnssDialogUsedValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGnssSignalBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree with no parent; adding it anywhere is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGnssSignalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params; false means the inflated root, not parent, is
    // returned and handed to bind.
    View root = inflater.inflate(R.layout.dialog_gnss_signal, parent, false);
    if (attachToParent) {
      // Manual attach, which requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGnssSignalBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Checked in declaration order. Example: if only gnss_dialog_status is missing, three lookups
    // succeed, id is left as R.id.gnss_dialog_status, and the remaining three views are never
    // searched.
    missingId: {
      id = R.id.gnss_dialog_accuracy_value;
      TextView gnssDialogAccuracyValue = rootView.findViewById(id);
      if (gnssDialogAccuracyValue == null) {
        break missingId;
      }

      id = R.id.gnss_dialog_cn0_value;
      TextView gnssDialogCn0Value = rootView.findViewById(id);
      if (gnssDialogCn0Value == null) {
        break missingId;
      }

      id = R.id.gnss_dialog_last_fix_value;
      TextView gnssDialogLastFixValue = rootView.findViewById(id);
      if (gnssDialogLastFixValue == null) {
        break missingId;
      }

      id = R.id.gnss_dialog_status;
      TextView gnssDialogStatus = rootView.findViewById(id);
      if (gnssDialogStatus == null) {
        break missingId;
      }

      id = R.id.gnss_dialog_title;
      TextView gnssDialogTitle = rootView.findViewById(id);
      if (gnssDialogTitle == null) {
        break missingId;
      }

      id = R.id.gnss_dialog_total_value;
      TextView gnssDialogTotalValue = rootView.findViewById(id);
      if (gnssDialogTotalValue == null) {
        break missingId;
      }

      id = R.id.gnss_dialog_used_value;
      TextView gnssDialogUsedValue = rootView.findViewById(id);
      if (gnssDialogUsedValue == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes rootView is this layout's root.
      return new DialogGnssSignalBinding((LinearLayout) rootView, gnssDialogAccuracyValue,
          gnssDialogCn0Value, gnssDialogLastFixValue, gnssDialogStatus, gnssDialogTitle,
          gnssDialogTotalValue, gnssDialogUsedValue);
    }
    // Resolves the id to a name of the form package:type/entry for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
