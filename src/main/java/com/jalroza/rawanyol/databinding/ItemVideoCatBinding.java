/*
 * Binds the item_video_cat layout, whose root is a CardView holding an icon image and a name text,
 * so callers can reach these views without looking them up again. inflate builds the view tree and
 * hands its root to bind. bind finds each child by id and, if one is absent, throws a
 * NullPointerException that names the first id it could not find.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemVideoCatBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  /**
   * Holds the same CardView as the private root. bind fills it by casting the root, not by an id
   * lookup.
   */
  @NonNull
  public final CardView videoCatW;

  private ItemVideoCatBinding(@NonNull CardView rootView, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull CardView videoCatW) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.videoCatW = videoCatW;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoCatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params. A true
    // attachToParent then adds the view below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_video_cat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoCatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CardView.
      CardView videoCatW = (CardView) rootView;

      return new ItemVideoCatBinding((CardView) rootView, icon, name, videoCatW);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
