/*
 * Binds the item_name_zh_ug view tree, a LinearLayout root with TextViews ug and zh, and also
 * exposes the root through a public field named root. bind casts the given view up front, looks up
 * ug and then zh, and constructs the binding or throws, naming the missing id.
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

/**
 * View binding for the {@code item_name_zh_ug} layout.
 */
public final class ItemNameZhUgBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView: bind passes its cast root for both, so this field
   * and getRoot return one object.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView ug;

  @NonNull
  public final TextView zh;

  private ItemNameZhUgBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout root, @NonNull final TextView ug, @NonNull final TextView zh)
  {
    this.rootView = rootView;
    this.root = root;
    this.ug = ug;
    this.zh = zh;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNameZhUgBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemNameZhUgBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNameZhUgBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_name_zh_ug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemNameZhUgBinding.bind(root);
  }

  @NonNull
  public static ItemNameZhUgBinding bind(@NonNull final View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // even when ug and zh exist.
    final LinearLayout root = (LinearLayout) rootView;

    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.ug;
      final TextView ug = rootView.findViewById(id);
      if (ug == null) {
        break missingId;
      }

      id = R.id.zh;
      final TextView zh = rootView.findViewById(id);
      if (zh == null) {
        break missingId;
      }

      // root appears twice because the layout's root view serves both as the ViewBinding root and
      // as the root field.
      return new ItemNameZhUgBinding(root, root, ug, zh);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
