/*
 * Binds the camera type item layout, a LinearLayout holding one text view. inflate creates the
 * layout unattached, adds it to the parent on request, and passes the root to bind. bind finds the
 * text view by id, or throws with that id's resource name.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemCameratypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraItemTextview;

  private ItemCameratypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraItemTextview) {
    this.rootView = rootView;
    this.cameraItemTextview = cameraItemTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameratypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameratypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the item's own root, which is then attached only when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_cameratype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameratypeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id.
    int id;
    missingId: {
      id = R.id.camera_item_textview;
      TextView cameraItemTextview = rootView.findViewById(id);
      if (cameraItemTextview == null) {
        break missingId;
      }

      // The root must be a LinearLayout; other types fail at this cast.
      return new ItemCameratypeBinding((LinearLayout) rootView, cameraItemTextview);
    }
    // With only one lookup, a failure here always names camera_item_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
