/*
 * Binds the dialog_pop_prefer layout to a recycler view, two plain views, a title text view and
 * its RelativeLayout root. bind looks up four child IDs and reuses the root itself as
 * nsdkRouteSortPanelLayout, so that field and getRoot return the same object. The first absent ID
 * ends binding with a NullPointerException naming it.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogPopPreferBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView nsdkRouteSortGv;

  /**
   * Typed as plain View, so only View-level operations are available on it without a cast; the
   * same holds for nsdkRouteSortH3.
   */
  @NonNull
  public final View nsdkRouteSortH1;

  @NonNull
  public final View nsdkRouteSortH3;

  /**
   * Same object as rootView: bind assigns it from the root, not from a lookup.
   */
  @NonNull
  public final RelativeLayout nsdkRouteSortPanelLayout;

  @NonNull
  public final TextView nsdkRouteSortTitleTv;

  private DialogPopPreferBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView nsdkRouteSortGv, @NonNull View nsdkRouteSortH1,
      @NonNull View nsdkRouteSortH3, @NonNull RelativeLayout nsdkRouteSortPanelLayout,
      @NonNull TextView nsdkRouteSortTitleTv) {
    this.rootView = rootView;
    this.nsdkRouteSortGv = nsdkRouteSortGv;
    this.nsdkRouteSortH1 = nsdkRouteSortH1;
    this.nsdkRouteSortH3 = nsdkRouteSortH3;
    this.nsdkRouteSortPanelLayout = nsdkRouteSortPanelLayout;
    this.nsdkRouteSortTitleTv = nsdkRouteSortTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPopPreferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPopPreferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a requested attach adds the root afterwards and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_pop_prefer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopPreferBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is nsdk_route_sort_gv, nsdk_route_sort_h1, nsdk_route_sort_h3, then
      // nsdk_route_sort_title_tv, and only the first absent ID is reported.
      id = R.id.nsdk_route_sort_gv;
      RecyclerView nsdkRouteSortGv = rootView.findViewById(id);
      if (nsdkRouteSortGv == null) {
        break missingId;
      }

      id = R.id.nsdk_route_sort_h1;
      View nsdkRouteSortH1 = rootView.findViewById(id);
      if (nsdkRouteSortH1 == null) {
        break missingId;
      }

      id = R.id.nsdk_route_sort_h3;
      View nsdkRouteSortH3 = rootView.findViewById(id);
      if (nsdkRouteSortH3 == null) {
        break missingId;
      }

      // No lookup or null check: the panel is the root view itself. This cast runs before the
      // title lookup, so a root that is not a RelativeLayout throws ClassCastException even if
      // nsdk_route_sort_title_tv is also absent.
      RelativeLayout nsdkRouteSortPanelLayout = (RelativeLayout) rootView;

      id = R.id.nsdk_route_sort_title_tv;
      TextView nsdkRouteSortTitleTv = rootView.findViewById(id);
      if (nsdkRouteSortTitleTv == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as the panel field, so both refer to
      // one view.
      return new DialogPopPreferBinding((RelativeLayout) rootView, nsdkRouteSortGv, nsdkRouteSortH1,
          nsdkRouteSortH3, nsdkRouteSortPanelLayout, nsdkRouteSortTitleTv);
    }
    // id still holds the last lookup, which is never the panel since that step sets no ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
