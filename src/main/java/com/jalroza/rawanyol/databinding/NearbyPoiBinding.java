/*
 * Binds the nearby_poi layout, whose root is a NestedRecyclerView and whose only view is that
 * list. inflate creates it and passes it to bind, which checks for null and stores the same object
 * as the root and as poiList.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.NestedRecyclerView;

public final class NearbyPoiBinding implements ViewBinding {
  @NonNull
  private final NestedRecyclerView rootView;

  /**
   * The same NestedRecyclerView that getRoot() returns, because no child lookup takes place.
   */
  @NonNull
  public final NestedRecyclerView poiList;

  private NearbyPoiBinding(@NonNull NestedRecyclerView rootView,
      @NonNull NestedRecyclerView poiList) {
    this.rootView = rootView;
    this.poiList = poiList;
  }

  @Override
  @NonNull
  public NestedRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the view is added to parent after inflation, so parent must not be
    // null in that case.
    View root = inflater.inflate(R.layout.nearby_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyPoiBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast below and end up in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a NestedRecyclerView.
    NestedRecyclerView poiList = (NestedRecyclerView) rootView;

    return new NearbyPoiBinding((NestedRecyclerView) rootView, poiList);
  }
}
