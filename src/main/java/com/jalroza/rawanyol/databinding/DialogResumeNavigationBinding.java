/*
 * Binds the dialog_resume_navigation layout: inflate creates the tree, bind resolves seven
 * descendants by id, and the result exposes them as final fields with the LinearLayout root behind
 * getRoot. btnCancel and btnContinue are typed as LinearLayout, not as buttons, and their text
 * views are bound as separate AwesomeTextView fields. The ids are checked one by one in a fixed
 * order, and the first absent one ends binding with an exception.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

public final class DialogResumeNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final AwesomeTextView btnCancelText;

  @NonNull
  public final LinearLayout btnContinue;

  @NonNull
  public final AwesomeTextView btnContinueText;

  @NonNull
  public final AwesomeTextView destinationName;

  @NonNull
  public final AwesomeTextView dialogMessage;

  @NonNull
  public final AwesomeTextView dialogTitle;

  private DialogResumeNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCancel, @NonNull AwesomeTextView btnCancelText,
      @NonNull LinearLayout btnContinue, @NonNull AwesomeTextView btnContinueText,
      @NonNull AwesomeTextView destinationName, @NonNull AwesomeTextView dialogMessage,
      @NonNull AwesomeTextView dialogTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelText = btnCancelText;
    this.btnContinue = btnContinue;
    this.btnContinueText = btnContinueText;
    this.destinationName = destinationName;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumeNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResumeNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root params that fit parent without adding it; the
    // addView call is what attaches, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_resume_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResumeNavigationBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in declaration order, and id is overwritten before each, so when a break
    // skips the return, id still names the view that was missing. If btn_continue_text were
    // absent, the first three lookups succeed and the fourth break reports btn_continue_text.
    missingId: {
      id = R.id.btn_cancel;
      LinearLayout btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_cancel_text;
      AwesomeTextView btnCancelText = rootView.findViewById(id);
      if (btnCancelText == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      LinearLayout btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_continue_text;
      AwesomeTextView btnContinueText = rootView.findViewById(id);
      if (btnContinueText == null) {
        break missingId;
      }

      id = R.id.destination_name;
      AwesomeTextView destinationName = rootView.findViewById(id);
      if (destinationName == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      AwesomeTextView dialogMessage = rootView.findViewById(id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      AwesomeTextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast needs the layout root to
      // be a LinearLayout.
      return new DialogResumeNavigationBinding((LinearLayout) rootView, btnCancel, btnCancelText,
          btnContinue, btnContinueText, destinationName, dialogMessage, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
