/*
 * Shows a dialog with a live QR reader view and instructions, and reports the outcome to the
 * hosting QrScannerActivity. A decoded code triggers onQrOk with its text, while cancelling or
 * cameraNotFound triggers onQrFail with the Result name. Each report detaches the read listener
 * and dismisses the dialog, so later frames produce no further callbacks through this fragment.
 * The host is captured in onAttach and stays null for any other activity; results are then
 * dropped, but the dialog still closes.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

public class QrDialogFragment extends DialogFragment implements QRCodeReaderView.OnQRCodeReadListener {

    public static final String TAG = "QrDialog";
    public static final String EXTRA_TEXT = MapApplication.EXT_ + "qrText";
    private QrScannerActivity mQrScannerActivity;
    private QRCodeReaderView mQRView;

    /**
     * Its name() is the string passed to onQrFail, for example "NO_CAMERA".
     */
    enum Result {
        CANCELED, OK, NO_CAMERA, NO_QR
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a QrScannerActivity host receives results.
        if (context instanceof QrScannerActivity) {
            mQrScannerActivity = (QrScannerActivity) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.qr, null, false);

        mQRView = v.findViewById(R.id.qr_view);

        // Setup instruction text
        TextView instructionText = v.findViewById(R.id.instruction_text);
        // Skipped when the layout has no instruction_text view; otherwise the text is chosen by
        // the app's isUg flag.
        if (instructionText != null) {
            if (MapApplication.getStatic().isUg()) {
                instructionText.setText("\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644\u062f\u0649\u0643\u0649 \u062f\u0627\u06cb\u062e\u0627\u06ad\u0646\u0649 \u062a\u0648\u0631\u063a\u0627 \u0626\u06c7\u0644\u0627\u067e\u060c \u0631\u0627\u06cb\u0627\u0646\u064a\u0648\u0644\u0646\u0649 \u0626\u06d0\u0686\u0649\u067e \u0644\u0649\u0646\u064a\u06d5 \u0643\u0648\u0646\u06c7\u067e\u0643\u0649\u0633\u0649\u0646\u0649 \u0628\u06d0\u0633\u0649\u067e\u060c \u0626\u0627\u0646\u062f\u0649\u0646 \u0626\u06d5\u0631\u06cb\u06d0\u064a\u0645\u0627 \u0628\u06d5\u0644\u06af\u0649\u0633\u0649\u0646\u0649 \u0628\u06d0\u0633\u0649\u06ad");
            } else {
                instructionText.setText("\u5c06\u8f66\u8f7d\u5c4f\u5e55\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u6253\u5f00\u70ed\u74e6\u5c3c\u7ea6\u52d2\uff0c\u70b9\u51fb\u8def\u7ebf\u6309\u94ae\uff0c\u7136\u540e\u70b9\u51fb\u4e8c\u7ef4\u7801\u56fe\u6807");
            }
        }

        mQRView.setOnQRCodeReadListener(this);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("").setView(v).create();

        // Unlike the privacy notice, touching outside or pressing back cancels this dialog, which
        // reports CANCELED.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendResult(Result.CANCELED);
            }
        });

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(Result.CANCELED);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set dialog size to 80% width and 50% height of screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen gives an 864x960 dialog; this is done in onResume, once the
        // dialog window exists.
        int width = metrics.widthPixels * 8 / 10;
        int height = metrics.heightPixels * 5 / 10;
        getDialog().getWindow().setLayout(width, height);
    }

    private void sendResult(Result resultCode) {
        sendResult(resultCode, null);
    }

    /**
     * OK passes the decoded text; every other result passes only its name.
     */
    private void sendResult(Result resultCode, String text) {
        if (mQrScannerActivity != null) {
            if (resultCode == Result.OK) {
                mQrScannerActivity.onQrOk(text);
            } else {
                mQrScannerActivity.onQrFail(resultCode.name());
            }
        }
        // Unregistering before dismiss stops further decoded frames from calling back into a
        // closing fragment.
        mQRView.setOnQRCodeReadListener(null);
        dismiss();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        sendResult(Result.OK, text);

    }

    /**
     * Called by the host when no camera is available; it reports NO_CAMERA and closes the dialog.
     */
    public void cameraNotFound() {

        sendResult(Result.NO_CAMERA);
    }

    public void QRCodeNotFoundOnCamImage() {
    }
}
