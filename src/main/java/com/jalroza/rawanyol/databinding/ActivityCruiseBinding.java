/*
 * Exposes the four TextViews of the activity_cruise layout, under a ConstraintLayout root, as
 * typed fields. inflate creates the view tree and passes its root to bind. bind resolves the ids
 * in a fixed order and builds the binding only when all are present; otherwise it throws a
 * NullPointerException with the first missing name.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityCruiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so the layout can use a TextView or any subclass under this id without the
   * assignment in bind failing.
   */
  @NonNull
  public final TextView back;

  @NonNull
  public final TextView cruise;

  @NonNull
  public final TextView laneInfoText;

  @NonNull
  public final TextView ttsText;

  private ActivityCruiseBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull TextView cruise, @NonNull TextView laneInfoText, @NonNull TextView ttsText) {
    this.rootView = rootView;
    this.back = back;
    this.cruise = cruise;
    this.laneInfoText = laneInfoText;
    this.ttsText = ttsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, the inflater uses it only for layout params; attaching is done by
    // addView so that bind gets the inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_cruise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCruiseBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Ids here keep their camelCase resource names, so the message reads, for example,
    // "com.jalroza.rawanyol:id/laneInfoText".
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cruise;
      TextView cruise = rootView.findViewById(id);
      if (cruise == null) {
        break missingId;
      }

      id = R.id.laneInfoText;
      TextView laneInfoText = rootView.findViewById(id);
      if (laneInfoText == null) {
        break missingId;
      }

      id = R.id.ttsText;
      TextView ttsText = rootView.findViewById(id);
      if (ttsText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityCruiseBinding((ConstraintLayout) rootView, back, cruise, laneInfoText,
          ttsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
