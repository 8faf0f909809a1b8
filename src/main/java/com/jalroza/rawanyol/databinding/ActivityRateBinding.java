/*
 * Binds the activity_rate layout: its root LinearLayout, an app_name TextView, an AwesomeTextView
 * under back, three ImageViews under rate_bad, rate_ok and rate_great, the rate_options and
 * web_container LinearLayouts, and the thanks_for_rating TextView. inflate creates the tree and
 * hands it to bind. bind resolves the eight child IDs in a fixed order and returns a holder whose
 * final fields never change afterwards.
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
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class ActivityRateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final AwesomeTextView back;

  @NonNull
  public final ImageView rateBad;

  @NonNull
  public final ImageView rateGreat;

  @NonNull
  public final ImageView rateOk;

  @NonNull
  public final LinearLayout rateOptions;

  @NonNull
  public final TextView thanksForRating;

  @NonNull
  public final LinearLayout webContainer;

  /**
   * Only bind calls this, once all eight lookups have returned views, so none of the final fields
   * holds null.
   */
  private ActivityRateBinding(@NonNull LinearLayout rootView, @NonNull TextView appName,
      @NonNull AwesomeTextView back, @NonNull ImageView rateBad, @NonNull ImageView rateGreat,
      @NonNull ImageView rateOk, @NonNull LinearLayout rateOptions,
      @NonNull TextView thanksForRating, @NonNull LinearLayout webContainer) {
    this.rootView = rootView;
    this.appName = appName;
    this.back = back;
    this.rateBad = rateBad;
    this.rateGreat = rateGreat;
    this.rateOk = rateOk;
    this.rateOptions = rateOptions;
    this.thanksForRating = thanksForRating;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching, so layout_ attributes on the layout's root are
    // not turned into LayoutParams at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_name;
      TextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.back;
      // findViewById is generic, so a view under R.id.back that is not an AwesomeTextView makes
      // this assignment throw ClassCastException rather than return null.
      AwesomeTextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.rate_bad;
      ImageView rateBad = rootView.findViewById(id);
      if (rateBad == null) {
        break missingId;
      }

      id = R.id.rate_great;
      ImageView rateGreat = rootView.findViewById(id);
      if (rateGreat == null) {
        break missingId;
      }

      id = R.id.rate_ok;
      ImageView rateOk = rootView.findViewById(id);
      if (rateOk == null) {
        break missingId;
      }

      id = R.id.rate_options;
      LinearLayout rateOptions = rootView.findViewById(id);
      if (rateOptions == null) {
        break missingId;
      }

      id = R.id.thanks_for_rating;
      TextView thanksForRating = rootView.findViewById(id);
      if (thanksForRating == null) {
        break missingId;
      }

      id = R.id.web_container;
      LinearLayout webContainer = rootView.findViewById(id);
      if (webContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every lookup has succeeded; a root of another
      // class throws ClassCastException here.
      return new ActivityRateBinding((LinearLayout) rootView, appName, back, rateBad, rateGreat,
          rateOk, rateOptions, thanksForRating, webContainer);
    }
    // Only the first missing ID in lookup order is reported: if rate_ok and web_container are both
    // absent, the message names rate_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
