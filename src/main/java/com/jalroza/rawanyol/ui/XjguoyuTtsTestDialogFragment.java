/*
 * Shows a dialog where the user enters text, a client id, a secret and an app key, picks a
 * speaker, and hears the text spoken. Saved credentials are filled in when the dialog is built and
 * written back when its view is destroyed. Pressing play disables the button, and the shared
 * worker thread then fetches a token, synthesizes Uyghur WAV audio and writes it to a temp file in
 * the cache directory. The main thread plays that file with a MediaPlayer. Each failure branch
 * shows a toast and re-enables the button through the main thread.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.XjguoyuClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XjguoyuTtsTestDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "XjguoyuTtsTestDialog";

    private static final Gson GSON = new Gson();
    /**
     * One static single-thread executor serves every instance of the dialog, so synthesis requests
     * run one at a time in the order they were submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final String PREFS_NAME = "xjguoyu_tts";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_APP_KEY = "app_key";

    private EditText mInput, mClientId, mSecret, mAppKey;
    private Spinner mSpeaker;
    private Button mPlayBtn;
    private MediaPlayer mPlayer;
    /**
     * Temp WAV currently handed to the player; onDestroyView deletes it if it still exists.
     */
    private File mPlayFile;

    /**
     * Returns quietly for a null, finishing or destroyed activity, and swallows any exception
     * thrown by show, so in those cases the dialog simply does not appear.
     */
    public static void show(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        XjguoyuTtsTestDialogFragment fragment = new XjguoyuTtsTestDialogFragment();
        try {
            fragment.show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The root is null because the AlertDialog built below hosts the view.
        View view = getLayoutInflater().inflate(R.layout.dialog_xjguoyu_tts_test, null, false);

        mInput    = view.findViewById(R.id.xjguoyu_tts_input);
        mClientId = view.findViewById(R.id.xjguoyu_client_id);
        mSecret   = view.findViewById(R.id.xjguoyu_secret);
        mAppKey   = view.findViewById(R.id.xjguoyu_app_key);
        mSpeaker  = view.findViewById(R.id.xjguoyu_speaker);
        mPlayBtn  = view.findViewById(R.id.xjguoyu_tts_play);
        Button close = view.findViewById(R.id.xjguoyu_tts_close);

        // 恢复上次保存的凭据（本机存储）
        loadCredentials();

        String[] speakers = getResources().getStringArray(R.array.xjguoyu_ug_speakers);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, speakers);
        mSpeaker.setAdapter(adapter);

        mPlayBtn.setOnClickListener(this);
        if (close != null) close.setOnClickListener(this);

        // 构建 Dialog
        AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
        b.setView(view);
        b.setCancelable(true);
        return b.create();
    }

    @Override
    public void onDestroyView() {
        releasePlayer();
        // The player is released first, so the file is no longer being read when it is deleted.
        if (mPlayFile != null && mPlayFile.exists()) mPlayFile.delete();
        saveCredentials(); // 关闭弹窗时保存凭据
        super.onDestroyView();
    }

    private void loadCredentials() {
        SharedPreferences sp = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (mClientId != null) mClientId.setText(sp.getString(KEY_CLIENT_ID, ""));
        if (mSecret   != null) mSecret.setText(sp.getString(KEY_SECRET, ""));
        if (mAppKey   != null) mAppKey.setText(sp.getString(KEY_APP_KEY, ""));
    }

    private void saveCredentials() {
        // Skips saving when the views were never bound, so stored values are not overwritten with
        // empty strings.
        if (mClientId == null || mSecret == null || mAppKey == null) return;
        SharedPreferences sp = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit()
          .putString(KEY_CLIENT_ID, mClientId.getText() != null ? mClientId.getText().toString().trim() : "")
          .putString(KEY_SECRET,   mSecret.getText()   != null ? mSecret.getText().toString()         : "")
          .putString(KEY_APP_KEY,  mAppKey.getText()   != null ? mAppKey.getText().toString().trim() : "")
          .apply();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xjguoyu_tts_close) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.xjguoyu_tts_play) {
            handlePlay();
        }
    }

    private void handlePlay() {
        final String text       = (mInput    != null && mInput.getText()    != null) ? mInput.getText().toString().trim() : "";
        final String clientId   = (mClientId != null && mClientId.getText() != null) ? mClientId.getText().toString().trim() : "";
        final String clientSec  = (mSecret   != null && mSecret.getText()   != null) ? mSecret.getText().toString() : "";
        final String appKey     = (mAppKey   != null && mAppKey.getText()   != null) ? mAppKey.getText().toString().trim() : "";

        if (text.isEmpty()) {
            showToast(MapApplication.getStatic().isUg() ? "\u062a\u06d0\u0643\u0649\u0633\u062a \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u06ad" : "请输入文字");
            return;
        }
        // All three credentials must be non-empty after trimming (the secret is not trimmed)
        // before any network work starts.
        if (clientId.isEmpty() || clientSec.isEmpty() || appKey.isEmpty()) {
            showToast(MapApplication.getStatic().isUg() ? "client_id / secret / appKey تولدۇرۇڭ" : "请填写 client_id、secret、appKey");
            return;
        }

        final String selected = (mSpeaker != null && mSpeaker.getSelectedItem() != null)
                ? mSpeaker.getSelectedItem().toString() : null;
        // A missing selection or an empty item falls back to "hoshur", so an empty speaker list
        // still sends a speaker name.
        final String speaker = (selected == null || selected.isEmpty()) ? "hoshur" : selected;

        // Disabled to keep a second request from being queued while this one runs; each exit path
        // below turns it back on.
        mPlayBtn.setEnabled(false);
        showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش تەييارلىنىۋاتىدۇ…" : "正在获取语音…");

        WORKER.execute(() -> {
            String token = XjguoyuClient.getAccessToken(clientId, clientSec);
            if (token == null) {
                String err = XjguoyuClient.getLastTokenError();
                // The client's own error message is preferred; the localized generic text is used
                // only when it returns null or an empty string.
                if (err == null || err.isEmpty()) err = MapApplication.getStatic().isUg() ? "Token \u0626\u06d0\u0644\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e" : "获取 Token 失败";
                String finalErr = err;
                runOnUi(() -> {
                    if (getContext() != null && finalErr != null) {
                        Toast.makeText(getContext(), finalErr, Toast.LENGTH_LONG).show();
                    }
                    mPlayBtn.setEnabled(true);
                });
                return;
            }

            // 合成 WAV 音频
            byte[] audio = XjguoyuClient.synthesize(token, appKey, text, "ug", speaker, "wav");
            if (audio == null || audio.length == 0) {
                String ttsErr = XjguoyuClient.getLastTtsError();
                if (ttsErr == null || ttsErr.isEmpty()) ttsErr = MapApplication.getStatic().isUg() ? "ئاۋاز سوراش مەغلۇپ" : "语音合成失败";
                String finalErr = ttsErr;
                runOnUi(() -> {
                    if (getContext() != null && finalErr != null) {
                        Toast.makeText(getContext(), finalErr, Toast.LENGTH_LONG).show();
                    }
                    mPlayBtn.setEnabled(true);
                });
                return;
            }

            // 兼容返回 JSON（内含 base64 音频）的情况
            if (audio.length > 1 && audio[0] == (byte) '{') {
                try {
                    String maybeJson = new String(audio, "UTF-8");
                    JsonObject obj = GSON.fromJson(maybeJson, JsonObject.class);
                    if (obj != null && (obj.has("audio") || obj.has("data"))) {
                        String b64 = obj.has("audio") ? obj.get("audio").getAsString() : obj.get("data").getAsString();
                        audio = Base64.decode(b64, Base64.DEFAULT);
                    }
                } catch (Throwable ignore) { }
            }

            File out = null;
            try {
                // If the fragment has been detached by now, requireContext throws and the catch
                // branch below handles it like a write failure.
                out = File.createTempFile("xjguoyu_tts_", ".wav", requireContext().getCacheDir());
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    fos.write(audio);
                }
                // A separate final copy is needed because out is reassigned and cannot be captured
                // by the lambda.
                File finalOut = out;
                runOnUi(() -> playFileAndReenable(finalOut));
            } catch (Throwable t) {
                // A partly written temp file is removed so failed writes leave nothing in the
                // cache.
                if (out != null && out.exists()) out.delete();
                runOnUi(() -> {
                    showToast(MapApplication.getStatic().isUg() ? "ئاۋاز ساقلاش خاتالىقى" : "保存音频失败");
                    mPlayBtn.setEnabled(true);
                });
            }
        });
    }

    private void runOnUi(Runnable r) {
        // When the activity is gone or finishing, the posted work is dropped entirely, including
        // re-enabling the button.
        if (getActivity() == null || getActivity().isFinishing()) return;
        requireActivity().runOnUiThread(r);
    }

    private void playFileAndReenable(File file) {
        // Any earlier player is released first, so at most one MediaPlayer is held at a time.
        releasePlayer();
        try {
            mPlayFile = file;
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(file.getAbsolutePath());
            // prepareAsync returns at once; since the player was created on the main thread, its
            // callbacks arrive later through that thread's looper, after the listeners below are
            // attached within this same call.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(mp -> mp.start());
            // On normal completion the player and the temp file are both discarded, and the button
            // is re-enabled for another try.
            mPlayer.setOnCompletionListener(mp -> {
                releasePlayer();
                if (file.exists()) file.delete();
                if (mPlayBtn != null) mPlayBtn.setEnabled(true);
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                releasePlayer();
                if (file.exists()) file.delete();
                if (mPlayBtn != null) mPlayBtn.setEnabled(true);
                showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش خاتالىقى" : "播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
        } catch (Throwable t) {
            // Covers failures from setDataSource or player creation; the file is deleted here
            // because no listener will ever run to do it.
            if (file.exists()) file.delete();
            mPlayBtn.setEnabled(true);
            showToast(MapApplication.getStatic().isUg() ? "ئوقۇتۇش خاتالىقى" : "播放失败");
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // Errors from release are ignored so cleanup always clears the field.
            try { mPlayer.release(); } catch (Throwable ignore) {}
            mPlayer = null;
        }
    }

    private void showToast(String s) {
        // Does nothing once the fragment is detached, which worker callbacks and player listeners
        // can hit late.
        if (getContext() == null) return;
        if (s == null) return;
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }
}
