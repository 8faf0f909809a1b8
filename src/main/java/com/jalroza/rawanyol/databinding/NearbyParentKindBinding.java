/*
 * Binds the nearby_parent_kind layout, which is a single RecyclerView with no children to find.
 * inflate builds it and hands it to bind, which rejects null and then keeps the view both as
 * getRoot() and as parentKindList.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class NearbyParentKindBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Holds the root RecyclerView itself, not a child found by id.
   */
  @NonNull
  public final RecyclerView parentKindList;

  private NearbyParentKindBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView parentKindList) {
    this.rootView = rootView;
    this.parentKindList = parentKindList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyParentKindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyParentKindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. Adding to it is done below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.nearby_parent_kind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyParentKindBinding bind(@NonNull View rootView) {
    // Casting null to RecyclerView would succeed, so this explicit check is the only place that
    // keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another view type throws ClassCastException here.
    RecyclerView parentKindList = (RecyclerView) rootView;

    return new NearbyParentKindBinding((RecyclerView) rootView, parentKindList);
  }
}
