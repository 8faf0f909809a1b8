/*
 * Holds a dialog, its activity and an address-change listener, and forwards them with the clicked
 * view to a static HomeAddressUiHelper handler.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * 点击时调用 {@link HomeAddressUiHelper#onDeleteAddressClick}。
 */
public final class NavClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final AppCompatActivity activity;
    /**
     * Passed through unchanged; the helper decides when it is notified.
     */
    private final HomeAddressUiHelper.HomeAddressChangeListener listener;

    public NavClickListener(AlertDialog dialog, AppCompatActivity activity, HomeAddressUiHelper.HomeAddressChangeListener listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        HomeAddressUiHelper.onDeleteAddressClick(dialog, activity, listener, v);
    }
}
