/*
 * Connects the qr layout's RelativeLayout root to its instruction label and a QRCodeReaderView
 * from the qrcodereaderview library. bind requires both children, checking the label first, and
 * throws a NullPointerException naming whichever id is absent; inflate builds the layout,
 * optionally adds it to parent, then delegates to bind.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalroza.rawanyol.R;

public final class QrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView instructionText;

  /**
   * Found by id like any child, so the view under qr_view must be a QRCodeReaderView or a
   * subclass; any other type fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final QRCodeReaderView qrView;

  private QrBinding(@NonNull RelativeLayout rootView, @NonNull TextView instructionText,
      @NonNull QRCodeReaderView qrView) {
    this.rootView = rootView;
    this.instructionText = instructionText;
    this.qrView = qrView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.instruction_text;
      TextView instructionText = rootView.findViewById(id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.qr_view;
      QRCodeReaderView qrView = rootView.findViewById(id);
      if (qrView == null) {
        break missingId;
      }

      // Root must be a RelativeLayout for this cast.
      return new QrBinding((RelativeLayout) rootView, instructionText, qrView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
