package com.jalroza.rawanyol.tts;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import app.core.AudioFocusHelper;
import com.jalroza.rawanyol.util.Scheduler;

import java.util.ArrayList;

/**
 * Displays tts on panel.
 */
public class TtsBoard {
    private static final String TAG = "TtsBoard";

    private AppCompatActivity mActivity;
    private TextView mTtsTv;

    /**
     * The board view exists only while the TTS_BOARD dev flag is on. Otherwise mTtsTv stays null,
     * and onStart and onStop return at once.
     */
    public TtsBoard(AppCompatActivity activity, FrameLayout panel) {
        mActivity = activity;
        if (MeActivity.Flag.TTS_BOARD.isTrue) {
            View board = LayoutInflater.from(activity).inflate(R.layout.tts_board, null, false);
            board.setAlpha(0.7f);
            mTtsTv = board.findViewById(R.id.tts_tv);
            panel.addView(board);
        }
    }

    /**
     * Static helpers so callers can pass a board that was never created.
     */
    public static void onStart(TtsBoard board) {
        if (board != null) {
            board.onStart();
        }
    }

    public static void onStop(TtsBoard board) {
        if (board != null) {
            board.onStop();
        }
    }

    private Scheduler mScheduler;

    public void onStop() {
        if (!MeActivity.Flag.TTS_BOARD.isTrue) {
            return;
        }
        // Assumes onStart ran first, because mScheduler is assigned only there.
        mScheduler.release();
    }

    public void onStart() {
        if (!MeActivity.Flag.TTS_BOARD.isTrue) {
            return;
        }
        CruiseActivity.clearTts();
        // The task reschedules itself at its end, so the text is refreshed every 2000 ms until
        // onStop releases the scheduler.
        mScheduler = new Scheduler(2000L, () -> {
            // Shows at most the first 30 entries.
            final int TTS_LIMIT = 30;
            ArrayList<String> ttsList = CruiseActivity.getTtsJoined();
            String str = TextUtils.join("\n",
                    ttsList.subList(0, Math.min(TTS_LIMIT, ttsList.size()))
            );
            // Views may only be changed on the UI thread.
            mActivity.runOnUiThread(() -> mTtsTv.setText(str));
            mScheduler.schedule();
        });
        mScheduler.schedule();
    }

    // Traffic light change tracking
    private String mLastTrafficLightColor = "";
    private long mLastTrafficLightChangeTime = 0;
    
    /**
     * Traffic light color change hook; currently does nothing.
     * @param trafficLightColor Current traffic light color
     */
    public void checkTrafficLightColorChange(String trafficLightColor) {
    }
    
    /**
     * Get TTS notification message for traffic light color change
     * @param fromColor Previous color
     * @param toColor New color
     * @return TTS message or null if no notification needed
     */
    private String getTrafficLightChangeNotification(String fromColor, String toColor) {
        // Map traffic light color changes to notification text
        if (fromColor.equals("red") && toColor.equals("green")) {
            return mActivity.getString(R.string.asr_rg_traffic_light_red_to_green);
        } else if (fromColor.equals("green") && toColor.equals("red")) {
            return mActivity.getString(R.string.asr_rg_traffic_light_green_to_red);
        } else if (toColor.equals("yellow")) {
            // Any change into yellow warns, whatever the previous color. Pairs not listed return
            // null. fromColor must not be null.
            return mActivity.getString(R.string.asr_rg_traffic_light_yellow_warning);
        }
        return null;
    }
    
    /**
     * Play TTS notification for traffic light change
     * @param message TTS message to play
     */
    private void playTrafficLightChangeTts(String message) {
        try {
            // Prefer a mapped audio resource, otherwise speak the message
            int audioResId = getTrafficLightAudioResource(message);
            // getTrafficLightAudioResource always returns -1, so this always falls back to
            // playTts.
            if (audioResId != -1) {
                playAudioFile(audioResId);
            } else {
                MapApplication application = MapApplication.getStatic();
                if (application != null) {
                    application.playTts(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true if the activity resources are accessible.
     */
    private boolean checkIfMp3FilesExist() {
        try {
            mActivity.getResources();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Play an audio resource while holding navigation audio focus
     */
    private void playAudioFile(int audioResId) {
        try {
            // MediaPlayer.create returns null on failure. Then nothing plays and focus is never
            // requested.
            MediaPlayer player = MediaPlayer.create(mActivity, audioResId);
            if (player != null) {
                // Request audio focus before starting playback
                AudioFocusHelper audioFocusHelper = null;
                MapApplication application = MapApplication.getStatic();
                if (application != null) {
                    audioFocusHelper = application.getNavigationAudioFocusHelper();
                }
                if (audioFocusHelper != null) {
                    audioFocusHelper.requestFocus();
                }
                
                // Final reference for lambda
                final AudioFocusHelper finalFocusHelper = audioFocusHelper;
                
                player.setOnCompletionListener(mp -> {
                    // Each one-shot player releases itself when its clip ends.
                    mp.release();
                    // Release focus after audio completes
                    if (finalFocusHelper != null) {
                        finalFocusHelper.releaseFocus();
                    }
                });
                player.start();
                
                // Also release focus after a delay as a fallback
                if (audioFocusHelper != null) {
                    // Fallback release: a 2000 ms clip gives 2300 ms, and an unknown duration (0
                    // or less) gives 1500 ms. Focus may therefore be released twice, once here and
                    // once on completion.
                    int duration = player.getDuration();
                    long delay = duration > 0 ? duration + 300L : AudioFocusHelper.DEFAULT_RELEASE_DELAY_MS;
                    audioFocusHelper.releaseFocusDelayed(delay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Map TTS message to audio resource ID, or -1 if none is mapped
     */
    private int getTrafficLightAudioResource(String message) {
        // No audio resources are mapped yet
        return -1;
    }

}
