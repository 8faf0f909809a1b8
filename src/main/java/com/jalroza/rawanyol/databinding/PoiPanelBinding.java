/*
 * Wraps the poi_panel layout, a ConstraintLayout root with one required child found by
 * poi_info_guideline; the panel reference is the root itself. inflate builds the view, optionally
 * attaches it, then calls bind, which resolves the child or fails with the missing id's resource
 * name.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class PoiPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View poiInfoGuideline;

  @NonNull
  public final ConstraintLayout poiPanel;

  private PoiPanelBinding(@NonNull ConstraintLayout rootView, @NonNull View poiInfoGuideline,
      @NonNull ConstraintLayout poiPanel) {
    this.rootView = rootView;
    this.poiInfoGuideline = poiInfoGuideline;
    this.poiPanel = poiPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached separately below so the returned binding wraps the panel, not parent; passing true
    // with a null parent throws on addView.
    View root = inflater.inflate(R.layout.poi_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.poi_info_guideline;
      View poiInfoGuideline = rootView.findViewById(id);
      if (poiInfoGuideline == null) {
        break missingId;
      }

      // poiPanel and rootView are the same object, so rootView must be a ConstraintLayout for
      // either cast to succeed.
      ConstraintLayout poiPanel = (ConstraintLayout) rootView;

      return new PoiPanelBinding((ConstraintLayout) rootView, poiInfoGuideline, poiPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
