/*
 * Holds typed references to the views of the poi_images layout, whose root is a LinearLayout
 * containing two recycler lists with header rows and count labels. Callers get an instance either
 * from inflate, which builds the layout and then hands it to bind, or from bind directly on a view
 * that is already inflated. bind looks up each required child by id in a fixed order and stops at
 * the first one absent, so every public field of a returned instance is non-null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class PoiImagesBinding implements ViewBinding {
  /**
   * Same object as poiMediaSectionContainer; kept privately so getRoot can return it with its
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView imagesCountText;

  @NonNull
  public final LinearLayout imagesSectionHeader;

  @NonNull
  public final RecyclerView poiMediaRecycler;

  @NonNull
  public final LinearLayout poiMediaSectionContainer;

  @NonNull
  public final RecyclerView streetViewRecycler;

  @NonNull
  public final TextView streetViewTitle;

  @NonNull
  public final TextView videosCountText;

  @NonNull
  public final LinearLayout videosSectionHeader;

  private PoiImagesBinding(@NonNull LinearLayout rootView, @NonNull TextView imagesCountText,
      @NonNull LinearLayout imagesSectionHeader, @NonNull RecyclerView poiMediaRecycler,
      @NonNull LinearLayout poiMediaSectionContainer, @NonNull RecyclerView streetViewRecycler,
      @NonNull TextView streetViewTitle, @NonNull TextView videosCountText,
      @NonNull LinearLayout videosSectionHeader) {
    this.rootView = rootView;
    this.imagesCountText = imagesCountText;
    this.imagesSectionHeader = imagesSectionHeader;
    this.poiMediaRecycler = poiMediaRecycler;
    this.poiMediaSectionContainer = poiMediaSectionContainer;
    this.streetViewRecycler = streetViewRecycler;
    this.streetViewTitle = streetViewTitle;
    this.videosCountText = videosCountText;
    this.videosSectionHeader = videosSectionHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached instance; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static PoiImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout parameters and root stays
    // the inflated view rather than the parent; attaching happens below, and passing true requires
    // a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.poi_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiImagesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that, after a break, the error message can name
    // exactly which view was missing.
    int id;
    missingId: {
      id = R.id.images_count_text;
      TextView imagesCountText = rootView.findViewById(id);
      if (imagesCountText == null) {
        break missingId;
      }

      id = R.id.images_section_header;
      LinearLayout imagesSectionHeader = rootView.findViewById(id);
      if (imagesSectionHeader == null) {
        break missingId;
      }

      id = R.id.poi_media_recycler;
      RecyclerView poiMediaRecycler = rootView.findViewById(id);
      if (poiMediaRecycler == null) {
        break missingId;
      }

      // No lookup here: the section container is the root itself, so rootView must be a
      // LinearLayout or this cast throws ClassCastException.
      LinearLayout poiMediaSectionContainer = (LinearLayout) rootView;

      id = R.id.street_view_recycler;
      RecyclerView streetViewRecycler = rootView.findViewById(id);
      if (streetViewRecycler == null) {
        break missingId;
      }

      id = R.id.street_view_title;
      TextView streetViewTitle = rootView.findViewById(id);
      if (streetViewTitle == null) {
        break missingId;
      }

      id = R.id.videos_count_text;
      TextView videosCountText = rootView.findViewById(id);
      if (videosCountText == null) {
        break missingId;
      }

      id = R.id.videos_section_header;
      LinearLayout videosSectionHeader = rootView.findViewById(id);
      if (videosSectionHeader == null) {
        break missingId;
      }

      return new PoiImagesBinding((LinearLayout) rootView, imagesCountText, imagesSectionHeader,
          poiMediaRecycler, poiMediaSectionContainer, streetViewRecycler, streetViewTitle,
          videosCountText, videosSectionHeader);
    }
    // Reached only when a lookup returned null; getResourceName turns the stored id into its
    // package:type/name form, so a missing street_view_title gives a message ending in
    // id/street_view_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
