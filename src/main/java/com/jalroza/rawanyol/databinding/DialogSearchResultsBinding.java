/*
 * Binds the dialog_search_results layout, whose root is a CardView rather than a LinearLayout, to
 * six fields: a cancel Button, an appcompat SearchView, a RecyclerView and three LinearLayout
 * containers named for neighborhood, town and travel. inflate creates the tree and bind resolves
 * each id in a fixed order, so a layout change that drops or retypes any of these views surfaces
 * as an exception from bind rather than as a null field later. getRoot returns the root typed as
 * CardView, so callers can use card members without a cast.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogSearchResultsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button searchDialogCancel;

  /**
   * The androidx.appcompat SearchView, not the framework one; the layout must declare that class
   * or the assignment from findViewById fails with a cast error.
   */
  @NonNull
  public final SearchView searchDialogInput;

  @NonNull
  public final RecyclerView searchDialogList;

  @NonNull
  public final LinearLayout searchDialogNeighborhoodButton;

  @NonNull
  public final LinearLayout searchDialogTownButton;

  @NonNull
  public final LinearLayout searchDialogTravelButton;

  private DialogSearchResultsBinding(@NonNull CardView rootView,
      @NonNull Button searchDialogCancel, @NonNull SearchView searchDialogInput,
      @NonNull RecyclerView searchDialogList,
      @NonNull LinearLayout searchDialogNeighborhoodButton,
      @NonNull LinearLayout searchDialogTownButton,
      @NonNull LinearLayout searchDialogTravelButton) {
    this.rootView = rootView;
    this.searchDialogCancel = searchDialogCancel;
    this.searchDialogInput = searchDialogInput;
    this.searchDialogList = searchDialogList;
    this.searchDialogNeighborhoodButton = searchDialogNeighborhoodButton;
    this.searchDialogTownButton = searchDialogTownButton;
    this.searchDialogTravelButton = searchDialogTravelButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root params come from parent when given, but attaching is left to addView so the returned
    // view is the CardView, not the parent.
    View root = inflater.inflate(R.layout.dialog_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchResultsBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported when several are absent: if both
    // search_dialog_list and search_dialog_town_button are missing, only search_dialog_list is
    // named.
    missingId: {
      id = R.id.search_dialog_cancel;
      Button searchDialogCancel = rootView.findViewById(id);
      if (searchDialogCancel == null) {
        break missingId;
      }

      id = R.id.search_dialog_input;
      SearchView searchDialogInput = rootView.findViewById(id);
      if (searchDialogInput == null) {
        break missingId;
      }

      id = R.id.search_dialog_list;
      RecyclerView searchDialogList = rootView.findViewById(id);
      if (searchDialogList == null) {
        break missingId;
      }

      id = R.id.search_dialog_neighborhood_button;
      LinearLayout searchDialogNeighborhoodButton = rootView.findViewById(id);
      if (searchDialogNeighborhoodButton == null) {
        break missingId;
      }

      id = R.id.search_dialog_town_button;
      LinearLayout searchDialogTownButton = rootView.findViewById(id);
      if (searchDialogTownButton == null) {
        break missingId;
      }

      id = R.id.search_dialog_travel_button;
      LinearLayout searchDialogTravelButton = rootView.findViewById(id);
      if (searchDialogTravelButton == null) {
        break missingId;
      }

      // Casting to CardView ties this binding to a layout whose top element is a CardView or a
      // subclass of it.
      return new DialogSearchResultsBinding((CardView) rootView, searchDialogCancel,
          searchDialogInput, searchDialogList, searchDialogNeighborhoodButton,
          searchDialogTownButton, searchDialogTravelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
