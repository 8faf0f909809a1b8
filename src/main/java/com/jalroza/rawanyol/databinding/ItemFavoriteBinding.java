/*
 * Binds one item_favorite view tree, a ConstraintLayout root with two TextViews and an ImageView,
 * and keeps them as fields. inflate builds the tree and passes its root to bind. bind looks up
 * address, fav_delete and fav_name in that order and throws on the first one it cannot find.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * View binding for the {@code item_favorite} layout.
 */
public final class ItemFavoriteBinding implements ViewBinding
{
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  /**
   * Typed as ImageView, so the view found for fav_delete in bind must be an ImageView or subclass,
   * or the assignment throws ClassCastException.
   */
  @NonNull
  public final ImageView favDelete;

  @NonNull
  public final TextView favName;

  private ItemFavoriteBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView address, @NonNull final ImageView favDelete,
      @NonNull final TextView favName)
  {
    this.rootView = rootView;
    this.address = address;
    this.favDelete = favDelete;
    this.favName = favName;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemFavoriteBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params for the ConstraintLayout root without attaching it;
    // attaching happens just below and requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemFavoriteBinding.bind(root);
  }

  @NonNull
  public static ItemFavoriteBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.address;
      final TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.fav_delete;
      final ImageView favDelete = rootView.findViewById(id);
      if (favDelete == null) {
        break missingId;
      }

      id = R.id.fav_name;
      final TextView favName = rootView.findViewById(id);
      if (favName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, matching the field and getRoot's narrowed return
      // type; any other root type throws ClassCastException.
      return new ItemFavoriteBinding((ConstraintLayout) rootView, address, favDelete, favName);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
