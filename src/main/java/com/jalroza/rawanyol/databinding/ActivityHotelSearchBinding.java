/*
 * Binds the activity_hotel_search layout, exposing its LinearLayout root and six children: two
 * ImageViews, a RecyclerView, a nested LinearLayout, a TextView and an EditText. Both inflate
 * overloads build the tree from R.layout.activity_hotel_search and pass it to bind. bind resolves
 * each ID under the root in a fixed order. It returns an instance only when all six are found, and
 * otherwise throws a NullPointerException naming the first one missing. The references are final,
 * so they keep pointing at the views of the tree that was bound.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityHotelSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView hotelRecyclerView;

  /**
   * A nested LinearLayout found under R.id.loading_layout, separate from the root, which is also a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView noResultsText;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final EditText searchEditText;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance; it just
   * stores the references.
   */
  private ActivityHotelSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView hotelRecyclerView,
      @NonNull LinearLayout loadingLayout, @NonNull TextView noResultsText,
      @NonNull ImageView searchButton, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.hotelRecyclerView = hotelRecyclerView;
    this.loadingLayout = loadingLayout;
    this.noResultsText = noResultsText;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHotelSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHotelSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches below if asked, so the result is always this
    // layout's root and not the parent.
    View root = inflater.inflate(R.layout.activity_hotel_search, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHotelSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order matters for reporting: back_button is checked first and search_edit_text last, so with
    // several views absent only the earliest one is named.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.hotel_recycler_view;
      RecyclerView hotelRecyclerView = rootView.findViewById(id);
      if (hotelRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.no_results_text;
      TextView noResultsText = rootView.findViewById(id);
      if (noResultsText == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = rootView.findViewById(id);
      if (searchEditText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws ClassCastException once all six
      // lookups have succeeded.
      return new ActivityHotelSearchBinding((LinearLayout) rootView, backButton, hotelRecyclerView,
          loadingLayout, noResultsText, searchButton, searchEditText);
    }
    // The full resource name has the form "com.jalroza.rawanyol:id/search_button", which identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull promise of bind; for example, if only search_edit_text is
    // absent, the five earlier lookups pass and the message names that ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
