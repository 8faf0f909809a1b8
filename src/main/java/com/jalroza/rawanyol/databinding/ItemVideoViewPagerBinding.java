/*
 * Binds the item_video_view_pager layout: a RelativeLayout root containing a CustomGSYVideoPlayer,
 * a thumbnail image and text views for city, distance, like, play, share and a title. inflate
 * builds the tree and passes its root to bind. bind looks up each child by id in name order,
 * stopping at the first absent one with a NullPointerException that names it. The root is held
 * twice, once in a private field returned by getRoot and once in the public rootView field.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.CustomGSYVideoPlayer;

public final class ItemVideoViewPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TextView city;

  @NonNull
  public final CustomGSYVideoPlayer detailPlayer;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView like;

  @NonNull
  public final TextView play;

  /**
   * Not looked up by id: bind casts the root view itself and stores it here.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView share;

  @NonNull
  public final TextView videoNaviTitle;

  private ItemVideoViewPagerBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView city,
      @NonNull CustomGSYVideoPlayer detailPlayer, @NonNull TextView distance,
      @NonNull ImageView imgThumb, @NonNull TextView like, @NonNull TextView play,
      @NonNull RelativeLayout rootView, @NonNull TextView share,
      @NonNull TextView videoNaviTitle) {
    this.rootLayout = rootLayout;
    this.city = city;
    this.detailPlayer = detailPlayer;
    this.distance = distance;
    this.imgThumb = imgThumb;
    this.like = like;
    this.play = play;
    this.rootView = rootView;
    this.share = share;
    this.videoNaviTitle = videoNaviTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemVideoViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the view is added to parent
    // afterwards, so a null parent is only allowed with false.
    View root = inflater.inflate(R.layout.item_video_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoViewPagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.city;
      TextView city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.detail_player;
      // findViewById infers its type from the assignment, so a view with this id that is not a
      // CustomGSYVideoPlayer throws ClassCastException instead of breaking to missingId.
      CustomGSYVideoPlayer detailPlayer = rootView.findViewById(id);
      if (detailPlayer == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView imgThumb = rootView.findViewById(id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.like;
      TextView like = rootView.findViewById(id);
      if (like == null) {
        break missingId;
      }

      id = R.id.play;
      TextView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      // Sits in name order between play and share. Because it is a cast and not a lookup, it
      // leaves id unchanged and cannot break out of the block.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.share;
      TextView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.video_navi_title;
      TextView videoNaviTitle = rootView.findViewById(id);
      if (videoNaviTitle == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same object, and they become getRoot() and the
      // public rootView field.
      return new ItemVideoViewPagerBinding((RelativeLayout) rootView, city, detailPlayer, distance,
          imgThumb, like, play, rootView_, share, videoNaviTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
