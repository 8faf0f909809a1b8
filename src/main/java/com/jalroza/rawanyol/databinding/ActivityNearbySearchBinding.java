/*
 * Binds the activity_nearby_search layout to twenty-two typed fields under a ConstraintLayout
 * root. inflate builds the tree from R.layout.activity_nearby_search and hands it to bind. bind
 * checks every required view in a fixed order and builds the object only when all of them are
 * found. The fields cover the search input and suggestion list, the list and map toggles with
 * their two text labels each, and the pairs of AwesomeTextView items with their LinearLayout
 * containers. Callers use these references directly instead of searching the tree themselves.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class ActivityNearbySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * fromFavorites and fromFavoritesContainer are looked up under separate ids, so the layout must
   * define both. The same holds for fromMap, myLocation and nearbyButton with their containers.
   */
  @NonNull
  public final AwesomeTextView fromFavorites;

  @NonNull
  public final LinearLayout fromFavoritesContainer;

  @NonNull
  public final AwesomeTextView fromMap;

  @NonNull
  public final LinearLayout fromMapContainer;

  @NonNull
  public final LinearLayout listViewButton;

  /**
   * listViewTextUg and listViewTextZh are distinct required TextViews, as are mapViewTextUg and
   * mapViewTextZh. Removing either label from the layout makes bind throw.
   */
  @NonNull
  public final TextView listViewTextUg;

  @NonNull
  public final TextView listViewTextZh;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LinearLayout mapViewButton;

  @NonNull
  public final TextView mapViewTextUg;

  @NonNull
  public final TextView mapViewTextZh;

  @NonNull
  public final AwesomeTextView myLocation;

  @NonNull
  public final LinearLayout myLocationContainer;

  @NonNull
  public final AwesomeTextView nearbyButton;

  @NonNull
  public final LinearLayout nearbyButtonContainer;

  @NonNull
  public final AwesomeTextView searchButton;

  /**
   * This is the androidx.appcompat SearchView. The layout must use that class or a subclass, or
   * the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final SearchView searchInput;

  @NonNull
  public final RecyclerView suggestList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topSelectors;

  @NonNull
  public final LinearLayout viewToggleButtons;

  /**
   * Private, so an instance exists only after bind has found all twenty-two views.
   */
  private ActivityNearbySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AwesomeTextView fromFavorites, @NonNull LinearLayout fromFavoritesContainer,
      @NonNull AwesomeTextView fromMap, @NonNull LinearLayout fromMapContainer,
      @NonNull LinearLayout listViewButton, @NonNull TextView listViewTextUg,
      @NonNull TextView listViewTextZh, @NonNull ProgressBar loading,
      @NonNull FrameLayout mapContainer, @NonNull LinearLayout mapViewButton,
      @NonNull TextView mapViewTextUg, @NonNull TextView mapViewTextZh,
      @NonNull AwesomeTextView myLocation, @NonNull LinearLayout myLocationContainer,
      @NonNull AwesomeTextView nearbyButton, @NonNull LinearLayout nearbyButtonContainer,
      @NonNull AwesomeTextView searchButton, @NonNull SearchView searchInput,
      @NonNull RecyclerView suggestList, @NonNull Toolbar toolbar,
      @NonNull LinearLayout topSelectors, @NonNull LinearLayout viewToggleButtons) {
    this.rootView = rootView;
    this.fromFavorites = fromFavorites;
    this.fromFavoritesContainer = fromFavoritesContainer;
    this.fromMap = fromMap;
    this.fromMapContainer = fromMapContainer;
    this.listViewButton = listViewButton;
    this.listViewTextUg = listViewTextUg;
    this.listViewTextZh = listViewTextZh;
    this.loading = loading;
    this.mapContainer = mapContainer;
    this.mapViewButton = mapViewButton;
    this.mapViewTextUg = mapViewTextUg;
    this.mapViewTextZh = mapViewTextZh;
    this.myLocation = myLocation;
    this.myLocationContainer = myLocationContainer;
    this.nearbyButton = nearbyButton;
    this.nearbyButtonContainer = nearbyButtonContainer;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
    this.suggestList = suggestList;
    this.toolbar = toolbar;
    this.topSelectors = topSelectors;
    this.viewToggleButtons = viewToggleButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and attaching is handled by hand. A null parent is allowed
    // only when attachToParent is false, because addView is called on parent.
    View root = inflater.inflate(R.layout.activity_nearby_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbySearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, from from_favorites to view_toggle_buttons.
      // When several views are missing, only the alphabetically first one is reported.
      id = R.id.from_favorites;
      AwesomeTextView fromFavorites = rootView.findViewById(id);
      if (fromFavorites == null) {
        // For example, if from_map and toolbar are both missing, the block exits here with id set
        // to R.id.from_map, and toolbar is never checked.
        break missingId;
      }

      id = R.id.from_favorites_container;
      LinearLayout fromFavoritesContainer = rootView.findViewById(id);
      if (fromFavoritesContainer == null) {
        break missingId;
      }

      id = R.id.from_map;
      AwesomeTextView fromMap = rootView.findViewById(id);
      if (fromMap == null) {
        break missingId;
      }

      id = R.id.from_map_container;
      LinearLayout fromMapContainer = rootView.findViewById(id);
      if (fromMapContainer == null) {
        break missingId;
      }

      id = R.id.list_view_button;
      LinearLayout listViewButton = rootView.findViewById(id);
      if (listViewButton == null) {
        break missingId;
      }

      id = R.id.list_view_text_ug;
      TextView listViewTextUg = rootView.findViewById(id);
      if (listViewTextUg == null) {
        break missingId;
      }

      id = R.id.list_view_text_zh;
      TextView listViewTextZh = rootView.findViewById(id);
      if (listViewTextZh == null) {
        break missingId;
      }

      // loading, map_container, list_view_button, map_view_button, search_button, toolbar and
      // view_toggle_buttons are also bound for activity_nearby. findViewById searches only this
      // root's tree, so the shared names do not clash.
      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_view_button;
      LinearLayout mapViewButton = rootView.findViewById(id);
      if (mapViewButton == null) {
        break missingId;
      }

      id = R.id.map_view_text_ug;
      TextView mapViewTextUg = rootView.findViewById(id);
      if (mapViewTextUg == null) {
        break missingId;
      }

      id = R.id.map_view_text_zh;
      TextView mapViewTextZh = rootView.findViewById(id);
      if (mapViewTextZh == null) {
        break missingId;
      }

      id = R.id.my_location;
      AwesomeTextView myLocation = rootView.findViewById(id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.my_location_container;
      LinearLayout myLocationContainer = rootView.findViewById(id);
      if (myLocationContainer == null) {
        break missingId;
      }

      id = R.id.nearby_button;
      AwesomeTextView nearbyButton = rootView.findViewById(id);
      if (nearbyButton == null) {
        break missingId;
      }

      id = R.id.nearby_button_container;
      LinearLayout nearbyButtonContainer = rootView.findViewById(id);
      if (nearbyButtonContainer == null) {
        break missingId;
      }

      id = R.id.search_button;
      AwesomeTextView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      SearchView searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.suggest_list;
      RecyclerView suggestList = rootView.findViewById(id);
      if (suggestList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed as the androidx.appcompat Toolbar, so a platform Toolbar under this id fails on
      // assignment.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_selectors;
      LinearLayout topSelectors = rootView.findViewById(id);
      if (topSelectors == null) {
        break missingId;
      }

      id = R.id.view_toggle_buttons;
      LinearLayout viewToggleButtons = rootView.findViewById(id);
      if (viewToggleButtons == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order. Eight are LinearLayouts, five are
      // AwesomeTextViews and four are TextViews, so swapping two views of the same type would
      // still compile but bind the wrong widget. The cast throws if the root is not a
      // ConstraintLayout.
      return new ActivityNearbySearchBinding((ConstraintLayout) rootView, fromFavorites,
          fromFavoritesContainer, fromMap, fromMapContainer, listViewButton, listViewTextUg,
          listViewTextZh, loading, mapContainer, mapViewButton, mapViewTextUg, mapViewTextZh,
          myLocation, myLocationContainer, nearbyButton, nearbyButtonContainer, searchButton,
          searchInput, suggestList, toolbar, topSelectors, viewToggleButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
