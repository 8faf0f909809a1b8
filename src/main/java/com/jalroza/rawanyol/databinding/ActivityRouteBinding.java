/*
 * Binds the activity_route layout: a ConstraintLayout root holding four AwesomeTextViews under
 * by_bicycle, by_bus, by_car and by_walk, a ProgressBar under loading, a FrameLayout under
 * main_container, and an appcompat Toolbar. The inflate overloads build the tree and pass it to
 * bind, which looks up the seven children in order and stops at the first absent one. On success
 * bind returns a holder of final references that stay fixed for its life.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class ActivityRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AwesomeTextView byBicycle;

  @NonNull
  public final AwesomeTextView byBus;

  @NonNull
  public final AwesomeTextView byCar;

  @NonNull
  public final AwesomeTextView byWalk;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AwesomeTextView byBicycle, @NonNull AwesomeTextView byBus,
      @NonNull AwesomeTextView byCar, @NonNull AwesomeTextView byWalk,
      @NonNull ProgressBar loading, @NonNull FrameLayout mainContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.byBicycle = byBicycle;
    this.byBus = byBus;
    this.byCar = byCar;
    this.byWalk = byWalk;
    this.loading = loading;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent when one is given, but adding the root to parent
    // waits for the attachToParent check, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The label and the String missingId below can share a name because Java keeps labels in a
    // separate namespace from variables.
    missingId: {
      id = R.id.by_bicycle;
      AwesomeTextView byBicycle = rootView.findViewById(id);
      if (byBicycle == null) {
        break missingId;
      }

      id = R.id.by_bus;
      AwesomeTextView byBus = rootView.findViewById(id);
      if (byBus == null) {
        break missingId;
      }

      id = R.id.by_car;
      AwesomeTextView byCar = rootView.findViewById(id);
      if (byCar == null) {
        break missingId;
      }

      id = R.id.by_walk;
      AwesomeTextView byWalk = rootView.findViewById(id);
      if (byWalk == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This must be the androidx.appcompat Toolbar or a subclass; a platform
      // android.widget.Toolbar under this ID fails the assignment with ClassCastException.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityRouteBinding((ConstraintLayout) rootView, byBicycle, byBus, byCar, byWalk,
          loading, mainContainer, toolbar);
    }
    // With loading and toolbar both missing, id still holds R.id.loading when the block is left,
    // so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
