/*
 * Binds the activity_node layout, whose LinearLayout root holds three EditText inputs and a
 * confirm Button. inflate builds the tree and bind fetches the four views by id. A missing view
 * raises an exception naming the first absent id.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText carNum;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText endNode;

  @NonNull
  public final EditText startNode;

  /**
   * Private, so only bind creates instances, and all four fields are non-null.
   */
  private ActivityNodeBinding(@NonNull LinearLayout rootView, @NonNull EditText carNum,
      @NonNull Button confirm, @NonNull EditText endNode, @NonNull EditText startNode) {
    this.rootView = rootView;
    this.carNum = carNum;
    this.confirm = confirm;
    this.endNode = endNode;
    this.startNode = startNode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. attachToParent true requires a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.car_num;
      // Lookups run car_num, confirm, end_node, start_node, and the first null stops the rest.
      EditText carNum = rootView.findViewById(id);
      if (carNum == null) {
        break missingId;
      }

      id = R.id.confirm;
      // The assignment casts to Button, so a confirm view of another type throws
      // ClassCastException.
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.end_node;
      EditText endNode = rootView.findViewById(id);
      if (endNode == null) {
        break missingId;
      }

      id = R.id.start_node;
      EditText startNode = rootView.findViewById(id);
      if (startNode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityNodeBinding((LinearLayout) rootView, carNum, confirm, endNode, startNode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
