/*
 * Binds the dialog_poi_video layout, with a FrameLayout root, to its close image button, progress
 * bar and video view. bind resolves poi_video_close, poi_video_progress and poi_video_view in that
 * order. It throws a NullPointerException naming the first absent ID, so a returned binding always
 * exposes all three.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogPoiVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton poiVideoClose;

  @NonNull
  public final ProgressBar poiVideoProgress;

  @NonNull
  public final VideoView poiVideoView;

  private DialogPoiVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageButton poiVideoClose,
      @NonNull ProgressBar poiVideoProgress, @NonNull VideoView poiVideoView) {
    this.rootView = rootView;
    this.poiVideoClose = poiVideoClose;
    this.poiVideoProgress = poiVideoProgress;
    this.poiVideoView = poiVideoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPoiVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPoiVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the layout root; the parent is used only for layout params.
    View root = inflater.inflate(R.layout.dialog_poi_video, parent, false);
    // Adding to the parent here requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPoiVideoBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies the view that failed.
    int id;
    missingId: {
      id = R.id.poi_video_close;
      ImageButton poiVideoClose = rootView.findViewById(id);
      if (poiVideoClose == null) {
        break missingId;
      }

      id = R.id.poi_video_progress;
      ProgressBar poiVideoProgress = rootView.findViewById(id);
      if (poiVideoProgress == null) {
        break missingId;
      }

      id = R.id.poi_video_view;
      VideoView poiVideoView = rootView.findViewById(id);
      if (poiVideoView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three views are found.
      return new DialogPoiVideoBinding((FrameLayout) rootView, poiVideoClose, poiVideoProgress,
          poiVideoView);
    }
    // Produces the full resource name of the failing ID, e.g. one ending in id/poi_video_view when
    // only the video view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
