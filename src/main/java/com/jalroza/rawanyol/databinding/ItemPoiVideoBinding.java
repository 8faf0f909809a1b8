/*
 * Wraps the item_poi_video layout, rooted at a CardView, and exposes typed references to its five
 * child views. Both inflate overloads end in bind, which does every lookup, and bind can also wrap
 * a view inflated elsewhere. An instance is built only once all five views are found, so each
 * public field is non-null. The first id missing in lookup order is named in the thrown exception.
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

public final class ItemPoiVideoBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView videoDuration;

    @NonNull
    public final TextView videoError;

    @NonNull
    public final ProgressBar videoLoading;

    @NonNull
    public final ImageView videoPlayIcon;

    @NonNull
    public final ImageView videoThumbnail;

    private ItemPoiVideoBinding(@NonNull CardView rootView, @NonNull TextView videoDuration,
            @NonNull TextView videoError, @NonNull ProgressBar videoLoading,
            @NonNull ImageView videoPlayIcon, @NonNull ImageView videoThumbnail) {
        this.rootView = rootView;
        this.videoDuration = videoDuration;
        this.videoError = videoError;
        this.videoLoading = videoLoading;
        this.videoPlayIcon = videoPlayIcon;
        this.videoThumbnail = videoThumbnail;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPoiVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPoiVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters for the root here, and false keeps the root
        // detached until the explicit addView below. That addView needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_poi_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPoiVideoBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the error below can name the missing view.
        int id;
        missingId: {
            id = R.id.video_duration;
            // findViewById searches rootView and its descendants. The assignment casts the result,
            // so a view with this id but of another class throws ClassCastException instead of
            // reaching the null check.
            TextView videoDuration = rootView.findViewById(id);
            if (videoDuration == null) {
                break missingId;
            }

            id = R.id.video_error;
            TextView videoError = rootView.findViewById(id);
            if (videoError == null) {
                break missingId;
            }

            id = R.id.video_loading;
            ProgressBar videoLoading = rootView.findViewById(id);
            if (videoLoading == null) {
                break missingId;
            }

            id = R.id.video_play_icon;
            ImageView videoPlayIcon = rootView.findViewById(id);
            if (videoPlayIcon == null) {
                break missingId;
            }

            id = R.id.video_thumbnail;
            ImageView videoThumbnail = rootView.findViewById(id);
            if (videoThumbnail == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a root that is not a CardView
            // fails here with ClassCastException.
            return new ItemPoiVideoBinding((CardView) rootView, videoDuration, videoError,
                    videoLoading, videoPlayIcon, videoThumbnail);
        }
        // Reached only through a break, with id holding the lookup that failed. The name has the
        // form package:id/video_loading when the progress bar was the one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
