/*
 * Wraps the dialog_report_poi layout: the inflate overloads build its view tree and pass the root
 * to bind, which looks up five child views by id and keeps them in final public fields beside the
 * LinearLayout root. Because bind throws rather than build a partial object, every field is
 * non-null once an instance exists.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.R;

public final class DialogReportPoiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BootstrapButton close;

  @NonNull
  public final BootstrapButton submit;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView ug;

  @NonNull
  public final EditText ugEditText;

  /**
   * Private, so bind is the only way to create an instance, and only after each lookup has
   * succeeded.
   */
  private DialogReportPoiBinding(@NonNull LinearLayout rootView, @NonNull BootstrapButton close,
      @NonNull BootstrapButton submit, @NonNull TextView title, @NonNull TextView ug,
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
  public static DialogReportPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the parent only supplies layout params; addView below
    // attaches, and throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.dialog_report_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportPoiBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the first id not found: with close present and submit absent, the
    // block exits at the second check and the message names submit.
    missingId: {
      id = R.id.close;
      BootstrapButton close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.submit;
      BootstrapButton submit = rootView.findViewById(id);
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
      EditText ugEditText = rootView.findViewById(id);
      if (ugEditText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new DialogReportPoiBinding((LinearLayout) rootView, close, submit, title, ug,
          ugEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
