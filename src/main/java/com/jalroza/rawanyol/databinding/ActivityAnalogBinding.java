/*
 * Binds the activity_analog layout into final fields; its FrameLayout root holds a FrameLayout
 * named mapView and three Buttons. Inflation goes through inflate to bind. bind looks up each id
 * and returns a new binding only if every one was found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityAnalogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a FrameLayout, so the element under mapView must be a FrameLayout or a subclass;
   * bind assigns findViewById's result to this type.
   */
  @NonNull
  public final FrameLayout mapView;

  @NonNull
  public final Button pause;

  @NonNull
  public final Button quit;

  @NonNull
  public final Button resume;

  private ActivityAnalogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mapView,
      @NonNull Button pause, @NonNull Button quit, @NonNull Button resume) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.pause = pause;
    this.quit = quit;
    this.resume = resume;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_analog, parent, false);
    // addView runs after inflating so that bind still receives the inflated root; asking the
    // inflater to attach would have returned the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalogBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mapView;
      FrameLayout mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.pause;
      Button pause = rootView.findViewById(id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.quit;
      Button quit = rootView.findViewById(id);
      if (quit == null) {
        break missingId;
      }

      id = R.id.resume;
      Button resume = rootView.findViewById(id);
      if (resume == null) {
        break missingId;
      }

      // Checks run in the order mapView, pause, quit, resume; if several views are absent, only
      // the first in that order is reported.
      return new ActivityAnalogBinding((FrameLayout) rootView, mapView, pause, quit, resume);
    }
    // Example: a missing quit button gives "Missing required view with ID:
    // com.jalroza.rawanyol:id/quit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
