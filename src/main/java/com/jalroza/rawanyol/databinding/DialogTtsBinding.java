/*
 * Binds the dialog_tts layout: a title and a message TextView plus ok and no BootstrapButtons
 * under a LinearLayout root. inflate produces the tree and bind turns it into this object only
 * when all four ids resolve, so holders of an instance can use each field without null checks.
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

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.R;

public final class DialogTtsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final BootstrapButton no;

  @NonNull
  public final BootstrapButton ok;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the alphabetical order of the fields, the same order bind looks the views up
   * in.
   */
  private DialogTtsBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull BootstrapButton no, @NonNull BootstrapButton ok, @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.no = no;
    this.ok = ok;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTtsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false to the inflater; attachment, if asked for, happens through addView, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_tts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTtsBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches the root and its descendants; the first miss, for example ok when
    // message and no exist, stops the lookups and leaves id at R.id.ok.
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no;
      BootstrapButton no = rootView.findViewById(id);
      if (no == null) {
        break missingId;
      }

      id = R.id.ok;
      BootstrapButton ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogTtsBinding((LinearLayout) rootView, message, no, ok, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
