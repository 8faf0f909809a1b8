/*
 * Keeps direct references to the views of the download layout: a progress bar, several text views
 * and a nested linear layout. Callers reach them through fields instead of repeated id lookups. A
 * binding comes either from inflate, which inflates the layout and passes the new root to bind, or
 * from bind called on a view that is already inflated. bind looks up each child in a fixed order
 * and stops at the first id it cannot find. Every field is final, so a binding keeps the same view
 * objects for its whole life.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class FragmentDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bytes;

  @NonNull
  public final TextView percent;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout textLine;

  @NonNull
  public final TextView title;

  private FragmentDownloadBinding(@NonNull LinearLayout rootView, @NonNull TextView bytes,
      @NonNull TextView percent, @NonNull ProgressBar progress, @NonNull TextView status,
      @NonNull LinearLayout textLine, @NonNull TextView title) {
    this.rootView = rootView;
    this.bytes = bytes;
    this.percent = percent;
    this.progress = progress;
    this.status = status;
    this.textLine = textLine;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, so it returns the layout's own root rather than
    // the parent; attaching happens separately below. When attachToParent is true, parent must be
    // non-null for addView to work.
    View root = inflater.inflate(R.layout.fragment_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id.
    int id;
    missingId: {
      id = R.id.bytes;
      TextView bytes = rootView.findViewById(id);
      if (bytes == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.text_line;
      LinearLayout textLine = rootView.findViewById(id);
      if (textLine == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the passed view to be a LinearLayout; any other root type fails here,
      // even after every child was found.
      return new FragmentDownloadBinding((LinearLayout) rootView, bytes, percent, progress, status,
          textLine, title);
    }
    // id still holds the last id tried when the block was left. For example, if bytes and percent
    // are found but progress is null, the message names the progress resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
