/*
 * Dialog for translating typed text in either of two directions through NiuTransOtsClient.
 * onCreateDialog inflates the view, stores the input, result and loading views in fields, and
 * routes all three buttons to onClick by id. A translation runs on a new thread and posts its
 * result back through the activity's UI thread. While it runs, both translate buttons are disabled
 * and the loading text is shown.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.NiuTransOtsClient;

public class TranslationDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "TranslationDialog";

    private EditText mInput;
    private EditText mResult;
    private TextView mLoading;

    /**
     * Does nothing for a missing, finishing or destroyed activity. Any exception from show is
     * swallowed, so failure leaves no dialog.
     */
    public static void show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        TranslationDialogFragment dlg = new TranslationDialogFragment();
        try {
            dlg.show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception ignored) {
            // 显示失败时忽略
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because AlertDialog supplies the container through setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_translate_test, null, false);
        mInput = view.findViewById(R.id.translate_input);
        mResult = view.findViewById(R.id.translate_result);
        mLoading = view.findViewById(R.id.translate_loading);

        view.findViewById(R.id.translate_btn_cn_ug).setOnClickListener(this);
        view.findViewById(R.id.translate_btn_ug_cn).setOnClickListener(this);
        view.findViewById(R.id.translate_close).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.translate_close) {
            dismiss();
        } else if (id == R.id.translate_btn_cn_ug) {
            doTranslate(true);
        } else if (id == R.id.translate_btn_ug_cn) {
            doTranslate(false);
        }
    }

    private void doTranslate(final boolean cnToUg) {
        // The input is trimmed, so whitespace-only text counts as empty and only shows a prompt.
        String text = mInput.getText() == null ? "" : mInput.getText().toString().trim();
        if (text.isEmpty()) {
            // The prompt's language follows MapApplication's isUg flag.
            String tip = MapApplication.getStatic().isUg()
                    ? "تېكىست كىرگۈزۈڭ" : "请输入文字";
            Toast.makeText(requireContext(), tip, Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        // The client call runs off the main thread; a null result means the translation failed.
        new Thread(() -> {
            String out = cnToUg
                    ? NiuTransOtsClient.translateCnToUg(text)
                    : NiuTransOtsClient.translateUgToCn(text);
            runOnUiThread(() -> {
                // The fragment may be detached by the time the result arrives; touching views or
                // calling requireContext then would fail.
                if (!isAdded()) return;
                setLoading(false);
                if (out != null) {
                    mResult.setText(out);
                } else {
                    // On failure the old result is cleared, so stale text is not taken for this
                    // input's translation.
                    String err = getString(R.string.translate_error);
                    mResult.setText("");
                    Toast.makeText(requireContext(), err, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    private void setLoading(boolean loading) {
        if (mLoading != null) {
            mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        // The buttons are found through the dialog because no fields hold them. The close button
        // is never disabled.
        if (getDialog() != null) {
            View cc = getDialog().findViewById(R.id.translate_btn_cn_ug);
            View cu = getDialog().findViewById(R.id.translate_btn_ug_cn);
            if (cc != null) {
                cc.setEnabled(!loading);
            }
            if (cu != null) {
                cu.setEnabled(!loading);
            }
        }
    }

    /**
     * When the fragment has no activity, r is dropped without running.
     */
    private void runOnUiThread(Runnable r) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }
}
