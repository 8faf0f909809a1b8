package app.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds transient, ducking audio focus for navigation prompts (voice, alerts, beeps): other apps
 * lower their sound while a prompt plays and get it back when the focus is released.
 */
public class AudioFocusHelper {
    /** Release delay after a prompt whose length is unknown. */
    public static final long DEFAULT_RELEASE_DELAY_MS = 1500L;

    private final AudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable releaseRunnable = this::releaseFocus;
    private AudioFocusRequest focusRequest;
    private boolean hasFocus;

    public AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Cancels a pending delayed release and takes focus if it is not already held.
     */
    public synchronized boolean requestFocus() {
        handler.removeCallbacks(releaseRunnable);
        if (hasFocus) {
            return true;
        }
        if (audioManager == null) {
            return false;
        }
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .build();
        }
        hasFocus = audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasFocus;
    }

    public synchronized void releaseFocus() {
        handler.removeCallbacks(releaseRunnable);
        if (hasFocus && audioManager != null && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        hasFocus = false;
    }

    public void releaseFocusDelayed(long delayMs) {
        handler.removeCallbacks(releaseRunnable);
        handler.postDelayed(releaseRunnable, delayMs);
    }

    public void releaseFocusDelayedDefault() {
        releaseFocusDelayed(DEFAULT_RELEASE_DELAY_MS);
    }
}
