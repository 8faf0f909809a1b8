package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * Forwards a click to HomeAddressUiHelper.onConfirmDeleteHomeAddress.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final AppCompatActivity activity;

    /**
     * Only the dialog and activity are stored. The change listener is not kept.
     */
    public DialogClickListener(AlertDialog dialog,AppCompatActivity act,HomeAddressUiHelper.HomeAddressChangeListener changeListener ) {
        this.dialog = dialog;
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        // Always passes null in place of a change listener.
        HomeAddressUiHelper.onConfirmDeleteHomeAddress(dialog, activity, null, v);

    }
}
