/*
 * Shows a dialog for trying out Uyghur speech: typed text is spoken through the shared
 * UyghurVoiceHelper, and speech recognition results are written back into the same input field.
 * Both speak and onAsrStart check whether the helper's SDK is initialized. If it is not, they call
 * initSdk and continue only from its callback, which is posted to the UI thread and dropped when
 * the activity is null or finishing. The recognizing flag and the visibility of the start and stop
 * buttons track recognition; startRecognition sets them and resetRecognitionUi clears them.
 * onDestroyView uses the flag to stop a running recognition.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;

import app.core.UyghurVoiceHelper;

/**
 * 乌语语音测试对话框：文本输入、播放、语音识别结果填入输入框。
 * 播放前若 SDK 未初始化，会先调用 initSdk 初始化（带回调），就绪后再播放。
 */
public class UyghurTtsTestDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Serves both as the text source for speak and as the target for recognition results; it stays
     * null if the layout lacks the id, and both uses check for that.
     */
    public EditText inputField;
    public Button asrStartButton;
    public Button asrStopButton;
    /**
     * True from startRecognition until resetRecognitionUi runs, which happens on a final result,
     * on a reported error or on a stop.
     */
    public boolean recognizing = false;

    /**
     * Returns silently for a null, finishing or destroyed activity, and any exception from the
     * fragment manager is swallowed, so a failure to show leaves no trace.
     */
    public static void show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        DialogFragment dialog = new UyghurTtsTestDialog();
        try {
            dialog.show(activity.getSupportFragmentManager(), "UyghurTtsTestDialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog becomes the container through setView
        // below.
        View view = getLayoutInflater().inflate(com.jalroza.rawanyol.R.layout.dialog_uyghur_tts_test, null, false);
        view.findViewById(com.jalroza.rawanyol.R.id.uyghur_tts_play).setOnClickListener(this);
        view.findViewById(com.jalroza.rawanyol.R.id.uyghur_tts_close).setOnClickListener(this);
        view.findViewById(com.jalroza.rawanyol.R.id.uyghur_tts_xjguoyu).setOnClickListener(this);
        asrStartButton = view.findViewById(com.jalroza.rawanyol.R.id.uyghur_asr_start);
        asrStopButton = view.findViewById(com.jalroza.rawanyol.R.id.uyghur_asr_stop);
        inputField = view.findViewById(com.jalroza.rawanyol.R.id.uyghur_tts_input);
        // Both recognition buttons are optional; if either is missing, startRecognition returns
        // early and recognition never begins.
        if (asrStartButton != null) asrStartButton.setOnClickListener(this);
        if (asrStopButton != null) asrStopButton.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch returns, so one click triggers at most one action,
        // and unknown ids are ignored.
        int id = v.getId();
        if (id == com.jalroza.rawanyol.R.id.uyghur_tts_close) {
            dismiss();
            return;
        }
        if (id == com.jalroza.rawanyol.R.id.uyghur_tts_xjguoyu) {
            if (getActivity() instanceof AppCompatActivity) {
                XjguoyuTtsTestDialog.show((AppCompatActivity) getActivity());
            }
            return;
        }
        if (id == com.jalroza.rawanyol.R.id.uyghur_tts_play) {
            speak();
            return;
        }
        if (id == com.jalroza.rawanyol.R.id.uyghur_asr_start) {
            onAsrStart();
            return;
        }
        if (id == com.jalroza.rawanyol.R.id.uyghur_asr_stop) {
            onAsrStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Only an active recognition is stopped here, using stopRecognition(true) rather than the
        // no-argument form that onAsrStop calls.
        if (recognizing) {
            UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(requireContext().getApplicationContext());
            if (helper != null) {
                helper.stopRecognition(true);
            }
        }
        super.onDestroyView();
    }

    /**
     * Trims the input, and for empty text only shows a prompt. With an initialized SDK it plays at
     * once; otherwise it shows a wait toast and defers playback to the initSdk callback. Any
     * Throwable becomes a toast holding its message, or its simple class name when the message is
     * null.
     */
    public final void speak() {
        if (inputField == null) return;
        String text = inputField.getText() != null ? inputField.getText().toString().trim() : "";
        if (text.isEmpty()) {
            showToast(MapApplication.getStatic().isUg() ? "تېكىست كىرگۈزۈڭ" : "请输入文字");
            return;
        }
        showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش باشلىنىۋاتىدۇ…" : "正在播放…");
        try {
            Context ctx = getContext();
            if (ctx == null) {
                showToast("Context يوق");
                return;
            }
            UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(ctx.getApplicationContext());
            if (helper == null) {
                showToast(MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى قوللاش يوق" : "语音不可用");
                return;
            }
            if (helper.isSdkInitialized()) {
                helper.playUyghurSpeech(text);
                return;
            }
            showToast(MapApplication.getStatic().isUg() ? "تەييارلىنىۋاتىدۇ، سەل ساقلاڭ…" : "正在准备，请稍候…");
            // Copies captured by the callback, which can run after this method has returned.
            final String textToPlay = text;
            final UyghurVoiceHelper helperRef = helper;
            helper.initSdk((success, error) -> postPlayResult(helperRef, textToPlay, success, error));
        } catch (Throwable t) {
            String msg = t.getMessage();
            if (msg == null) msg = t.getClass().getSimpleName();
            showToast((MapApplication.getStatic().isUg() ? "خاتالىق: " : "错误: ") + msg);
        }
    }

    /**
     * The code does not assume the initSdk callback runs on the UI thread, so it hops there. If
     * the activity is already gone, the result is dropped and nothing plays.
     */
    private void postPlayResult(UyghurVoiceHelper helper, String text, boolean success, String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            requireActivity().runOnUiThread(() -> playOrReport(success, helper, text, error));
        }
    }

    /**
     * On failure the toast shows the prefix followed by the error, or by nothing when the error is
     * null.
     */
    private void playOrReport(boolean success, UyghurVoiceHelper helper, String text, String error) {
        if (success) {
            helper.playUyghurSpeech(text);
        } else {
            showToast((MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى تەييار بولالمىدى: " : "语音就绪失败: ") + (error != null ? error : ""));
        }
    }

    /**
     * Does nothing when the fragment is detached or the message is null, so callbacks that arrive
     * late cannot crash on a missing context.
     */
    public final void showToast(String msg) {
        if (getContext() != null && msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors speak: a missing helper gives a toast, and an uninitialized SDK is initialized
     * first, with recognition started from the callback.
     */
    public final void onAsrStart() {
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(requireContext().getApplicationContext());
        if (helper == null) {
            Toast.makeText(requireContext(), MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى قوللاش يوق" : "语音不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!helper.isSdkInitialized()) {
            Toast.makeText(requireContext(), MapApplication.getStatic().isUg() ? "تەييارلىنىۋاتىدۇ، سەل ساقلاڭ…" : "正在准备，请稍候…", Toast.LENGTH_SHORT).show();
            helper.initSdk((success, err) -> postInitResult(helper, success, err));
            return;
        }
        startRecognition(helper);
    }

    /**
     * Posts the init result to the UI thread only while the activity is alive; otherwise
     * recognition is not started.
     */
    private void postInitResult(UyghurVoiceHelper helper, boolean success, String err) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            requireActivity().runOnUiThread(() -> onSdkInitialized(success, helper, err));
        }
    }

    /**
     * Failure is reported with a long toast, and only while a context is still attached.
     */
    private void onSdkInitialized(boolean success, UyghurVoiceHelper helper, String err) {
        if (success) {
            startRecognition(helper);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), (MapApplication.getStatic().isUg() ? "ئاۋاز سىستېمىسى تەييار بولالمىدى: " : "语音就绪失败: ") + (err != null ? err : ""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns without starting if any of the three views is missing. The buttons are swapped
     * before the helper starts, so Stop is visible at once, and every callback is posted to the UI
     * thread only while the activity is alive.
     */
    public final void startRecognition(UyghurVoiceHelper helper) {
        if (inputField == null || asrStartButton == null || asrStopButton == null) return;
        recognizing = true;
        asrStartButton.setVisibility(View.GONE);
        asrStopButton.setVisibility(View.VISIBLE);
        helper.startUyghurRecognition(new UyghurVoiceHelper.RecognitionCallback() {
            @Override
            public void onResult(String text, boolean isFinal) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    requireActivity().runOnUiThread(() -> showRecognitionResult(text, isFinal));
                }
            }
            @Override
            public void onError(int errorCode, String error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    requireActivity().runOnUiThread(() -> showRecognitionError(error));
                }
            }

            private void showRecognitionResult(String text, boolean isFinal) {
                if (inputField != null && text != null) {
                    inputField.setText(text);
                }
                if (isFinal) {
                    resetRecognitionUi();
                }
            }

            // A message containing both "no category" and "route found" maps to one string
            // resource, and one containing "licc" in any case maps to another. Anything else is
            // shown with a localized prefix and the raw error text. If no context is attached, the
            // method returns before resetting the buttons.
            private void showRecognitionError(String error) {
                if (getContext() == null) return;
                String msg;
                if (error != null && error.contains("no category") && error.contains("route found")) {
                    msg = getString(com.jalroza.rawanyol.R.string.uyghur_asr_error_no_category);
                } else if (error != null && error.toLowerCase().contains("licc")) {
                    msg = getString(com.jalroza.rawanyol.R.string.uyghur_asr_error_licc);
                } else {
                    msg = (MapApplication.getStatic().isUg() ? "ئاۋاز تونۇش خاتالىقى: " : "识别错误: ") + error;
                }
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
                resetRecognitionUi();
            }
        });
    }

    /**
     * Clears the flag and restores Start and Stop, tolerating either button being null.
     */
    public final void resetRecognitionUi() {
        recognizing = false;
        if (asrStartButton != null) asrStartButton.setVisibility(View.VISIBLE);
        if (asrStopButton != null) asrStopButton.setVisibility(View.GONE);
    }

    /**
     * The buttons are reset even when no helper is available, so the dialog never stays stuck
     * showing Stop.
     */
    public final void onAsrStop() {
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(requireContext().getApplicationContext());
        if (helper != null) {
            helper.stopRecognition();
        }
        resetRecognitionUi();
    }
}
