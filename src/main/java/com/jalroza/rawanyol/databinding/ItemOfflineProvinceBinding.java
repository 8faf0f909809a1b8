/*
 * Binds the item_offline_province card, a CardView root with two TextViews. inflate builds the
 * card and passes it to bind. bind finds both children by id and throws, naming the absent id, if
 * either is missing.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemOfflineProvinceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView expandIcon;

  @NonNull
  public final TextView provinceName;

  /**
   * Called only from bind, with both views already checked for null.
   */
  private ItemOfflineProvinceBinding(@NonNull CardView rootView, @NonNull TextView expandIcon,
      @NonNull TextView provinceName) {
    this.rootView = rootView;
    this.expandIcon = expandIcon;
    this.provinceName = provinceName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineProvinceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineProvinceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching is done explicitly below and only when
    // requested.
    View root = inflater.inflate(R.layout.item_offline_province, parent, false);
    // Needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineProvinceBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // expand_icon is checked before province_name, so if both are absent only expand_icon is
    // reported.
    missingId: {
      id = R.id.expand_icon;
      TextView expandIcon = rootView.findViewById(id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.province_name;
      TextView provinceName = rootView.findViewById(id);
      if (provinceName == null) {
        break missingId;
      }

      // The cast requires a CardView root; any other view type throws a ClassCastException.
      return new ItemOfflineProvinceBinding((CardView) rootView, expandIcon, provinceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
