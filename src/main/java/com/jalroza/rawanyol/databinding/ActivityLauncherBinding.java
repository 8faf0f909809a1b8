/*
 * Binds the activity_launcher layout, exposing its ConstraintLayout root and two TextViews found
 * under R.id.icp and R.id.v_vc. Both inflate overloads pass the inflated tree to bind. bind
 * returns an instance only when both TextViews are present, and otherwise throws a
 * NullPointerException naming the first ID it could not find.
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

public final class ActivityLauncherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView icp;

  @NonNull
  public final TextView vVc;

  private ActivityLauncherBinding(@NonNull ConstraintLayout rootView, @NonNull TextView icp,
      @NonNull TextView vVc) {
    this.rootView = rootView;
    this.icp = icp;
    this.vVc = vVc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the layout's own root is returned; a given parent
    // only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID before searching, so a break leaves id naming the missing view;
    // R.id.icp is checked before R.id.v_vc.
    missingId: {
      id = R.id.icp;
      TextView icp = rootView.findViewById(id);
      if (icp == null) {
        break missingId;
      }

      id = R.id.v_vc;
      TextView vVc = rootView.findViewById(id);
      if (vVc == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityLauncherBinding((ConstraintLayout) rootView, icp, vVc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
