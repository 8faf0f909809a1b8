/*
 * Holds typed references to the views of the dialog_city layout, so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree from that layout and passes its
 * root to bind. bind finds ten required child views by id, in a fixed order, and fails on the
 * first one that is missing. A binding exists only once every lookup has succeeded, so each public
 * field is non-null and points into the tree returned by getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogCityBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out only through getRoot, typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView citySection;

  @NonNull
  public final RecyclerView citys;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CardView currentLocationCard;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final CardView provinceSection;

  @NonNull
  public final TextView provinceTitle;

  @NonNull
  public final RecyclerView provinces;

  @NonNull
  public final LinearLayout quickSelection;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * its null check.
   */
  private DialogCityBinding(@NonNull ConstraintLayout rootView, @NonNull CardView citySection,
      @NonNull RecyclerView citys, @NonNull ImageView closeButton,
      @NonNull CardView currentLocationCard, @NonNull LinearLayout header,
      @NonNull ConstraintLayout mainContent, @NonNull CardView provinceSection,
      @NonNull TextView provinceTitle, @NonNull RecyclerView provinces,
      @NonNull LinearLayout quickSelection) {
    this.rootView = rootView;
    this.citySection = citySection;
    this.citys = citys;
    this.closeButton = closeButton;
    this.currentLocationCard = currentLocationCard;
    this.header = header;
    this.mainContent = mainContent;
    this.provinceSection = provinceSection;
    this.provinceTitle = provinceTitle;
    this.provinces = provinces;
    this.quickSelection = quickSelection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached tree: no parent is supplied, so the root gets no layout params from a
   * container and is attached to nothing.
   */
  @NonNull
  public static DialogCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching stays false so the call
    // returns the inflated root itself rather than the parent, which is the view bind must
    // receive.
    View root = inflater.inflate(R.layout.dialog_city, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCityBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // findViewById searches rootView and its descendants. Example: if city_section is found but
    // citys is not, id still holds R.id.citys at the break, so the message names citys even when
    // later views are missing too.
    missingId: {
      id = R.id.city_section;
      CardView citySection = rootView.findViewById(id);
      if (citySection == null) {
        break missingId;
      }

      id = R.id.citys;
      RecyclerView citys = rootView.findViewById(id);
      if (citys == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.current_location_card;
      CardView currentLocationCard = rootView.findViewById(id);
      if (currentLocationCard == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.main_content;
      ConstraintLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.province_section;
      CardView provinceSection = rootView.findViewById(id);
      if (provinceSection == null) {
        break missingId;
      }

      id = R.id.province_title;
      TextView provinceTitle = rootView.findViewById(id);
      if (provinceTitle == null) {
        break missingId;
      }

      id = R.id.provinces;
      RecyclerView provinces = rootView.findViewById(id);
      if (provinces == null) {
        break missingId;
      }

      id = R.id.quick_selection;
      LinearLayout quickSelection = rootView.findViewById(id);
      if (quickSelection == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type raises
      // ClassCastException here.
      return new DialogCityBinding((ConstraintLayout) rootView, citySection, citys, closeButton,
          currentLocationCard, header, mainContent, provinceSection, provinceTitle, provinces,
          quickSelection);
    }
    // Turns the numeric id into its full resource name, of the form package:type/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
