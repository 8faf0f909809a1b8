/*
 * Shows the locally stored cruise alert records in a list and offers actions on them: upload
 * unsynced ones, open the admin page, open a record or typed coordinates on the map, and view or
 * toggle replay settings. onCreate builds the list adapter and wires the buttons, then
 * reloadRecords queries the database on a worker thread and hands the result back to the UI
 * thread. Replay settings live in the shared MapApplication instance; onResume asks it to refresh
 * them from the server and then rebinds the switch and range text on the UI thread. When the
 * application reports the page as hidden by server policy, the activity shows a toast and closes
 * before any view is bound.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.CruiseAlertRecord;

import app.core.BaseListAdapter;
import app.core.LocaleManager;
import app.core.RemoteApi;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CruiseAlertHistoryActivity extends BaseActivity {

    /**
     * Bound in onCreate; a row click opens that record through openRecordOnMap.
     */
    public RecyclerView recordList;
    /**
     * Its item list is replaced wholesale by displayRecords, never edited in place.
     */
    public BaseListAdapter<CruiseAlertRecord> recordAdapter;
    /**
     * May be null if the layout lacks the view; bindReplaySwitch returns early in that case.
     */
    public SwitchCompat replaySwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CruiseAlertHistoryActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cruise_alert_history;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the base class reports that creation did not succeed, so no view lookups
        // run on a half-built screen.
        if (!isOnCreateOk()) return;

        MapApplication app = MapApplication.getStatic();
        // A null application skips the policy check, so the page opens normally.
        if (app != null && app.isServerMapCruisePolicyHidden()) {
            Toast.makeText(
                    this,
                    LocaleManager.uiText(this, "此页面已由服务器关闭。", "سېرۈېر تەڭشىكى بويىچە بۇ بەت چەكلەنگەن.", "سەيرۋەر بەلگىلىمە بويىنشا بۇ بەت چەكتەلدى."),
                    Toast.LENGTH_SHORT
            ).show();
            finish();
            return;
        }

        setTitle(getString(R.string.cruise_alert_history_title));

        recordList = findViewById(R.id.list);
        recordAdapter = new BaseListAdapter<CruiseAlertRecord>() {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_cruise_alert;
            }

            @Override
            public void convert(ItemViewHolder holder, final CruiseAlertRecord record, int position) {
                // Null fields are shown as empty text, except type, which falls back to "other".
                String text = record.text != null ? record.text : "";
                holder.setText(R.id.item_text, text);
                String roadName = record.roadName != null ? record.roadName : "";
                holder.setText(R.id.item_road_name, roadName);
                String type = record.type != null ? record.type : "other";
                holder.setText(R.id.item_type, type);
                String speed = "";
                // A limit of zero or below counts as unknown and leaves the speed label blank.
                if (record.speedLimitKmh > 0) {
                    speed = record.speedLimitKmh + " km/h";
                }
                holder.setText(R.id.item_speed, speed);
                // Only synced == 1 shows the badge; any other value hides the view with GONE, so
                // it takes no space.
                String sync = (record.synced == 1) ? "✓ يۈكلىندى" : "";
                holder.setText(R.id.item_synced, sync);
                holder.getView(R.id.item_synced).setVisibility(record.synced == 1 ? View.VISIBLE : View.GONE);
                String dirStr = "";
                // The four known relative directions are shown as localized words; any other
                // non-empty value is shown as stored.
                if (record.directionRel != null && !record.directionRel.isEmpty()) {
                    if (record.directionRel.equals("ahead")) dirStr = "ئالدى";
                    else if (record.directionRel.equals("behind")) dirStr = "ئارقا";
                    else if (record.directionRel.equals("left")) dirStr = "سول";
                    else if (record.directionRel.equals("right")) dirStr = "ئوڭ";
                    else dirStr = record.directionRel;
                }
                String distStr = "";
                // A distance of 0 is still shown; only negative values are treated as missing.
                if (record.distanceM >= 0) {
                    distStr = record.distanceM + "م";
                }
                String dirDist = "";
                // Direction and distance are joined with one space only when the direction is
                // present, e.g. "left" with 120 shows the localized word, a space and "120م",
                // while no direction with -1 gives an empty string and the row view is hidden.
                if (!dirStr.isEmpty() || !distStr.isEmpty()) {
                    dirDist = dirStr + (dirStr.isEmpty() ? "" : " ") + distStr;
                }
                holder.setText(R.id.item_direction_distance, dirDist);
                holder.getView(R.id.item_direction_distance).setVisibility(dirDist.isEmpty() ? View.GONE : View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // Formatted in the device's default locale and time zone, e.g. "2024-03-05
                // 14:07"-style output from timestampMs.
                String timeStr = sdf.format(record.timestampMs);
                // The audio name is trimmed before being appended, and a value that is only
                // whitespace adds nothing.
                if (record.alertAudio != null && !record.alertAudio.trim().isEmpty()) {
                    timeStr += " · 🔊 " + record.alertAudio.trim();
                }
                holder.setText(R.id.item_time, timeStr);
                holder.itemView.setOnClickListener(v -> openRecordOnMap(record));
            }
        };
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recordList.setAdapter(recordAdapter);

        Button syncBtn = findViewById(R.id.sync_to_server);
        // The button lookups here are not null-checked, so the layout must contain these two
        // views; the optional ones below are guarded.
        syncBtn.setOnClickListener(this::onSyncClick);

        Button adminBtn = findViewById(R.id.open_admin);
        adminBtn.setOnClickListener(this::onOpenAdminClick);

        Button testCoordinatesBtn = findViewById(R.id.test_coordinates);
        if (testCoordinatesBtn != null) {
            testCoordinatesBtn.setOnClickListener(this::onTestCoordinatesClick);
        }

        replaySwitch = findViewById(R.id.cruise_replay_at_recorded_switch);
        // The switch is bound before the range text, and both are bound again after each server
        // refresh in onReplayDataRefreshed.
        bindReplaySwitch();
        bindReplayRangeText();

        View rulesDetailBtn = findViewById(R.id.cruise_rules_detail_btn);
        if (rulesDetailBtn != null) {
            rulesDetailBtn.setOnClickListener(this::onRulesDetailClick);
        }

        View replaySettingsBtn = findViewById(R.id.cruise_replay_settings_btn);
        if (replaySettingsBtn != null) {
            replaySettingsBtn.setOnClickListener(this::onReplaySettingsClick);
        }

        // Loads on a worker thread, so the list starts empty and fills in once the query returns.
        reloadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            // The refresh runs on every resume, so returning from the admin page or the map picks
            // up changed server values.
            app.fetchAndApplyReplaySettingsFromServer(this::onReplaySettingsFetched);
        }
    }

    private void onReplaySettingsFetched() {
        // The fetch callback may arrive off the main thread, so view updates are posted back to
        // the UI thread.
        runOnUiThread(this::onReplayDataRefreshed);
    }

    private void onReplayDataRefreshed() {
        bindReplayRangeText();
        bindReplaySwitch();
    }

    /**
     * Rebinds the switch from the application's effective value while keeping a server-forced
     * value from being changed in the app.
     */
    public final void bindReplaySwitch() {
        if (replaySwitch == null) return;
        // The listener is detached first so the setChecked call below does not fire
        // onReplayAtRecordedToggled and store the displayed value as a user choice.
        replaySwitch.setOnCheckedChangeListener(null);
        MapApplication app = MapApplication.getStatic();
        int serverForce = app != null ? app.getServerCruiseReplayAtRecordedForce() : 0;
        // A server-forced value (1 or 2) locks the switch
        boolean forced = serverForce == 1 || serverForce == 2;
        // Without an application the checked state is left as is and serverForce is 0, so the
        // switch stays enabled.
        if (app != null) {
            replaySwitch.setChecked(app.isCruiseReplayAtRecordedEffective());
        }
        replaySwitch.setEnabled(!forced);
        replaySwitch.setOnCheckedChangeListener(CruiseAlertHistoryActivity::onReplayAtRecordedToggled);
    }

    /**
     * Static so it needs no activity reference; it repeats the force check so a toggle that slips
     * through while forced is not stored.
     */
    public static void onReplayAtRecordedToggled(CompoundButton buttonView, boolean isChecked) {
        MapApplication app = MapApplication.getStatic();
        if (app == null) return;
        int serverForce = app.getServerCruiseReplayAtRecordedForce();
        if (serverForce == 1 || serverForce == 2) return;
        app.setCruiseReplayAtRecordedEnabled(isChecked);
    }

    /**
     * Returns silently when the view is missing or the application is null, leaving whatever text
     * the layout had.
     */
    public final void bindReplayRangeText() {
        TextView rangeView = findViewById(R.id.replay_range_values);
        if (rangeView == null) return;
        MapApplication app = MapApplication.getStatic();
        if (app == null) return;
        int fetchM = app.getReplayFetchRadiusM();
        int playM = app.getReplayPlayRadiusM();
        int cooldownSec = app.getReplayCooldownSec();
        rangeView.setText(String.format(
                Locale.getDefault(),
                "سوراش دائىرىسى %dم، ئاڭلىتىش دائىرىسى %dم، قايتا ئاڭلىتماسلىق %d سېك",
                fetchM, playM, cooldownSec));
    }

    private void onReplaySettingsClick(View v) {
        showReplaySettingsDialog();
    }

    /**
     * Read-only summary of the same three values as the range text; the dialog's closing note says
     * they are set on the server side, and nothing here writes them.
     */
    public final void showReplaySettingsDialog() {
        MapApplication app = MapApplication.getStatic();
        if (app == null) return;
        int fetchM = app.getReplayFetchRadiusM();
        int playM = app.getReplayPlayRadiusM();
        int cooldownSec = app.getReplayCooldownSec();

        String msg = getString(R.string.cruise_replay_fetch_radius_label) + ": "
                + fetchM + " م\n"
                + getString(R.string.cruise_replay_play_radius_label) + ": "
                + playM + " م\n"
                + getString(R.string.cruise_replay_cooldown_label) + ": "
                + cooldownSec + " سېك\n\n"
                + "سېرۈېر تەڭشىكى، ئەپتە ئۆزگەرتىشكە بولمايدۇ. باشقۇرۇش بېتىدە تەڭشىلىدۇ.";

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cruise_replay_settings_btn))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }

    private void onRulesDetailClick(View v) {
        showRulesDetailDialog();
    }

    /**
     * Static rule text only; nothing in it is read from settings, so the cooldown, the two-minute
     * duplicate window and the 20 km/h threshold it mentions are not tied to live values.
     */
    public final void showRulesDetailDialog() {
        String msg = "• قايسىنى ئاڭلىتىمىز؟ سېرۈېر جاۋاب قايتۇرسا سېرۈېر تىزىمى؛ سېرۈېر خاتا بولسا يەرلىك تىزىم. بىر قېتىمدا بىر مەنبە.\n\n"
                + "• ئوخشاش ئورۇن+تۈر+تېكىست (replayKey) بىر قېتىم ئاڭلىتىلغاندىن كىيىن cooldown ۋاقتى ئىچىدە قايتا ئاڭلىتىلمايدۇ.\n\n"
                + "• بەيدۇ ئاز ئىلگىرى ئاڭلاتقان بولسا، يېقىندا ساقلانغان خاتىرى قايتا ئاڭلىتىش تىزىمىغا كىرمەيدۇ.\n\n"
                + "• سېرۈېر كەپ كەلگەندىن كىيىن بەيدۇ يەنە ئوخشاش ئاڭلاتسا: ساقلاشتا ئوخشاش key 2 مىنۇت ئىچىدە بار بولسا قايتا ساقلامايمىز (دۇپلىكات).\n\n"
                + "• قايتا ئاڭلىتىش: پەقەت سۈرەت 20 km/h دىن يۇقىرى بولغاندا.";
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cruise_replay_range_section_title))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }

    private void onTestCoordinatesClick(View v) {
        showTestCoordinatesDialog();
    }

    public final void showTestCoordinatesDialog() {
        getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
        EditText latInput = new EditText(this);
        latInput.setHint("كەڭلىك (lat)");
        // The decimal flag allows a fractional part in the keyboard input, and the parser below
        // still decides what is accepted.
        latInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        EditText lonInput = new EditText(this);
        lonInput.setHint("ئۇزۇنلۇق (lon)");
        lonInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 40, 50, 10);
        layout.addView(latInput);
        layout.addView(lonInput);

        new AlertDialog.Builder(this)
                .setTitle("كوردىنات كىرگۈزۈپ ئورۇن سىناڭ")
                .setView(layout)
                .setPositiveButton("خەرىتەدە كۆرسىتىش", (dialog, which) -> {
                    // Input is trimmed before parsing; an empty or non-numeric field throws
                    // NumberFormatException and only shows a toast, leaving the dialog's result
                    // unused.
                    try {
                        double lat = Double.parseDouble(latInput.getText().toString().trim());
                        double lon = Double.parseDouble(lonInput.getText().toString().trim());
                        Intent mapIntent = new Intent(this, MapActivity.class);
                        mapIntent.putExtra(MapActivity.EXTRA_SHOW_POINT_LAT, lat);
                        mapIntent.putExtra(MapActivity.EXTRA_SHOW_POINT_LON, lon);
                        // Unlike openRecordOnMap, no spoken text or audio extras are attached and
                        // a 0,0 point is not rejected.
                        startActivity(mapIntent);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "كەڭلىك ۋە ئۇزۇنلۇقنى سان بولغان قىلىپ كىرگۈزۈڭ", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onSyncClick(View v) {
        syncUnsyncedAlerts();
    }

    private void onOpenAdminClick(View v) {
        openAdminPage();
    }

    public final void reloadRecords() {
        // A plain thread is started for each call, so repeated syncs can run several loads whose
        // results land on the UI thread in completion order.
        new Thread(this::loadRecentRecords).start();
    }

    private void loadRecentRecords() {
        try {
            // No database means no callback at all, so the list stays as it was without any
            // message.
            if (MapApplication.database() == null) return;
            // Passes 500 to findRecent, so the list holds whatever that query returns for that
            // argument.
            final List<CruiseAlertRecord> records = MapApplication.database().cruiseAlertDao().findRecent(500);
            runOnUiThread(() -> displayRecords(records));
        } catch (Throwable e) {
            runOnUiThread(() -> showLoadError(e));
        }
    }

    private void displayRecords(List<CruiseAlertRecord> records) {
        // Clearing before adding replaces the old rows; a null result leaves the list empty.
        recordAdapter.getItemList().clear();
        if (records != null) {
            recordAdapter.getItemList().addAll(records);
        }
        recordAdapter.notifyDataSetChanged();
    }

    private void showLoadError(Throwable e) {
        Toast.makeText(this, "خاتالىق: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public final void syncUnsyncedAlerts() {
        if (MapApplication.database() == null) {
            Toast.makeText(this, "سانلىق مەلۇمات بازىسى تەييار ئەمەس", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike reloadRecords, this query runs on the thread that handled the click.
        List<CruiseAlertRecord> unsynced = MapApplication.database().cruiseAlertDao().findUnsynced();
        if (unsynced == null || unsynced.isEmpty()) {
            Toast.makeText(this, "يۈكلىنىدىغان يېڭى خاتىرىە يوق", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "يۈكلىنىۋاتىدۇ " + unsynced.size() + " خاتىرىە...", Toast.LENGTH_SHORT).show();
        // The upload result comes back through onSyncResultPosted, which moves it onto the UI
        // thread.
        RemoteApi.uploadCruiseAlerts(unsynced, this::onSyncResultPosted);
    }

    private void onSyncResultPosted(boolean success) {
        runOnUiThread(() -> onSyncFinished(success));
    }

    private void onSyncFinished(boolean success) {
        // A failed upload is silent; only success shows a toast and reloads so the sync badges
        // reflect the database afterwards.
        if (success) {
            Toast.makeText(this, "مۇۋەپپەقىيەتلىك يۈكلەندى", Toast.LENGTH_SHORT).show();
            reloadRecords();
        }
    }

    public final void openAdminPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.mapserver.example/rawanyol-2020-server/admin_cruise_alerts.php"));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "ئۇنى ئېچەلمىدى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void openRecordOnMap(CruiseAlertRecord record) {
        // A record at exactly 0,0 is treated as having no coordinates and is not opened.
        if (record.lat == 0 && record.lon == 0) {
            Toast.makeText(this, "بۇ خاتىرىەدە كوردىنات يوق", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text spoken by the map screen when it shows the point
        StringBuilder ttsBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(record.text)) {
            ttsBuilder.append(record.text);
        }
        if (!TextUtils.isEmpty(record.roadName)) {
            // Parts are joined with "، " only between present parts, e.g. text "X", road "R",
            // speed 60 and no type gives "X، " then the road label with R, then "، " and the type
            // label with "60 km/h".
            if (ttsBuilder.length() > 0) ttsBuilder.append("، ");
            ttsBuilder.append("يول: ").append(record.roadName);
        }
        String typePart = "";
        if (!TextUtils.isEmpty(record.type)) {
            typePart = record.type;
        }
        if (record.speedLimitKmh > 0) {
            if (!typePart.isEmpty()) typePart += " ";
            typePart += record.speedLimitKmh + " km/h";
        }
        if (!typePart.isEmpty()) {
            if (ttsBuilder.length() > 0) ttsBuilder.append("، ");
            ttsBuilder.append("سۈرەت چەكلىمىسى تۈرى: ").append(typePart);
        }
        Intent i = new Intent(this, MapActivity.class);
        i.putExtra(MapActivity.EXTRA_SHOW_POINT_LAT, record.lat);
        i.putExtra(MapActivity.EXTRA_SHOW_POINT_LON, record.lon);
        // The spoken-text and audio extras are added only when non-empty, so the map screen can
        // tell an absent value from an empty one.
        if (ttsBuilder.length() > 0) {
            i.putExtra(MapActivity.EXTRA_CRUISE_TTS_TEXT, ttsBuilder.toString());
        }
        if (record.alertAudio != null && !record.alertAudio.trim().isEmpty()) {
            i.putExtra(MapActivity.EXTRA_CRUISE_ALERT_AUDIO, record.alertAudio.trim());
        }
        startActivity(i);
    }
}
