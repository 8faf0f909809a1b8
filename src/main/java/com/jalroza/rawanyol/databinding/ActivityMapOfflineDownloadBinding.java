/*
 * Binds the views of the activity_map_offline_download layout: a LinearLayout root holding a city
 * list, an empty state with message and retry button, a hint, a progress bar and a toolbar.
 * inflate creates the tree and hands it to bind, which checks the seven ids in order and either
 * returns a binding with every field set or throws naming the first absent id.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityMapOfflineDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView cityList;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final Button emptyRetryBtn;

  /**
   * Container for the empty state; emptyMessage and emptyRetryBtn are found by searching the whole
   * root, so bind does not check that they sit inside this view.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView hintText;

  /**
   * Holds only the reference; showing or hiding the progress bar is left to callers.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMapOfflineDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cityList, @NonNull TextView emptyMessage,
      @NonNull Button emptyRetryBtn, @NonNull LinearLayout emptyView, @NonNull TextView hintText,
      @NonNull ProgressBar loading, @NonNull Toolbar toolbar) {
    // Plain assignments; bind has already ensured none of these arguments is null.
    this.rootView = rootView;
    this.cityList = cityList;
    this.emptyMessage = emptyMessage;
    this.emptyRetryBtn = emptyRetryBtn;
    this.emptyView = emptyView;
    this.hintText = hintText;
    this.loading = loading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapOfflineDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapOfflineDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; attaching happens below by hand
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_map_offline_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants; a root that is not a LinearLayout
   * throws ClassCastException at the end.
   */
  @NonNull
  public static ActivityMapOfflineDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // With an empty tree the first check already fails, leaving id as R.id.city_list for the
      // message.
      id = R.id.city_list;
      RecyclerView cityList = rootView.findViewById(id);
      if (cityList == null) {
        break missingId;
      }

      id = R.id.empty_message;
      TextView emptyMessage = rootView.findViewById(id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.empty_retry_btn;
      Button emptyRetryBtn = rootView.findViewById(id);
      if (emptyRetryBtn == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // Seventh and last lookup; if only toolbar is missing, the six views above are found and
      // then discarded when the exception is thrown.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMapOfflineDownloadBinding((LinearLayout) rootView, cityList, emptyMessage,
          emptyRetryBtn, emptyView, hintText, loading, toolbar);
    }
    // getResourceName turns the failing id into its full resource name, or throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
