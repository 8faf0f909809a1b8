/*
 * Binds one item_poi_image view tree: a CardView root holding a TextView imageError, a ProgressBar
 * imageLoading and an ImageView poiImage. The inflate overloads build the tree and hand its root
 * to bind. bind looks up image_error, image_loading and poi_image in that order and either builds
 * the binding or throws, naming the first missing id. The binding stores the three views and sets
 * none of their visibility or content itself.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * View binding for the {@code item_poi_image} layout.
 */
public final class ItemPoiImageBinding implements ViewBinding
{
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView imageError;

  /**
   * A ProgressBar, so the view found for image_loading in bind must be a ProgressBar or subclass,
   * or its assignment throws ClassCastException.
   */
  @NonNull
  public final ProgressBar imageLoading;

  @NonNull
  public final ImageView poiImage;

  private ItemPoiImageBinding(@NonNull final CardView rootView,
      @NonNull final TextView imageError, @NonNull final ProgressBar imageLoading,
      @NonNull final ImageView poiImage)
  {
    this.rootView = rootView;
    this.imageError = imageError;
    this.imageLoading = imageLoading;
    this.poiImage = poiImage;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPoiImageBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemPoiImageBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPoiImageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent lends its layout params to the card root without attaching it, so the card, not
    // parent, is what bind receives.
    final View root = inflater.inflate(R.layout.item_poi_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemPoiImageBinding.bind(root);
  }

  @NonNull
  public static ItemPoiImageBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.image_error;
      final TextView imageError = rootView.findViewById(id);
      if (imageError == null) {
        break missingId;
      }

      id = R.id.image_loading;
      final ProgressBar imageLoading = rootView.findViewById(id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.poi_image;
      final ImageView poiImage = rootView.findViewById(id);
      if (poiImage == null) {
        break missingId;
      }

      // Cast to CardView to match the field and getRoot; any other root type throws
      // ClassCastException.
      return new ItemPoiImageBinding((CardView) rootView, imageError, imageLoading, poiImage);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
