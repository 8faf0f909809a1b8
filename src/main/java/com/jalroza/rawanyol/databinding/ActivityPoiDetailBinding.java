/*
 * Holds typed, non-null references to the eleven views of the activity_poi_detail layout under a
 * ConstraintLayout root, one of them an AwesomeTextView from the androidbootstrap library. Callers
 * inflate the layout through either inflate overload or wrap an existing tree with bind, and both
 * paths end in bind. bind checks every ID before constructing anything, and the constructor is
 * private, so no instance exists with an unbound field. A missing ID ends in a
 * NullPointerException carrying its resource name, and a view of the wrong class ends in a
 * ClassCastException.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class ActivityPoiDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view under R.id.back of any class other than AwesomeTextView or a subclass fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final AwesomeTextView back;

  @NonNull
  public final LinearLayout detailWebContainer;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LinearLayout nextButton;

  @NonNull
  public final TextView nextButtonText;

  @NonNull
  public final ConstraintLayout poiInfoBackground;

  /**
   * Bound as a plain View, so any view class under poi_info_guideline is accepted, and only View
   * methods are available without a cast.
   */
  @NonNull
  public final View poiInfoGuideline;

  @NonNull
  public final LinearLayout prevButton;

  @NonNull
  public final TextView prevButtonText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout swipeNavigationButtons;

  /**
   * Private, so instances come only from bind; the arguments follow the field order.
   */
  private ActivityPoiDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AwesomeTextView back, @NonNull LinearLayout detailWebContainer,
      @NonNull FrameLayout mapContainer, @NonNull LinearLayout nextButton,
      @NonNull TextView nextButtonText, @NonNull ConstraintLayout poiInfoBackground,
      @NonNull View poiInfoGuideline, @NonNull LinearLayout prevButton,
      @NonNull TextView prevButtonText, @NonNull ScrollView scrollView,
      @NonNull LinearLayout swipeNavigationButtons) {
    this.rootView = rootView;
    this.back = back;
    this.detailWebContainer = detailWebContainer;
    this.mapContainer = mapContainer;
    this.nextButton = nextButton;
    this.nextButtonText = nextButtonText;
    this.poiInfoBackground = poiInfoBackground;
    this.poiInfoGuideline = poiInfoGuideline;
    this.prevButton = prevButton;
    this.prevButtonText = prevButtonText;
    this.scrollView = scrollView;
    this.swipeNavigationButtons = swipeNavigationButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoiDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into LayoutParams, and the
    // view stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the new root rather than the parent, which bind
    // needs; attaching then happens by hand.
    View root = inflater.inflate(R.layout.activity_poi_detail, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoiDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, and the IDs go in alphabetical order, so a
    // break leaves the first missing one: if back through poi_info_background are found but
    // poi_info_guideline is not, id ends as R.id.poi_info_guideline and the later lookups are
    // skipped.
    missingId: {
      id = R.id.back;
      AwesomeTextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.detail_web_container;
      LinearLayout detailWebContainer = rootView.findViewById(id);
      if (detailWebContainer == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.next_button;
      LinearLayout nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.next_button_text;
      TextView nextButtonText = rootView.findViewById(id);
      if (nextButtonText == null) {
        break missingId;
      }

      id = R.id.poi_info_background;
      ConstraintLayout poiInfoBackground = rootView.findViewById(id);
      if (poiInfoBackground == null) {
        break missingId;
      }

      id = R.id.poi_info_guideline;
      View poiInfoGuideline = rootView.findViewById(id);
      if (poiInfoGuideline == null) {
        break missingId;
      }

      id = R.id.prev_button;
      LinearLayout prevButton = rootView.findViewById(id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.prev_button_text;
      TextView prevButtonText = rootView.findViewById(id);
      if (prevButtonText == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_navigation_buttons;
      LinearLayout swipeNavigationButtons = rootView.findViewById(id);
      if (swipeNavigationButtons == null) {
        break missingId;
      }

      // Fails with ClassCastException if the passed view is not a ConstraintLayout.
      return new ActivityPoiDetailBinding((ConstraintLayout) rootView, back, detailWebContainer,
          mapContainer, nextButton, nextButtonText, poiInfoBackground, poiInfoGuideline, prevButton,
          prevButtonText, scrollView, swipeNavigationButtons);
    }
    // getResourceName gives the package:type/entry form, so the example above yields a message
    // ending in id/poi_info_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
