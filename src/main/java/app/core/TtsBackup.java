/*
 * Copies the chosen TTS voice's id, name, download file name and size into keys of the default
 * preferences, and can write them back through TtsPlayer.setPref. saveCurrentIfNotKkExclusive
 * captures the current choice. hasValidBackup and readBackup apply the same validity test, and
 * restoreToMainPrefs rebuilds a TtsInfo from the keys and applies it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import tts.TtsInfo;
import tts.TtsPlayer;

import app.download.DownloadInfo;

/**
 * 在默认 SharedPreferences 中备份用户当前选中的 TTS 发音人信息，
 * 可通过 {@link #restoreToMainPrefs(Context)} 恢复到主设置。
 */
public final class TtsBackup {

    private static final String KEY_VALID = "ug_nav_tts_backup_valid";
    private static final String KEY_ID = "ug_nav_tts_backup_id";
    private static final String KEY_NAME = "ug_nav_tts_backup_name";
    private static final String KEY_DL_NAME = "ug_nav_tts_backup_file";
    private static final String KEY_DL_SIZE = "ug_nav_tts_backup_size";

    public static boolean hasValidBackup(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.getBoolean(KEY_VALID, false)) {
            return false;
        }
        String f = sp.getString(KEY_DL_NAME, null);
        int s = sp.getInt(KEY_DL_SIZE, -1);
        // Valid means the flag is set, the file name is non-empty and the size is zero or more,
        // the same test readBackup uses.
        return f != null && !f.isEmpty() && s >= 0;
    }

    @Nullable
    public static TtsInfo readBackup(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.getBoolean(KEY_VALID, false)) {
            return null;
        }
        String fileName = sp.getString(KEY_DL_NAME, null);
        int size = sp.getInt(KEY_DL_SIZE, -1);
        if (fileName == null || fileName.isEmpty() || size < 0) {
            return null;
        }
        TtsInfo ti = new TtsInfo();
        ti.downloadInfo = new DownloadInfo();
        // Only the backed-up fields are filled; a missing id reads as 0 and a missing name as
        // null.
        ti.id = sp.getInt(KEY_ID, 0);
        ti.name = sp.getString(KEY_NAME, null);
        ti.downloadInfo.name = fileName;
        ti.downloadInfo.size = size;
        return ti;
    }

    public static void restoreToMainPrefs(Context context) {
        TtsInfo ti = readBackup(context);
        if (ti == null) {
            return;
        }
        // The backup keys are left in place, so the same backup can be restored again later.
        TtsPlayer.setPref(context, ti);
    }

    public static void saveCurrentIfNotKkExclusive(Context context) {
        TtsInfo ti = TtsPlayer.getPrefTtsInfo(context);
        // A voice without download info or a file name, or with a negative size, is not backed up,
        // and any earlier backup stays.
        if (ti.downloadInfo == null || ti.downloadInfo.name == null || ti.downloadInfo.size < 0) {
            return;
        }
        // When KkVoiceHelper.isNewVoice1Name accepts the name, the save is skipped and any earlier
        // backup stays.
        if (KkVoiceHelper.isNewVoice1Name(ti.name)) {
            return;
        }
        // A null name is stored as an empty string; an empty file name is still saved but later
        // fails the validity test.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_VALID, true)
                .putInt(KEY_ID, ti.id)
                .putString(KEY_NAME, ti.name != null ? ti.name : "")
                .putString(KEY_DL_NAME, ti.downloadInfo.name)
                .putInt(KEY_DL_SIZE, (int) ti.downloadInfo.size)
                .apply();
    }
}
