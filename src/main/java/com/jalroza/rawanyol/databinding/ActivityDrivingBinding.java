/*
 * Binds the activity_driving layout, whose FrameLayout root must contain two FrameLayout children
 * found under R.id.fragment_content and R.id.map_container. Both inflate overloads pass the
 * inflated tree to bind. bind returns an instance only if both children are present, and otherwise
 * throws a NullPointerException naming the first one missing.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityDrivingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final FrameLayout mapContainer;

  private ActivityDrivingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContent, @NonNull FrameLayout mapContainer) {
    this.rootView = rootView;
    this.fragmentContent = fragmentContent;
    this.mapContainer = mapContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrivingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to give the root its LayoutParams; attaching happens separately below,
    // so the returned view is this layout's root.
    View root = inflater.inflate(R.layout.activity_driving, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrivingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break leaves the missing view's ID in it;
    // fragment_content is checked before map_container.
    missingId: {
      id = R.id.fragment_content;
      FrameLayout fragmentContent = rootView.findViewById(id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ActivityDrivingBinding((FrameLayout) rootView, fragmentContent, mapContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
