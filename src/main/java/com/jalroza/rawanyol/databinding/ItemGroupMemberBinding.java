/*
 * Gives typed access to the item_group_member row, a LinearLayout holding three Buttons and two
 * TextViews. Rows are created through inflate, which delegates to bind. bind resolves the children
 * in order and rejects the row with an exception if any one is absent.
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

public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCallMember;

  @NonNull
  public final Button btnGoToMember;

  @NonNull
  public final Button btnRemoveMember;

  @NonNull
  public final TextView memberDistance;

  @NonNull
  public final TextView memberName;

  /**
   * Private constructor; the arguments come from bind, already checked for null.
   */
  private ItemGroupMemberBinding(@NonNull LinearLayout rootView, @NonNull Button btnCallMember,
      @NonNull Button btnGoToMember, @NonNull Button btnRemoveMember,
      @NonNull TextView memberDistance, @NonNull TextView memberName) {
    this.rootView = rootView;
    this.btnCallMember = btnCallMember;
    this.btnGoToMember = btnGoToMember;
    this.btnRemoveMember = btnRemoveMember;
    this.memberDistance = memberDistance;
    this.memberName = memberName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a standalone row with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets its layout params apply, without
    // attaching.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    // The parent must be non-null when this is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The id is updated before each findViewById call, so when a lookup returns null the break
    // leaves that exact id behind. Only the first absent view is ever reported.
    missingId: {
      id = R.id.btn_call_member;
      Button btnCallMember = rootView.findViewById(id);
      if (btnCallMember == null) {
        break missingId;
      }

      id = R.id.btn_go_to_member;
      Button btnGoToMember = rootView.findViewById(id);
      if (btnGoToMember == null) {
        break missingId;
      }

      id = R.id.btn_remove_member;
      Button btnRemoveMember = rootView.findViewById(id);
      if (btnRemoveMember == null) {
        break missingId;
      }

      id = R.id.member_distance;
      TextView memberDistance = rootView.findViewById(id);
      if (memberDistance == null) {
        break missingId;
      }

      id = R.id.member_name;
      TextView memberName = rootView.findViewById(id);
      if (memberName == null) {
        break missingId;
      }

      // Throws a ClassCastException if the bound view is not a LinearLayout.
      return new ItemGroupMemberBinding((LinearLayout) rootView, btnCallMember, btnGoToMember,
          btnRemoveMember, memberDistance, memberName);
    }
    // Builds the message from the full resource name rather than the raw integer, so the absent
    // view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
