/*
 * Gives typed access to the poi_item layout: a RelativeLayout root holding one image and four text
 * views. inflate creates the layout, optionally adds it to a parent, and hands it to bind, which
 * resolves each child by id and throws a NullPointerException naming the first id it cannot find.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class PoiItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView pic;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewOrder;

  @NonNull
  public final TextView textViewTitle;

  private PoiItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView pic,
      @NonNull TextView textViewAddress, @NonNull TextView textViewDistance,
      @NonNull TextView textViewOrder, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.pic = pic;
    this.textViewAddress = textViewAddress;
    this.textViewDistance = textViewDistance;
    this.textViewOrder = textViewOrder;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Detached variant; equivalent to passing a null parent and false.
   */
  @NonNull
  public static PoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; attaching happens in the next step, so the
    // returned binding always wraps the item view itself.
    View root = inflater.inflate(R.layout.poi_item, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the failure branch after the labeled block can report the id
    // that was not found.
    int id;
    missingId: {
      id = R.id.pic;
      ImageView pic = rootView.findViewById(id);
      if (pic == null) {
        break missingId;
      }

      id = R.id.textViewAddress;
      TextView textViewAddress = rootView.findViewById(id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = rootView.findViewById(id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewOrder;
      TextView textViewOrder = rootView.findViewById(id);
      if (textViewOrder == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; any other root type throws
      // ClassCastException here even if all children were found.
      return new PoiItemBinding((RelativeLayout) rootView, pic, textViewAddress, textViewDistance,
          textViewOrder, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
