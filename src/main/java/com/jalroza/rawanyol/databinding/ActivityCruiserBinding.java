/*
 * Binds the activity_cruiser layout, a LinearLayout root with two Buttons and a TextView, into
 * final fields so callers need no lookups. inflate creates the tree and bind checks each id. bind
 * returns a binding only when all three views exist; otherwise it throws a NullPointerException
 * naming the first missing id.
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

public final class ActivityCruiserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeCruiser;

  @NonNull
  public final Button openCruiser;

  @NonNull
  public final TextView ttsText;

  private ActivityCruiserBinding(@NonNull LinearLayout rootView, @NonNull Button closeCruiser,
      @NonNull Button openCruiser, @NonNull TextView ttsText) {
    this.rootView = rootView;
    this.closeCruiser = closeCruiser;
    this.openCruiser = openCruiser;
    this.ttsText = ttsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCruiserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCruiserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cruiser, parent, false);
    // A null parent together with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCruiserBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close_cruiser;
      Button closeCruiser = rootView.findViewById(id);
      if (closeCruiser == null) {
        break missingId;
      }

      id = R.id.open_cruiser;
      Button openCruiser = rootView.findViewById(id);
      if (openCruiser == null) {
        break missingId;
      }

      // This is the same R.id.ttsText constant that ActivityCruiseBinding looks up; R.id values
      // are shared across layouts, so one id serves both.
      id = R.id.ttsText;
      TextView ttsText = rootView.findViewById(id);
      if (ttsText == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this throws ClassCastException instead of the
      // missing-view error.
      return new ActivityCruiserBinding((LinearLayout) rootView, closeCruiser, openCruiser, ttsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
