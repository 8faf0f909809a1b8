/*
 * Binds the dialog_node layout to its two edit fields, editStart and editEnd, under a LinearLayout
 * root. bind looks up edit_end before edit_start and throws a NullPointerException naming
 * whichever ID it fails to find first; otherwise it casts the root and returns a binding with both
 * fields set.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editEnd;

  @NonNull
  public final EditText editStart;

  /**
   * Takes end before start, matching bind; since both parameters are EditText, swapping the
   * arguments would compile and silently bind each field to the other view.
   */
  private DialogNodeBinding(@NonNull LinearLayout rootView, @NonNull EditText editEnd,
      @NonNull EditText editStart) {
    this.rootView = rootView;
    this.editEnd = editEnd;
    this.editStart = editStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the layout root; a requested attach needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_end;
      EditText editEnd = rootView.findViewById(id);
      if (editEnd == null) {
        break missingId;
      }

      id = R.id.edit_start;
      EditText editStart = rootView.findViewById(id);
      if (editStart == null) {
        break missingId;
      }

      return new DialogNodeBinding((LinearLayout) rootView, editEnd, editStart);
    }
    // Converts the failing ID, edit_end or edit_start, into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
