/*
 * Binds the activity_nearby layout. inflate turns R.layout.activity_nearby into views, and bind
 * gathers nine required views into final public fields: a RecyclerView, a FrameLayout map
 * container, a ProgressBar, a Toolbar, two AwesomeTextView search items and three LinearLayouts.
 * The root must be a ConstraintLayout. If an id is absent, bind stops at the first gap and throws
 * instead of returning a partly filled object.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class ActivityNearbyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field holds the RecyclerView found under R.id.layout, not the root. The root is reached
   * only through getRoot.
   */
  @NonNull
  public final RecyclerView layout;

  @NonNull
  public final LinearLayout listViewButton;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LinearLayout mapViewButton;

  @NonNull
  public final AwesomeTextView searchButton;

  @NonNull
  public final AwesomeTextView searchFake;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout viewToggleButtons;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private ActivityNearbyBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView layout,
      @NonNull LinearLayout listViewButton, @NonNull ProgressBar loading,
      @NonNull FrameLayout mapContainer, @NonNull LinearLayout mapViewButton,
      @NonNull AwesomeTextView searchButton, @NonNull AwesomeTextView searchFake,
      @NonNull Toolbar toolbar, @NonNull LinearLayout viewToggleButtons) {
    this.rootView = rootView;
    this.layout = layout;
    this.listViewButton = listViewButton;
    this.loading = loading;
    this.mapContainer = mapContainer;
    this.mapViewButton = mapViewButton;
    this.searchButton = searchButton;
    this.searchFake = searchFake;
    this.toolbar = toolbar;
    this.viewToggleButtons = viewToggleButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching is done by the addView below.
    // attachToParent true with a null parent would call addView on null.
    View root = inflater.inflate(R.layout.activity_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The layout's snake_case ids map to camelCase fields. For example, R.id.list_view_button
      // fills listViewButton.
      id = R.id.layout;
      RecyclerView layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.list_view_button;
      LinearLayout listViewButton = rootView.findViewById(id);
      if (listViewButton == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_view_button;
      LinearLayout mapViewButton = rootView.findViewById(id);
      if (mapViewButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      // The assignment casts to AwesomeTextView, so the layout must declare that class or a
      // subclass under this id, or a ClassCastException is thrown here.
      AwesomeTextView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_fake;
      AwesomeTextView searchFake = rootView.findViewById(id);
      if (searchFake == null) {
        break missingId;
      }

      // This is the androidx.appcompat Toolbar, so a platform android.widget.Toolbar under this id
      // would fail the cast on assignment.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_toggle_buttons;
      LinearLayout viewToggleButtons = rootView.findViewById(id);
      if (viewToggleButtons == null) {
        break missingId;
      }

      // All nine lookups succeeded. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityNearbyBinding((ConstraintLayout) rootView, layout, listViewButton, loading,
          mapContainer, mapViewButton, searchButton, searchFake, toolbar, viewToggleButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Because id was last set before the failed lookup, a missing R.id.loading produces a message
    // ending in that id's resource name, even when later views are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
