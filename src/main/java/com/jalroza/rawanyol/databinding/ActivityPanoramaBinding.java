/*
 * Binds the activity_panorama layout to ten typed fields under a ConstraintLayout root. inflate
 * builds the tree from R.layout.activity_panorama and passes it to bind. bind finds the image
 * view, the location text, the loading and controls containers, the toolbar and four image
 * controls for rotating and zooming. All ten views are required, and the first missing id stops
 * binding with an exception.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityPanoramaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final FrameLayout panoramaContainer;

  /**
   * panoramaView is an ImageView inside the layout, separate from panoramaContainer, which is the
   * FrameLayout found under its own id.
   */
  @NonNull
  public final ImageView panoramaView;

  /**
   * The rotate and zoom controls are held as ImageView, not Button. Any ImageView subclass under
   * these ids passes the lookup.
   */
  @NonNull
  public final ImageView rotateLeftButton;

  @NonNull
  public final ImageView rotateRightButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView zoomInButton;

  @NonNull
  public final ImageView zoomOutButton;

  /**
   * Private, so only bind builds an instance, after all ten views have been found.
   */
  private ActivityPanoramaBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlsContainer, @NonNull LinearLayout loadingContainer,
      @NonNull TextView locationText, @NonNull FrameLayout panoramaContainer,
      @NonNull ImageView panoramaView, @NonNull ImageView rotateLeftButton,
      @NonNull ImageView rotateRightButton, @NonNull Toolbar toolbar,
      @NonNull ImageView zoomInButton, @NonNull ImageView zoomOutButton) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.loadingContainer = loadingContainer;
    this.locationText = locationText;
    this.panoramaContainer = panoramaContainer;
    this.panoramaView = panoramaView;
    this.rotateLeftButton = rotateLeftButton;
    this.rotateRightButton = rotateRightButton;
    this.toolbar = toolbar;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPanoramaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPanoramaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, and addView attaches by hand. A null parent is valid
    // only with attachToParent false.
    View root = inflater.inflate(R.layout.activity_panorama, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPanoramaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow alphabetical order of id name. If only zoom_out_button is missing, all nine
      // earlier lookups succeed, and the message names zoom_out_button.
      id = R.id.controls_container;
      LinearLayout controlsContainer = rootView.findViewById(id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.location_text;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.panorama_container;
      FrameLayout panoramaContainer = rootView.findViewById(id);
      if (panoramaContainer == null) {
        break missingId;
      }

      id = R.id.panorama_view;
      ImageView panoramaView = rootView.findViewById(id);
      if (panoramaView == null) {
        break missingId;
      }

      id = R.id.rotate_left_button;
      ImageView rotateLeftButton = rootView.findViewById(id);
      if (rotateLeftButton == null) {
        break missingId;
      }

      id = R.id.rotate_right_button;
      ImageView rotateRightButton = rootView.findViewById(id);
      if (rotateRightButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed as the androidx.appcompat Toolbar, so the layout must not declare the platform
      // Toolbar under this id.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zoom_in_button;
      ImageView zoomInButton = rootView.findViewById(id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoom_out_button;
      ImageView zoomOutButton = rootView.findViewById(id);
      if (zoomOutButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. Five arguments
      // are ImageViews, so their order must match the constructor's.
      return new ActivityPanoramaBinding((ConstraintLayout) rootView, controlsContainer,
          loadingContainer, locationText, panoramaContainer, panoramaView, rotateLeftButton,
          rotateRightButton, toolbar, zoomInButton, zoomOutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // An exception here means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
