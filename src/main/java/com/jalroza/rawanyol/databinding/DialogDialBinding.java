/*
 * Gives typed access to the three text views of the dialog_dial layout under a LinearLayout root.
 * The object comes either from inflating that layout or from binding an existing tree, and bind
 * refuses to build it unless all three views are present.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogDialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tel1;

  @NonNull
  public final TextView tel2;

  @NonNull
  public final TextView tel3;

  private DialogDialBinding(@NonNull LinearLayout rootView, @NonNull TextView tel1,
      @NonNull TextView tel2, @NonNull TextView tel3) {
    this.rootView = rootView;
    this.tel1 = tel1;
    this.tel2 = tel2;
    this.tel3 = tel3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDialBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params; the inflated root, not the parent,
    // goes on to bind.
    View root = inflater.inflate(R.layout.dialog_dial, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDialBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // tel1, tel2 and tel3 are looked up in that order; the first one missing is the one reported,
    // and the block exits before construction.
    missingId: {
      id = R.id.tel1;
      TextView tel1 = rootView.findViewById(id);
      if (tel1 == null) {
        break missingId;
      }

      id = R.id.tel2;
      TextView tel2 = rootView.findViewById(id);
      if (tel2 == null) {
        break missingId;
      }

      id = R.id.tel3;
      TextView tel3 = rootView.findViewById(id);
      if (tel3 == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; other root types fail here rather than at lookup.
      return new DialogDialBinding((LinearLayout) rootView, tel1, tel2, tel3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
