/*
 * Runs the group-trip screen, where the user creates or joins a group by invite code, sees the
 * other members with distances, and can route to, call, remove or locate them on the map.
 * Membership lives in GroupTripPrefs, and updateGroupUi reads it to switch between the
 * not-in-group and in-group panels. After a successful create or join the ids are saved first.
 * startGroupLoops then runs two main-thread handler loops: an 8-second member refresh and a
 * 2-second ping that also pushes the position. RemoteApi callbacks pass through runOnUiThread
 * before touching views, and onPause removes both loops.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.GroupTripPrefs;
import app.core.LocaleManager;
import app.core.RemoteApi;
import app.core.UserAvatar;
import app.data.GroupInvite;
import app.data.GroupMember;
import app.data.MemberGroup;
import app.map.ApiResponse;
import app.map2.MapPoint;
import app.map2.PoiMapUtils;

/**
 * 组队出行页：创建/加入队伍、成员列表、路线导航、呼叫队员。
 */
public class GroupTripActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Views bound in onCreate. Fields later guarded by null checks are treated as optional; the
     * rest are used without checks.
     */
    public LinearLayout panelNotInGroup;
    public LinearLayout panelInGroup;
    public Button createButton;
    public Button joinButton;
    public EditText joinCodeInput;
    public EditText displayNameInput;
    public TextView groupStatusText;
    public TextView groupCodeText;
    public TextView myNameText;
    public TextView currentNameLabel;
    public Button copyCodeButton;
    public Button goToMapButton;
    public Button leaveButton;
    public Button btnSaveName;
    public RecyclerView membersList;
    /**
     * Created once in onCreate and refilled by handleMembersLoaded on every member response.
     */
    public GroupMemberAdapter adapter;

    public LinearLayout rowTravelNameEdit;
    public TextView toggleTravelNameButton;
    public Button shareLocationButton;
    /**
     * True while the in-group name row is open. Only onToggleTravelNameClicked sets it; saveName
     * and the not-in-group branch of updateGroupUi reset it, and updateTravelNameRow and
     * updateTravelNameButton read it.
     */
    public boolean travelNameEditing;
    /**
     * Whether the user's own position is shown to other members. updateOwnVisibility refreshes it
     * from the server's member list, and handleShareLocationResult flips it after a toggle. Starts
     * as true.
     */
    public boolean locationVisible = true;
    /**
     * Blocks a second join request while one is pending, such as an auto-join from a typed 6-digit
     * code followed by a tap on the join button.
     */
    public boolean joinInProgress;
    /**
     * Last position sent to the group, which sendMyLocation uses to skip unchanged positions. It
     * is set to null after a create or join so that the first send always goes out.
     */
    public MapPoint sentLocation;
    /**
     * Bound to the main looper, so both loops run on the UI thread and may touch views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable membersRefresher = new Runnable() {
        @Override
        public void run() {
            // This loop stops itself when the page is finishing or the user is no longer in a
            // group, and only onResume or a new create or join restarts it. So a removal or leave
            // detected in between also ends the 8-second polling.
            if (isFinishing() || !GroupTripPrefs.isInGroup()) return;
            // Each run only starts a request and the list updates when the response arrives. The
            // next tick is scheduled 8 seconds later whether or not that response has come back.
            refreshMembers();
            handler.postDelayed(this, 8000L);
        }
    };

    /** 心跳：每 2 秒发送一次 ping，维持在线状态。 */
    public final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked first so that a run still pending after leaving or finishing sends no ping.
            if (isFinishing() || !GroupTripPrefs.isInGroup()) return;
            String groupId = GroupTripPrefs.getGroupId();
            String memberId = GroupTripPrefs.getMemberId();
            if (groupId != null && memberId != null) {
                // The ping goes out on every tick, but sendMyLocation only calls the server when
                // the position differs from sentLocation.
                RemoteApi.groupTripPing(groupId, memberId);
                sendMyLocation();
            }
            // Re-checked after the ping call so that finishing or leaving the group ends the
            // heartbeat. Once it stops rescheduling, only onResume or a new create or join starts
            // it again.
            if (!isFinishing() && GroupTripPrefs.isInGroup()) {
                handler.postDelayed(this, 2000L);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_trip);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is picked by LocaleManager.uiText from the literal and two escaped
            // variants. applyChineseTexts or applyKazakhTexts may overwrite it further down.
            getSupportActionBar().setTitle(LocaleManager.uiText(this, "组队出行",
                    "\u0633\u06d5\u067e\u06d5\u0631\u062f\u0627\u0634\u0644\u0627\u0631",
                    "\u0633\u06d5\u067e\u06d5\u0631\u062f\u0627\u0633\u062a\u0627\u0631"));
        }
        // The toolbar's up arrow only finishes this screen.
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        panelNotInGroup = findViewById(R.id.panel_not_in_group);
        panelInGroup = findViewById(R.id.panel_in_group);
        createButton = findViewById(R.id.btn_create_group);
        joinButton = findViewById(R.id.btn_join_group);
        joinCodeInput = findViewById(R.id.join_code_input);
        displayNameInput = findViewById(R.id.display_name_input);
        groupStatusText = findViewById(R.id.group_status_text);
        groupCodeText = findViewById(R.id.group_code_text);
        myNameText = findViewById(R.id.group_my_name_text);
        copyCodeButton = findViewById(R.id.btn_copy_code);
        goToMapButton = findViewById(R.id.btn_go_to_map);
        leaveButton = findViewById(R.id.btn_leave_group);
        btnSaveName = findViewById(R.id.btn_save_name);
        currentNameLabel = findViewById(R.id.current_name_label);
        membersList = findViewById(R.id.group_members_list);
        membersList.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty with null ids, which setData turns into empty strings. The refresh callback
        // lets a removal inside a row reload the list through refreshMembers.
        adapter = new GroupMemberAdapter(new ArrayList<>(), null, null, this::refreshMembers);
        membersList.setAdapter(adapter);
        rowTravelNameEdit = findViewById(R.id.row_travel_name_edit);
        toggleTravelNameButton = findViewById(R.id.btn_toggle_travel_name);
        shareLocationButton = findViewById(R.id.btn_share_location_on_map);

        createButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        copyCodeButton.setOnClickListener(this);
        goToMapButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);
        // Only these three views and the code field are checked for null before wiring; the five
        // buttons above are used without checks.
        if (btnSaveName != null) {
            btnSaveName.setOnClickListener(this::onSaveNameClicked);
        }
        if (toggleTravelNameButton != null) {
            toggleTravelNameButton.setOnClickListener(this::onToggleTravelNameClicked);
        }
        if (shareLocationButton != null) {
            shareLocationButton.setOnClickListener(this::onShareLocationClicked);
        }
        if (joinCodeInput != null) {
            joinCodeInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) {
                    // Auto-join only applies before joining and while the code field is shown, so
                    // text in a hidden field triggers nothing.
                    if (GroupTripPrefs.isInGroup() || joinCodeInput.getVisibility() != View.VISIBLE) return;
                    String code = s != null ? s.toString().trim() : "";
                    // Only exactly six digits after trimming trigger it: " 123456 " passes, while
                    // "12345" and "12a456" do not.
                    if (code.length() == 6 && code.matches("\\d{6}")) {
                        // Posted instead of run inline, so the join starts after the text change
                        // has finished dispatching. tryAutoJoin then re-reads the field and
                        // re-checks state, since either may have changed in between.
                        joinCodeInput.post(() -> tryAutoJoin());
                    }
                }

                private void tryAutoJoin() {
                    // A posted run can land after the user has joined, hidden the field or closed
                    // the page, so all three conditions are tested again.
                    if (GroupTripPrefs.isInGroup() || isFinishing() || joinCodeInput.getVisibility() != View.VISIBLE) return;
                    String code = joinCodeInput.getText() != null ? joinCodeInput.getText().toString().trim() : "";
                    if (code.length() == 6 && code.matches("\\d{6}")) {
                        joinGroup();
                    }
                }
            });
        }

        // Fixed texts for the isZh or isKk case are applied only after every view is bound,
        // because both methods write into those fields. In any other case no texts are applied
        // here.
        if (LocaleManager.isZh(this)) {
            applyChineseTexts();
        } else if (LocaleManager.isKk(this)) {
            applyKazakhTexts();
        }
        // Sets panels and buttons from stored membership. The loops are not started here but in
        // onResume, which the lifecycle runs after creation.
        updateGroupUi();
    }

    private void onBackClicked(View v) { finish(); }

    private void onSaveNameClicked(View v) { saveName(); }

    private void onToggleTravelNameClicked(View v) {
        // Outside a group the name row is always shown, so the toggle does nothing there.
        if (!GroupTripPrefs.isInGroup()) return;
        travelNameEditing = !travelNameEditing;
        updateTravelNameRow();
    }

    private void onShareLocationClicked(View v) { toggleLocationSharing(); }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loops that onPause stopped, so polling only runs while the screen is in the
        // foreground.
        if (GroupTripPrefs.isInGroup()) {
            startGroupLoops();
        }
    }

    /** Fetches the members now, then keeps the 8-second refresh and the 2-second heartbeat going. */
    private void startGroupLoops() {
        // An immediate fetch fills the list at once instead of after the first 8-second delay.
        refreshMembers();
        // Pending posts are removed before each post. Otherwise every start would add a second
        // self-rescheduling loop and multiply the request rate.
        handler.removeCallbacks(membersRefresher);
        handler.postDelayed(membersRefresher, 8000L);
        handler.removeCallbacks(pingRunnable);
        handler.postDelayed(pingRunnable, 2000L);
    }

    /** The user's position goes to the group with the join, then with each heartbeat on which it has changed. */
    private void sendMyLocation() {
        MapPoint here = MapApplication.getStatic().getMyLocation();
        String groupId = GroupTripPrefs.getGroupId();
        String memberId = GroupTripPrefs.getMemberId();
        // With no position yet or no stored membership nothing is sent and sentLocation is
        // unchanged, so the next heartbeat tries again.
        if (here == null || groupId == null || memberId == null) return;
        // The comparison is exact, so any change in either coordinate, however small, is sent,
        // while an identical position is skipped.
        if (sentLocation != null && sentLocation.getLat() == here.getLat() && sentLocation.getLon() == here.getLon()) return;
        // Recorded before the request and without waiting for its result, so a failed send is not
        // repeated until the position changes.
        sentLocation = here;
        // The stored display name travels with every position update.
        RemoteApi.groupTripUpdateLocation(groupId, memberId, here.getLat(), here.getLon(), GroupTripPrefs.getDisplayName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both loops are cancelled while the page is not in the foreground; onResume restarts them
        // if the user is still in a group.
        handler.removeCallbacks(membersRefresher);
        handler.removeCallbacks(pingRunnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create_group) {
            createGroup();
        } else if (id == R.id.btn_join_group) {
            // The code field starts hidden, so the first tap reveals it. joinGroup still runs at
            // once and, with an empty field, only asks for the name or code.
            if (joinCodeInput != null && joinCodeInput.getVisibility() != View.VISIBLE) {
                joinCodeInput.setVisibility(View.VISIBLE);
            }
            joinGroup();
        } else if (id == R.id.btn_copy_code) {
            shareInviteCode();
        } else if (id == R.id.btn_go_to_map) {
            Intent intent = new Intent(this, MapActivity.class);
            // With these flags an existing MapActivity instance in the task is brought forward and
            // the activities above it are cleared instead of a new one being stacked. This page
            // then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.btn_leave_group) {
            leaveGroup();
        }
    }

    /**
     * Requires a name before creating, either typed into the name field or the signed-in user's
     * trimmed name, and then starts the create request.
     */
    public final void createGroup() {
        String typedName = getTypedName();
        String displayName = MapApplication.getStatic().user != null ? MapApplication.getStatic().user.name : null;
        if (displayName != null) displayName = displayName.trim();
        if (typedName.isEmpty() && (displayName == null || displayName.isEmpty())) {
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0686\u0648\u0642\u06c7\u0645 \u0626\u0649\u0633\u0649\u0645 \u0642\u0648\u064a\u06c7\u06ad (\u0626\u06c8\u0633\u062a\u0649\u062f\u0649\u0643\u0649 \u0646\u0627\u0645 \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u0634 \u0626\u0648\u0631\u0646\u0649)"
                            : "\u8bf7\u5148\u586b\u5199\u540d\u79f0\uff08\u4e0a\u65b9\u59d3\u540d\u8f93\u5165\u6846\uff09",
                    Toast.LENGTH_SHORT).show();
            if (displayNameInput != null) {
                displayNameInput.requestFocus();
            }
            return;
        }

        // Disabled until the whole create-then-join chain ends, through handleCreateResult or
        // showCreateError.
        createButton.setEnabled(false);
        // Creating only returns an invite. The creator becomes a member through a second request,
        // a join in onGroupCreated.
        RemoteApi.groupTripCreate(group -> onGroupCreated(group));
    }

    private void onGroupCreated(GroupInvite group) {
        // A null group means creation failed; the message and re-enabling happen on the UI thread.
        if (group == null) {
            runOnUiThread(() -> showCreateError());
            return;
        }
        // The name is read again here instead of being passed from createGroup, so edits made
        // while the request ran are used. The account name serves as the fallback without
        // trimming.
        String typedName = getTypedName();
        String useName = !typedName.isEmpty() ? typedName : (MapApplication.getStatic().user != null ? MapApplication.getStatic().user.name : "");
        RemoteApi.groupTripJoin(group.inviteCode, useName, null,
                (g, err) -> postCreateResult(useName, g, err));
    }

    private void postCreateResult(String name, GroupInvite group, String error) {
        runOnUiThread(() -> handleCreateResult(group, name, error));
    }

    private void handleCreateResult(GroupInvite group, String name, String error) {
        createButton.setEnabled(true);
        if (group != null) {
            // Saving the ids has to come first, because updateGroupUi, sendMyLocation and both
            // loops read membership from GroupTripPrefs and do nothing without it.
            GroupTripPrefs.save(group.groupId, group.inviteCode, group.memberId, name);
            updateGroupUi();
            // Cleared so that the first position for the new group is sent even if it equals one
            // sent earlier.
            sentLocation = null;
            sendMyLocation();
            startGroupLoops();
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u06af\u06c7\u0631\u06c7\u067e\u067e\u0627 \u0642\u06c7\u0631\u06c7\u0644\u062f\u0649"
                            : "\u961f\u4f0d\u5df2\u521b\u5efa",
                    Toast.LENGTH_SHORT).show();
        } else {
            // A failed join after a successful create uses the same error mapping as a plain join.
            Toast.makeText(this, getJoinErrorMessage(error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showCreateError() {
        createButton.setEnabled(true);
        Toast.makeText(this,
                MapApplication.getStatic().isUg() ? "\u0642\u06c7\u0631\u06c7\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e" : "\u521b\u5efa\u5931\u8d25",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates the name and code locally and shows one prompt per missing item before sending a
     * single join request.
     */
    public final void joinGroup() {
        boolean ug = MapApplication.getStatic().isUg();
        // Trimmed, so input of only whitespace counts as empty.
        String code = joinCodeInput.getText() != null ? joinCodeInput.getText().toString().trim() : "";
        String typedName = getTypedName();
        String displayName = MapApplication.getStatic().user != null ? MapApplication.getStatic().user.name : null;
        if (displayName != null) displayName = displayName.trim();

        boolean hasName = !typedName.isEmpty() || (displayName != null && !displayName.isEmpty());
        // Four or more characters are enough here, unlike the exact six digits auto-join needs, so
        // "1234" is sent as it stands.
        boolean hasCode = code.length() >= 4;
        // A missing name and a missing code together share one message. Each one missing alone
        // gets its own message and focuses its own field.
        if (!hasName && !hasCode) {
            Toast.makeText(this,
                    ug
                            ? "\u0626\u0649\u0633\u0649\u0645 \u06cb\u06d5 \u062a\u06d5\u0643\u0644\u0649\u067e \u0643\u0648\u062f\u0649\u0646\u0649 \u062a\u0648\u0644\u06c7\u0642\u0644\u0627\u06ad"
                            : "\u8bf7\u586b\u5199\u540d\u79f0\u548c\u9080\u8bf7\u7801",
                    Toast.LENGTH_SHORT).show();
            if (displayNameInput != null) {
                displayNameInput.requestFocus();
            }
            return;
        }
        if (!hasName) {
            Toast.makeText(this,
                    ug
                            ? "\u0626\u0649\u0633\u0649\u0645\u0646\u0649 \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u06ad (\u0626\u06c8\u0633\u062a\u0649\u062f\u0649\u0643\u0649 \u0646\u0627\u0645 \u0626\u0648\u0631\u0646\u0649)"
                            : "\u8bf7\u586b\u5199\u540d\u79f0\uff08\u4e0a\u65b9\u8f93\u5165\u6846\uff09",
                    Toast.LENGTH_SHORT).show();
            if (displayNameInput != null) {
                displayNameInput.requestFocus();
            }
            return;
        }
        if (!hasCode) {
            Toast.makeText(this,
                    ug
                            ? "\u062a\u06d5\u0643\u0644\u0649\u067e \u0643\u0648\u062f\u0649\u0646\u0649 \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u06ad (4~6 \u062e\u0627\u0646\u0627)"
                            : "\u8bf7\u8f93\u5165\u9080\u8bf7\u7801(4-6\u4f4d)",
                    Toast.LENGTH_SHORT).show();
            if (joinCodeInput != null) {
                joinCodeInput.requestFocus();
            }
            return;
        }

        // Checked after validation, so a repeated valid tap while a request is pending returns
        // silently.
        if (joinInProgress) return;
        joinInProgress = true;
        joinButton.setEnabled(false);
        // A typed name wins over the trimmed account name. The same name is saved locally once the
        // join succeeds.
        String useName = !typedName.isEmpty() ? typedName : (displayName != null ? displayName : "");
        RemoteApi.groupTripJoin(code, useName, null,
                (group, err) -> postJoinResult(useName, group, err));
    }

    private void postJoinResult(String name, GroupInvite group, String error) {
        runOnUiThread(() -> handleJoinResult(group, name, error));
    }

    private void handleJoinResult(GroupInvite group, String name, String error) {
        // Reset on both outcomes so that the user can try again after an error.
        joinInProgress = false;
        joinButton.setEnabled(true);
        if (group != null) {
            // Follows the same steps in the same order as handleCreateResult, for the same
            // reasons.
            GroupTripPrefs.save(group.groupId, group.inviteCode, group.memberId, name);
            updateGroupUi();
            sentLocation = null;
            sendMyLocation();
            startGroupLoops();
            Toast.makeText(this,
                    MapApplication.getStatic().isUg() ? "\u0642\u0648\u0634\u06c7\u0644\u062f\u0649\u06ad\u0649\u0632" : "\u5df2\u52a0\u5165\u961f\u4f0d",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getJoinErrorMessage(error), Toast.LENGTH_SHORT).show();
        }
    }

    public final String getJoinErrorMessage(String error) {
        // Matching is case-insensitive on the trimmed text. A null error becomes empty and falls
        // through to the generic failure text.
        String raw = error != null ? error.toLowerCase(Locale.US).trim() : "";
        boolean noSuchGroup = raw.contains("no_such_group");
        // Any of three patterns counts as a bad code. For example, "Invalid invite CODE"
        // lowercases to "invalid invite code", which contains both "invalid" and "code".
        boolean invalidCode = noSuchGroup || raw.contains("invalid code") || (raw.contains("invalid") && raw.contains("code"));
        // The word "network" alone is enough, so any message containing it is shown as a network
        // failure unless it already matched as a bad code.
        boolean network = raw.contains("network_error") || raw.contains("network");
        // The locale decides first (isZh, then isKk, then the remaining texts) and only then the
        // message kind. The final fallback also depends on isUg.
        if (LocaleManager.isZh(this)) {
            if (invalidCode) return "没有该邀请码对应的队伍";
            if (network) return "网络错误，请重试";
            return "加入失败";
        }
        if (LocaleManager.isKk(this)) {
            if (invalidCode) {
                return "\u0645\u06c7\u0646\u062f\u0627\u0642 \u0634\u0627\u0642\u0649\u0631\u06cb \u0643\u0648\u062f\u0649 \u0628\u0627\u0631 \u06c7\u064a\u0649\u0645 \u062c\u0648\u0642\n\u6ca1\u6709\u8be5\u961f\u4f0d";
            }
            if (network) {
                return "\u062a\u0648\u0631 \u0642\u0627\u062a\u06d5\u0644\u0649\u0639\u0649\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad\u0649\u0632\n\u7f51\u7edc\u9519\u8bef";
            }
            return "\u06c7\u064a\u0649\u0645\u06af\u06d5 \u0642\u0648\u0633\u0649\u0644\u0627\u0644\u0645\u0627\u062f\u0649\n\u52a0\u5165\u5931\u8d25";
        }
        if (invalidCode) {
            return "\u0628\u06c7 \u062a\u06d5\u0643\u0644\u0649\u067e \u0643\u0648\u062f\u0649\u063a\u0627 \u0645\u0627\u0633 \u06af\u06c7\u0631\u06c7\u067e\u067e\u0627 \u064a\u0648\u0642";
        }
        if (network) {
            return "\u062a\u0648\u0631 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649\u060c \u0642\u0627\u064a\u062a\u0627 \u0633\u0649\u0646\u0627\u06ad";
        }
        return MapApplication.getStatic().isUg() ? "\u0642\u0648\u0634\u06c7\u0644\u0627\u0644\u0645\u0649\u062f\u0649" : "\u52a0\u5165\u5931\u8d25";
    }

    public final void leaveGroup() {
        String groupId = GroupTripPrefs.getGroupId();
        String memberId = GroupTripPrefs.getMemberId();
        // With stored ids the server is told first, and local state is cleared only in its
        // callback. Without ids there is nothing to tell, so local state is cleared at once.
        if (groupId != null && memberId != null) {
            leaveButton.setEnabled(false);
            // The callback carries no result, so onLeftGroup clears local membership once it runs.
            RemoteApi.groupTripLeave(groupId, memberId, this::postLeftGroup);
        } else {
            GroupTripPrefs.clear();
            updateGroupUi();
        }
    }

    private void postLeftGroup() {
        runOnUiThread(this::onLeftGroup);
    }

    private void onLeftGroup() {
        // Clearing membership also makes both loops stop at their next run, since each checks
        // isInGroup.
        GroupTripPrefs.clear();
        leaveButton.setEnabled(true);
        updateGroupUi();
        Toast.makeText(this,
                MapApplication.getStatic().isUg() ? "\u06af\u06c7\u0631\u06c7\u067e\u067e\u0649\u062f\u0649\u0646 \u0686\u0649\u0642\u062a\u0649\u06ad\u0649\u0632" : "\u5df2\u9000\u51fa\u961f\u4f0d",
                Toast.LENGTH_SHORT).show();
    }

    public final void saveName() {
        // The keyboard is dismissed before any check, so it closes even when the save is refused.
        clearFocusAndHideKeyboard();
        if (!GroupTripPrefs.isInGroup()) {
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0626\u0627\u06cb\u06cb\u0627\u0644 \u06af\u06c7\u0631\u06c7\u067e\u067e\u0649\u063a\u0627 \u0642\u0648\u0634\u06c7\u0644\u06c7\u06ad"
                            : "\u8bf7\u5148\u52a0\u5165\u961f\u4f0d",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed name comes first. An empty field falls back to the trimmed account name, and
        // the save is refused only when both are empty.
        String name = getTypedName();
        if (name.isEmpty()) {
            name = MapApplication.getStatic().user != null ? MapApplication.getStatic().user.name : null;
            if (name != null) name = name.trim();
            if (name == null || name.isEmpty()) {
                Toast.makeText(this,
                        MapApplication.getStatic().isUg()
                                ? "\u0626\u0649\u0646\u0627\u06cb\u06d5\u062a\u0633\u0649\u0632\u060c \u0626\u0649\u0633\u0649\u0645 \u0642\u0648\u064a\u06c7\u06ad"
                                : "\u8bf7\u8f93\u5165\u6709\u6548\u540d\u79f0",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String groupId = GroupTripPrefs.getGroupId();
        String memberId = GroupTripPrefs.getMemberId();
        String inviteCode = GroupTripPrefs.getInviteCode();
        if (groupId != null && memberId != null) {
            // Keeps the stored group id and invite code and replaces only the name.
            GroupTripPrefs.save(groupId, inviteCode, memberId, name);
            MapPoint myLocation = MapApplication.getStatic().getMyLocation();
            // The new name reaches the group through a location update, with both coordinates sent
            // as 0.0 when no position is known. sentLocation is not changed.
            RemoteApi.groupTripUpdateLocation(groupId, memberId,
                    myLocation != null ? myLocation.getLat() : 0.0,
                    myLocation != null ? myLocation.getLon() : 0.0, name);
            if (displayNameInput != null && displayNameInput.getText() != null) {
                // After this, getTypedName returns an empty string until the user types again,
                // which affects the save button check in updateGroupUi.
                displayNameInput.getText().clear();
            }
            travelNameEditing = false;
            clearFocusAndHideKeyboard();
            updateGroupUi();
            // An extra fetch 500 ms later, separate from the 8-second loop, so the list shows the
            // new name without waiting for the next tick. It is posted on the list view, not on
            // the loop handler.
            membersList.postDelayed(this::refreshMembers, 500L);
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0626\u0649\u0633\u0649\u0645 \u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649"
                            : "\u540d\u79f0\u5df2\u4fdd\u5b58",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshMembers() {
        String groupId = GroupTripPrefs.getGroupId();
        String memberId = GroupTripPrefs.getMemberId();
        // Without a group id no request is made; a null memberId is passed through as it stands.
        if (groupId == null) return;
        // The member id is captured now and handed to the handler, so the response is matched
        // against the member who asked even if preferences change meanwhile.
        RemoteApi.groupTripGetMembers(groupId, true, memberId, response -> postMembersLoaded(memberId, response));
    }

    private void postMembersLoaded(String currentMemberId, ApiResponse<MemberGroup> response) {
        runOnUiThread(() -> handleMembersLoaded(response, currentMemberId));
    }

    private void handleMembersLoaded(ApiResponse<MemberGroup> response, String currentMemberId) {
        // A null response is ignored and the current list stays.
        if (response == null) return;
        // Code -2 clears membership locally and switches to the not-in-group panel, and both loops
        // end at their next run.
        if (response.code == -2) {
            GroupTripPrefs.clear();
            updateGroupUi();
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0633\u0649\u0632 \u06af\u06c7\u0631\u06c7\u067e\u067e\u0649\u062f\u0649\u0646 \u0686\u0649\u0642\u0649\u0631\u0649\u0644\u062f\u0649\u06ad\u0649\u0632"
                            : "\u60a8\u5df2\u88ab\u79fb\u51fa\u961f\u4f0d",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Missing data, members or creator id are replaced with empty values, so the steps below
        // and the adapter never receive null.
        MemberGroup group = response.data != null ? response.data : new MemberGroup();
        if (group.members == null) group.members = new ArrayList<>();
        if (group.creatorId == null) group.creatorId = "";
        // Reads the own visibility from the unfiltered list before filtering. The share button is
        // updated afterwards so that its label matches the flag just read.
        updateOwnVisibility(group.members, currentMemberId);
        List<GroupMember> visibleMembers = filterActiveMembers(group.members, currentMemberId);
        adapter.setData(visibleMembers, group.creatorId, currentMemberId);
        // setData replaces the whole list, so the adapter is told that everything changed.
        adapter.notifyDataSetChanged();
        updateShareLocationButton();
        UserAvatar.syncLocalAvatarToGroupIfPossible(this);
    }

    public static boolean isTouchInside(EditText editText, int rawX, int rawY) {
        // A hidden field, or one with no visible area, never counts as touched.
        if (editText == null || editText.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        if (!editText.getGlobalVisibleRect(bounds)) {
            return false;
        }
        // Raw event coordinates are compared with the rectangle that getGlobalVisibleRect filled.
        return bounds.contains(rawX, rawY);
    }

    public static void start(Context context) {
        // A null context is ignored.
        if (context == null) return;
        context.startActivity(new Intent(context, GroupTripActivity.class));
    }

    public final boolean isTouchInsideInputs(int rawX, int rawY) {
        return isTouchInside(displayNameInput, rawX, rawY)
                || isTouchInside(joinCodeInput, rawX, rawY);
    }

    /**
     * Shows one of the two panels based on stored membership and refreshes every label and button
     * that depends on it. Each create, join, leave, save and removal ends by calling it.
     */
    public final void updateGroupUi() {
        boolean inGroup = GroupTripPrefs.isInGroup();
        if (inGroup) {
            panelNotInGroup.setVisibility(View.GONE);
            panelInGroup.setVisibility(View.VISIBLE);
            // Closes any keyboard left over from typing the code or name. hideKeyboard falls back
            // to the decor view when nothing has focus.
            hideKeyboard(getCurrentFocus());
            if (joinCodeInput != null) {
                joinCodeInput.clearFocus();
            }
            // While the name row is open for editing, the name field keeps its focus and keyboard.
            if (!travelNameEditing && displayNameInput != null) {
                displayNameInput.clearFocus();
                hideKeyboard(displayNameInput);
            }
            groupStatusText.setText(
                    MapApplication.getStatic().isUg()
                            ? "\u0633\u06d5\u067e\u06d5\u0631\u062f\u06d5 \u0633\u0649\u0632"
                            : "您已在队伍中");
            groupCodeText.setText(GroupTripPrefs.getInviteCode());
            String myName = GroupTripPrefs.getDisplayName();
            // An empty or missing stored name shows a dash instead of a blank.
            myNameText.setText(myName != null && !myName.isEmpty() ? myName : "—");
            myNameText.setVisibility(View.VISIBLE);
            copyCodeButton.setVisibility(View.VISIBLE);
            if (btnSaveName != null) {
                // Save is offered when a name is stored or typed. This is decided only when
                // updateGroupUi runs, not as the user types.
                boolean canSave = (myName != null && !myName.isEmpty()) || !getTypedName().isEmpty();
                btnSaveName.setVisibility(canSave ? View.VISIBLE : View.GONE);
            }
            if (currentNameLabel != null) {
                String prefix = MapApplication.getStatic().isUg()
                        ? "\u0628\u06c7 \u0646\u06c6\u06cb\u06d5\u062a\u062a\u0649\u0643\u0649 \u0633\u06d5\u067e\u06d5\u0631\u062f\u0649\u0643\u0649 \u0626\u0649\u0633\u0645\u0649\u06ad\u0649\u0632: "
                        : "当前行程中您的名字: ";
                currentNameLabel.setText(prefix + (myName != null && !myName.isEmpty() ? myName : "……"));
                currentNameLabel.setVisibility(View.VISIBLE);
            }
            updateTravelNameRow();
            updateShareLocationButton();
        } else {
            // Being outside a group always closes the name editor, so a later join starts with it
            // collapsed.
            travelNameEditing = false;
            panelInGroup.setVisibility(View.GONE);
            panelNotInGroup.setVisibility(View.VISIBLE);
            // 未入队时邀请码输入框保持隐藏，点击加入按钮后才展示。
            joinCodeInput.setVisibility(View.GONE);
            if (currentNameLabel != null) {
                currentNameLabel.setVisibility(View.GONE);
            }
            if (btnSaveName != null) {
                btnSaveName.setVisibility(View.GONE);
            }
            updateTravelNameRow();
            updateShareLocationButton();
        }
    }

    public final void updateTravelNameRow() {
        boolean inGroup = GroupTripPrefs.isInGroup();
        // Returns before touching the toggle when the row is absent.
        if (rowTravelNameEdit == null) return;
        if (!inGroup) {
            // Outside a group the name field serves create and join, so the row is always shown
            // and the toggle is hidden.
            rowTravelNameEdit.setVisibility(View.VISIBLE);
            if (toggleTravelNameButton != null) {
                toggleTravelNameButton.setVisibility(View.GONE);
            }
            return;
        }
        if (toggleTravelNameButton != null) {
            toggleTravelNameButton.setVisibility(View.VISIBLE);
        }
        // Inside a group the row follows travelNameEditing, and closing it also removes focus and
        // the keyboard from the name field.
        boolean showRow = travelNameEditing;
        rowTravelNameEdit.setVisibility(showRow ? View.VISIBLE : View.GONE);
        if (!showRow && displayNameInput != null) {
            displayNameInput.clearFocus();
            hideKeyboard(displayNameInput);
        }
        updateTravelNameButton();
    }

    public final void updateTravelNameButton() {
        if (toggleTravelNameButton == null) return;
        // The label depends on the locale branch and on whether the row is open. The last branch
        // covers every case that is neither isZh nor isKk.
        if (LocaleManager.isZh(this)) {
            toggleTravelNameButton.setText(travelNameEditing ? "收起名称输入" : "修改名称");
        } else if (LocaleManager.isKk(this)) {
            toggleTravelNameButton.setText(travelNameEditing
                    ? "\u0627\u062a\u0649\u0646 \u062c\u0649\u0646\u0649\u0631\u06cb\n\u6536\u8d77\u8f93\u5165"
                    : "\u0627\u062a\u0649\u0646 \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u06cb\n\u4fee\u6539\u540d\u79f0");
        } else {
            toggleTravelNameButton.setText(travelNameEditing
                    ? "\u0626\u0649\u0633\u0649\u0645 \u0643\u0649\u0631\u06af\u06c8\u0632\u06af\u06c8\u0686\u0646\u0649 \u064a\u0648\u0634\u06c7\u0631\u06c7\u0634"
                    : "\u0626\u0649\u0633\u0649\u0645\u0646\u0649 \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u0649\u0634");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked. A press outside both inputs clears focus and hides
        // the keyboard, and the event is still passed on so the pressed view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();
            if (!isTouchInsideInputs(rawX, rawY)) {
                clearFocusAndHideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void clearFocusAndHideKeyboard() {
        if (displayNameInput != null) {
            displayNameInput.clearFocus();
        }
        if (joinCodeInput != null) {
            joinCodeInput.clearFocus();
        }
        // Hides the keyboard through the decor view's window token, which works whichever view
        // held focus.
        hideKeyboard(getWindow().getDecorView());
    }

    public final String getTypedName() {
        // Never returns null: a missing field or text gives an empty string, and anything else is
        // trimmed.
        return displayNameInput != null && displayNameInput.getText() != null
                ? displayNameInput.getText().toString().trim()
                : "";
    }

    /** 只保留最近 5 秒内更新过位置的成员（本人始终保留），由客户端过滤并定时刷新。 */
    public static List<GroupMember> filterActiveMembers(List<GroupMember> members, String currentMemberId) {
        if (members == null || members.isEmpty()) return new ArrayList<>();
        long nowSeconds = System.currentTimeMillis() / 1000L;
        List<GroupMember> list = new ArrayList<>();
        for (GroupMember member : members) {
            // Null entries and entries without an id are always skipped.
            if (member == null) continue;
            if (member.memberId == null) continue;
            // Stale means more than five seconds since updatedAt, in epoch seconds. With now at
            // 1000, updatedAt 995 gives 5 and is kept, while 994 gives 6 and is dropped unless it
            // is the current member.
            boolean stale = nowSeconds - member.updatedAt > 5L;
            // The own entry is kept even when stale. When currentMemberId is null, no entry is
            // dropped for being stale.
            if (stale && currentMemberId != null && !member.memberId.equals(currentMemberId)) continue;
            list.add(member);
        }
        return list;
    }

    /**
     * Sets locationVisible from the own entry in the server's member list.
     */
    public final void updateOwnVisibility(List<GroupMember> members, String myMemberId) {
        // Starts as visible and stays so when the id is null or the own entry is not in the list.
        locationVisible = true;
        if (members == null || myMemberId == null) return;
        for (GroupMember member : members) {
            if (member == null || !myMemberId.equals(member.memberId)) continue;
            // The first entry carrying the own id decides, and the loop ends there.
            locationVisible = member.isVisibleToOthersOnMap();
            return;
        }
    }

    public final void toggleLocationSharing() {
        if (!GroupTripPrefs.isInGroup()) return;
        String groupId = GroupTripPrefs.getGroupId();
        String memberId = GroupTripPrefs.getMemberId();
        if (groupId == null || memberId == null) return;
        // The request asks for the opposite of the current flag. The flag itself changes only when
        // the callback arrives.
        boolean newValue = !locationVisible;
        // Captured now and reused for the message in the callback.
        final boolean isUg = MapApplication.getStatic().isUg();
        if (shareLocationButton != null) {
            // Disabled so that repeated taps cannot send further requests before the first one
            // completes.
            shareLocationButton.setEnabled(false);
        }
        RemoteApi.groupTripSetShareLocation(groupId, memberId, newValue,
                () -> postShareLocationResult(newValue, isUg));
    }

    private void postShareLocationResult(boolean newValue, boolean isUg) {
        runOnUiThread(() -> handleShareLocationResult(newValue, isUg));
    }

    private void handleShareLocationResult(boolean newValue, boolean isUg) {
        if (shareLocationButton != null) {
            shareLocationButton.setEnabled(true);
        }
        // The callback carries no result, so the flag takes the requested value. The refresh below
        // then reads the server's value back through updateOwnVisibility.
        locationVisible = newValue;
        updateShareLocationButton();
        String msg;
        if (newValue) {
            msg = isUg
                    ? "\u0628\u0627\u0634\u0642\u0649\u0644\u0627\u0631 \u062e\u06d5\u0631\u0649\u062a\u0649\u062f\u06d5 \u0626\u0648\u0631\u0646\u0649\u06ad\u0649\u0632 \u0643\u06c6\u0631\u06c8\u0646\u0649\u062f\u06c7"
                    : "已向队友显示位置";
        } else {
            msg = isUg
                    ? "\u0628\u0627\u0634\u0642\u0649\u0644\u0627\u0631\u0646\u0649\u06ad \u062e\u06d5\u0631\u0649\u062a\u0649\u0633\u0649\u062f\u06d5 \u064a\u0648\u0634\u06c7\u0631\u06c7\u0644\u062f\u0649 (\u06af\u06c7\u0631\u06c7\u067e\u067e\u0649\u062f\u0649\u0646 \u0686\u0649\u0642\u0645\u0649\u062f\u0649\u06ad\u0649\u0632)"
                    : "已在他人地图隐藏（未退队）";
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        refreshMembers();
    }

    public final void updateShareLocationButton() {
        if (shareLocationButton == null) return;
        if (!GroupTripPrefs.isInGroup()) {
            shareLocationButton.setVisibility(View.GONE);
            return;
        }
        shareLocationButton.setVisibility(View.VISIBLE);
        // The label offers the opposite of the current state: while visible it offers hiding, and
        // while hidden it offers showing again.
        if (LocaleManager.isZh(this)) {
            shareLocationButton.setText(locationVisible
                    ? "在他人地图中暂时隐藏我的位置"
                    : "恢复向他人显示我的位置");
        } else if (LocaleManager.isKk(this)) {
            shareLocationButton.setText(locationVisible
                    ? "\u0628\u0627\u0633\u0642\u0627\u0644\u0627\u0631 \u0643\u0627\u0631\u062a\u0627\u0633\u0649\u0646\u062f\u0627 \u0648\u0631\u0649\u0645\u062f\u0649 \u062c\u0627\u0633\u0649\u0631\u06cb\n\u5728\u4ed6\u4eba\u5730\u56fe\u9690\u85cf"
                    : "\u0628\u0627\u0633\u0642\u0627\u0644\u0627\u0631\u0639\u0627 \u0648\u0631\u0649\u0646 \u0643\u0648\u0631\u0633\u06d5\u062a\u06cb\n\u6062\u590d\u663e\u793a\u4f4d\u7f6e");
        } else {
            shareLocationButton.setText(locationVisible
                    ? "\u0628\u0627\u0634\u0642\u0649\u0644\u0627\u0631\u0646\u0649\u06ad \u062e\u06d5\u0631\u0649\u062a\u0649\u0633\u0649\u062f\u06d5 \u0626\u0648\u0631\u0646\u06c7\u0645\u0646\u0649 \u06cb\u0627\u0642\u0649\u062a\u0644\u0649\u0642 \u064a\u0648\u0634\u06c7\u0631\u06c7\u0634"
                    : "\u0628\u0627\u0634\u0642\u0649\u0644\u0627\u0631\u063a\u0627 \u0626\u0648\u0631\u0646\u06c7\u0645\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634");
        }
    }

    public final void shareInviteCode() {
        String code = GroupTripPrefs.getInviteCode();
        // Without a stored code there is nothing to share.
        if (code == null) return;
        boolean isUg = MapApplication.getStatic().isUg();
        String title = isUg ? "\u06af\u06c7\u0631\u06c7\u067e\u067e\u0627 \u0633\u06d5\u067e\u06d5\u0631 \u062a\u06d5\u0643\u0644\u0649\u067e \u0643\u0648\u062f\u0649" : "组队邀请码";
        String body = (isUg
                ? "\u06af\u06c7\u0631\u06c7\u067e\u067e\u0627 \u0633\u06d5\u067e\u06d5\u0631\u06af\u06d5 \u0642\u0648\u0634\u06c7\u0644\u06c7\u0634 \u0643\u0648\u062f\u0649: "
                : "组队出行邀请码：") + code;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // The share sheet is tried first. If starting it throws, the code goes to the clipboard
        // instead, and without a clipboard service nothing happens.
        try {
            startActivity(Intent.createChooser(intent,
                    isUg
                            ? "\u0643\u0648\u062f\u0646\u0649 \u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634 (\u06cb\u06d0\u064a\u0634\u0649\u0646 \u0642\u0627\u062a\u0627\u0631\u0644\u0649\u0642)"
                            : "分享邀请码"));
        } catch (Exception e) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = ClipData.newPlainText("group_trip_code", code);
                cm.setPrimaryClip(clip);
                Toast.makeText(this, isUg ? "\u0643\u0648\u062f \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649" : "已复制邀请码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void hideKeyboard(View managerFocusView) {
        // A null view falls back to the decor view, whose window token covers the whole window.
        View focus = managerFocusView != null ? managerFocusView : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public final void applyChineseTexts() {
        // Writes fixed texts into views found by id and skips any that are absent. It ends by
        // refreshing the two buttons whose labels also depend on state.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("组队出行");
        }
        TextView hint = findViewById(R.id.group_trip_hint);
        if (hint != null) {
            hint.setText("与旅伴互相在地图上查看位置");
        }
        TextView nameLabel = findViewById(R.id.group_trip_name_label);
        if (nameLabel != null) {
            nameLabel.setText("名称或车牌号（将显示在地图上）");
        }
        if (displayNameInput != null) {
            displayNameInput.setHint("名称或车牌号");
        }
        if (btnSaveName != null) {
            btnSaveName.setText("保存");
        }
        if (currentNameLabel != null) {
            // This placeholder is replaced when updateGroupUi runs in a group, which onCreate does
            // right after this method.
            currentNameLabel.setText("您当前的旅伴名称: ......");
        }
        if (createButton != null) {
            createButton.setText("创建队伍");
        }
        if (joinButton != null) {
            joinButton.setText("加入队伍");
        }
        if (joinCodeInput != null) {
            joinCodeInput.setHint("邀请码 (6位)");
        }
        TextView inviteLabel = findViewById(R.id.group_invite_code_label);
        if (inviteLabel != null) {
            inviteLabel.setText("邀请码");
        }
        if (copyCodeButton != null) {
            copyCodeButton.setText("分享代码");
        }
        if (goToMapButton != null) {
            goToMapButton.setText("在地图查看");
        }
        TextView memberNameLabel = findViewById(R.id.group_member_name_label);
        if (memberNameLabel != null) {
            memberNameLabel.setText("成员名称");
        }
        TextView memberDistLabel = findViewById(R.id.group_member_distance_label);
        if (memberDistLabel != null) {
            memberDistLabel.setText("与您的距离");
        }
        if (leaveButton != null) {
            leaveButton.setText("退出队伍");
        }
        updateShareLocationButton();
        updateTravelNameButton();
    }

    /**
     * 哈萨克语（阿拉伯字母）界面文字，附中文。
     */
    public final void applyKazakhTexts() {
        // Fills the same views in the same order as applyChineseTexts, using the texts below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("\u7ec4\u961f\u51fa\u884c\n\u0633\u06d5\u067e\u06d5\u0631\u062f\u0627\u0633\u062a\u0627\u0631");
        }
        TextView hint = findViewById(R.id.group_trip_hint);
        if (hint != null) {
            hint.setText("\u4e0e\u65c5\u4f34\u4e92\u76f8\u5728\u5730\u56fe\u4e0a\u67e5\u770b\u4f4d\u7f6e\n\u0633\u06d5\u067e\u06d5\u0631\u062f\u0627\u0633\u062a\u0627\u0631\u0645\u06d5\u0646 \u0643\u0627\u0631\u062a\u0627\u062f\u0627 \u0648\u0631\u0649\u0646 \u0643\u0648\u0631\u06cb");
        }
        TextView nameLabel = findViewById(R.id.group_trip_name_label);
        if (nameLabel != null) {
            nameLabel.setText("\u540d\u79f0\u6216\u8f66\u724c\u53f7\uff08\u5c06\u663e\u793a\u5728\u5730\u56fe\u4e0a\uff09\n\u0627\u062a\u0649 \u0646\u06d5\u0645\u06d5\u0633\u06d5 \u0643\u0648\u0644\u0649\u0643 \u0646\u0648\u0645\u0649\u0631\u0649 (\u0643\u0627\u0631\u062a\u0627\u062f\u0627 \u0643\u0648\u0631\u0649\u0646\u06d5\u062f\u0649)");
        }
        if (displayNameInput != null) {
            displayNameInput.setHint("\u540d\u79f0\u6216\u8f66\u724c\u53f7\n\u0627\u062a\u0649 \u0646\u06d5\u0645\u06d5\u0633\u06d5 \u0643\u0648\u0644\u0649\u0643 \u0646\u0648\u0645\u0649\u0631\u0649");
        }
        if (btnSaveName != null) {
            btnSaveName.setText("\u4fdd\u5b58\n\u0633\u0627\u0642\u062a\u0627\u06cb");
        }
        if (currentNameLabel != null) {
            currentNameLabel.setText("\u60a8\u5f53\u524d\u7684\u65c5\u4f34\u540d\u79f0: ......\n\u0627\u0639\u0649\u0645\u062f\u0627\u0639\u0649 \u0633\u06d5\u067e\u06d5\u0631\u062f\u0627\u0633 \u0627\u062a\u0649\u06ad\u0649\u0632: ......");
        }
        if (createButton != null) {
            createButton.setText("\u521b\u5efa\u961f\u4f0d\n\u06c7\u064a\u0649\u0645 \u0642\u06c7\u0631\u06cb");
        }
        if (joinButton != null) {
            joinButton.setText("\u52a0\u5165\u961f\u4f0d\n\u06c7\u064a\u0649\u0645\u06af\u06d5 \u0642\u0648\u0633\u0649\u0644\u06cb");
        }
        if (joinCodeInput != null) {
            joinCodeInput.setHint("\u9080\u8bf7\u7801 (6\u4f4d)\n\u0634\u0627\u0642\u0649\u0631\u06cb \u0643\u0648\u062f\u0649 (6 \u062a\u06d5\u06ad\u0628\u06d5)");
        }
        TextView inviteLabel = findViewById(R.id.group_invite_code_label);
        if (inviteLabel != null) {
            inviteLabel.setText("\u9080\u8bf7\u7801\n\u0634\u0627\u0642\u0649\u0631\u06cb \u0643\u0648\u062f\u0649");
        }
        if (copyCodeButton != null) {
            copyCodeButton.setText("\u5206\u4eab\u4ee3\u7801\n\u0643\u0648\u062f\u062a\u0649 \u0628\u0648\u0644\u0649\u0633\u06cb");
        }
        if (goToMapButton != null) {
            goToMapButton.setText("\u5728\u5730\u56fe\u67e5\u770b\n\u0643\u0627\u0631\u062a\u0627\u062f\u0627 \u0643\u0648\u0631\u06cb");
        }
        TextView memberNameLabel = findViewById(R.id.group_member_name_label);
        if (memberNameLabel != null) {
            memberNameLabel.setText("\u6210\u5458\u540d\u79f0\n\u0645\u06c7\u0634\u06d5 \u0627\u062a\u0649");
        }
        TextView memberDistLabel = findViewById(R.id.group_member_distance_label);
        if (memberDistLabel != null) {
            memberDistLabel.setText("\u4e0e\u60a8\u7684\u8ddd\u79bb\n\u0633\u0649\u0632\u06af\u06d5 \u062f\u06d5\u06cb\u0649\u0646 \u0642\u0649\u0634\u0642\u062a\u0649\u0639\u0649");
        }
        if (leaveButton != null) {
            leaveButton.setText("\u9000\u51fa\u961f\u4f0d\n\u06c7\u064a\u0649\u0645\u062f\u0627\u0646 \u0634\u0649\u0639\u06cb");
        }
        updateShareLocationButton();
        updateTravelNameButton();
    }

    /** 队员列表：点击成员在地图上查看其位置；仅队长可见移出按钮；「去」按钮规划路线。 */
    public static class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {
        /**
         * The adapter's own list. setData clears it and copies the given items in, so later
         * changes to the caller's list do not reach it.
         */
        public final List<GroupMember> members = new ArrayList<>();
        /**
         * setData turns a null into an empty string, so onBindViewHolder can call equals on it
         * without a null check.
         */
        public String creatorId;
        public String currentMemberId;
        /**
         * Run on the UI thread after a member is removed. The activity supplies its refreshMembers
         * here.
         */
        public final Runnable refreshAction;

        public GroupMemberAdapter(List<GroupMember> initial, String creatorId, String currentMemberId, Runnable refreshAction) {
            this.refreshAction = refreshAction;
            setData(initial, creatorId, currentMemberId);
        }

        /**
         * Replaces the rows and ids but does not notify; the caller must call a notify method
         * afterwards.
         */
        public void setData(List<GroupMember> list, String creatorId, String currentMemberId) {
            members.clear();
            if (list != null) members.addAll(list);
            this.creatorId = creatorId != null ? creatorId : "";
            this.currentMemberId = currentMemberId != null ? currentMemberId : "";
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
            return new MemberViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            GroupMember member = members.get(position);
            Context context = holder.itemView.getContext();
            boolean isUg = MapApplication.getStatic().isUg();
            // Falls back to the member id when the name is missing.
            holder.name.setText(member.name != null ? member.name : member.memberId);
            MapPoint myLocation = MapApplication.getStatic().getMyLocation();
            // Built from the member's last reported coordinates and used both for the distance and
            // as the route target.
            MapPoint memberPoint = new MapPoint(
                    member.name != null ? member.name : "",
                    member.lat,
                    member.lon);
            boolean myPositionKnown = myLocation != null;
            // The same five-second rule as filterActiveMembers, evaluated again at bind time.
            boolean staleLocation = System.currentTimeMillis() / 1000L - member.updatedAt > 5L;
            String distanceText;
            // Label priority: another member who hides their position, then a stale position, then
            // the distance when the own position is known, and otherwise a dash. For example, a
            // visible member updated two seconds ago, with the own position known, shows the
            // computed distance.
            boolean hideOthersOnMap = !member.memberId.equals(currentMemberId) && !member.isVisibleToOthersOnMap();
            if (hideOthersOnMap) {
                distanceText = isUg ? "\u0626\u0648\u0631\u06c7\u0646 \u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0646\u0645\u0649\u062f\u0649" : "未共享位置";
            } else if (staleLocation) {
                distanceText = isUg ? "\u06be\u0627\u0632\u0649\u0631 \u062a\u0648\u0631\u062f\u0627 \u064a\u0648\u0642" : "当前离线";
            } else if (myPositionKnown) {
                distanceText = PoiMapUtils.getDistanceTextFor(myLocation, memberPoint);
            } else {
                distanceText = "—";
            }
            holder.distance.setText(distanceText);

            boolean isSelf = member.memberId != null && member.memberId.equals(currentMemberId);
            // The own row has no go or call buttons.
            holder.btnGo.setVisibility(isSelf ? View.GONE : View.VISIBLE);
            holder.btnCall.setVisibility(isSelf ? View.GONE : View.VISIBLE);
            // Remove buttons appear only when the current member is the creator, and never on the
            // creator's own row.
            boolean showRemove = creatorId.equals(currentMemberId) && !member.memberId.equals(currentMemberId);
            holder.btnRemove.setVisibility(showRemove ? View.VISIBLE : View.GONE);

            // The route reads the own position at click time, while the call passes myLocation as
            // captured when the row was bound.
            holder.btnGo.setOnClickListener(v -> openRouteToMember(context, isUg, memberPoint, v));
            holder.btnCall.setOnClickListener(v -> sendGroupInvite(myLocation, context, isUg, member, v));
            holder.btnRemove.setOnClickListener(v -> onRemoveMemberClicked(member, context, isUg, v));
            holder.itemView.setOnClickListener(v -> openMemberOnMap(context, member, v));
        }

        public static void openRouteToMember(Context context, boolean isUg, MapPoint memberPoint, View v) {
            // Without a known own position no route screen opens.
            MapPoint myPt = MapApplication.getStatic().getMyLocation();
            if (myPt == null) {
                Toast.makeText(context,
                        isUg ? "\u0626\u0648\u0631\u0646\u0649\u06ad\u0649\u0632 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649" : "未获取到您的位置",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The context is the row view's context, cast to Activity in order to start the route
            // screen.
            Activity activity = (Activity) context;
            LineActivity.startFor(activity, myPt, memberPoint);
        }

        public static void sendGroupInvite(MapPoint myLocation, Context context, boolean isUg, GroupMember member, View v) {
            if (myLocation == null) {
                Toast.makeText(context,
                        isUg ? "\u0626\u0648\u0631\u0646\u0649\u06ad\u0649\u0632 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649" : "未获取到您的位置",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            String groupId = GroupTripPrefs.getGroupId();
            String memberId = GroupTripPrefs.getMemberId();
            String inviterName = GroupTripPrefs.getDisplayName();
            // Uses the stored group name first, then the account name, and an empty string when
            // there is no user.
            if (inviterName == null || inviterName.isEmpty()) {
                inviterName = MapApplication.getStatic().user != null ? MapApplication.getStatic().user.name : "";
            }
            // Both own ids and the target's id are required before the request is sent.
            if (groupId == null || memberId == null || member.memberId == null) {
                Toast.makeText(context,
                        isUg ? "\u06af\u06c7\u0631\u06c7\u067e\u067e\u0627 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u064a\u0648\u0642" : "无队伍信息",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the caller's position and name for the chosen member. The callback takes no
            // arguments and leads to the sent toast.
            RemoteApi.groupTripKelsunInvite(groupId, memberId, member.memberId,
                    myLocation.getLat(), myLocation.getLon(), inviterName,
                    () -> notifyInviteSent(context, isUg));
        }

        public static void notifyInviteSent(Context context, boolean isUg) {
            // The toast is posted through runOnUiThread, which needs an Activity; with any other
            // context nothing is shown.
            if (!(context instanceof Activity)) return;
            ((Activity) context).runOnUiThread(() -> showSentToast(context, isUg));
        }

        public static void showSentToast(Context context, boolean isUg) {
            Toast.makeText(context,
                    isUg
                            ? "\u0626\u06c7\u0686\u06c7\u0631 \u064a\u0648\u0644\u0644\u0627\u0646\u062f\u0649\u060c \u0642\u0627\u0631\u0634\u0649 \u062a\u06d5\u0631\u06d5\u067e \u0626\u06d5\u067e\u062a\u06d5 \u0643\u06c6\u0632\u0646\u0649\u0643 \u0643\u06c6\u0631\u06c8\u0646\u0649\u062f\u06c7"
                            : "已发送，对方将在应用内收到弹窗",
                    Toast.LENGTH_SHORT).show();
        }

        private void onRemoveMemberClicked(GroupMember member, Context context, boolean isUg, View v) {
            String groupId = GroupTripPrefs.getGroupId();
            if (groupId == null) return;
            // Sends the current member id as the requester along with the target's id.
            RemoteApi.groupTripRemoveMember(groupId, currentMemberId, member.memberId,
                    () -> onMemberRemoved(context, isUg));
        }

        private void onMemberRemoved(Context context, boolean isUg) {
            if (!(context instanceof Activity)) return;
            ((Activity) context).runOnUiThread(() -> {
                // Reloads the list through the activity so that the removed member disappears.
                refreshAction.run();
                Toast.makeText(context,
                        isUg ? "\u0626\u06d5\u0632\u0627 \u0686\u0649\u0642\u0649\u0631\u0649\u0644\u062f\u0649" : "已移出成员",
                        Toast.LENGTH_SHORT).show();
            });
        }

        public static void openMemberOnMap(Context context, GroupMember member, View v) {
            if (!(context instanceof Activity)) return;
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, MapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Only the coordinates are passed, under MapActivity's extra keys. This page then
            // finishes, just as the go-to-map button does.
            intent.putExtra(MapActivity.EXTRA_GROUP_MEMBER_LAT, member.lat);
            intent.putExtra(MapActivity.EXTRA_GROUP_MEMBER_LON, member.lon);
            activity.startActivity(intent);
            activity.finish();
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        public static class MemberViewHolder extends RecyclerView.ViewHolder {
            /**
             * Row views are looked up once per holder from the item_group_member layout and reused
             * on every bind.
             */
            TextView name;
            TextView distance;
            Button btnGo;
            Button btnCall;
            Button btnRemove;

            public MemberViewHolder(View v) {
                super(v);
                name = v.findViewById(R.id.member_name);
                distance = v.findViewById(R.id.member_distance);
                btnGo = v.findViewById(R.id.btn_go_to_member);
                btnCall = v.findViewById(R.id.btn_call_member);
                btnRemove = v.findViewById(R.id.btn_remove_member);
            }
        }
    }
}
