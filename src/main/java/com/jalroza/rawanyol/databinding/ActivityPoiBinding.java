/*
 * Holds typed, non-null references to the views of the activity_poi layout under its
 * ConstraintLayout root. Both inflate overloads build the view tree and pass it to bind, which
 * looks up all four IDs and either builds an instance or throws naming the first ID it could not
 * find.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityPoiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView city;

  @NonNull
  public final RecyclerView poiList;

  @NonNull
  public final TextView query;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPoiBinding(@NonNull ConstraintLayout rootView, @NonNull TextView city,
      @NonNull RecyclerView poiList, @NonNull TextView query, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.city = city;
    this.poiList = poiList;
    this.query = query;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root, which bind needs, while a non-null
    // parent still supplies its LayoutParams; attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // IDs are tried in alphabetical order with id tracking the current one, so if city and
    // poi_list exist but query does not, the break leaves id equal to R.id.query.
    missingId: {
      id = R.id.city;
      TextView city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.poi_list;
      RecyclerView poiList = rootView.findViewById(id);
      if (poiList == null) {
        break missingId;
      }

      id = R.id.query;
      TextView query = rootView.findViewById(id);
      if (query == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the given view is not a ConstraintLayout.
      return new ActivityPoiBinding((ConstraintLayout) rootView, city, poiList, query, toolbar);
    }
    // The resource name has the package:type/entry form, so it ends in id/query in the example
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
