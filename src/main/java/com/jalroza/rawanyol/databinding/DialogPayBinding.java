/*
 * Binds the dialog_pay layout, whose root is a CardView, to its title and message text views and
 * its support button. bind resolves message, support and title in that order, throwing a
 * NullPointerException that names the first absent ID. Otherwise it returns a binding whose
 * getRoot yields the CardView.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogPayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button support;

  @NonNull
  public final TextView title;

  private DialogPayBinding(@NonNull CardView rootView, @NonNull TextView message,
      @NonNull Button support, @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.support = support;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root, not the parent, reaches bind; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The dialog_message layout uses the same message ID; findViewById searches only this root
      // and its descendants, so the two layouts' lookups do not interfere.
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.support;
      Button support = rootView.findViewById(id);
      if (support == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The CardView cast runs only after all three lookups succeed.
      return new DialogPayBinding((CardView) rootView, message, support, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
