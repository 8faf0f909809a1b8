/*
 * Adapts a radio group's checked-change event to a static handler on MapActivity. The constructor
 * captures the activity, two radio groups, two switches, a seek bar and the settings store. Each
 * callback passes all of them unchanged to MapActivity.onSettingsCheckedChanged, together with the
 * group that fired and its new checked id.
 */
package app.ui;

import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.jalroza.rawanyol.ui.MapActivity;

import app.core.SettingsStore;

public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final MapActivity activity;
    public final RadioGroup firstGroup;
    public final Switch firstSwitch;
    public final Switch secondSwitch;
    public final SeekBar seekBar;
    public final RadioGroup secondGroup;
    public final SettingsStore settingsStore;

    /**
     * Every reference is held for as long as the listener lives, so a registered listener keeps
     * the activity and these views reachable.
     */
    public CheckedChangeListener(MapActivity mapActivity, RadioGroup firstGroup, Switch firstSwitch, Switch secondSwitch, SeekBar seekBar, RadioGroup secondGroup, SettingsStore settingsStore) {
        this.activity = mapActivity;
        this.firstGroup = firstGroup;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.seekBar = seekBar;
        this.secondGroup = secondGroup;
        this.settingsStore = settingsStore;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        MapActivity.onSettingsCheckedChanged(this.activity, this.firstGroup, this.firstSwitch, this.secondSwitch, this.seekBar, this.secondGroup, this.settingsStore, radioGroup, checkedId);
    }
}
