/*
 * Shows a camera QR reader in a dialog and reports each outcome through finishWithResult. That
 * method notifies the QrResultListener captured in onAttach, detaches the reader listener and
 * dismisses the dialog. A decoded code reports OK with its trimmed text, a layout that fails to
 * inflate reports NO_CAMERA, and a user cancel reports CANCELED. onResume sizes the window to 80%
 * of the screen width and 50% of its height.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

public class QrScanDialog extends DialogFragment implements QRCodeReaderView.OnQRCodeReadListener {

    public static final String EXTRA_TEXT = MapApplication.EXT_ + "qrText";

    public enum ScanResult{
        CANCELED, OK, NO_CAMERA, NO_QR;
        public static ScanResult[] all() { return new ScanResult[]{CANCELED, OK, NO_CAMERA, NO_QR}; }
    }

    public QRCodeReaderView qrView;

    public QrResultListener callback;

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Leading and trailing whitespace is removed from the decoded text; a null text passes on
        // unchanged.
        if(text != null) text = text.trim();
        finishWithResult(ScanResult.OK, text);
    }

    public void QRCodeNotFoundOnCamImage() {

    }

    public void cameraNotFound() {
        finishWith(ScanResult.NO_CAMERA);
    }

    public final void finishWith(ScanResult r_) {
        finishWithResult(r_, null);
    }

    public final void finishWithResult(ScanResult r_, String text_) {
        // A non-OK result passes its enum name, such as "NO_CAMERA", as the reason. With no
        // callback the result is dropped, but the dialog is still dismissed.
        if(callback != null) {
            if(r_ == ScanResult.OK) callback.onQrOk(text_);
            else callback.onQrFail(r_.name());
        }
        // Detaching the reader listener stops later decodes from calling finishWithResult again
        // after the dialog is finishing.
        if(qrView != null) qrView.setOnQRCodeReadListener(null);
        dismiss();
    }

    @Override
    public void onAttach(Context ctx_) {
        super.onAttach(ctx_);
        // Only a context that implements QrResultListener receives results; otherwise callback
        // stays null.
        if(ctx_ instanceof QrResultListener) callback = (QrResultListener) ctx_;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer math on the screen size: a 1080x1920 screen gives an 864x960 window.
        getDialog().getWindow().setLayout(dm.widthPixels*8/10, dm.heightPixels*5/10);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState_) {
        LayoutInflater inf = getActivity().getLayoutInflater();
        View view;
        // The reader view throws from its constructor on a device without a camera.
        try{
            view = inf.inflate(R.layout.qr, null, false);
        }catch(InflateException e){
            // Reports NO_CAMERA and dismisses, but still returns a plain Dialog, because
            // onCreateDialog must return one.
            cameraNotFound();
            return super.onCreateDialog(savedInstanceState_);
        }
        qrView = view.findViewById(R.id.qr_view);
        qrView.setOnQRCodeReadListener(this);
        TextView ins = view.findViewById(R.id.instruction_text);
        if(ins != null){
            // MapApplication's isUg flag picks one of two fixed instruction strings.
            if(MapApplication.getStatic().isUg()){
                ins.setText("\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644\u062f\u0649\u0643\u0649 \u062f\u0627\u06cb\u062e\u0627\u06ad\u0646\u0649 \u062a\u0648\u0631\u063a\u0627 \u0626\u06c7\u0644\u0627\u067e\u060c \u0631\u0627\u06cb\u0627\u0646\u064a\u0648\u0644\u0646\u0649 \u0626\u06d0\u0686\u0649\u067e \u0644\u0649\u0646\u064a\u06d5 \u0643\u0648\u0646\u06c7\u067e\u0643\u0649\u0633\u0649\u0646\u0649 \u0628\u06d0\u0633\u0649\u067e\u060c \u0626\u0627\u0646\u062f\u0649\u0646 \u0626\u06d5\u0631\u06cb\u06d0\u064a\u0645\u0627 \u0628\u06d5\u0644\u06af\u0649\u0633\u0649\u0646\u0649 \u0628\u06d0\u0633\u0649\u06ad");
            }else{
                ins.setText("\u5c06\u8f66\u8f7d\u5c4f\u5e55\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u6253\u5f00\u70ed\u74e6\u5c3c\u7ea6\u52d2\uff0c\u70b9\u51fb\u8def\u7ebf\u6309\u94ae\uff0c\u7136\u540e\u70b9\u51fb\u4e8c\u7ef4\u7801\u56fe\u6807");
            }
        }

        AlertDialog dlg = new AlertDialog.Builder(getActivity())
        .setTitle("")
        .setView(view)
        .create();

        // A back press or an outside touch cancels the dialog, and onCancel below reports
        // CANCELED (the DialogFragment owns the dialog's cancel listener).
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        return dlg;
    }

    @Override
    public void onCancel(DialogInterface dialog_) {
        super.onCancel(dialog_);
        // A back press or outside touch ends here and reports CANCELED to the listener.
        finishWith(ScanResult.CANCELED);
    }
}
