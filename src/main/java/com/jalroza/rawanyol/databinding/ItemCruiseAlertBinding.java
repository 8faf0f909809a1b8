/*
 * Holds references to the five TextViews of one inflated item_cruise_alert row under a
 * LinearLayout root. The inflate overloads create the tree and hand its root to bind. bind finds
 * the five children by id and constructs the binding only when none is missing; otherwise it
 * throws with the missing view's resource name.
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
 * View binding for the {@code item_cruise_alert} layout.
 */
public final class ItemCruiseAlertBinding implements ViewBinding
{
  /**
   * Kept private so the root is reached through getRoot, whose return type narrows the ViewBinding
   * root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSpeed;

  @NonNull
  public final TextView itemSynced;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemType;

  private ItemCruiseAlertBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView itemSpeed, @NonNull final TextView itemSynced,
      @NonNull final TextView itemText, @NonNull final TextView itemTime,
      @NonNull final TextView itemType)
  {
    this.rootView = rootView;
    this.itemSpeed = itemSpeed;
    this.itemSynced = itemSynced;
    this.itemText = itemText;
    this.itemTime = itemTime;
    this.itemType = itemType;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCruiseAlertBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemCruiseAlertBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCruiseAlertBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating against parent but with attachToParent false gives the root parent's layout params
    // while still returning the root, not parent, for bind to search.
    final View root = inflater.inflate(R.layout.item_cruise_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemCruiseAlertBinding.bind(root);
  }

  @NonNull
  public static ItemCruiseAlertBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.item_speed;
      final TextView itemSpeed = rootView.findViewById(id);
      if (itemSpeed == null) {
        break missingId;
      }

      id = R.id.item_synced;
      final TextView itemSynced = rootView.findViewById(id);
      if (itemSynced == null) {
        break missingId;
      }

      id = R.id.item_text;
      final TextView itemText = rootView.findViewById(id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.item_time;
      final TextView itemTime = rootView.findViewById(id);
      if (itemTime == null) {
        break missingId;
      }

      id = R.id.item_type;
      final TextView itemType = rootView.findViewById(id);
      if (itemType == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ItemCruiseAlertBinding((LinearLayout) rootView, itemSpeed, itemSynced, itemText,
          itemTime, itemType);
    }
    // If item_text is absent but item_speed and item_synced exist, the third lookup breaks out and
    // the message names item_text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
