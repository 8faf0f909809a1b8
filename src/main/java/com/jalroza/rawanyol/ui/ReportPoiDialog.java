/*
 * Shows a dialog where the user enters a corrected Uyghur name for a POI and submits it to the
 * server. showFor reuses a dialog with the same tag when one exists and shows it only if it is not
 * already added. onCreateDialog fills the view from the POI held in memory, and onClick either
 * stores the trimmed text as aliasUg and sends the report, or just closes.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.R;
import app.core.FontManager;
import com.jalroza.rawanyol.util.ServerAPI;

/**
 * 报告POI错误对话框
 * 
 * 当用户发现POI数据有误时，可以通过此对话框报告错误
 */
public class ReportPoiDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "ReportPoiDialog";
    /**
     * Held only in memory, not in arguments, so it is null after the framework recreates the
     * fragment.
     */
    private app.map.ReportablePoi mReportableBaiduPoi;
    private TextView mUg;
    private EditText mUgEditText;

    /**
     * The POI is set directly on the new instance, so it only lasts as long as that object.
     */
    public static ReportPoiDialog newInstance(app.map.ReportablePoi reportableBaidupoi) {
        ReportPoiDialog reportPoiDialog = new ReportPoiDialog();
        reportPoiDialog.setReportableBaidupoi(reportableBaidupoi);
        return reportPoiDialog;
    }

    public static void showFor(BaseCompatActivity activity, app.map.ReportablePoi reportableBaiduPoi) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // If a dialog with this tag already exists, that instance is used, left as it is when
        // already added, and the passed POI is not used.
        ReportPoiDialog reportPoiDialog = (ReportPoiDialog) fragmentManager.findFragmentByTag(TAG);
        if (null == reportPoiDialog) {
            reportPoiDialog = ReportPoiDialog.newInstance(reportableBaiduPoi);
        } else if (reportPoiDialog.isAdded()) {
            return;
        }
        reportPoiDialog.show(fragmentManager, TAG);
    }

    private void setReportableBaidupoi(app.map.ReportablePoi reportableBaidupoi) {
        mReportableBaiduPoi = reportableBaidupoi;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the framework, the dialog has lost its POI and closes.
        if (mReportableBaiduPoi == null) {
            dismissAllowingStateLoss();
            // A default dialog is still returned because onCreateDialog must not return null.
            return super.onCreateDialog(savedInstanceState);
        }
        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_report_poi, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) dialogView);
        dialogView.findViewById(R.id.submit).setOnClickListener(this);
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        mUg = dialogView.findViewById(R.id.ug);
        mUgEditText = dialogView.findViewById(R.id.ugEditText);
        // The current Uyghur name is shown for reference, and focus goes to the input field so the
        // user can type at once.
        mUg.setText(mReportableBaiduPoi.nameUg);
        mUgEditText.requestFocus();
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(dialogView)
                .create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Concatenating with an empty string turns the Editable into a String before
                // trimming.
                String reportedName = "" + mUgEditText.getText();
                reportedName = reportedName.trim();
                // Whitespace-only input sends nothing and shows no thanks, but the dialog still
                // closes.
                if (!TextUtils.isEmpty(reportedName)) {
                    // The entered name is written into the shared POI object itself before it is
                    // sent.
                    mReportableBaiduPoi.aliasUg = reportedName;
                    ServerAPI.reportBaidupoiUg(mReportableBaiduPoi);
                    showToast(getString(R.string.thanks_for_reporting));
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * The thanks message is shown only when the host is a BaseCompatActivity; otherwise it is
     * silently skipped.
     */
    private void showToast(String s) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseCompatActivity) {
            BaseCompatActivity baseActivity = (BaseCompatActivity) activity;
            baseActivity.showToast(s);
        }
    }

}
