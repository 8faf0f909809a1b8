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
    private final HomeAddressUiHelper.HomeAddressChangeListener changeListener;

    /**
     * The dialog, activity and change listener are stored.
     */
    public DialogClickListener(AlertDialog dialog,AppCompatActivity act,HomeAddressUiHelper.HomeAddressChangeListener changeListener ) {
        this.dialog = dialog;
        this.activity = act;
        this.changeListener = changeListener;
    }

    @Override
    public final void onClick(View v) {
        // Passes the supplied change listener.
        HomeAddressUiHelper.onConfirmDeleteHomeAddress(dialog, activity, changeListener, v);

    }
}
