/*
 * Binds the item_video_picture layout, a CardView whose children include an info panel, a picture
 * and three texts for name, like count and play count. inflate creates the views and passes the
 * root to bind. bind fetches the children one by one and builds the binding only once all of them
 * are found. Otherwise it reports the id of the first absent view in a NullPointerException.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ItemVideoPictureBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A LinearLayout found by id inside the card, unlike the card itself, which comes from the root.
   */
  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final TextView playCount;

  private ItemVideoPictureBinding(@NonNull CardView rootView, @NonNull LinearLayout infoPanel,
      @NonNull TextView likeCount, @NonNull TextView name, @NonNull ImageView picture,
      @NonNull TextView playCount) {
    this.rootView = rootView;
    this.infoPanel = infoPanel;
    this.likeCount = likeCount;
    this.name = name;
    this.picture = picture;
    this.playCount = playCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params at inflation. Adding the view to it
    // happens below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_video_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoPictureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in name order: info_panel, like_count, name, picture, play_count. If only
    // picture is absent, the first three succeed, id is left at R.id.picture, and the message
    // names that id.
    missingId: {
      id = R.id.info_panel;
      LinearLayout infoPanel = rootView.findViewById(id);
      if (infoPanel == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = rootView.findViewById(id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.play_count;
      TextView playCount = rootView.findViewById(id);
      if (playCount == null) {
        break missingId;
      }

      // The root is cast to CardView here, and this throws ClassCastException if the layout's root
      // is some other view type.
      return new ItemVideoPictureBinding((CardView) rootView, infoPanel, likeCount, name, picture,
          playCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
