/*
 * Binds the layout_route_pref layout, a ConstraintLayout holding a title text and six route option
 * texts whose names carry the indices 0 to 5. inflate creates the views and bind resolves each
 * option and then the title by id. Construction happens only when all seven are found; otherwise a
 * NullPointerException names the first missing id. getRoot returns the ConstraintLayout so the
 * caller can place it in a hierarchy.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class LayoutRoutePrefBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six option fields carry an index from 0 to 5 in their names, and bind looks them up in
   * that index order before the title.
   */
  @NonNull
  public final TextView routePref0Smart;

  @NonNull
  public final TextView routePref1Nojam;

  @NonNull
  public final TextView routePref2Fast;

  @NonNull
  public final TextView routePref3Notoll;

  @NonNull
  public final TextView routePref4Nohighway;

  @NonNull
  public final TextView routePref5Highway;

  /**
   * Looked up last, after the six options, so a layout without a title but with every option fails
   * only at this final step.
   */
  @NonNull
  public final TextView routePrefTitle;

  private LayoutRoutePrefBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView routePref0Smart, @NonNull TextView routePref1Nojam,
      @NonNull TextView routePref2Fast, @NonNull TextView routePref3Notoll,
      @NonNull TextView routePref4Nohighway, @NonNull TextView routePref5Highway,
      @NonNull TextView routePrefTitle) {
    this.rootView = rootView;
    this.routePref0Smart = routePref0Smart;
    this.routePref1Nojam = routePref1Nojam;
    this.routePref2Fast = routePref2Fast;
    this.routePref3Notoll = routePref3Notoll;
    this.routePref4Nohighway = routePref4Nohighway;
    this.routePref5Highway = routePref5Highway;
    this.routePrefTitle = routePrefTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRoutePrefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRoutePrefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater. With attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_route_pref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRoutePrefBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so on a break, id holds exactly the failing
      // lookup. For example, if route_pref_3_notoll is absent, the three earlier lookups pass and
      // the message names route_pref_3_notoll.
      id = R.id.route_pref_0_smart;
      TextView routePref0Smart = rootView.findViewById(id);
      if (routePref0Smart == null) {
        break missingId;
      }

      id = R.id.route_pref_1_nojam;
      TextView routePref1Nojam = rootView.findViewById(id);
      if (routePref1Nojam == null) {
        break missingId;
      }

      id = R.id.route_pref_2_fast;
      TextView routePref2Fast = rootView.findViewById(id);
      if (routePref2Fast == null) {
        break missingId;
      }

      id = R.id.route_pref_3_notoll;
      TextView routePref3Notoll = rootView.findViewById(id);
      if (routePref3Notoll == null) {
        break missingId;
      }

      id = R.id.route_pref_4_nohighway;
      TextView routePref4Nohighway = rootView.findViewById(id);
      if (routePref4Nohighway == null) {
        break missingId;
      }

      id = R.id.route_pref_5_highway;
      TextView routePref5Highway = rootView.findViewById(id);
      if (routePref5Highway == null) {
        break missingId;
      }

      id = R.id.route_pref_title;
      TextView routePrefTitle = rootView.findViewById(id);
      if (routePrefTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The root is cast to ConstraintLayout,
      // which throws ClassCastException for any other root type.
      return new LayoutRoutePrefBinding((ConstraintLayout) rootView, routePref0Smart,
          routePref1Nojam, routePref2Fast, routePref3Notoll, routePref4Nohighway, routePref5Highway,
          routePrefTitle);
    }
    // The id is converted to its resource name, for example
    // com.jalroza.rawanyol:id/route_pref_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
