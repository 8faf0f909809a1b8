/*
 * Binds the preview_keyboard layout, whose entire content is a single TextView root with no
 * children to look up.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class PreviewKeyboardBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PreviewKeyboardBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards only when asked, so bind always receives the
    // TextView itself.
    View root = inflater.inflate(R.layout.preview_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewKeyboardBinding bind(@NonNull View rootView) {
    // Needed because, with no child lookups, nothing else dereferences rootView before the cast;
    // casting null succeeds, so a null would otherwise yield a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PreviewKeyboardBinding((TextView) rootView);
  }
}
