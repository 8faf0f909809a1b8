/*
 * Binds the poi_actions layout: a LinearLayout of action texts for boundary, dial, fav, image
 * management, nearby, route and share. inflate creates the views and passes the root to bind. bind
 * looks up each text by id and inserts a cast of the root for poiPanelActions at its place in the
 * order. On the first absent id it throws a NullPointerException naming that id, so no binding is
 * built with missing views.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class PoiActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView boundary;

  @NonNull
  public final TextView dial;

  @NonNull
  public final TextView fav;

  @NonNull
  public final TextView manageImages;

  @NonNull
  public final TextView nearby;

  /**
   * Not a child: bind stores the root LinearLayout here, so it is the same object that getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout poiPanelActions;

  @NonNull
  public final TextView route;

  @NonNull
  public final TextView share;

  private PoiActionsBinding(@NonNull LinearLayout rootView, @NonNull TextView boundary,
      @NonNull TextView dial, @NonNull TextView fav, @NonNull TextView manageImages,
      @NonNull TextView nearby, @NonNull LinearLayout poiPanelActions, @NonNull TextView route,
      @NonNull TextView share) {
    this.rootView = rootView;
    this.boundary = boundary;
    this.dial = dial;
    this.fav = fav;
    this.manageImages = manageImages;
    this.nearby = nearby;
    this.poiPanelActions = poiPanelActions;
    this.route = route;
    this.share = share;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only takes layout params from the parent here. The real attach happens below
    // when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.poi_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiActionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups follow the id names in alphabetical order. The message names only the first missing
    // one, for example com.jalroza.rawanyol:id/dial when both dial and fav are absent.
    missingId: {
      // Checked first, so a layout with none of these ids reports boundary.
      id = R.id.boundary;
      TextView boundary = rootView.findViewById(id);
      if (boundary == null) {
        break missingId;
      }

      id = R.id.dial;
      TextView dial = rootView.findViewById(id);
      if (dial == null) {
        break missingId;
      }

      id = R.id.fav;
      TextView fav = rootView.findViewById(id);
      if (fav == null) {
        break missingId;
      }

      id = R.id.manage_images;
      TextView manageImages = rootView.findViewById(id);
      if (manageImages == null) {
        break missingId;
      }

      id = R.id.nearby;
      TextView nearby = rootView.findViewById(id);
      if (nearby == null) {
        break missingId;
      }

      // This cast sits between nearby and route in the name order. Because it does not look
      // anything up, it leaves id unchanged and cannot break out of the block.
      LinearLayout poiPanelActions_ = (LinearLayout) rootView;

      id = R.id.route;
      TextView route = rootView.findViewById(id);
      if (route == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      // Reached only after all seven text lookups succeed. The first argument and poiPanelActions_
      // are the same LinearLayout.
      return new PoiActionsBinding((LinearLayout) rootView, boundary, dial, fav, manageImages,
          nearby, poiPanelActions_, route, share);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
