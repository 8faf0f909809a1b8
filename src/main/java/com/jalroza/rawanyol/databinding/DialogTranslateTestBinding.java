/*
 * Inflates the dialog_translate_test layout and exposes its root LinearLayout and seven child
 * views as typed final fields. Both inflate overloads lead into bind. bind looks up every required
 * id under the root, then either builds the binding or throws, naming the first id it could not
 * find. Callers reach the views through these fields, which are fixed once the constructor runs.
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

public final class DialogTranslateTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button translateBtnCnUg;

  @NonNull
  public final Button translateBtnUgCn;

  @NonNull
  public final Button translateClose;

  @NonNull
  public final EditText translateInput;

  @NonNull
  public final TextView translateLoading;

  @NonNull
  public final EditText translateResult;

  @NonNull
  public final TextView translateTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every view argument
   * is non-null.
   */
  private DialogTranslateTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button translateBtnCnUg, @NonNull Button translateBtnUgCn,
      @NonNull Button translateClose, @NonNull EditText translateInput,
      @NonNull TextView translateLoading, @NonNull EditText translateResult,
      @NonNull TextView translateTitle) {
    this.rootView = rootView;
    this.translateBtnCnUg = translateBtnCnUg;
    this.translateBtnUgCn = translateBtnUgCn;
    this.translateClose = translateClose;
    this.translateInput = translateInput;
    this.translateLoading = translateLoading;
    this.translateResult = translateResult;
    this.translateTitle = translateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTranslateTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated with no parent to resolve its layout params
    // against, and it is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTranslateTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so the root's layout attributes are
    // resolved against it while attaching is left to the addView below. With attachToParent true
    // the parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_translate_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTranslateTestBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step assigns id before searching, so a break leaves id holding the id that failed.
    // Lookups stop at the first missing view, so only that one is reported.
    missingId: {
      id = R.id.translate_btn_cn_ug;
      Button translateBtnCnUg = rootView.findViewById(id);
      if (translateBtnCnUg == null) {
        break missingId;
      }

      id = R.id.translate_btn_ug_cn;
      Button translateBtnUgCn = rootView.findViewById(id);
      if (translateBtnUgCn == null) {
        break missingId;
      }

      id = R.id.translate_close;
      Button translateClose = rootView.findViewById(id);
      if (translateClose == null) {
        break missingId;
      }

      id = R.id.translate_input;
      EditText translateInput = rootView.findViewById(id);
      if (translateInput == null) {
        break missingId;
      }

      id = R.id.translate_loading;
      TextView translateLoading = rootView.findViewById(id);
      if (translateLoading == null) {
        break missingId;
      }

      id = R.id.translate_result;
      EditText translateResult = rootView.findViewById(id);
      if (translateResult == null) {
        break missingId;
      }

      id = R.id.translate_title;
      TextView translateTitle = rootView.findViewById(id);
      if (translateTitle == null) {
        break missingId;
      }

      // The cast requires the passed view to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new DialogTranslateTestBinding((LinearLayout) rootView, translateBtnCnUg,
          translateBtnUgCn, translateClose, translateInput, translateLoading, translateResult,
          translateTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
