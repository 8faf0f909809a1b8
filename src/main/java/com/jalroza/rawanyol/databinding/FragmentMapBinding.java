/*
 * Binds the map screen's layout to typed fields: the map view, two edit texts, a list, image
 * buttons, a speed label, two spacers and a panel for adding points. inflate inflates the layout
 * unattached, optionally adds it to the parent, and then passes the root to bind. bind checks the
 * twelve child ids one at a time and returns a binding only when all of them resolve. Otherwise it
 * throws with the resource name of the first id that failed.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baidu.mapapi.map.MapView;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView addPoiList;

  @NonNull
  public final ConstraintLayout addPoiPanel;

  @NonNull
  public final AwesomeTextView addRawanPoi;

  @NonNull
  public final EditText addTitleUg;

  @NonNull
  public final EditText addTitleZh;

  /**
   * The map view from the Baidu map SDK imported above. Like every field here, it is found by id
   * inside the root, never created by this class.
   */
  @NonNull
  public final MapView bmapView;

  @NonNull
  public final ImageView locationMode;

  @NonNull
  public final ImageView poiLayer;

  @NonNull
  public final ImageView rawanyolLogo;

  /**
   * Declared as plain View, so any view type with the spacer id satisfies the lookup.
   */
  @NonNull
  public final View spacer1;

  @NonNull
  public final View spacer2;

  @NonNull
  public final TextView speed;

  private FragmentMapBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView addPoiList,
      @NonNull ConstraintLayout addPoiPanel, @NonNull AwesomeTextView addRawanPoi,
      @NonNull EditText addTitleUg, @NonNull EditText addTitleZh, @NonNull MapView bmapView,
      @NonNull ImageView locationMode, @NonNull ImageView poiLayer,
      @NonNull ImageView rawanyolLogo, @NonNull View spacer1, @NonNull View spacer2,
      @NonNull TextView speed) {
    this.rootView = rootView;
    this.addPoiList = addPoiList;
    this.addPoiPanel = addPoiPanel;
    this.addRawanPoi = addRawanPoi;
    this.addTitleUg = addTitleUg;
    this.addTitleZh = addTitleZh;
    this.bmapView = bmapView;
    this.locationMode = locationMode;
    this.poiLayer = poiLayer;
    this.rawanyolLogo = rawanyolLogo;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.speed = speed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call passes false and attaches manually, so the returned root is always the
    // inflated layout and not the parent. With attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id.
    int id;
    // Lookups run in declaration order; a later view is never searched for once an earlier one is
    // missing.
    missingId: {
      id = R.id.addPoiList;
      RecyclerView addPoiList = rootView.findViewById(id);
      if (addPoiList == null) {
        break missingId;
      }

      id = R.id.addPoiPanel;
      ConstraintLayout addPoiPanel = rootView.findViewById(id);
      if (addPoiPanel == null) {
        break missingId;
      }

      id = R.id.addRawanPoi;
      AwesomeTextView addRawanPoi = rootView.findViewById(id);
      if (addRawanPoi == null) {
        break missingId;
      }

      id = R.id.addTitleUg;
      EditText addTitleUg = rootView.findViewById(id);
      if (addTitleUg == null) {
        break missingId;
      }

      id = R.id.addTitleZh;
      EditText addTitleZh = rootView.findViewById(id);
      if (addTitleZh == null) {
        break missingId;
      }

      id = R.id.bmapView;
      MapView bmapView = rootView.findViewById(id);
      if (bmapView == null) {
        break missingId;
      }

      id = R.id.location_mode;
      ImageView locationMode = rootView.findViewById(id);
      if (locationMode == null) {
        break missingId;
      }

      id = R.id.poi_layer;
      ImageView poiLayer = rootView.findViewById(id);
      if (poiLayer == null) {
        break missingId;
      }

      id = R.id.rawanyol_logo;
      ImageView rawanyolLogo = rootView.findViewById(id);
      if (rawanyolLogo == null) {
        break missingId;
      }

      id = R.id.spacer_1;
      View spacer1 = rootView.findViewById(id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer_2;
      View spacer2 = rootView.findViewById(id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = rootView.findViewById(id);
      if (speed == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast throws for any other view type.
      return new FragmentMapBinding((ConstraintLayout) rootView, addPoiList, addPoiPanel, addRawanPoi,
          addTitleUg, addTitleZh, bmapView, locationMode, poiLayer, rawanyolLogo, spacer1, spacer2,
          speed);
    }
    // getResourceName turns the int id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
