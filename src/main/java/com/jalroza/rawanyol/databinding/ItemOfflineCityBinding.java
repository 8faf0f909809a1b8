/*
 * Binds the item_offline_city layout, whose root is a CardView holding a Button, three TextViews
 * and a ProgressBar. inflate builds the card and passes it to bind. bind finds each child by id in
 * a fixed order and throws with the name of the first one that is not there. The result is a
 * binding in which all five child fields are non-null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemOfflineCityBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final TextView citySize;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  /**
   * Private, so the only way in is through bind after every lookup has succeeded.
   */
  private ItemOfflineCityBinding(@NonNull CardView rootView, @NonNull Button btnDownload,
      @NonNull TextView cityName, @NonNull TextView citySize, @NonNull ProgressBar progressBar,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.cityName = cityName;
    this.citySize = citySize;
    this.progressBar = progressBar;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflation from attaching the card; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_offline_city, parent, false);
    // A null parent combined with true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineCityBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Example: if progress_bar is absent, btn_download, city_name and city_size resolve, then the
    // break leaves id equal to progress_bar, and status_text is never looked up.
    missingId: {
      id = R.id.btn_download;
      Button btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.city_name;
      TextView cityName = rootView.findViewById(id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.city_size;
      TextView citySize = rootView.findViewById(id);
      if (citySize == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      // The view must be a CardView; any other type throws a ClassCastException.
      return new ItemOfflineCityBinding((CardView) rootView, btnDownload, cityName, citySize,
          progressBar, statusText);
    }
    // The id still holds whichever lookup failed last; it is resolved to its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
