/*
 * Binds the item_kind_title view tree, a LinearLayout root with one TextView reached through the
 * name field. inflate builds the tree and passes its root to bind, which returns a binding when
 * the name view exists and otherwise throws, naming the missing id.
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
 * View binding for the {@code item_kind_title} layout.
 */
public final class ItemKindTitleBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  private ItemKindTitleBinding(@NonNull final LinearLayout rootView, @NonNull final TextView name)
  {
    this.rootView = rootView;
    this.name = name;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKindTitleBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemKindTitleBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKindTitleBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_kind_title, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemKindTitleBinding.bind(root);
  }

  @NonNull
  public static ItemKindTitleBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    final int id;
    missingId: {
      id = R.id.name;
      final TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemKindTitleBinding((LinearLayout) rootView, name);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
