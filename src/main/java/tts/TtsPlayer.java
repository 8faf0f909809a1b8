/*
 * Plays TTS by looking up text in a TtsTextIndex and playing the matching byte ranges of one file
 * back to back through a single MediaPlayer. The file name and expected size come from default
 * shared preferences. init resolves the directory via AppUtils, verifies the file and loads the
 * index, recording the first failure in state. play queues offset/length pairs and starts the
 * first; each completion advances position and plays the next, and after the last one the listener
 * is notified. Queue and player changes run under lock.
 */
package tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.data.AppUtils;

import app.core.AppLog;

import app.download.DownloadInfo;

public class TtsPlayer {

    public static final String TAG = "c";

    public final Object lock = new Object();

    public final String fileName;
    public final long fileSize;

    public static String getPrefFileName(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("ttsFileName", null);
    }

    public static int getPrefFileSize(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no size is stored; since a file's length is never negative, checkFile then
        // reports a size mismatch for any existing file.
        return pref.getInt("ttsFileSize", -1);
    }

    public static String getPrefName(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("ttsName", null);
    }

    public static TtsPlayer fromPref(Context context) {

        return new TtsPlayer(getPrefFileName(context), getPrefFileSize(context));
    }

    public static TtsInfo getPrefTtsInfo(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        TtsInfo info = new TtsInfo();
        info.downloadInfo = new DownloadInfo();
        info.id = pref.getInt("ttsId", 0);
        info.name = pref.getString("ttsName", null);
        info.downloadInfo.name = pref.getString("ttsFileName", null);
        info.downloadInfo.size = pref.getInt("ttsFileSize", -1);

        return info;
    }

    public static void setPref(Context context, TtsInfo info) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("ttsId", info.id);
        editor.putString("ttsName", info.name);
        editor.putString("ttsFileName", info.downloadInfo.name);
        // The size is stored as an int, the type that getPrefFileSize and getPrefTtsInfo read
        // back.
        editor.putInt("ttsFileSize", (int) info.downloadInfo.size);

        editor.commit();
    }

    public interface PlayerListener {

        void onPlay();

        void onPlayCompleted();
    }

    public Context context;
    public File file;
    public TtsTextIndex index;

    public MediaPlayer player;
    public AppUtils.ErrorCode state = AppUtils.ErrorCode.NO_ERROR;

    public PlayerListener listener;
    public List<Integer[]> offsets = new ArrayList<>();
    public int position;

    public TtsPlayer(String file, long fileSize) {

        this.fileName = file;
        this.fileSize = fileSize;
    }

    /**
     * Runs only while state is still NO_ERROR, so an earlier permission or directory error is
     * kept. Otherwise it sets file and records the first problem found: no name, not a regular
     * file, or a length that differs from fileSize.
     */
    public final void checkFile(File ttsDir) {

        do {
            if (state != AppUtils.ErrorCode.NO_ERROR) break;

            if (fileName == null) {

                state = AppUtils.ErrorCode.DATA_FILE_NOT_READY;
                break;
            }

            File file = new File(ttsDir, fileName);
            this.file = file;
            if (!file.isFile()) {
                state = AppUtils.ErrorCode.DATA_FILE_NOT_FOUND;
                break;
            }

            do {
                if (file.length() != fileSize) {

                    state = AppUtils.ErrorCode.DATA_FILE_SIZE_MISMATCH;
                }
            } while (false);

        } while (false);

    }

    public AppUtils.ErrorCode getState() {
        return state;
    }

    public final void clearQueue() {

        this.offsets.clear();
        position = 0;
    }

    /**
     * Moves to the next queued clip; past the end it empties the queue and returns false. Example:
     * with 3 entries, position 2 becomes 3, so the queue is cleared, position is reset to 0 and
     * false is returned.
     */
    public final boolean advance() {

        boolean advanced = true;

        ++position;
        if (position >= offsets.size()) {
            clearQueue();
            advanced = false;
        }

        return advanced;
    }

    /**
     * Called by MediaPlayer when a clip ends, and by playWav after a failure. Java locks are
     * reentrant, so calling this from playWav while play already holds lock does not block.
     */
    private void onCompletion(MediaPlayer player) {

        synchronized (lock) {
            if (advance()) playCurrent();
            else {
                if (listener != null) listener.onPlayCompleted();
            }
        }
    }

    /**
     * Order matters: the permission and directory checks set state, checkFile only proceeds on
     * NO_ERROR, and the index is built only for a file that passed. An index load failure becomes
     * DATA_FILE_INVALID.
     */
    public final void checkPermissionAndOpen() {

        AppUtils appUtils = AppUtils.getInstance(context);
        appUtils = appUtils.checkPermission();
        File dir = appUtils.checkDir();
        state = appUtils.getError();

        checkFile(dir);

        do {
            if (state != AppUtils.ErrorCode.NO_ERROR) break;

            index = new TtsTextIndex(file);
            if (index.getState() != TtsTextIndex.LoadState.NO_ERROR) {

                state = AppUtils.ErrorCode.DATA_FILE_INVALID;
                break;
            }

        } while (false);
    }

    public AppUtils.ErrorCode init(Context context) {

        this.context = context.getApplicationContext();
        checkPermissionAndOpen();

        synchronized (lock) {

            // The player is created whatever state holds; play itself does nothing while index or
            // file is null.
            createPlayer();
        }

        return state;
    }

    public final void playCurrent() {

        // A position outside the queue, such as with an empty queue, plays nothing.
        if (position < offsets.size()) {
            Integer[] offsetAndLength = offsets.get(position);
            playWav(offsetAndLength[0], offsetAndLength[1]);
        }
    }

    public final void queueEntry(TtsTextIndex.SegmentEntry entry) {

        offsets.add(new Integer[]{entry.offset, entry.length});
    }

    public final void queueEntries(List<TtsTextIndex.SegmentEntry> ttsRows) {

        for (TtsTextIndex.SegmentEntry entry : ttsRows) {

            queueEntry(entry);
        }
    }

    public final void recreatePlayer(String errMsg) {

        AppLog.w(TAG, "recreate MediaPlayer after: " + errMsg);
        createPlayer();
    }

    public final void playWav(int offset, int length) {

        // player is null after release(), so it is created again on demand here.
        if (player == null) createPlayer();

        try {
            try {
                if (player.isPlaying()) player.stop();
            } catch (IllegalStateException e) {
                // Ignore: stop() is not allowed in the player's current state.
            }
            player.reset();

            try (FileInputStream inputStream = new FileInputStream(file)) {

                // Only the byte range starting at offset and spanning length bytes of the shared
                // file is played. The stream may be closed once setDataSource returns.
                player.setDataSource(inputStream.getFD(), offset, length);
            }
            player.prepare();
            player.start();

            if (listener != null) listener.onPlay();
        } catch (IOException | IllegalStateException ex) {
            AppLog.e(TAG, "playWav failed offset=" + offset + " len=" + length + ": " + ex.getMessage());
            // A fresh player replaces the failed one before moving on, so the next clip starts
            // from a new instance.
            recreatePlayer(ex.getMessage());
            // A clip that cannot be played is skipped like a finished one.
            onCompletion(player);
        } catch (RuntimeException ex) {
            AppLog.e(TAG, "playWav runtime error: " + ex.getMessage());
            recreatePlayer(ex.getMessage());
            onCompletion(player);
        }
    }

    public final void releasePlayer() {

        if (player == null) return;
        try {
            player.setOnCompletionListener(null);
            player.release();
        } catch (Exception ignored) {
            // Ignore release failures; the reference is cleared anyway.
        }
        player = null;
    }

    public final void createPlayer() {

        releasePlayer();
        player = new MediaPlayer();
        player.setOnCompletionListener(player -> onCompletion(player));
    }

    public void play(String text) {

        do {
            // Nothing is queued without a loaded index and a resolved file, which covers a failed
            // or never-called init.
            if (index == null || file == null) break;

            synchronized (lock) {

                // Any queued remainder of an earlier phrase is dropped, so a new phrase replaces
                // it instead of being appended.
                clearQueue();

                List<TtsTextIndex.SegmentEntry> ttsRows = index.getByText(text);
                if (!ttsRows.isEmpty()) {
                    queueEntries(ttsRows);
                    playCurrent();
                }
            }

        } while (false);
    }

    public void release() {

        synchronized (lock) {

            releasePlayer();
        }
    }

    public void setStateListener(PlayerListener listener) {

        this.listener = listener;
    }

    public void stop() {

        synchronized (lock) {

            // Clearing the queue first means a completion arriving afterwards finds nothing to
            // advance to and only reports completion to the listener.
            clearQueue();

            if (player == null) return;

            try {
                if (player.isPlaying()) player.stop();
            } catch (IllegalStateException e) {
                // Ignore: player may already be stopped or in an invalid state.
            }
            try {
                player.reset();
            } catch (IllegalStateException e) {
                // Ignore reset failures on invalid player states.
            }
        }
    }
}
