package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalroza.rawanyol.R;

import app.core.LocaleManager;
import app.core.MtTranslator;

/**
 * Machine-translation test dialog (Chinese to Uyghur and back) opened from the voice page. The
 * request runs off the main thread; while it runs both direction buttons stay disabled.
 */
public class TranslateDialog extends DialogFragment implements View.OnClickListener {

    public EditText inputField;
    public EditText resultField;
    public TextView loadingView;

    /** Does nothing when the activity is missing, finishing or cannot host fragments. */
    public static void show(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) return;
        try {
            new TranslateDialog().show(((FragmentActivity) activity).getSupportFragmentManager(), "TranslateDialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_translate_test, null, false);
        inputField = view.findViewById(R.id.translate_input);
        resultField = view.findViewById(R.id.translate_result);
        loadingView = view.findViewById(R.id.translate_loading);
        view.findViewById(R.id.translate_btn_cn_ug).setOnClickListener(this);
        view.findViewById(R.id.translate_btn_ug_cn).setOnClickListener(this);
        view.findViewById(R.id.translate_close).setOnClickListener(this);
        return new AlertDialog.Builder(requireActivity()).setView(view).setCancelable(true).create();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.translate_close) {
            dismiss();
        } else if (id == R.id.translate_btn_cn_ug) {
            translate(true);
        } else if (id == R.id.translate_btn_ug_cn) {
            translate(false);
        }
    }

    public final void translate(boolean cnToUg) {
        String text = inputField.getText() == null ? "" : inputField.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(requireContext(), LocaleManager.uiText(requireContext(),
                    "请输入文字", "تېكىست كىرگۈزۈڭ", "ٴماتىن ەنگىزىڭىز"), Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        new Thread(() -> {
            String out = cnToUg ? MtTranslator.translateCnToUg(text) : MtTranslator.translateUgToCn(text);
            String error = MtTranslator.getLastMtError();
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                setLoading(false);
                resultField.setText(out != null ? out : "");
                if (out == null) {
                    String msg = getString(R.string.translate_error);
                    Toast.makeText(requireContext(), error != null ? msg + ": " + error : msg, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    public final void setLoading(boolean loading) {
        if (loadingView != null) loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        Dialog dialog = getDialog();
        if (dialog == null) return;
        View cnUg = dialog.findViewById(R.id.translate_btn_cn_ug);
        View ugCn = dialog.findViewById(R.id.translate_btn_ug_cn);
        if (cnUg != null) cnUg.setEnabled(!loading);
        if (ugCn != null) ugCn.setEnabled(!loading);
    }
}
