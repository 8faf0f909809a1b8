package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class FragmentCarRouteBinding implements ViewBinding {
  /**
   * Root of fragment_car_route. It must be a ConstraintLayout for the cast in bind to succeed.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout guideButtonPanel;

  /**
   * Only located here; this class adds nothing to the container.
   */
  public final FrameLayout mapContainer;

  /**
   * This class sets neither an adapter nor a layout manager on the RecyclerView.
   */
  public final RecyclerView routePlans;

  public final TextView startAnalogNavi;

  public final TextView startCarNavi;

  private FragmentCarRouteBinding(ConstraintLayout rootView, LinearLayout guideButtonPanel,
      FrameLayout mapContainer, RecyclerView routePlans, TextView startAnalogNavi,
      TextView startCarNavi) {
    this.rootView = rootView;
    this.guideButtonPanel = guideButtonPanel;
    this.mapContainer = mapContainer;
    this.routePlans = routePlans;
    this.startAnalogNavi = startAnalogNavi;
    this.startCarNavi = startCarNavi;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * <p>This view will <b>not</b> be attached to a parent {@link ViewGroup}. The caller can add it to a
   * {@link ViewGroup} afterwards.
   *
   * @param inflater The {@link LayoutInflater} object that will be used to inflate
   * @return The newly-created view hierarchy
   */
  @NonNull
  public static FragmentCarRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * @param inflater The {@link LayoutInflater} object that will be used to inflate
   * @param parent Optional - The {@link ViewGroup} this view hierarchy's optional parent
   * @param attachToParent Whether the inflated hierarchy should be added to {@code parent}
   * @return The newly-created view hierarchy
   */
  @NonNull
  public static FragmentCarRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ConstraintLayout root is returned and bound; parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.fragment_car_route, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code FragmentCarRouteBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static FragmentCarRouteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Layout ids here mix camelCase (guideButtonPanel) and snake_case (map_container). The R.id
    // names must match the layout exactly, while the fields are camelCase either way.
    missingId: {
      id = R.id.guideButtonPanel;
      LinearLayout guideButtonPanel = rootView.findViewById(id);
      if (guideButtonPanel == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.routePlans;
      RecyclerView routePlans = rootView.findViewById(id);
      if (routePlans == null) {
        break missingId;
      }

      id = R.id.startAnalogNavi;
      TextView startAnalogNavi = rootView.findViewById(id);
      if (startAnalogNavi == null) {
        break missingId;
      }

      id = R.id.startCarNavi;
      TextView startCarNavi = rootView.findViewById(id);
      if (startCarNavi == null) {
        break missingId;
      }

      // All five lookups succeeded, so no field of the binding is null.
      return new FragmentCarRouteBinding((ConstraintLayout) rootView, guideButtonPanel, mapContainer,
          routePlans, startAnalogNavi, startCarNavi);
    }
    // Reports the first id, in field order, that has no matching view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
