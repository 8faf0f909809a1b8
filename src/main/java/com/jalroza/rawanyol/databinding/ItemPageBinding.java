/*
 * Binds one item_page view tree, a ConstraintLayout root with two Buttons, enter and enterUg, and
 * an ImageView img. The inflate overloads build the tree and hand it to bind, which looks up
 * enter, enter_ug and img in that order and returns a binding only when all three exist.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * View binding for the {@code item_page} layout.
 */
public final class ItemPageBinding implements ViewBinding
{
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button enter;

  @NonNull
  public final Button enterUg;

  @NonNull
  public final ImageView img;

  private ItemPageBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button enter,
      @NonNull final Button enterUg, @NonNull final ImageView img)
  {
    this.rootView = rootView;
    this.enter = enter;
    this.enterUg = enterUg;
    this.img = img;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemPageBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent gives the root its layout params without attaching it; the explicit addView below
    // attaches only if asked, and needs a non-null parent when it does.
    final View root = inflater.inflate(R.layout.item_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemPageBinding.bind(root);
  }

  @NonNull
  public static ItemPageBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.enter;
      final Button enter = rootView.findViewById(id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.enter_ug;
      final Button enterUg = rootView.findViewById(id);
      if (enterUg == null) {
        break missingId;
      }

      id = R.id.img;
      final ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all three
      // lookups pass.
      return new ItemPageBinding((ConstraintLayout) rootView, enter, enterUg, img);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
