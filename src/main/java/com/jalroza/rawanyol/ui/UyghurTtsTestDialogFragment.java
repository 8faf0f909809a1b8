/*
 * Shows a test dialog where typed text is spoken through UyghurVoiceHelper, or speech recognition
 * fills the same input box. onCreateDialog inflates the layout and routes every button to onClick,
 * which dispatches to play, ASR start or stop, close, or opening the Xjguoyu test dialog. Both
 * play and ASR start call initSdk when the helper is not yet initialized, then continue on the UI
 * thread from its callback. mAsrListening records whether recognition was started, so
 * onDestroyView can stop it; stopAsrUi clears it and restores the buttons.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.UyghurVoiceHelper;

/**
 * Uyghur TTS / ASR 测试弹窗。
 */
public class UyghurTtsTestDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Tag under which the fragment manager adds this dialog.
     */
    public static final String TAG = "UyghurTtsTestDialog";

    private EditText mInput;
    private Button mAsrStart;
    private Button mAsrStop;
    /**
     * Set true in doStartAsr and false in stopAsrUi; only onDestroyView reads it.
     */
    private boolean mAsrListening;

    /**
     * Does nothing for a null, finishing or destroyed activity, and any exception from showing is
     * swallowed, so callers get no failure signal.
     */
    public static void show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        UyghurTtsTestDialogFragment dialog = new UyghurTtsTestDialogFragment();
        try {
            dialog.show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Null root because the AlertDialog supplies the parent; fields are bound here so they
        // exist before any click arrives.
        View view = getLayoutInflater().inflate(R.layout.dialog_uyghur_tts_test, null, false);
        view.findViewById(R.id.uyghur_tts_play).setOnClickListener(this);
        view.findViewById(R.id.uyghur_tts_close).setOnClickListener(this);
        view.findViewById(R.id.uyghur_tts_xjguoyu).setOnClickListener(this);
        mAsrStart = view.findViewById(R.id.uyghur_asr_start);
        mAsrStop = view.findViewById(R.id.uyghur_asr_stop);
        mInput = view.findViewById(R.id.uyghur_tts_input);
        // The null checks let the layout omit the ASR buttons, in which case start and stop simply
        // cannot be clicked.
        if (mAsrStart != null) mAsrStart.setOnClickListener(this);
        if (mAsrStop != null) mAsrStop.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Stops recognition started from this dialog so it does not keep running after the
        // dialog's views are gone.
        if (mAsrListening) {
            UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(requireContext().getApplicationContext());
            if (helper != null) helper.stopRecognition();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uyghur_tts_close) {
            dismiss();
            return;
        }
        if (id == R.id.uyghur_tts_xjguoyu) {
            // Opens the second test dialog on top; this one stays open underneath.
            if (getActivity() instanceof AppCompatActivity) {
                XjguoyuTtsTestDialogFragment.show((AppCompatActivity) getActivity());
            }
            return;
        }
        if (id == R.id.uyghur_tts_play) {
            handleTtsPlay();
        } else if (id == R.id.uyghur_asr_start) {
            startAsr();
        } else if (id == R.id.uyghur_asr_stop) {
            stopAsr();
        }
    }

    private void handleTtsPlay() {
        if (mInput == null) return;
        // Trimming makes whitespace-only input count as empty, which shows the prompt toast
        // instead of playing.
        String text = mInput.getText() != null ? mInput.getText().toString().trim() : "";
        if (text.isEmpty()) {
            showToast(MapApplication.getStatic().isUg() ? "تېكىست كىرگۈزۈڭ" : "请输入文字");
            return;
        }
        showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش باشلىنىۋاتىدۇ…" : "正在播放…");
        try {
            Context context = getContext();
            if (context == null) {
                showToast("Context يوق");
                return;
            }
            UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(context.getApplicationContext());
            if (helper == null) {
                showToast(MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى قوللاش يوق" : "语音不可用");
                return;
            }
            // Speaks at once when ready; otherwise initializes first and speaks the same text only
            // if initialization succeeds.
            if (helper.isSdkInitialized()) {
                helper.playUyghurSpeech(text);
            } else {
                showToast(MapApplication.getStatic().isUg() ? "تەييارلىنىۋاتىدۇ، سەل ساقلاڭ…" : "正在准备，请稍候…");
                String textToSpeak = text;
                helper.initSdk((success, error) -> {
                    // The init callback may arrive after the activity is gone; checking first
                    // avoids requireActivity throwing, and the UI work is posted to the main
                    // thread.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    requireActivity().runOnUiThread(() -> {
                        if (success) {
                            helper.playUyghurSpeech(textToSpeak);
                        } else {
                            showToast((MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى تەييار بولالمىدى: " : "语音就绪失败: ") + (error != null ? error : ""));
                        }
                    });
                });
            }
        } catch (Throwable t) {
            // Falls back to the exception's simple class name when it has no message.
            String msg = t != null ? (t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName()) : "Unknown";
            showToast((MapApplication.getStatic().isUg() ? "خاتالىق: " : "错误: ") + msg);
        }
    }

    /**
     * Drops the toast when the fragment is detached, so late callbacks that reach this do not
     * throw.
     */
    private void showToast(String msg) {
        if (getContext() != null && msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void startAsr() {
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(requireContext().getApplicationContext());
        if (helper == null) {
            Toast.makeText(requireContext(), MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى قوللاش يوق" : "语音不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same lazy initialization as handleTtsPlay; on failure a long toast shows the error text,
        // or only the prefix when error is null.
        if (!helper.isSdkInitialized()) {
            Toast.makeText(requireContext(), MapApplication.getStatic().isUg() ? "تەييارلىنىۋاتىدۇ، سەل ساقلاڭ…" : "正在准备，请稍候…", Toast.LENGTH_SHORT).show();
            helper.initSdk((success, error) -> {
                if (getActivity() == null || getActivity().isFinishing()) return;
                requireActivity().runOnUiThread(() -> {
                    if (success) {
                        doStartAsr(helper);
                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), (MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى تەييار بولالمىدى: " : "语音就绪失败: ") + (error != null ? error : ""), Toast.LENGTH_LONG).show();
                    }
                });
            });
            return;
        }
        doStartAsr(helper);
    }

    private void doStartAsr(UyghurVoiceHelper helper) {
        // All three views are required; if any is missing nothing starts and mAsrListening stays
        // false.
        if (mInput == null || mAsrStart == null || mAsrStop == null) return;
        // Buttons are swapped before recognition begins so Stop is already visible when results
        // arrive.
        mAsrListening = true;
        mAsrStart.setVisibility(View.GONE);
        mAsrStop.setVisibility(View.VISIBLE);
        helper.startUyghurRecognition(new UyghurVoiceHelper.AsrResultCallback() {
            @Override
            public void onResult(String text, boolean isFinal) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                requireActivity().runOnUiThread(() -> {
                    // Each result replaces the whole input text rather than appending; a final
                    // result also resets the buttons and the listening flag.
                    if (mInput != null && text != null) mInput.setText(text);
                    if (isFinal) stopAsrUi();
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                requireActivity().runOnUiThread(() -> {
                    if (getContext() == null) return;
                    // Known error messages get a friendly hint instead of the raw text.
                    String s;
                    // The first match is case-sensitive and needs both phrases; the license check
                    // lowercases first, so "LICC" also matches. Any other message is shown with a
                    // prefix, and a null msg appears as the text "null".
                    if (msg != null && msg.contains("no category") && msg.contains("route found")) {
                        s = getString(R.string.uyghur_asr_error_no_category);
                    } else if (msg != null && msg.toLowerCase().contains("licc")) {
                        s = getString(R.string.uyghur_asr_error_licc);
                    } else {
                        s = (MapApplication.getStatic().isUg() ? "ئاۋاز تونۇش خاتالىقى: " : "识别错误: ") + msg;
                    }
                    Toast.makeText(requireContext(), s, Toast.LENGTH_LONG).show();
                    // Every error ends the listening state on the UI side.
                    stopAsrUi();
                });
            }
        });
    }

    /**
     * Tells the helper to stop when one is available, then resets the UI either way.
     */
    private void stopAsr() {
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(requireContext().getApplicationContext());
        if (helper != null) helper.stopRecognition();
        stopAsrUi();
    }

    /**
     * Touches only the flag and button visibility, not the helper; callers that need recognition
     * stopped call stopAsr instead.
     */
    private void stopAsrUi() {
        mAsrListening = false;
        if (mAsrStart != null) mAsrStart.setVisibility(View.VISIBLE);
        if (mAsrStop != null) mAsrStop.setVisibility(View.GONE);
    }
}
