/*
 * Wraps the activity_sql layout in typed references to a go button, a message text view and an
 * editable text field. Callers inflate the layout or bind an existing root. bind returns an
 * instance only when all three views are found and otherwise throws, naming the first view that is
 * missing.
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

public final class ActivitySqlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGo;

  @NonNull
  public final TextView message;

  @NonNull
  public final EditText txtSql;

  /**
   * Reached only from bind, after every lookup returned a view, which is what the NonNull fields
   * rely on.
   */
  private ActivitySqlBinding(@NonNull LinearLayout rootView, @NonNull Button btnGo,
      @NonNull TextView message, @NonNull EditText txtSql) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.message = message;
    this.txtSql = txtSql;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySqlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySqlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false defers attaching. The addView below does the
    // attaching, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_sql, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySqlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run btnGo, message, txtSql. A break leaves id on the view that was not found, and
    // later views are never searched.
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

      id = R.id.txtSql;
      EditText txtSql = rootView.findViewById(id);
      if (txtSql == null) {
        break missingId;
      }

      // Casting assumes the inflated root is a LinearLayout; any other type throws
      // ClassCastException.
      return new ActivitySqlBinding((LinearLayout) rootView, btnGo, message, txtSql);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
