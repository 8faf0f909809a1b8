/*
 * Wraps the activity_qualification_info layout so callers reach its root LinearLayout, the
 * qualification_content TextView and the appcompat Toolbar through typed final fields instead of
 * repeated lookups. Either inflate overload creates the view tree and passes it to bind. bind
 * looks up each child by ID, checks that it is present and builds the holder. bind can also be
 * called directly on a tree inflated elsewhere.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityQualificationInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView qualificationContent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind, after each view has been found non-null.
   */
  private ActivityQualificationInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView qualificationContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.qualificationContent = qualificationContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQualificationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQualificationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent, and
    // the attaching is done next by hand. parent must therefore be non-null when attachToParent is
    // true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_qualification_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQualificationInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.qualification_content;
      TextView qualificationContent = rootView.findViewById(id);
      if (qualificationContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityQualificationInfoBinding((LinearLayout) rootView, qualificationContent,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
