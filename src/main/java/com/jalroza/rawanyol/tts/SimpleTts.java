/*
 * Turns a text phrase into speech by playing prerecorded clips cut from one data file. `init` must
 * run first. It checks permission, the directory and the data file's name, existence and exact
 * size, loads a `TtsTextIndex`, records the first failure in `mError`, and builds the
 * `MediaPlayer`. `play` looks up the text's (offset, length) rows and queues them. Each clip's
 * completion callback then advances `mQueueIndex` and plays the next clip until the queue is
 * empty. Static helpers read and write the chosen voice's id, name, file name and size in the
 * default shared preferences.
 */
package com.jalroza.rawanyol.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.jalroza.rawanyol.data.Util;
import tts.TtsTextIndex;
import app.download.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays prerecorded clips cut from one data file, using TtsTextIndex rows (offset, length) and chaining
 * them one after another on a single MediaPlayer.
 */
public class SimpleTts implements Tts {
    private static final String TAG = "SimpleTts";

    private static final String KEY_ID = "ttsId";
    private static final String KEY_NAME = "ttsName";
    private static final String KEY_FILE_NAME = "ttsFileName";
    private static final String KEY_FILE_SIZE = "ttsFileSize";

    private static final String OLD_TTS_FILE_NAME = "dat2.dat";

    public static final String TEXT_WELCOME = "百度导航持续为您服务";
    public static final String TEXT_CRUISE_STOPPED = "电子狗已关闭";

    /**
     * Set once by the constructor and only read by `checkFile`; a null name gives
     * `DATA_FILE_NOT_READY`.
     */
    private final String mFileName;
    private final long mFileSize;

    private Context mContext;

    public interface StateListener {
        void onPlay();

        void onPlayCompleted();
    }

    /**
     * `fromPref` passes a null name and a size of -1 when nothing is stored.
     */
    public SimpleTts(String fileName, long fileSize) {
        mFileName = fileName;
        mFileSize = fileSize;
    }

    /**
     * Creates TTS from preference
     *
     * @param context The context.
     * @return The TTS.
     */
    public static SimpleTts fromPref(Context context) {
        return new SimpleTts(
                getPrefFileName(context),
                getPrefFileSize(context)
        );
    }

    /**
     * Initializes TTS and check data file.
     *
     * @param context The context.
     * @return The TTS error.
     */
    @Override
    public Util.Error init(Context context) {
        // Keeps the application context, which stays valid after the caller is gone.
        mContext = context.getApplicationContext();
        parseDataFile();
        // Releases the player made at field initialisation or by an earlier `init` before
        // replacing it.
        mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        // Chains clips: when one finishes, the next one starts, and after the last one the queue
        // is emptied and `onPlayCompleted` fires once.
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            if (nextInQueue()) {
                playQueue();
            } else if (mStateListener != null) {
                mStateListener.onPlayCompleted();
            }
        });
        // `NO_ERROR` here means the index loaded and `mFileMap` is ready for `play`.
        return mError;
    }

    // the listener
    private StateListener mStateListener;

    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    // the data file
    private TtsTextIndex mFileMap;
    private File mDataFile;

    // the playing queue
    private List<Integer[]> mWavQueue = new ArrayList<>();
    /**
     * Points at the clip now playing; `clearQueue` resets it to 0.
     */
    private int mQueueIndex; // the index of the item to play

    private boolean nextInQueue() {
        // Pre-increments, then tests the index. With 3 items at index 2, the index becomes 3,
        // which is not less than 3, so `clearQueue` runs and `&& false` makes the result false.
        return ++mQueueIndex < mWavQueue.size() || clearQueue() && false;
    }

    private boolean isQueueFinished() {
        // True when the current clip is the last one. For example, with 3 items at index 2, 2 >=
        // 2.
        return mWavQueue.isEmpty() || mQueueIndex >= mWavQueue.size() - 1;
    }

    private boolean clearQueue() {
        mWavQueue.clear();
        mQueueIndex = 0;
        return true;
    }

    private void addQueue(List<TtsTextIndex.SegmentEntry> rows) {
        for (TtsTextIndex.SegmentEntry row : rows) {
            addQueue(row);
        }
    }

    private void addQueue(TtsTextIndex.SegmentEntry row) {
        // Each row becomes an {offset, length} pair, in the order the index returned them.
        mWavQueue.add(new Integer[] { row.offset, row.length });
    }

    // errors
    private Util.Error mError = Util.Error.NO_ERROR;

    private void parseDataFile() {

        // check permission
        Util util = Util.getInstance(mContext)
                .checkPermission();

        // check tts file
        File dir = util.checkDir();
        // This error covers both the permission check and the directory check.
        mError = util.getError();
        checkFile(dir);
        // A permission, directory or file error stops here, so TtsTextIndex never sees a bad file.
        if (mError != Util.Error.NO_ERROR) {
            return;
        }

        // check data file
        mFileMap = new TtsTextIndex(mDataFile);
        // `mFileMap` stays assigned even when its state is bad.
        if (mFileMap.getState() != TtsTextIndex.LoadState.NO_ERROR) {
            mError = Util.Error.DATA_FILE_INVALID;
            return;
        }
    }

    private void checkFile(File dir) {
        // Keeps an earlier permission or directory error rather than overwriting it.
        if (mError != Util.Error.NO_ERROR) {
            return;
        }

        if (mFileName == null) {
            mError = Util.Error.DATA_FILE_NOT_READY;
            return;
        }

        mDataFile = new File(dir, mFileName);
        if (!mDataFile.isFile()) {
            mError = Util.Error.DATA_FILE_NOT_FOUND;
            return;
        }
        // Needs an exact byte match, so the stored default of -1 never passes.
        if (mDataFile.length() != mFileSize) {
            mError = Util.Error.DATA_FILE_SIZE_MISMATCH;
            return;
        }
    }

    // preference
    public static String getPrefFileName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_FILE_NAME, null);
    }

    /**
     * Read as an int because `setPref` stores it as one; -1 when unset.
     */
    private static int getPrefFileSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_FILE_SIZE, -1);
    }

    public static String getPrefName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_NAME, null);
    }

    public static void setPref(Context context, TtsInfo info) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit();
        editor.putInt(KEY_ID, info.id);
        editor.putString(KEY_NAME, info.name);
        editor.putString(KEY_FILE_NAME, info.downloadInfo.name);
        // Cast to int to match the `getInt` read in `getPrefFileSize`.
        editor.putInt(KEY_FILE_SIZE, (int)info.downloadInfo.size);
        // `commit` writes synchronously, so the values are readable as soon as it returns.
        editor.commit();
    }

    public static TtsInfo getPrefTtsInfo(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        TtsInfo info = new TtsInfo();
        info.downloadInfo = new DownloadInfo();
        // Unset keys give an id of 0, a null name and file name, and a size of -1.
        info.id = sp.getInt(KEY_ID, 0);
        info.name = sp.getString(KEY_NAME, null);
        info.downloadInfo.name = sp.getString(KEY_FILE_NAME, null);
        info.downloadInfo.size = sp.getInt(KEY_FILE_SIZE, -1);
        return info;
    }

    /**
     * Returns null when the permission or directory check fails; otherwise returns the fixed-name
     * file in that directory, whether or not it exists.
     */
    public static File getOldTtsFile(Context context) {
        Util util = Util.getInstance(context).checkPermission();
        File dir = util.checkDir();
        if (util.getError() != Util.Error.NO_ERROR) {
            return null;
        }
        return new File(dir, OLD_TTS_FILE_NAME);
    }

    public Util.Error getState() {
        return mError;
    }

    @Override
    public void play(String text) {

        // Drops any leftover queue so the new phrase starts at index 0.
        clearQueue();
        List<TtsTextIndex.SegmentEntry> rows = mFileMap.getByText(text);
        // Text with no rows plays nothing and fires no listener callback.
        if (rows.isEmpty()) {
            return;
        }

        addQueue(rows);
        playQueue();
    }

    private void playQueue() {
        // Guards against an empty queue.
        if (mQueueIndex < mWavQueue.size()) {
            Integer[] offsetLength = mWavQueue.get(mQueueIndex);
            playWav(offsetLength[0], offsetLength[1]);
        }
    }

    // the media player
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    private void playWav(int offset, int length) {
        try {
            // `reset` is needed before `setDataSource` on a player that has already played.
            mMediaPlayer.reset();
            FileInputStream fis = new FileInputStream(mDataFile);
            try {
                // Limits playback to `length` bytes starting at `offset` inside the data file; the
                // stream can be closed once this returns.
                mMediaPlayer.setDataSource(fis.getFD(), offset, length);
            } finally {
                fis.close();
            }
            // `prepare` is synchronous, so `start` can follow at once.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            // A clip that cannot be played is skipped like a finished one.
            if (nextInQueue()) {
                playQueue();
            } else if (mStateListener != null) {
                mStateListener.onPlayCompleted();
            }
            return;
        }
        // Reported once the clip has started.
        if (mStateListener != null) {
            mStateListener.onPlay();
        }
    }

    @Override
    public void stop() {
        // Clearing the queue makes `isQueueFinished` true, so no further clips are chained.
        clearQueue();
        try {
            // accessed after the release() method
            mMediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports playing while clips remain after the current one, including the gap between two
        // clips.
        if (!isQueueFinished()) {
            return true;
        }
        // A released player throws here, and that counts as not playing.
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * After this, `init` must run again to get a working player.
     */
    public void release() {
        try {
            mMediaPlayer.release();
        } catch (Exception ignored) {
        }
    }

}
