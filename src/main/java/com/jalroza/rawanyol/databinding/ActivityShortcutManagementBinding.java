/*
 * Wraps the activity_shortcut_management layout in typed references to its shortcut list and two
 * switches. Callers inflate the layout, or bind a root they already hold, and get back an instance
 * whose three view fields are all present. If any view is missing, bind stops at the first one and
 * throws instead of returning a partly filled object.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityShortcutManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewShortcuts;

  @NonNull
  public final Switch switchGlobalShortcuts;

  @NonNull
  public final Switch switchIconNames;

  /**
   * Private, so bind is the only way in, and bind calls it only after every lookup succeeded.
   */
  private ActivityShortcutManagementBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewShortcuts, @NonNull Switch switchGlobalShortcuts,
      @NonNull Switch switchIconNames) {
    this.rootView = rootView;
    this.recyclerViewShortcuts = recyclerViewShortcuts;
    this.switchGlobalShortcuts = switchGlobalShortcuts;
    this.switchIconNames = switchIconNames;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout_ attributes get no parent to build params from, and the
   * result is left detached.
   */
  @NonNull
  public static ActivityShortcutManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching; attachment happens below only when asked, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.activity_shortcut_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutManagementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Views are checked in a fixed order, alphabetical by id name, and the first null ends the
    // search. If switch_global_shortcuts is missing, switch_icon_names is never looked up.
    missingId: {
      id = R.id.recycler_view_shortcuts;
      RecyclerView recyclerViewShortcuts = rootView.findViewById(id);
      if (recyclerViewShortcuts == null) {
        break missingId;
      }

      id = R.id.switch_global_shortcuts;
      Switch switchGlobalShortcuts = rootView.findViewById(id);
      if (switchGlobalShortcuts == null) {
        break missingId;
      }

      id = R.id.switch_icon_names;
      Switch switchIconNames = rootView.findViewById(id);
      if (switchIconNames == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityShortcutManagementBinding((LinearLayout) rootView, recyclerViewShortcuts,
          switchGlobalShortcuts, switchIconNames);
    }
    // getResourceName turns the stored numeric id back into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
