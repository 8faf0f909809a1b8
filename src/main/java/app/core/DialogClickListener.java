package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.a_2;

/**
 * Forwards a click to HomeAddressUiHelper.confirmHomeAddressDelete.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final a_2 dialog;
    public final AppCompatActivity activity;

    /**
     * Only the dialog and activity are stored. The change listener is not kept.
     */
    public DialogClickListener(a_2 dialog,AppCompatActivity act,HomeAddressUiHelper.HomeAddressChangeListener changeListener ) {
        this.dialog = dialog;
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        // Always passes null in place of a change listener.
        HomeAddressUiHelper.confirmHomeAddressDelete(dialog, activity, null, v);

    }
}
