/*
 * Binds the activity_favorites layout, exposing its ConstraintLayout root, the RecyclerView under
 * R.id.fav_list and the Toolbar under R.id.toolbar. The inflate overloads create the tree and pass
 * it to bind. bind fails with a NullPointerException that names the first required view it cannot
 * find.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView favList;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView favList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.favList = favList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the call returns this layout's root; a non-null
    // parent only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.activity_favorites, parent, false);
    // Attaching requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The list is looked up before the toolbar, so if both are absent only fav_list is named in
    // the exception.
    missingId: {
      id = R.id.fav_list;
      RecyclerView favList = rootView.findViewById(id);
      if (favList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root of the bound tree must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ActivityFavoritesBinding((ConstraintLayout) rootView, favList, toolbar);
    }
    // id still holds the ID of the lookup that returned null, which gives its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
