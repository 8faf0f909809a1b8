/*
 * Wraps the tts_board layout, whose root must be a LinearLayout holding a TextView with ID tts_tv,
 * and exposes that text view as a field. Both inflate overloads lead to bind, which looks the view
 * up and throws when it is absent, so a binding exists only once the view was found.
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

import com.jalroza.rawanyol.R;

public final class TtsBoardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ttsTv;

  private TtsBoardBinding(@NonNull LinearLayout rootView, @NonNull TextView ttsTv) {
    this.rootView = rootView;
    this.ttsTv = ttsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtsBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so bind receives the layout root, then adds it by hand; attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static TtsBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tts_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtsBoardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tts_tv;
      TextView ttsTv = rootView.findViewById(id);
      if (ttsTv == null) {
        break missingId;
      }

      return new TtsBoardBinding((LinearLayout) rootView, ttsTv);
    }
    // Reached only through the break, with id still holding the ID whose lookup failed; its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
