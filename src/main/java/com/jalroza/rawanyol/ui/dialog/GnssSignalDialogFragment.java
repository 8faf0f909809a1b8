/*
 * Shows a snapshot of GNSS signal figures: level, satellite counts, average C/N0, accuracy and
 * time since the last fix. newInstance stores the status in the arguments, and onCreateDialog
 * inflates and binds the views before filling them through updateViews. updateStatus can swap in a
 * newer status while the dialog is open. onSaveInstanceState keeps the latest status, which is
 * then preferred on recreation. When the dialog closes, the optional OnDismissListener is told.
 */
package com.jalroza.rawanyol.ui.dialog;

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
import app.core.GnssData;

import java.util.Locale;

/**
 * Dialog that presents aggregated GNSS signal status details.
 */
public class GnssSignalDialogFragment extends DialogFragment {

    public static final String TAG = "GnssSignalDialog";
    private static final String ARG_STATUS = "status";

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * These view fields are null until bindViews runs inside onCreateDialog, and updateViews
     * checks mStatusView for that case.
     */
    private TextView mStatusView;
    private TextView mTotalView;
    private TextView mUsedView;
    private TextView mCn0View;
    private TextView mAccuracyView;
    private TextView mLastFixView;

    /**
     * The latest status. It may be null, and in that case every value shows "--".
     */
    private GnssData.GnssStatus mStatus;
    private OnDismissListener mDismissListener;

    public static GnssSignalDialogFragment newInstance(GnssData.GnssStatus status) {
        GnssSignalDialogFragment fragment = new GnssSignalDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View view = inflater.inflate(R.layout.dialog_gnss_signal, null, false);
        bindViews(view);

        // Saved state is checked before the arguments, so a status passed to updateStatus after
        // creation survives recreation.
        if (savedInstanceState != null) {
            mStatus = savedInstanceState.getParcelable(ARG_STATUS);
        } else if (getArguments() != null) {
            mStatus = getArguments().getParcelable(ARG_STATUS);
        }

        updateViews();

        // A null click listener still closes the dialog on the positive button, which then reaches
        // onDismiss.
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.gnss_signal_close, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_STATUS, mStatus);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    private void bindViews(View root) {
        mStatusView = root.findViewById(R.id.gnss_dialog_status);
        mTotalView = root.findViewById(R.id.gnss_dialog_total_value);
        mUsedView = root.findViewById(R.id.gnss_dialog_used_value);
        mCn0View = root.findViewById(R.id.gnss_dialog_cn0_value);
        mAccuracyView = root.findViewById(R.id.gnss_dialog_accuracy_value);
        mLastFixView = root.findViewById(R.id.gnss_dialog_last_fix_value);
    }

    /**
     * While no dialog is showing, only the field changes. The views catch up the next time
     * updateViews runs.
     */
    public void updateStatus(GnssData.GnssStatus status) {
        mStatus = status;
        if (getDialog() != null && getDialog().isShowing()) {
            updateViews();
        }
    }

    private void updateViews() {
        // Called before the views are bound, it does nothing.
        if (mStatusView == null) {
            return;
        }

        if (mStatus == null) {
            mStatusView.setText(R.string.gnss_signal_state_none);
            mStatusView.setTextColor(ContextCompat.getColor(requireContext(), R.color.gnss_signal_none));
            mTotalView.setText("--");
            mUsedView.setText("--");
            mCn0View.setText("--");
            mAccuracyView.setText("--");
            mLastFixView.setText("--");
            return;
        }

        int colorRes = getColorForLevel(mStatus.level);
        mStatusView.setText(getTextForLevel(mStatus.level));
        mStatusView.setTextColor(ContextCompat.getColor(requireContext(), colorRes));

        mTotalView.setText(String.valueOf(mStatus.totalSatellites));
        mUsedView.setText(String.valueOf(mStatus.usedInFix));
        mCn0View.setText(formatAverageCn0(mStatus.averageCn0));
        mAccuracyView.setText(formatAccuracy(mStatus.accuracyMeters));
        mLastFixView.setText(formatLastFix(mStatus.lastFixTimeMs));
    }

    private String getTextForLevel(GnssData.SignalLevel level) {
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

    private int getColorForLevel(GnssData.SignalLevel level) {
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

    private String formatAverageCn0(float averageCn0) {
        // Zero or negative averages read as no data and show "--".
        if (averageCn0 <= 0f) {
            return "--";
        }
        return String.format(Locale.getDefault(), "%.1f", averageCn0);
    }

    private String formatAccuracy(float accuracyMeters) {
        // NaN and non-positive accuracies show "--"; otherwise one decimal place plus " m", for
        // example 4.25 becomes "4.2 m" or "4.3 m" depending on rounding.
        if (accuracyMeters <= 0f || Float.isNaN(accuracyMeters)) {
            return "--";
        }
        return String.format(Locale.getDefault(), "%.1f m", accuracyMeters);
    }

    private String formatLastFix(long lastFixTimeMs) {
        if (lastFixTimeMs <= 0) {
            return getString(R.string.gnss_signal_waiting);
        }
        // Elapsed time in whole seconds, clamped to 0 for a fix in the future. For example 3,200
        // ms gives 3 and "<5s", 42,000 ms gives "42s", and 73,000 ms gives 73, then "1min".
        long delta = Math.max(0L, (System.currentTimeMillis() - lastFixTimeMs) / 1000L);
        if (delta < 5) {
            return "<5s";
        } else if (delta < 60) {
            return delta + "s";
        } else {
            long minutes = delta / 60;
            return minutes + "min";
        }
    }
}
