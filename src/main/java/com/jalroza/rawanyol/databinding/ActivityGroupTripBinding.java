/*
 * Gives typed, final references to the twenty-one child views of the group trip layout plus its
 * LinearLayout root. inflate builds the tree from the layout resource and passes it to bind, and
 * bind can also be used on an existing tree. bind resolves the ids one after another and returns a
 * complete binding, or throws naming the first id that is absent.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Fields hold views only; text typed into the two EditText fields is read from the views
 * themselves when needed, not captured here.
 */
public final class ActivityGroupTripBinding implements ViewBinding {
  /**
   * Root of the layout as handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of six required buttons; the binding attaches no click listeners, so callers must set them
   * after bind.
   */
  @NonNull
  public final Button btnCopyCode;

  @NonNull
  public final Button btnCreateGroup;

  @NonNull
  public final Button btnGoToMap;

  @NonNull
  public final Button btnJoinGroup;

  @NonNull
  public final Button btnLeaveGroup;

  @NonNull
  public final Button btnSaveName;

  @NonNull
  public final TextView currentNameLabel;

  /**
   * Editable input whose current text lives in the view; the binding keeps no copy of it.
   */
  @NonNull
  public final EditText displayNameInput;

  @NonNull
  public final TextView groupCodeText;

  @NonNull
  public final TextView groupInviteCodeLabel;

  @NonNull
  public final TextView groupMemberDistanceLabel;

  @NonNull
  public final TextView groupMemberNameLabel;

  /**
   * Member list container; no adapter or layout manager is attached by the binding.
   */
  @NonNull
  public final RecyclerView groupMembersList;

  @NonNull
  public final TextView groupMyNameText;

  @NonNull
  public final TextView groupStatusText;

  @NonNull
  public final TextView groupTripHint;

  @NonNull
  public final TextView groupTripNameLabel;

  @NonNull
  public final EditText joinCodeInput;

  /**
   * Both panels are required, so bind fails if either is missing, whatever visibility the layout
   * gives them.
   */
  @NonNull
  public final LinearLayout panelInGroup;

  @NonNull
  public final LinearLayout panelNotInGroup;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so the only way in is bind, which guarantees all twenty-two arguments are non-null.
   */
  private ActivityGroupTripBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopyCode,
      @NonNull Button btnCreateGroup, @NonNull Button btnGoToMap, @NonNull Button btnJoinGroup,
      @NonNull Button btnLeaveGroup, @NonNull Button btnSaveName, @NonNull TextView currentNameLabel,
      @NonNull EditText displayNameInput, @NonNull TextView groupCodeText,
      @NonNull TextView groupInviteCodeLabel, @NonNull TextView groupMemberDistanceLabel,
      @NonNull TextView groupMemberNameLabel, @NonNull RecyclerView groupMembersList,
      @NonNull TextView groupMyNameText, @NonNull TextView groupStatusText,
      @NonNull TextView groupTripHint, @NonNull TextView groupTripNameLabel,
      @NonNull EditText joinCodeInput, @NonNull LinearLayout panelInGroup,
      @NonNull LinearLayout panelNotInGroup, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnCopyCode = btnCopyCode;
    this.btnCreateGroup = btnCreateGroup;
    this.btnGoToMap = btnGoToMap;
    this.btnJoinGroup = btnJoinGroup;
    this.btnLeaveGroup = btnLeaveGroup;
    this.btnSaveName = btnSaveName;
    this.currentNameLabel = currentNameLabel;
    this.displayNameInput = displayNameInput;
    this.groupCodeText = groupCodeText;
    this.groupInviteCodeLabel = groupInviteCodeLabel;
    this.groupMemberDistanceLabel = groupMemberDistanceLabel;
    this.groupMemberNameLabel = groupMemberNameLabel;
    this.groupMembersList = groupMembersList;
    this.groupMyNameText = groupMyNameText;
    this.groupStatusText = groupStatusText;
    this.groupTripHint = groupTripHint;
    this.groupTripNameLabel = groupTripNameLabel;
    this.joinCodeInput = joinCodeInput;
    this.panelInGroup = panelInGroup;
    this.panelNotInGroup = panelNotInGroup;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates without a parent, so the returned root has no parent layout params.
   */
  @NonNull
  public static ActivityGroupTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return this layout's root instead of
    // parent; addView below attaches it only on request, and a null parent there throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_group_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id makes bind throw here, after the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a LinearLayout; another root type passes the lookups but throws
   * ClassCastException at the final cast.
   */
  @NonNull
  public static ActivityGroupTripBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // If the layout lacks btn_copy_code, the block is left on this first check with id holding
      // R.id.btn_copy_code, and no later lookup runs.
      id = R.id.btn_copy_code;
      Button btnCopyCode = rootView.findViewById(id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btn_create_group;
      Button btnCreateGroup = rootView.findViewById(id);
      if (btnCreateGroup == null) {
        break missingId;
      }

      id = R.id.btn_go_to_map;
      Button btnGoToMap = rootView.findViewById(id);
      if (btnGoToMap == null) {
        break missingId;
      }

      id = R.id.btn_join_group;
      Button btnJoinGroup = rootView.findViewById(id);
      if (btnJoinGroup == null) {
        break missingId;
      }

      id = R.id.btn_leave_group;
      Button btnLeaveGroup = rootView.findViewById(id);
      if (btnLeaveGroup == null) {
        break missingId;
      }

      id = R.id.btn_save_name;
      Button btnSaveName = rootView.findViewById(id);
      if (btnSaveName == null) {
        break missingId;
      }

      id = R.id.current_name_label;
      TextView currentNameLabel = rootView.findViewById(id);
      if (currentNameLabel == null) {
        break missingId;
      }

      id = R.id.display_name_input;
      EditText displayNameInput = rootView.findViewById(id);
      if (displayNameInput == null) {
        break missingId;
      }

      id = R.id.group_code_text;
      TextView groupCodeText = rootView.findViewById(id);
      if (groupCodeText == null) {
        break missingId;
      }

      id = R.id.group_invite_code_label;
      TextView groupInviteCodeLabel = rootView.findViewById(id);
      if (groupInviteCodeLabel == null) {
        break missingId;
      }

      id = R.id.group_member_distance_label;
      TextView groupMemberDistanceLabel = rootView.findViewById(id);
      if (groupMemberDistanceLabel == null) {
        break missingId;
      }

      id = R.id.group_member_name_label;
      TextView groupMemberNameLabel = rootView.findViewById(id);
      if (groupMemberNameLabel == null) {
        break missingId;
      }

      id = R.id.group_members_list;
      RecyclerView groupMembersList = rootView.findViewById(id);
      if (groupMembersList == null) {
        break missingId;
      }

      id = R.id.group_my_name_text;
      TextView groupMyNameText = rootView.findViewById(id);
      if (groupMyNameText == null) {
        break missingId;
      }

      id = R.id.group_status_text;
      TextView groupStatusText = rootView.findViewById(id);
      if (groupStatusText == null) {
        break missingId;
      }

      id = R.id.group_trip_hint;
      TextView groupTripHint = rootView.findViewById(id);
      if (groupTripHint == null) {
        break missingId;
      }

      id = R.id.group_trip_name_label;
      TextView groupTripNameLabel = rootView.findViewById(id);
      if (groupTripNameLabel == null) {
        break missingId;
      }

      id = R.id.join_code_input;
      EditText joinCodeInput = rootView.findViewById(id);
      if (joinCodeInput == null) {
        break missingId;
      }

      id = R.id.panel_in_group;
      LinearLayout panelInGroup = rootView.findViewById(id);
      if (panelInGroup == null) {
        break missingId;
      }

      id = R.id.panel_not_in_group;
      LinearLayout panelNotInGroup = rootView.findViewById(id);
      if (panelNotInGroup == null) {
        break missingId;
      }

      // Twenty-first and last lookup; passing it means every required child was found.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so its own id is never checked.
      return new ActivityGroupTripBinding((LinearLayout) rootView, btnCopyCode, btnCreateGroup,
          btnGoToMap, btnJoinGroup, btnLeaveGroup, btnSaveName, currentNameLabel, displayNameInput,
          groupCodeText, groupInviteCodeLabel, groupMemberDistanceLabel, groupMemberNameLabel,
          groupMembersList, groupMyNameText, groupStatusText, groupTripHint, groupTripNameLabel,
          joinCodeInput, panelInGroup, panelNotInGroup, toolbar);
    }
    // Reached only via a break; getResourceName gives the readable package:type/entry name for the
    // failing id, or throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException carrying that name rather than a partially filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
