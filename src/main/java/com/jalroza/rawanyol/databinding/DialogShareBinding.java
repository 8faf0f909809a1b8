/*
 * Binds the dialog_share layout, whose three entries byScan, toWxChat and toWxTimeline are plain
 * LinearLayouts rather than buttons. bind resolves them in that order and throws on the first
 * missing one; inflate only creates the tree and defers to bind.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout, so only generic View members are available without a cast.
   */
  @NonNull
  public final LinearLayout byScan;

  @NonNull
  public final LinearLayout toWxChat;

  @NonNull
  public final LinearLayout toWxTimeline;

  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout byScan,
      @NonNull LinearLayout toWxChat, @NonNull LinearLayout toWxTimeline) {
    this.rootView = rootView;
    this.byScan = byScan;
    this.toWxChat = toWxChat;
    this.toWxTimeline = toWxTimeline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent; the root is attached by hand so bind
    // always receives the layout's top view.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // If by_scan resolves but to_wx_chat does not, control leaves the block with id set to
    // R.id.to_wx_chat and no binding is created.
    missingId: {
      id = R.id.by_scan;
      LinearLayout byScan = rootView.findViewById(id);
      if (byScan == null) {
        break missingId;
      }

      id = R.id.to_wx_chat;
      LinearLayout toWxChat = rootView.findViewById(id);
      if (toWxChat == null) {
        break missingId;
      }

      id = R.id.to_wx_timeline;
      LinearLayout toWxTimeline = rootView.findViewById(id);
      if (toWxTimeline == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new DialogShareBinding((LinearLayout) rootView, byScan, toWxChat, toWxTimeline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
