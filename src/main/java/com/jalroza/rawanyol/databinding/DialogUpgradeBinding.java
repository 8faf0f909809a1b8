package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class DialogUpgradeBinding implements ViewBinding {
  /**
   * Root of dialog_upgrade. It must be a LinearLayout, because bind casts it unchecked.
   */
  private final LinearLayout rootView;

  public final Button download;

  public final ProgressBar downloadProgress;

  /**
   * A LinearLayout found by id inside the root, separate from rootView itself.
   */
  public final LinearLayout downloaded;

  public final Button later;

  public final ImageView launcher;

  public final Button pleaseInstall;

  public final Button quit;

  public final TextView size;

  public final TextView vn;

  private DialogUpgradeBinding(LinearLayout rootView, Button download,
      ProgressBar downloadProgress, LinearLayout downloaded, Button later, ImageView launcher,
      Button pleaseInstall, Button quit, TextView size, TextView vn) {
    this.rootView = rootView;
    this.download = download;
    this.downloadProgress = downloadProgress;
    this.downloaded = downloaded;
    this.later = later;
    this.launcher = launcher;
    this.pleaseInstall = pleaseInstall;
    this.quit = quit;
    this.size = size;
    this.vn = vn;
  }

  @Override
  public LinearLayout getRoot() {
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
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is what gets bound; the parent, if given, only
    // provides layout params.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code DialogUpgradeBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Nine lookups in field order. Reordering them changes which id the exception names when more
    // than one is missing.
    missingId: {
      id = R.id.download;
      Button download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      // download_progress is also looked up by DialogUpdateBinding. Both use the same R.id
      // constant, but each searches only its own root.
      id = R.id.download_progress;
      ProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloaded;
      LinearLayout downloaded = rootView.findViewById(id);
      if (downloaded == null) {
        break missingId;
      }

      id = R.id.later;
      Button later = rootView.findViewById(id);
      if (later == null) {
        break missingId;
      }

      id = R.id.launcher;
      ImageView launcher = rootView.findViewById(id);
      if (launcher == null) {
        break missingId;
      }

      id = R.id.please_install;
      Button pleaseInstall = rootView.findViewById(id);
      if (pleaseInstall == null) {
        break missingId;
      }

      id = R.id.quit;
      Button quit = rootView.findViewById(id);
      if (quit == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = rootView.findViewById(id);
      if (size == null) {
        break missingId;
      }

      id = R.id.vn;
      TextView vn = rootView.findViewById(id);
      if (vn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all nine arguments are non-null.
      return new DialogUpgradeBinding((LinearLayout) rootView, download, downloadProgress,
          downloaded, later, launcher, pleaseInstall, quit, size, vn);
    }
    // Builds the message from the id of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
