package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class DialogUpdateHomeNameBinding implements ViewBinding {
  /**
   * Root of dialog_update_home_name. bind casts it to LinearLayout without checking its type, so
   * any other root type throws ClassCastException.
   */
  private final LinearLayout rootView;

  /**
   * All three views are required, so a successfully built binding never holds a null in these
   * fields.
   */
  public final Button cancelButton;

  public final EditText homeNameEditText;

  public final Button saveButton;

  private DialogUpdateHomeNameBinding(LinearLayout rootView, Button cancelButton,
      EditText homeNameEditText, Button saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.homeNameEditText = homeNameEditText;
    this.saveButton = saveButton;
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
  public static DialogUpdateHomeNameBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static DialogUpdateHomeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, is returned and bound; parent
    // only shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_update_home_name, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code DialogUpdateHomeNameBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static DialogUpdateHomeNameBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // findViewById searches the root and all of its descendants. The ids may therefore sit at any
    // depth in the layout, and a duplicate id yields whichever match the search reaches first.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.home_name_edit_text;
      EditText homeNameEditText = rootView.findViewById(id);
      if (homeNameEditText == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      return new DialogUpdateHomeNameBinding((LinearLayout) rootView, cancelButton,
          homeNameEditText, saveButton);
    }
    // Reports the first missing id by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
