/*
 * Shows a GNSS status snapshot in an AlertDialog: newInstance stores the status in the arguments,
 * and onCreateDialog inflates the layout, binds the six text views, restores the status from saved
 * state or arguments, and lets refreshViews fill them in. updateStatus swaps the snapshot and
 * repaints only while the dialog is showing, and onSaveInstanceState writes it back under the same
 * key, so a recreated dialog shows the latest value. Dismissal is forwarded to an optional
 * DismissListener.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;

import java.util.Locale;

import app.core.GnssData;

/** Dialog showing detailed GNSS signal quality information. */
public class GnssSignalDialog extends DialogFragment {

    /**
     * One key serves both the fragment arguments and the saved instance state, so both branches in
     * onCreateDialog read the same entry.
     */
    private static final String ARG_STATUS = "status";

    public interface DismissListener {
        void onDismiss();
    }

    public TextView statusText;
    public TextView totalSatellitesText;
    public TextView usedSatellitesText;
    public TextView cn0Text;
    public TextView accuracyText;
    public TextView lastFixText;

    public GnssData.GnssStatus signalStatus;
    public DismissListener dismissListener;

    public static GnssSignalDialog newInstance(GnssData.GnssStatus status) {
        GnssSignalDialog dialog = new GnssSignalDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STATUS, status);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View root = inflater.inflate(R.layout.dialog_gnss_signal, null, false);
        bindViews(root);

        // Saved state is read first because it holds the last status passed to updateStatus, while
        // the arguments still hold the one given to newInstance.
        if (savedInstanceState != null) {
            signalStatus = savedInstanceState.getParcelable(ARG_STATUS);
        } else if (getArguments() != null) {
            signalStatus = getArguments().getParcelable(ARG_STATUS);
        }

        refreshViews();

        // A null click listener on the positive button still closes the dialog, and the close then
        // reaches onDismiss below.
        return new AlertDialog.Builder(requireContext())
                .setView(root)
                .setPositiveButton(R.string.gnss_signal_close, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling; a null listener is skipped.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void bindViews(View root) {
        statusText = root.findViewById(R.id.gnss_dialog_status);
        totalSatellitesText = root.findViewById(R.id.gnss_dialog_total_value);
        usedSatellitesText = root.findViewById(R.id.gnss_dialog_used_value);
        cn0Text = root.findViewById(R.id.gnss_dialog_cn0_value);
        accuracyText = root.findViewById(R.id.gnss_dialog_accuracy_value);
        lastFixText = root.findViewById(R.id.gnss_dialog_last_fix_value);
    }

    public final void refreshViews() {
        // The views are bound only in onCreateDialog, so before that the fields are null and there
        // is nothing to paint.
        if (statusText == null) {
            return;
        }

        if (signalStatus == null) {
            statusText.setText(R.string.gnss_signal_state_none);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gnss_signal_none));
            totalSatellitesText.setText("--");
            usedSatellitesText.setText("--");
            cn0Text.setText("--");
            accuracyText.setText("--");
            lastFixText.setText("--");
            return;
        }

        int colorRes = colorForLevel(signalStatus.level);
        statusText.setText(textForLevel(signalStatus.level));
        statusText.setTextColor(ContextCompat.getColor(requireContext(), colorRes));

        totalSatellitesText.setText(String.valueOf(signalStatus.totalSatellites));
        usedSatellitesText.setText(String.valueOf(signalStatus.usedInFix));
        cn0Text.setText(formatCn0(signalStatus.averageCn0));
        accuracyText.setText(formatAccuracy(signalStatus.accuracyMeters));
        lastFixText.setText(formatLastFix(signalStatus.lastFixTimeMs));
    }

    public void updateStatus(GnssData.GnssStatus status) {
        this.signalStatus = status;
        // The views are repainted only while the dialog is showing; otherwise only the field
        // changes, and onSaveInstanceState will still save it.
        if (getDialog() != null && getDialog().isShowing()) {
            refreshViews();
        }
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_STATUS, signalStatus);
    }

    /**
     * Maps each level to a color resource id; any level other than STRONG, FAIR or WEAK gets the
     * "none" color, just as textForLevel gives it the "none" text.
     */
    public final int colorForLevel(GnssData.SignalLevel level) {
        switch (level) {
            case STRONG:
                return R.color.gnss_signal_strong;
            case FAIR:
                return R.color.gnss_signal_fair;
            case WEAK:
                return R.color.gnss_signal_weak;
            default:
                return R.color.gnss_signal_none;
        }
    }

    public final String textForLevel(GnssData.SignalLevel level) {
        switch (level) {
            case STRONG:
                return getString(R.string.gnss_signal_state_strong);
            case FAIR:
                return getString(R.string.gnss_signal_state_fair);
            case WEAK:
                return getString(R.string.gnss_signal_state_weak);
            default:
                return getString(R.string.gnss_signal_state_none);
        }
    }

    public final String formatCn0(float cn0) {
        // Zero or negative cn0 shows a dash pair; otherwise it prints one decimal in the default
        // locale, so 32.46f gives "32.5", or "32,5" in a locale that uses a decimal comma.
        if (cn0 <= 0) {
            return "--";
        }
        return String.format(Locale.getDefault(), "%.1f", cn0);
    }

    public final String formatAccuracy(float accuracy) {
        // NaN fails every comparison, so it needs its own test to reach the dash pair; 3.14f
        // prints as "3.1 m".
        if (accuracy <= 0 || Float.isNaN(accuracy)) {
            return "--";
        }
        return String.format(Locale.getDefault(), "%.1f m", accuracy);
    }

    public final String formatLastFix(long lastFixTimeMs) {
        // Zero or negative times count as no fix yet.
        if (lastFixTimeMs <= 0) {
            return getString(R.string.gnss_signal_waiting);
        }
        // Elapsed whole seconds, clamped to 0 so that a fix time ahead of the clock reads "<5s".
        // For example, a fix 95,400 ms ago gives 95 s, which passes both checks and becomes 95 /
        // 60 = 1, shown as "1min"; 42 s gives "42s".
        long elapsed = Math.max(0, (System.currentTimeMillis() - lastFixTimeMs) / 1000);
        if (elapsed < 5) {
            return "<5s";
        }
        if (elapsed < 60) {
            return elapsed + "s";
        }
        long minutes = elapsed / 60;
        return minutes + "min";
    }
}
