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

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class DialogUpdateBinding implements ViewBinding {
  /**
   * Root of dialog_update. bind casts the root view to LinearLayout, so the layout's top element
   * must be a LinearLayout or binding throws ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView close;

  public final ProgressBar downloadProgress;

  public final TextView message;

  public final ProgressBar preparing;

  public final TextView stop;

  public final ProgressBar totalProgress;

  private DialogUpdateBinding(LinearLayout rootView, TextView close,
      ProgressBar downloadProgress, TextView message, ProgressBar preparing, TextView stop,
      ProgressBar totalProgress) {
    this.rootView = rootView;
    this.close = close;
    this.downloadProgress = downloadProgress;
    this.message = message;
    this.preparing = preparing;
    this.stop = stop;
    this.totalProgress = totalProgress;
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
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is attached
    // nowhere.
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
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. That way the returned view is
    // the layout's own root, not the parent, and bind looks for views under it; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code DialogUpdateBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Lookups run in field order and stop at the first miss. If several views are absent, only the
    // first one in this order is reported.
    missingId: {
      id = R.id.close;
      TextView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.preparing;
      ProgressBar preparing = rootView.findViewById(id);
      if (preparing == null) {
        break missingId;
      }

      id = R.id.stop;
      TextView stop = rootView.findViewById(id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.total_progress;
      ProgressBar totalProgress = rootView.findViewById(id);
      if (totalProgress == null) {
        break missingId;
      }

      return new DialogUpdateBinding((LinearLayout) rootView, close, downloadProgress, message,
          preparing, stop, totalProgress);
    }
    // getResourceName turns the int id into its "package:type/name" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
