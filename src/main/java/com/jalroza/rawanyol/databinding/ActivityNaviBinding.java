/*
 * Connects the activity_navi layout to typed Java fields. inflate builds the view tree from
 * R.layout.activity_navi and passes its root to bind. bind looks up seven buttons by id and stops
 * at the first one that is absent, so callers get either a complete binding or an exception. The
 * root must be a ScrollView, because bind casts it to one.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Instances only hold references that bind has already checked, so code that uses the public
 * button fields never needs its own findViewById or null check.
 */
public final class ActivityNaviBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button bdmcNaviBtn;

  @NonNull
  public final Button bjNaviBtn;

  @NonNull
  public final Button customNaviBtn;

  @NonNull
  public final Button gcjNaviBtn;

  @NonNull
  public final Button mDb06llNaviBtn;

  @NonNull
  public final Button szNaviBtn;

  @NonNull
  public final Button wgsNaviBtn;

  /**
   * Private, so bind is the only way to build an instance, and every field is non-null.
   */
  private ActivityNaviBinding(@NonNull ScrollView rootView, @NonNull Button bdmcNaviBtn,
      @NonNull Button bjNaviBtn, @NonNull Button customNaviBtn, @NonNull Button gcjNaviBtn,
      @NonNull Button mDb06llNaviBtn, @NonNull Button szNaviBtn, @NonNull Button wgsNaviBtn) {
    this.rootView = rootView;
    this.bdmcNaviBtn = bdmcNaviBtn;
    this.bjNaviBtn = bjNaviBtn;
    this.customNaviBtn = customNaviBtn;
    this.gcjNaviBtn = gcjNaviBtn;
    this.mDb06llNaviBtn = mDb06llNaviBtn;
    this.szNaviBtn = szNaviBtn;
    this.wgsNaviBtn = wgsNaviBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNaviBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so parent is used only to build layout params and the
    // attaching is done by hand below. Callers must not pass attachToParent true with a null
    // parent, because addView would then be called on null.
    View root = inflater.inflate(R.layout.activity_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNaviBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bdmcNaviBtn;
      // findViewById searches rootView and all of its descendants, so a button may sit at any
      // depth under the ScrollView.
      Button bdmcNaviBtn = rootView.findViewById(id);
      if (bdmcNaviBtn == null) {
        // A null ends the block at once, and the later lookups are skipped. For example, if
        // bjNaviBtn is the only button missing, id still holds R.id.bjNaviBtn when the block
        // exits, and the message names that button.
        break missingId;
      }

      id = R.id.bjNaviBtn;
      Button bjNaviBtn = rootView.findViewById(id);
      if (bjNaviBtn == null) {
        break missingId;
      }

      id = R.id.customNaviBtn;
      Button customNaviBtn = rootView.findViewById(id);
      if (customNaviBtn == null) {
        break missingId;
      }

      id = R.id.gcjNaviBtn;
      Button gcjNaviBtn = rootView.findViewById(id);
      if (gcjNaviBtn == null) {
        break missingId;
      }

      id = R.id.mDb06llNaviBtn;
      Button mDb06llNaviBtn = rootView.findViewById(id);
      if (mDb06llNaviBtn == null) {
        break missingId;
      }

      id = R.id.szNaviBtn;
      Button szNaviBtn = rootView.findViewById(id);
      if (szNaviBtn == null) {
        break missingId;
      }

      id = R.id.wgsNaviBtn;
      Button wgsNaviBtn = rootView.findViewById(id);
      if (wgsNaviBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The cast throws ClassCastException if
      // the root is not a ScrollView.
      return new ActivityNaviBinding((ScrollView) rootView, bdmcNaviBtn, bjNaviBtn, customNaviBtn,
          gcjNaviBtn, mDb06llNaviBtn, szNaviBtn, wgsNaviBtn);
    }
    // Turns the numeric id into a name such as "com.jalroza.rawanyol:id/bjNaviBtn" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
