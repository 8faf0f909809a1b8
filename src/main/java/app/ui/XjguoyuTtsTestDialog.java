/*
 * Synthesizes Uyghur speech through XjguoyuClient and plays it. Credentials are loaded from the
 * "xjguoyu_tts" preferences into three fields when the dialog is built, and saved back in
 * onDestroyView. speak validates the text and credentials on the UI thread, disables the play
 * button and hands the work to a background executor. There synthesizeToFile fetches a token,
 * requests WAV bytes for the chosen speaker and writes them to a temp file in the cache directory.
 * Results return through runOnUi to playFile or to an error handler, and the temp file is deleted
 * when playback completes or fails.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.XjguoyuClient;

/**
 * TTS 测试对话框：填写 client_id、secret、appKey，选择发音人，合成语音后播放。
 */
public class XjguoyuTtsTestDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static and single-threaded, so synthesis jobs from every instance of this dialog run one at
     * a time, in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EditText inputField;
    public EditText clientIdField;
    public EditText secretField;
    public EditText appKeyField;
    public Spinner speakerSpinner;
    public Button playButton;
    /**
     * The current player, or null when nothing is playing; playFile replaces it and releasePlayer
     * clears it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The last file handed to playFile; onDestroyView deletes it only while a player still exists.
     */
    private File playingFile;

    /**
     * Same guard as the Uyghur dialog: a dead activity or an exception from the fragment manager
     * means the dialog is simply not shown.
     */
    public static void show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        DialogFragment dialog = new XjguoyuTtsTestDialog();
        try {
            dialog.show(activity.getSupportFragmentManager(), "XjguoyuTtsTestDialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(com.jalroza.rawanyol.R.layout.dialog_xjguoyu_tts_test, null, false);
        inputField = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_tts_input);
        clientIdField = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_client_id);
        secretField = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_secret);
        appKeyField = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_app_key);
        speakerSpinner = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_speaker);
        playButton = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_tts_play);
        Button closeButton = view.findViewById(com.jalroza.rawanyol.R.id.xjguoyu_tts_close);

        loadCredentials();

        // Spinner entries come from a string array, and the selected text is passed verbatim to
        // the service as the speaker name.
        String[] speakers = getResources().getStringArray(com.jalroza.rawanyol.R.array.xjguoyu_ug_speakers);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, speakers);
        speakerSpinner.setAdapter(adapter);

        playButton.setOnClickListener(this);
        if (closeButton != null) closeButton.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Missing or empty stored values are replaced with default text, so each present field is
     * filled in.
     */
    public final void loadCredentials() {
        SharedPreferences prefs = requireContext().getSharedPreferences("xjguoyu_tts", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", "");
        String secret = prefs.getString("secret", "");
        String appKey = prefs.getString("app_key", "");
        if (clientId == null || clientId.isEmpty()) clientId = "YOUR_CLIENT_ID";
        if (secret == null || secret.isEmpty()) secret = "YOUR_SECRET";
        // 空的或旧的 appKey 换成默认值
        if (appKey == null || appKey.isEmpty() || "YOUR_OLD_APP_KEY".equals(appKey)) {
            appKey = "YOUR_APP_KEY";
        }
        if (clientIdField != null) clientIdField.setText(clientId);
        if (secretField != null) secretField.setText(secret);
        if (appKeyField != null) appKeyField.setText(appKey);
    }

    /**
     * Skipped unless all three fields exist. The client id and app key are stored trimmed and the
     * secret is stored as typed, the same way speak reads them.
     */
    public final void saveCredentials() {
        if (clientIdField == null || secretField == null || appKeyField == null) return;
        SharedPreferences prefs = requireContext().getSharedPreferences("xjguoyu_tts", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("client_id", clientIdField.getText() != null ? clientIdField.getText().toString().trim() : "")
                .putString("secret", secretField.getText() != null ? secretField.getText().toString() : "")
                .putString("app_key", appKeyField.getText() != null ? appKeyField.getText().toString().trim() : "")
                .apply();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.jalroza.rawanyol.R.id.xjguoyu_tts_close) {
            dismiss();
            return;
        }
        if (v.getId() == com.jalroza.rawanyol.R.id.xjguoyu_tts_play) {
            speak();
        }
    }

    /**
     * Runs on the UI thread. Empty text or any empty credential stops here with a toast, before
     * the button is disabled or any network work is queued.
     */
    public final void speak() {
        String text = inputField != null && inputField.getText() != null ? inputField.getText().toString().trim() : "";
        if (text.isEmpty()) {
            showToast(MapApplication.getStatic().isUg() ? "تېكىست كىرگۈزۈڭ" : "请输入文字");
            return;
        }

        String clientId = clientIdField != null && clientIdField.getText() != null ? clientIdField.getText().toString().trim() : "";
        String secret = secretField != null && secretField.getText() != null ? secretField.getText().toString() : "";
        String appKey = appKeyField != null && appKeyField.getText() != null ? appKeyField.getText().toString().trim() : "";
        if (clientId.isEmpty() || secret.isEmpty() || appKey.isEmpty()) {
            showToast(MapApplication.getStatic().isUg() ? "client_id / secret / appKey تولدۇرۇڭ" : "请填写 client_id、secret、appKey");
            return;
        }

        // Falls back to "hoshur" when there is no spinner, no selection or an empty selection.
        String speaker = "hoshur";
        if (speakerSpinner != null && speakerSpinner.getSelectedItem() != null) {
            String selected = speakerSpinner.getSelectedItem().toString();
            if (selected != null && !selected.isEmpty()) speaker = selected;
        }
        final String speakerFinal = speaker;

        // The cache directory is resolved here, while the fragment is surely attached, so the
        // background job needs only the File and not a context.
        File cacheDir = requireContext().getCacheDir();
        final String finalClientId = clientId;
        final String finalSecret = secret;
        final String finalAppKey = appKey;
        final String finalText = text;
        // Disabled before queueing so that repeated taps cannot queue more jobs. Each error
        // handler or the end of playback enables it again.
        playButton.setEnabled(false);
        showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش تەييارلىنىۋاتىدۇ…" : "正在获取语音…");

        executor.execute(() -> synthesizeToFile(finalClientId, finalSecret, finalAppKey, finalText, speakerFinal, cacheDir));
    }

    /**
     * Runs on the executor thread and does the network calls in order, token first and then
     * synthesis with language "ug" and format "wav". A null token, or null or empty audio, is
     * reported through the client's last-error text, or a localized default when that is empty.
     */
    private void synthesizeToFile(String clientId, String secret, String appKey, String text, String speaker, File cacheDir) {
        String token = XjguoyuClient.getAccessToken(clientId, secret);
        if (token == null) {
            String err = XjguoyuClient.getLastTokenError();
            if (err == null || err.isEmpty()) err = MapApplication.getStatic().isUg() ? "Token ئېلىش مەغلۇپ" : "获取 Token 失败";
            final String tokenError = err;
            runOnUi(() -> showTokenError(tokenError));
            return;
        }

        byte[] audioBytes = XjguoyuClient.synthesize(token, appKey, text, "ug", speaker, "wav");
        if (audioBytes == null || audioBytes.length == 0) {
            String err = XjguoyuClient.getLastTtsError();
            if (err == null || err.isEmpty()) err = MapApplication.getStatic().isUg() ? "ئاۋاز سوراش مەغلۇپ" : "语音合成失败";
            final String synthesisError = err;
            runOnUi(() -> showSynthesisError(synthesisError));
            return;
        }

        File tempFile = null;
        try {
            // createTempFile gives each request a unique name between the prefix and the ".wav"
            // suffix, so concurrent leftovers never collide.
            tempFile = File.createTempFile("xjguoyu_tts_", ".wav", cacheDir);
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(audioBytes);
            }
            final File fileToPlay = tempFile;
            // The file is deleted here because, with the activity gone, no player will ever open
            // it.
            if (getActivity() == null || getActivity().isFinishing()) {
                fileToPlay.delete();
                return;
            }
            runOnUi(() -> onAudioReady(fileToPlay));
        } catch (Throwable t) {
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            runOnUi(this::showSaveError);
        }
    }

    private void onAudioReady(File tempFile) {
        playFile(tempFile);
    }

    private void showTokenError(String err) {
        if (getContext() != null && err != null) {
            Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
        }
        playButton.setEnabled(true);
    }

    private void showSynthesisError(String err) {
        if (getContext() != null && err != null) {
            Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
        }
        playButton.setEnabled(true);
    }

    private void showSaveError() {
        showToast(MapApplication.getStatic().isUg() ? "ئاۋاز ساقلاش خاتالىقى" : "保存音频失败");
        playButton.setEnabled(true);
    }

    /**
     * Posts to the UI thread only while the activity exists and is not finishing; otherwise the
     * action is dropped.
     */
    public final void runOnUi(Runnable action) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            requireActivity().runOnUiThread(action);
        }
    }

    /**
     * Releases any previous player first, so at most one player is held. Preparation is
     * asynchronous and playback starts in the prepared callback. If setup throws, the file is
     * deleted, the button is enabled again and a toast is shown.
     */
    public final void playFile(File file) {
        releasePlayer();
        playingFile = file;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(XjguoyuTtsTestDialog::startPlayback);
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(file, mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(file, mp, what, extra));
        } catch (Throwable t) {
            if (file.exists()) file.delete();
            playButton.setEnabled(true);
            showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش خاتالىقى" : "播放失败");
        }
    }

    /**
     * Static because it needs nothing but the prepared player.
     */
    public static void startPlayback(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Releases the player before deleting the file, so the file is no longer open when it is
     * removed.
     */
    private void onPlaybackComplete(File file, MediaPlayer player) {
        releasePlayer();
        if (file.exists()) file.delete();
        if (playButton != null) playButton.setEnabled(true);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener and cleanup runs once.
     */
    private boolean onPlaybackError(File file, MediaPlayer mp, int what, int extra) {
        releasePlayer();
        if (file.exists()) file.delete();
        if (playButton != null) playButton.setEnabled(true);
        showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش خاتالىقى" : "播放失败");
        return true;
    }

    /**
     * Release failures are ignored, and the field is set to null so that later calls do nothing.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable ignored) {
            }
            mediaPlayer = null;
        }
    }

    public final void showToast(String msg) {
        if (getContext() != null && msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the file only if a player still holds it, releases the player, then saves
     * credentials while the field references are still set, before the superclass tears down the
     * view.
     */
    @Override
    public void onDestroyView() {
        if (mediaPlayer != null && playingFile != null && playingFile.exists()) playingFile.delete();
        releasePlayer();
        saveCredentials();
        super.onDestroyView();
    }
}
