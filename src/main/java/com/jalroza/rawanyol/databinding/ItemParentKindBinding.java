/*
 * Binds the item_parent_kind view tree, a LinearLayout root with an ImageView icon and a TextView
 * name. The inflate overloads build the tree and pass its root to bind, which looks up icon and
 * then name and builds the binding only when both are present.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * View binding for the {@code item_parent_kind} layout.
 */
public final class ItemParentKindBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private ItemParentKindBinding(@NonNull final LinearLayout rootView, @NonNull final ImageView icon,
      @NonNull final TextView name)
  {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParentKindBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemParentKindBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParentKindBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view as the layout root while
    // applying parent's layout params to it.
    final View root = inflater.inflate(R.layout.item_parent_kind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemParentKindBinding.bind(root);
  }

  @NonNull
  public static ItemParentKindBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.icon;
      final ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      final TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root type throws ClassCastException.
      return new ItemParentKindBinding((LinearLayout) rootView, icon, name);
    }
    // getResourceName converts the int id into a readable package:id/entry name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
