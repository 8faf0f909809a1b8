/*
 * Turns an alert's audio setting into sound. The source can be a remote or server-relative URL, a
 * bundled res/raw clip, a "tts" sentinel that speaks supplied text, or plain TTS, with a bundled
 * tone as the last resort. playForGeoZone and playForReplay pick the source, and playCustomIfAny /
 * playCustomForGeoZone classify the string through resolvePlayUrl and normalizeKey. The play*
 * helpers then start a thread that prepares a MediaPlayer synchronously and hands it to
 * startPlayer, which keeps one live player in currentPlayer under lock. The voice-alert setting is
 * checked in playRawResource, and in playUrl when respectSettings is set, before any thread
 * starts.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;

import java.util.Locale;

/**
 * Plays alert audio: remote URL, raw resource, or TTS.
 * Only one alert player is active at a time.
 */
public final class AlertAudioPlayer {

    /** Playback volume for alert audio. */
    private static final float ALERT_VOLUME = 0.82f;

    /**
     * Guards currentPlayer and is held only while the slot is read or swapped. startPlayer
     * releases the replaced player inside it; releasePlayer and stopPlayer release outside it.
     */
    public static final Object lock = new Object();
    /**
     * The player currently sounding, or null. It is written only under lock, and cleared only when
     * the player being freed is still the one stored, so a late callback from a replaced player
     * cannot clear its successor.
     */
    public static MediaPlayer currentPlayer;

    /**
     * Request audio focus via the navigation AudioFocusHelper.
     */
    public static void requestAudioFocus() {
        MapApplication app = MapApplication.getStatic();
        // Without an application instance there is no helper to ask, so focus is not requested.
        if (app == null) return;
        AudioFocusHelper helper = app.getNavigationAudioFocusHelper();
        if (helper != null) {
            helper.requestFocus();
        }
    }

    /**
     * Plays custom audio (URL/raw resource/TTS sentinel), TTS, or a fallback tone for a
     * geo zone.
     *
     * @param context     context used for playback
     * @param zone        geo zone with optional custom audio and TTS text
     * @param ttsText     fallback TTS text when the zone has none
     */
    public static void playForGeoZone(Context context,
                                      GeoZone zone,
                                      String ttsText) {
        if (context == null) return;

        MapApplication app = MapApplication.getStatic();
        // zone must be non-null because it is dereferenced below regardless. When the zone's
        // overspeed gate rejects the app, nothing plays and focus is not requested. With no
        // application instance the gate is skipped.
        if (app != null && !zone.passesOverspeedGate(app)) {
            AppLog.d("CruiseAlertAudio", "geo zone audio skipped overspeed gate zone=" + zone.id);
            return;
        }

        // Focus is requested before a source is chosen, even if no source ends up playing.
        requestAudioFocus();

        // Custom audio takes precedence over TTS
        String customAudio = zone.audioPath;
        // audioPath wins, and audioUrl is used only when audioPath is null or empty.
        if (TextUtils.isEmpty(customAudio)) {
            customAudio = zone.audioUrl;
        }
        String customTtsUg = zone.ttsUg;
        // The zone's own TTS text overrides the caller's ttsText, and it is also what a "tts"
        // sentinel in the custom audio will speak.
        String effectiveTts = !TextUtils.isEmpty(customTtsUg) ? customTtsUg : ttsText;

        // Try custom audio (URL / raw resource / "tts" sentinel)
        if (!TextUtils.isEmpty(customAudio)) {
            // A true result only means playback was handed to a thread or to TTS. A MediaPlayer
            // failure later on that thread does not fall back to TTS or the tone.
            if (playCustomForGeoZone(context, customAudio, effectiveTts)) {
                AppLog.d("CruiseAlertAudio",
                        "geo zone audio started custom=" + customAudio);
                return;
            }
            AppLog.w("CruiseAlertAudio",
                    "geo zone custom audio failed: " + customAudio);
        }

        // TTS fallback
        if (!TextUtils.isEmpty(effectiveTts)) {
            // Returns even when there is no application instance to speak. So the tone below is
            // reached only when neither the zone nor the caller supplied TTS text.
            if (app != null) {
                app.playTts(effectiveTts);
                AppLog.d("CruiseAlertAudio", "geo zone TTS started");
            }
            return;
        }

        // Last resort: bundled tone
        playRawInBackground(context, "radarbeep");
        AppLog.d("CruiseAlertAudio", "geo zone fallback tone");
    }

    /**
     * Plays custom audio if set; otherwise the radar beep when both flags are set,
     * otherwise the TTS message.
     */
    public static void playForReplay(Context context,
                                          String alertAudioName,
                                          String alertAudioUrl,
                                          String ttsMessage,
                                          boolean hasAlertAudioName,
                                          boolean hasTts) {
        if (context == null) return;

        // A non-empty alertAudioName is preferred over alertAudioUrl. Unlike the geo-zone path, no
        // audio focus is requested, and any raw clip goes through the voice-alert setting check.
        if (playCustomIfAny(context,
                TextUtils.isEmpty(alertAudioName) ? alertAudioUrl : alertAudioName, ttsMessage)) {
            return;
        }

        // Reached only when no custom audio started. With both flags true the beep plays instead
        // of the TTS message, even if ttsMessage is non-empty.
        if (hasAlertAudioName && hasTts) {
            playRawResource(context, "radarbeep");
            return;
        }
        if (!TextUtils.isEmpty(ttsMessage)) {
            MapApplication app = MapApplication.getStatic();
            if (app != null) {
                app.playTts(ttsMessage);
            }
        }
    }

    /**
     * Plays custom audio: a URL, a raw resource name, or the "tts" sentinel.
     *
     * @return true if audio/TTS was started
     */
    public static boolean playCustomIfAny(Context context, String url, String ttsFallback) {
        if (context == null) return false;

        String trimmed = url == null ? "" : url.trim();
        if (trimmed.isEmpty()) return false;

        // Handle "tts" sentinel — use custom TTS text if provided
        if ("tts".equals(trimmed.toLowerCase(Locale.ROOT))) {
            // The sentinel is matched after trimming and lowercasing, so " TTS " counts. With no
            // text it returns false so the caller can try other sources. With text it returns true
            // even when no application instance exists to speak it.
            if (!TextUtils.isEmpty(ttsFallback)) {
                MapApplication app = MapApplication.getStatic();
                if (app != null) {
                    app.playTts(ttsFallback);
                }
                return true;
            }
            return false;
        }

        // HTTP/HTTPS URL or resource key
        String playUrl = resolvePlayUrl(trimmed);
        // resolvePlayUrl gives a URL for http(s) values and for values containing "/" or starting
        // with "uploads", e.g. "uploads/a.mp3" becomes the base plus "/uploads/a.mp3". It gives
        // null for "tts" and "radarbeep".
        if (playUrl != null) {
            // With respectSettings true and voice alerts off, nothing plays, yet true is still
            // returned.
            playUrl(context, playUrl, true);
            return true;
        }

        // Fallback: treat as res/raw asset name
        String rawName = normalizeKey(trimmed);
        // normalizeKey maps "Alert.mp3" to "alert". Whether the resource exists is checked later
        // on the worker thread, so true is returned for unknown names too.
        if (rawName != null && !rawName.contains("/")) {
            playRawResource(context, rawName);
            return true;
        }

        return false;
    }

    /**
     * Same as {@link #playCustomIfAny} but raw resources are played without the
     * voice-alert setting check.
     *
     * @return true if audio/TTS was started
     */
    public static boolean playCustomForGeoZone(Context context, String url, String ttsFallback) {
        if (context == null) return false;

        String trimmed = url == null ? "" : url.trim();
        if (trimmed.isEmpty()) return false;

        // Handle "tts" sentinel — use custom TTS text if provided
        if ("tts".equals(trimmed.toLowerCase(Locale.ROOT))) {
            if (!TextUtils.isEmpty(ttsFallback)) {
                MapApplication app = MapApplication.getStatic();
                if (app != null) {
                    app.playTts(ttsFallback);
                }
                return true;
            }
            return false;
        }

        // HTTP/HTTPS URL or resource key
        String playUrl = resolvePlayUrl(trimmed);
        if (playUrl != null) {
            playUrl(context, playUrl, true);
            return true;
        }

        // Fallback: treat as res/raw asset name
        String rawName = normalizeKey(trimmed);
        if (rawName != null && !rawName.contains("/")) {
            // This is the only difference from playCustomIfAny: raw clips skip the voice-alert
            // setting check. URLs above still respect it.
            playRawInBackground(context, rawName);
            return true;
        }

        return false;
    }

    /**
     * Runs playRawResourceAsync on its own thread with no voice-alert setting check. A null
     * context or empty name does nothing.
     */
    public static void playRawInBackground(Context context, String resourceName) {
        if (context == null || TextUtils.isEmpty(resourceName)) return;
        new Thread(() -> playRawResourceAsync(context, resourceName), "geo-zone-audio-raw").start();
    }

    /**
     * Play a bundled raw resource if voice alerts are enabled.
     *
     * @param resourceName raw resource name without extension
     */
    public static void playRawResource(Context context, String resourceName) {
        if (context == null || TextUtils.isEmpty(resourceName)) return;
        MapApplication app = MapApplication.getStatic();
        // With no application instance the setting cannot be read, and the clip plays.
        if (app != null && !app.isOverspeedVoiceAlertEnabled()) {
            return;
        }
        // Resource lookup and the synchronous prepare() happen on this new thread, not on the
        // caller's.
        new Thread(() -> playRawResourceBlocking(context, resourceName), "cruise-audio-raw").start();
    }

    /**
     * Play a remote URL (HTTP/HTTPS) or a local URI.
     */
    public static void playUrl(Context context, String url, boolean respectSettings) {
        if (context == null || TextUtils.isEmpty(url)) return;
        if (respectSettings) {
            MapApplication app = MapApplication.getStatic();
            if (app != null && !app.isOverspeedVoiceAlertEnabled()) {
                return;
            }
        }
        // Trimmed once here, and the worker picks its data source by the trimmed string's scheme.
        final String trimmed = url.trim();
        new Thread(() -> playUrlBlocking(trimmed, context), "cruise-audio-url").start();
    }

    /**
     * Clears currentPlayer only if it still points at this player, then releases it and swallows
     * any error from release.
     */
    public static void releasePlayer(MediaPlayer player) {
        if (player == null) return;
        synchronized (lock) {
            if (currentPlayer == player) {
                currentPlayer = null;
            }
        }
        try {
            player.release();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Works entirely on the calling thread. It looks up the res/raw id by name, feeds the clip's
     * descriptor range to a new player, prepares it synchronously and starts it through
     * startPlayer. A missing resource (id 0) returns before any player is created.
     */
    public static void playRawResourceBlocking(Context context, String resourceName) {
        MediaPlayer player = null;
        try {
            Context appContext = context.getApplicationContext();
            int resId = appContext.getResources().getIdentifier(resourceName, "raw", appContext.getPackageName());
            if (resId == 0) {
                return;
            }
            player = new MediaPlayer();
            applyAudioAttributes(player);
            // The descriptor closes when this block ends. MediaPlayer allows closing it as soon as
            // setDataSource returns, so prepare() after the close still works.
            try (AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(resId)) {
                if (afd != null) {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } else {
                    player.release();
                    return;
                }
            }
            player.prepare();
            player.setVolume(ALERT_VOLUME, ALERT_VOLUME);
            startPlayer(player);
        } catch (Throwable ignored) {
            // Any failure ends here, including one before the player was built. releasePlayer
            // ignores null.
            releasePlayer(player);
        }
    }

    /**
     * Takes the same steps as playRawResourceBlocking and also blocks the calling thread.
     * playRawInBackground is what runs it off the caller's thread.
     */
    public static void playRawResourceAsync(Context context, String resourceName) {
        MediaPlayer player = null;
        try {
            Context appContext = context.getApplicationContext();
            int resId = appContext.getResources().getIdentifier(resourceName, "raw", appContext.getPackageName());
            if (resId == 0) {
                return;
            }
            player = new MediaPlayer();
            applyAudioAttributes(player);
            try (AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(resId)) {
                if (afd != null) {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } else {
                    player.release();
                    return;
                }
            }
            player.prepare();
            player.setVolume(ALERT_VOLUME, ALERT_VOLUME);
            startPlayer(player);
        } catch (Throwable ignored) {
            releasePlayer(player);
        }
    }

    /**
     * Blocks in prepare(), which for http(s) includes reading from the network, so callers run it
     * on a worker thread.
     */
    public static void playUrlBlocking(String url, Context context) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            applyAudioAttributes(player);
            String lower = url.toLowerCase(Locale.ROOT);
            // The scheme test ignores case, but the original string is passed on. Anything else is
            // parsed as a Uri and opened through the application context.
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                player.setDataSource(url);
            } else {
                player.setDataSource(context.getApplicationContext(), Uri.parse(url));
            }
            player.prepare();
            player.setVolume(ALERT_VOLUME, ALERT_VOLUME);
            startPlayer(player);
        } catch (Throwable ignored) {
            releasePlayer(player);
        }
    }

    /**
     * Marks output as a notification-event sonification. It must be set before prepare(), as each
     * caller here does.
     */
    public static void applyAudioAttributes(MediaPlayer player) {
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
    }

    /**
     * Makes player the single current one. Any earlier player is released inside the lock, which
     * stops its sound and its callbacks. Listeners are attached before start() so a completion or
     * error still frees this player.
     */
    public static void startPlayer(MediaPlayer player) {
        synchronized (lock) {
            if (currentPlayer != null) {
                try {
                    currentPlayer.release();
                } catch (Throwable ignored) {
                }
                currentPlayer = null;
            }
            currentPlayer = player;
        }
        player.setOnCompletionListener(AlertAudioPlayer::onPlaybackCompleted);
        player.setOnErrorListener(AlertAudioPlayer::onPlaybackError);
        player.start();
    }

    public static void onPlaybackCompleted(MediaPlayer mp) {
        stopPlayer(mp);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    public static boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        stopPlayer(mp);
        return true;
    }

    /**
     * Like releasePlayer but without a null check. Only the MediaPlayer callbacks call it, passing
     * their own player.
     */
    public static void stopPlayer(MediaPlayer player) {
        synchronized (lock) {
            if (currentPlayer == player) {
                currentPlayer = null;
            }
        }
        try {
            player.release();
        } catch (Throwable ignored) {
        }
    }

    /** Strip .mp3 / .wav / .ogg extensions and lowercase for raw-resource lookup. */
    public static String normalizeKey(String audioPath) {
        if (audioPath == null) return null;
        String s = audioPath.trim();
        if (s.isEmpty()) return null;
        // The extension match is case-sensitive and runs before lowercasing, so "Beep.MP3" becomes
        // "beep.mp3" while "Beep.mp3" becomes "beep".
        if (s.endsWith(".mp3") || s.endsWith(".wav") || s.endsWith(".ogg")) {
            int dot = s.lastIndexOf('.');
            // dot > 0 keeps a bare ".wav" as is rather than producing an empty name.
            if (dot > 0) s = s.substring(0, dot);
        }
        return s.toLowerCase(Locale.ROOT);
    }

    /**
     * Resolve custom audio values to playable URLs; relative paths are prefixed with the
     * server base URL. Returns null for sentinels and plain resource names.
     */
    public static String resolvePlayUrl(String customAudio) {
        if (customAudio == null) return null;
        String ca = customAudio.trim();
        if (ca.isEmpty()) return null;

        String lower = ca.toLowerCase(Locale.ROOT);
        // Sentinel names are not URLs; callers treat them as TTS or a raw clip.
        if ("tts".equals(lower)) return null;
        if ("radarbeep".equals(lower)) return null;

        // Full URLs are returned with their original case.
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return ca;
        }

        // Anything with a slash, or starting with "uploads" in any case, is treated as a
        // server-relative path.
        if (ca.contains("/") || lower.startsWith("uploads")) {
            if (TextUtils.isEmpty("https://maps.example/audio-backend-service-v1/")) {
                return null;
            }
            // Base URL without its trailing slash
            String base = app.http.ApiUrls.local("https://maps.example/audio-backend-service-v1/".substring(0, 45));
            // Joins with exactly one slash, so "/a.mp3" and "a.mp3" both become the base plus
            // "/a.mp3".
            if (ca.startsWith("/")) {
                return base + ca;
            }
            return base + "/" + ca;
        }

        // Plain names such as "alert" return null, and the callers then try res/raw.
        return null;
    }
}
