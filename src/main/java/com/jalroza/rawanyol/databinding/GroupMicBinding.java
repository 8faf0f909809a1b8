/*
 * Binds the microphone group, made of a mic image, a guide view, a mask layout and a ripple
 * background from the skyfishjy library. Unlike the other bindings, inflate needs a parent: it
 * inflates the layout straight into that parent and then binds the parent itself. As a result,
 * getRoot returns the parent. bind looks up the four ids in order and throws naming the first one
 * not found.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;
import com.skyfishjy.library.RippleBackground;

public final class GroupMicBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView mic;

  @NonNull
  public final View micGuide;

  @NonNull
  public final ConstraintLayout micMask;

  @NonNull
  public final RippleBackground micRipple;

  private GroupMicBinding(@NonNull View rootView, @NonNull ImageView mic, @NonNull View micGuide,
      @NonNull ConstraintLayout micMask, @NonNull RippleBackground micRipple) {
    this.rootView = rootView;
    this.mic = mic;
    this.micGuide = micGuide;
    this.micMask = micMask;
    this.micRipple = micRipple;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMicBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is inflated into it; a null parent is rejected at
    // once.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, so the new views are searched for
    // inside parent rather than in a separate root.
    inflater.inflate(R.layout.group_mic, parent);
    return bind(parent);
  }

  @NonNull
  public static GroupMicBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below, with its id.
    int id;
    missingId: {
      id = R.id.mic;
      ImageView mic = rootView.findViewById(id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.mic_guide;
      View micGuide = rootView.findViewById(id);
      if (micGuide == null) {
        break missingId;
      }

      id = R.id.mic_mask;
      ConstraintLayout micMask = rootView.findViewById(id);
      if (micMask == null) {
        break missingId;
      }

      id = R.id.mic_ripple;
      RippleBackground micRipple = rootView.findViewById(id);
      if (micRipple == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any view that contains the four ids can
      // be bound.
      return new GroupMicBinding(rootView, mic, micGuide, micMask, micRipple);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
