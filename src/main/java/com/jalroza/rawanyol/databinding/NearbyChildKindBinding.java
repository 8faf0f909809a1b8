/*
 * Binds the nearby_child_kind layout, whose root is itself a RecyclerView and has no child views
 * to look up. inflate creates that list and passes it to bind, which checks it for null and stores
 * it both as the root and as childKindList.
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

public final class NearbyChildKindBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * The same RecyclerView as the root, since the layout consists of that single list view.
   */
  @NonNull
  public final RecyclerView childKindList;

  private NearbyChildKindBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView childKindList) {
    this.rootView = rootView;
    this.childKindList = childKindList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyChildKindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyChildKindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and parent.addView below requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nearby_child_kind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyChildKindBinding bind(@NonNull View rootView) {
    // Java lets null pass a cast, so without this check a null root would be stored silently in
    // both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView childKindList = (RecyclerView) rootView;

    return new NearbyChildKindBinding((RecyclerView) rootView, childKindList);
  }
}
