/*
 * Binds the activity_lonlat layout, whose root is a LinearLayout: either inflate overload inflates
 * it and passes the root to bind. bind looks up two Buttons and a TextView by ID and throws if any
 * is absent, so the three public fields are never null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityLonlatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGo;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final TextView message;

  /**
   * Private; bind is the only caller and passes only views it has already checked for null.
   */
  private ActivityLonlatBinding(@NonNull LinearLayout rootView, @NonNull Button btnGo,
      @NonNull Button btnStop, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.btnStop = btnStop;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLonlatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLonlatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lonlat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLonlatBinding bind(@NonNull View rootView) {
    // Holds the ID of the view currently being looked up, so that after a break it names the
    // missing one for the exception message.
    int id;
    missingId: {
      id = R.id.btnGo;
      Button btnGo = (Button) rootView.findViewById(id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.btnStop;
      Button btnStop = (Button) rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the view given to bind is a LinearLayout.
      return new ActivityLonlatBinding((LinearLayout) rootView, btnGo, btnStop, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
