/*
 * Holds typed, non-null references to the fifteen views of the activity_prep layout under a
 * LinearLayout root: two FrameLayout containers, a ProgressBar and twelve TextViews. Either
 * inflate overload builds the tree and hands it to bind, which can also wrap a tree inflated
 * elsewhere. bind checks every ID in alphabetical order before constructing anything, so a
 * returned instance has every field set, and the first missing ID ends in a NullPointerException
 * naming it.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityPrepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as FrameLayout, like tts_download_container, so either ID must hold a FrameLayout or
   * subclass; another class there fails the cast in bind.
   */
  @NonNull
  public final FrameLayout dbDownloadContainer;

  @NonNull
  public final TextView dbMessage;

  @NonNull
  public final TextView dbRetry;

  @NonNull
  public final TextView grant;

  /**
   * Bound as a ProgressBar, so setProgress and setIndeterminate are available without a cast.
   */
  @NonNull
  public final ProgressBar preparingDb;

  @NonNull
  public final TextView preparingTitle;

  @NonNull
  public final TextView quit;

  @NonNull
  public final TextView retryDownloadFromStart;

  @NonNull
  public final TextView settings;

  /**
   * Bound as a TextView, so the layout must declare a TextView or subclass under space; the
   * platform Space widget there would fail the cast in bind.
   */
  @NonNull
  public final TextView space;

  @NonNull
  public final FrameLayout ttsDownloadContainer;

  @NonNull
  public final TextView ttsMessage;

  @NonNull
  public final TextView ttsRetry;

  @NonNull
  public final TextView ttsTitle;

  @NonNull
  public final TextView vn;

  /**
   * Private, so instances come only from bind; its sixteen arguments, root first, follow the field
   * order.
   */
  private ActivityPrepBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dbDownloadContainer, @NonNull TextView dbMessage,
      @NonNull TextView dbRetry, @NonNull TextView grant, @NonNull ProgressBar preparingDb,
      @NonNull TextView preparingTitle, @NonNull TextView quit,
      @NonNull TextView retryDownloadFromStart, @NonNull TextView settings, @NonNull TextView space,
      @NonNull FrameLayout ttsDownloadContainer, @NonNull TextView ttsMessage,
      @NonNull TextView ttsRetry, @NonNull TextView ttsTitle, @NonNull TextView vn) {
    this.rootView = rootView;
    this.dbDownloadContainer = dbDownloadContainer;
    this.dbMessage = dbMessage;
    this.dbRetry = dbRetry;
    this.grant = grant;
    this.preparingDb = preparingDb;
    this.preparingTitle = preparingTitle;
    this.quit = quit;
    this.retryDownloadFromStart = retryDownloadFromStart;
    this.settings = settings;
    this.space = space;
    this.ttsDownloadContainer = ttsDownloadContainer;
    this.ttsMessage = ttsMessage;
    this.ttsRetry = ttsRetry;
    this.ttsTitle = ttsTitle;
    this.vn = vn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrepBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes without LayoutParams and the view
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the new LinearLayout itself, which bind needs, while a non-null
    // parent still supplies matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_prep, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrepBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and the IDs run alphabetically, so a break leaves the first
    // missing one: with db_download_container through grant found but preparing_db absent, id
    // stays R.id.preparing_db and the ten remaining lookups are skipped.
    missingId: {
      id = R.id.db_download_container;
      FrameLayout dbDownloadContainer = rootView.findViewById(id);
      if (dbDownloadContainer == null) {
        break missingId;
      }

      id = R.id.db_message;
      TextView dbMessage = rootView.findViewById(id);
      if (dbMessage == null) {
        break missingId;
      }

      id = R.id.db_retry;
      TextView dbRetry = rootView.findViewById(id);
      if (dbRetry == null) {
        break missingId;
      }

      id = R.id.grant;
      TextView grant = rootView.findViewById(id);
      if (grant == null) {
        break missingId;
      }

      id = R.id.preparing_db;
      ProgressBar preparingDb = rootView.findViewById(id);
      if (preparingDb == null) {
        break missingId;
      }

      id = R.id.preparing_title;
      TextView preparingTitle = rootView.findViewById(id);
      if (preparingTitle == null) {
        break missingId;
      }

      id = R.id.quit;
      TextView quit = rootView.findViewById(id);
      if (quit == null) {
        break missingId;
      }

      id = R.id.retry_download_from_start;
      TextView retryDownloadFromStart = rootView.findViewById(id);
      if (retryDownloadFromStart == null) {
        break missingId;
      }

      id = R.id.settings;
      TextView settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.space;
      TextView space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tts_download_container;
      FrameLayout ttsDownloadContainer = rootView.findViewById(id);
      if (ttsDownloadContainer == null) {
        break missingId;
      }

      id = R.id.tts_message;
      TextView ttsMessage = rootView.findViewById(id);
      if (ttsMessage == null) {
        break missingId;
      }

      id = R.id.tts_retry;
      TextView ttsRetry = rootView.findViewById(id);
      if (ttsRetry == null) {
        break missingId;
      }

      id = R.id.tts_title;
      TextView ttsTitle = rootView.findViewById(id);
      if (ttsTitle == null) {
        break missingId;
      }

      id = R.id.vn;
      TextView vn = rootView.findViewById(id);
      if (vn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a LinearLayout, even after
      // every lookup succeeds.
      return new ActivityPrepBinding((LinearLayout) rootView, dbDownloadContainer, dbMessage,
          dbRetry, grant, preparingDb, preparingTitle, quit, retryDownloadFromStart, settings,
          space, ttsDownloadContainer, ttsMessage, ttsRetry, ttsTitle, vn);
    }
    // getResourceName gives the package:type/entry form, so the example above yields a message
    // ending in id/preparing_db.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
