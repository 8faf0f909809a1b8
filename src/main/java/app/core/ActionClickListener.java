package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * Every click delegates to HomeAddressUiHelper.onChangeAddressClick with the toggle and activity
 * given at construction.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final AlertDialog toggle;
    public final AppCompatActivity activity;
    private final HomeAddressUiHelper.HomeAddressChangeListener listener;

    public ActionClickListener(AlertDialog toggle, AppCompatActivity activity, HomeAddressUiHelper.HomeAddressChangeListener listener) {
        this.toggle = toggle;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        HomeAddressUiHelper.onChangeAddressClick(toggle, activity, listener, v);
    }
}
