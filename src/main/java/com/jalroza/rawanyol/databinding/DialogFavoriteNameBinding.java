/*
 * Binds the dialog_favorite_name layout to five typed views under a LinearLayout root: two
 * buttons, two text views and an editable text field. The inflate methods build the tree and
 * delegate to bind. bind resolves every child by id and constructs the object only when none is
 * missing; otherwise it throws with the missing view's resource name.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogFavoriteNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView ug;

  @NonNull
  public final EditText ugEditText;

  /**
   * Private, so every instance has passed bind's five null checks.
   */
  private DialogFavoriteNameBinding(@NonNull LinearLayout rootView, @NonNull Button close,
      @NonNull Button submit, @NonNull TextView title, @NonNull TextView ug,
      @NonNull EditText ugEditText) {
    this.rootView = rootView;
    this.close = close;
    this.submit = submit;
    this.title = title;
    this.ug = ug;
    this.ugEditText = ugEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFavoriteNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFavoriteNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params only; false keeps the returned view the layout root
    // for bind.
    View root = inflater.inflate(R.layout.dialog_favorite_name, parent, false);
    // Attaching is done by hand here, which needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFavoriteNameBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // The order is close, submit, title, ug, ugEditText; for example, with only ugEditText absent,
    // four lookups succeed and id ends as R.id.ugEditText.
    missingId: {
      id = R.id.close;
      Button close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ug;
      TextView ug = rootView.findViewById(id);
      if (ug == null) {
        break missingId;
      }

      id = R.id.ugEditText;
      // Assigning the generic findViewById result to EditText casts it, so a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      EditText ugEditText = rootView.findViewById(id);
      if (ugEditText == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, the root type of this layout.
      return new DialogFavoriteNameBinding((LinearLayout) rootView, close, submit, title, ug,
          ugEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
