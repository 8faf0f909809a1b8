/*
 * Adapts a view click into a static call, so the alert dialog, hosting activity and address-change
 * listener fixed at construction travel together with the clicked view into
 * HomeAddressUiHelper.onChangeAddressClick.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * Every click delegates to HomeAddressUiHelper.onChangeAddressClick with the dialog and activity
 * given at construction.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final AppCompatActivity activity;
    /**
     * Kept private, unlike the dialog and activity, and only read when a click is forwarded.
     */
    private final HomeAddressUiHelper.HomeAddressChangeListener listener;

    public ActionClickListener(AlertDialog dialog, AppCompatActivity activity, HomeAddressUiHelper.HomeAddressChangeListener listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        HomeAddressUiHelper.onChangeAddressClick(dialog, activity, listener, v);
    }
}
