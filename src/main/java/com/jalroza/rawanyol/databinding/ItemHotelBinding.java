/*
 * Binds one item_hotel view tree: a CardView root with six TextViews and two ImageViews. The
 * inflate overloads create the tree and hand its root to bind, which looks up the eight children
 * in alphabetical order of their ids and builds the binding only if each one is found. Because the
 * fields are public and final, callers read and change the views directly but cannot swap them for
 * other views.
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

/**
 * View binding for the {@code item_hotel} layout.
 */
public final class ItemHotelBinding implements ViewBinding
{
  /**
   * Typed as CardView so getRoot can return the card itself; bind casts the passed view to
   * CardView before constructing.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView amenitiesText;

  /**
   * callButton and navigateButton are ImageViews, not Button widgets; bind assigns their lookups
   * to ImageView, so the layout must declare ImageView or a subclass for those ids.
   */
  @NonNull
  public final ImageView callButton;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView hotelNameText;

  @NonNull
  public final ImageView navigateButton;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView ratingText;

  private ItemHotelBinding(@NonNull final CardView rootView, @NonNull final TextView addressText,
      @NonNull final TextView amenitiesText, @NonNull final ImageView callButton,
      @NonNull final TextView distanceText, @NonNull final TextView hotelNameText,
      @NonNull final ImageView navigateButton, @NonNull final TextView priceText,
      @NonNull final TextView ratingText)
  {
    this.rootView = rootView;
    this.addressText = addressText;
    this.amenitiesText = amenitiesText;
    this.callButton = callButton;
    this.distanceText = distanceText;
    this.hotelNameText = hotelNameText;
    this.navigateButton = navigateButton;
    this.priceText = priceText;
    this.ratingText = ratingText;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHotelBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemHotelBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHotelBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // false is passed rather than attachToParent so that inflate returns the card root, not
    // parent; parent still supplies the card's layout params.
    final View root = inflater.inflate(R.layout.item_hotel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemHotelBinding.bind(root);
  }

  @NonNull
  public static ItemHotelBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      id = R.id.address_text;
      final TextView addressText = rootView.findViewById(id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.amenities_text;
      final TextView amenitiesText = rootView.findViewById(id);
      if (amenitiesText == null) {
        break missingId;
      }

      id = R.id.call_button;
      final ImageView callButton = rootView.findViewById(id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.distance_text;
      final TextView distanceText = rootView.findViewById(id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.hotel_name_text;
      final TextView hotelNameText = rootView.findViewById(id);
      if (hotelNameText == null) {
        break missingId;
      }

      id = R.id.navigate_button;
      final ImageView navigateButton = rootView.findViewById(id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.price_text;
      final TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      final TextView ratingText = rootView.findViewById(id);
      if (ratingText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; a root that is not a CardView throws
      // ClassCastException.
      return new ItemHotelBinding((CardView) rootView, addressText, amenitiesText, callButton,
          distanceText, hotelNameText, navigateButton, priceText, ratingText);
    }
    // With both price_text and rating_text missing, the break at price_text comes first, so only
    // price_text is named.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
