/*
 * Wraps one inflated item_city_area_chip view tree, a LinearLayout root with a single TextView
 * child, so callers reach the text through a field rather than by repeated lookups. Both inflate
 * overloads build the tree and pass its root to bind. bind looks up the text view by id and either
 * returns a new binding or throws, naming the missing id.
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
 * View binding for the {@code item_city_area_chip} layout.
 */
public final class ItemCityAreaChipBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cityAreaChipText;

  private ItemCityAreaChipBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView cityAreaChipText)
  {
    this.rootView = rootView;
    this.cityAreaChipText = cityAreaChipText;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityAreaChipBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so layout_ attributes
    // on the root element are dropped until the view is added to a parent.
    return ItemCityAreaChipBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCityAreaChipBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_city_area_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemCityAreaChipBinding.bind(root);
  }

  @NonNull
  public static ItemCityAreaChipBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    final int id;
    missingId: {
      id = R.id.city_area_chip_text;
      final TextView cityAreaChipText = rootView.findViewById(id);
      if (cityAreaChipText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding a view of another type
      // throws ClassCastException.
      return new ItemCityAreaChipBinding((LinearLayout) rootView, cityAreaChipText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
