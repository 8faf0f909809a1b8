/*
 * Wraps the activity_cruise_alert_history layout in a binding under a ConstraintLayout root; its
 * fields give a toolbar, a RecyclerView, a button row and two buttons. The inflate overloads
 * inflate with attachToRoot false, optionally add the root to the parent, then call bind. bind
 * resolves the five ids one by one and constructs the binding only after all succeed, so no field
 * is null. A missing id ends in a NullPointerException carrying its resource name.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityCruiseAlertHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind looks up the two buttons from the root, not from this row, since findViewById searches
   * the whole subtree; they are found wherever they sit in the layout.
   */
  @NonNull
  public final LinearLayout buttonsRow;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button openAdmin;

  @NonNull
  public final Button syncToServer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCruiseAlertHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonsRow, @NonNull RecyclerView list, @NonNull Button openAdmin,
      @NonNull Button syncToServer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonsRow = buttonsRow;
    this.list = list;
    this.openAdmin = openAdmin;
    this.syncToServer = syncToServer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCruiseAlertHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCruiseAlertHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cruise_alert_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCruiseAlertHistoryBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttons_row;
      LinearLayout buttonsRow = rootView.findViewById(id);
      if (buttonsRow == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.open_admin;
      Button openAdmin = rootView.findViewById(id);
      if (openAdmin == null) {
        break missingId;
      }

      id = R.id.sync_to_server;
      Button syncToServer = rootView.findViewById(id);
      if (syncToServer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Example: a layout missing only sync_to_server passes buttons_row, list and open_admin,
      // then breaks out at the fourth check, and the exception names sync_to_server.
      return new ActivityCruiseAlertHistoryBinding((ConstraintLayout) rootView, buttonsRow, list,
          openAdmin, syncToServer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
