/*
 * Wraps the activity_tr layout in typed references to a button, a message view, a RecyclerView and
 * an editable text field. Callers inflate the layout or hand an existing root to bind. An instance
 * comes back only when all four views exist, and otherwise the first missing one is reported by
 * name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityTrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGo;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView trs;

  @NonNull
  public final EditText txt;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field is ever null.
   */
  private ActivityTrBinding(@NonNull LinearLayout rootView, @NonNull Button btnGo,
      @NonNull TextView message, @NonNull RecyclerView trs, @NonNull EditText txt) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.message = message;
    this.trs = trs;
    this.txt = txt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching while still using parent for layout params;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_tr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // R.id.btnGo and R.id.message are the same app-wide constants the SQL screen uses. Lookup is
    // scoped to this rootView, so the shared names do not clash. Checks run btnGo, message, trs,
    // txt, and the first null breaks out.
    missingId: {
      id = R.id.btnGo;
      Button btnGo = rootView.findViewById(id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.trs;
      RecyclerView trs = rootView.findViewById(id);
      if (trs == null) {
        break missingId;
      }

      id = R.id.txt;
      EditText txt = rootView.findViewById(id);
      if (txt == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityTrBinding((LinearLayout) rootView, btnGo, message, trs, txt);
    }
    // The id left by the failed step is resolved to its resource name to build the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
